/*
 * Wires CalendarActivity's fields to its layout. The constructor finds the calendar view and the
 * back button, failing if either is missing, routes back-button clicks to backAction, and resolves
 * colorPrimary against the current theme. unbind reverses this by clearing the field and the click
 * listener, and it throws if it is called a second time.
 */
package com.brilarix.mjedu.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class CalendarActivity_ViewBinding<T extends CalendarActivity> implements Unbinder {
  private View calendarBackView;
  protected T target;

  @UiThread
  public CalendarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
    view = Utils.findRequiredView(source, R.id.calendar_back, "method 'backAction'");
    calendarBackView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap does not run backAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.colorPrimary = Utils.getColor(res, theme, R.color.colorPrimary);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.calendarView = null;

    calendarBackView.setOnClickListener(null);
    calendarBackView = null;

    this.target = null;
  }
}
