/*
 * Drawer listener that runs a queued action once, after the drawer has finished closing.
 * setClosedEvent replaces any action that has not run yet, and the other drawer callbacks do
 * nothing.
 */
package com.brilarix.mjedu.listener;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * 主界面侧滑菜单监听，菜单关闭后执行一次设置的事件
 */
public class MainDrawerListener implements DrawerLayout.DrawerListener {

    private DrawerLayout drawerLayout;
    private ClosedEvent closedEvent;

    public MainDrawerListener(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void setClosedEvent(ClosedEvent closedEvent) {
        this.closedEvent = closedEvent;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // 只执行一次
        if (closedEvent != null) {
            // The field is cleared before the call, so an action that queues a new event while it
            // runs keeps that event for the next close.
            ClosedEvent event = closedEvent;
            closedEvent = null;
            event.OnClosed();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Callback run at most once per setClosedEvent, when the drawer has closed.
     */
    public interface ClosedEvent {
        void OnClosed();
    }
}
