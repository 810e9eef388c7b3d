/*
 * Connects ManuReportInputActivity's text field, counter and title to views under a root view, and
 * routes taps on the back and save views to backAction and saveAction. unbind reverses this once,
 * clearing the fields, the listeners and the target.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class ManuReportInputActivity_ViewBinding<T extends ManuReportInputActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the back view's listener; the next field does the same for the save
   * view.
   */
  private View view2131755288;

  private View view2131755290;

  @UiThread
  public ManuReportInputActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookups are required: a missing id or a view of the wrong type throws, with the field or
    // method name in the message.
    target.report_trouble_et = Utils.findRequiredViewAsType(source, R.id.report_trouble_et, "field 'report_trouble_et'", EditText.class);
    target.report_input_count = Utils.findRequiredViewAsType(source, R.id.report_input_count, "field 'report_input_count'", TextView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.report_input_back, "method 'backAction'");
    view2131755288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_input_save, "method 'saveAction'");
    view2131755290 = view;
    // Debouncing drops a second tap dispatched before the first is handled, so one double tap runs
    // saveAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.report_trouble_et = null;
    target.report_input_count = null;
    target.title_tv = null;

    // Listeners are detached so the views no longer reach the activity through them.
    view2131755288.setOnClickListener(null);
    view2131755288 = null;
    view2131755290.setOnClickListener(null);
    view2131755290 = null;

    this.target = null;
  }
}
