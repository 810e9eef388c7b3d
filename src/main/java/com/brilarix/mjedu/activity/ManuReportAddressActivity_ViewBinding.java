/*
 * Connects ManuReportAddressActivity's four address labels and its scan button to views under a
 * root view, and routes taps on the scan and back views to qcode and backAction. Each clickable
 * view is kept so unbind can remove its listener. unbind clears the fields, the listeners and the
 * target, and it throws if called again.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class ManuReportAddressActivity_ViewBinding<T extends ManuReportAddressActivity> implements Unbinder {
  /**
   * Becomes null only after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Held so unbind can detach the listener set on the scan button; the next field does the same
   * for the back view.
   */
  private View view2131755281;

  private View view2131755280;

  @UiThread
  public ManuReportAddressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups: an absent id or a view of another type throws, naming the field in the
    // message.
    target.manu_report_address_school_name = Utils.findRequiredViewAsType(source, R.id.manu_report_address_school_name, "field 'manu_report_address_school_name'", TextView.class);
    target.manu_report_address_campuse_name = Utils.findRequiredViewAsType(source, R.id.manu_report_address_campuse_name, "field 'manu_report_address_campuse_name'", TextView.class);
    target.manu_report_address_building_name = Utils.findRequiredViewAsType(source, R.id.manu_report_address_building_name, "field 'manu_report_address_building_name'", TextView.class);
    target.manu_report_address_class_name = Utils.findRequiredViewAsType(source, R.id.manu_report_address_class_name, "field 'manu_report_address_class_name'", TextView.class);
    // The scan button is both a field and a click target, so it is found once and then cast to
    // ImageButton.
    view = Utils.findRequiredView(source, R.id.report_address_qcode, "field 'report_address_qcode' and method 'qcode'");
    target.report_address_qcode = Utils.castView(view, R.id.report_address_qcode, "field 'report_address_qcode'", ImageButton.class);
    view2131755281 = view;
    // The debounced listener ignores a repeat tap that arrives before the first has been handled,
    // so one double tap runs qcode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qcode();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_address_back, "method 'backAction'");
    view2131755280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.manu_report_address_school_name = null;
    target.manu_report_address_campuse_name = null;
    target.manu_report_address_building_name = null;
    target.manu_report_address_class_name = null;
    target.report_address_qcode = null;

    // Removing the listeners breaks the path from these views back to the activity through the
    // anonymous listeners.
    view2131755281.setOnClickListener(null);
    view2131755281 = null;
    view2131755280.setOnClickListener(null);
    view2131755280 = null;

    this.target = null;
  }
}
