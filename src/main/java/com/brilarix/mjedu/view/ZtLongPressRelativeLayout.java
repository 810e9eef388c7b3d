/*
 * Makes a RelativeLayout act as a press-and-hold button. A tap calls the listener once, and a long
 * press calls it again and again, at once and then every TIMER_PERIOD ms, until the finger lifts,
 * the gesture is cancelled or the listener returns false. The long click starts a java.util.Timer
 * whose task hands each call back to the UI thread with post, and onTouchEvent stops it on
 * ACTION_UP or ACTION_CANCEL. The timer field is the state these paths share, and it is non-null
 * while repeats are scheduled.
 */
package com.brilarix.mjedu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ZtLongPressRelativeLayout extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Milliseconds between repeats; the first call runs with no delay.
     */
    private static final int TIMER_PERIOD = 500;
    private ZtLongPressListener ztLongPressListener;
    Timer timer;
    private TimerTask task;

    public void setZtLongPressListener(ZtLongPressListener ztLongPressListener) {
        this.ztLongPressListener = ztLongPressListener;
    }

    public ZtLongPressRelativeLayout(Context context) {
        this(context, null);
    }

    public ZtLongPressRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZtLongPressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Needed, together with the listeners below, so the framework delivers onLongClick after a
        // held press.
        setLongClickable(true);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public ZtLongPressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Both cases only stop the repeats; super still runs, so click and long-click detection
        // keep working.
        switch (action) {
            case MotionEvent.ACTION_UP:
                cancelTimer();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTimer();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and startTimer makes a new
     * one next time.
     */
    void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    void startTimer() {
        // The null check keeps a second long click from starting another timer while one is
        // running.
        if (timer == null) {
            timer = new Timer();
            task = new ZtLongPressTimerTask(this);
            timer.schedule(task, 0, TIMER_PERIOD);
        }
    }

    @Override
    public void onClick(View v) {
        if (ztLongPressListener != null) {
            ztLongPressListener.ztLongPressAction(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        startTimer();
        // Returning true marks the long click as handled, so lifting the finger does not also fire
        // onClick.
        return true;
    }

    public interface ZtLongPressListener {
        /**
         * The return value matters only on repeats, where false stops them; a plain tap ignores
         * it.
         */
        boolean ztLongPressAction(ZtLongPressRelativeLayout button);
    }

    private static class ZtLongPressTimerTask extends TimerTask {
        /**
         * Held weakly so a pending task does not keep the view alive; once the view is collected,
         * run returns without calling anything.
         */
        WeakReference<ZtLongPressRelativeLayout> weakReference;

        public ZtLongPressTimerTask(ZtLongPressRelativeLayout button) {
            weakReference = new WeakReference<>(button);
        }

        @Override
        public void run() {
            // This runs on the timer's own thread; the listener shows toasts and sets views, so it
            // is called on the UI thread.
            final ZtLongPressRelativeLayout button = weakReference == null ? null : weakReference.get();
            if (button == null || button.ztLongPressListener == null) {
                return;
            }
            button.post(new Runnable() {
                @Override
                public void run() {
                    if (!button.ztLongPressListener.ztLongPressAction(button)) {
                        //监听返回false时停止计时
                        button.cancelTimer();
                    }
                }
            });
        }
    }

}
