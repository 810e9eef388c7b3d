/*
 * Connects ManuReportActivity's fields and click handlers to the views under a given root view.
 * The constructor looks up five widgets and six clickable views, and it keeps each clickable view
 * so unbind can detach its listener later. Taps reach inputTroubleContentAction, backAction,
 * saveAction, selectAddressAction, selectWarningTypeAction and selectTroubleTypeAction. unbind
 * clears the activity's fields, the listeners and the target, and it may run only once per
 * binding.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class ManuReportActivity_ViewBinding<T extends ManuReportActivity> implements Unbinder {
  /**
   * Set to null by unbind; that null is what marks the binding as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener installed on this view; the other view fields
   * below serve the same purpose.
   */
  private View view2131755277;

  private View view2131755263;

  private View view2131755264;

  private View view2131755265;

  private View view2131755274;

  private View view2131755270;

  @UiThread
  public ManuReportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.report_warning_type_text = Utils.findRequiredViewAsType(source, R.id.report_warning_type_text, "field 'report_warning_type_text'", TextView.class);
    target.report_trouble_type_text = Utils.findRequiredViewAsType(source, R.id.report_trouble_type_text, "field 'report_trouble_type_text'", TextView.class);
    // This view is both a field and a click target, so it is found once untyped and then cast,
    // rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.report_trouble_content, "field 'report_trouble_content' and method 'inputTroubleContentAction'");
    target.report_trouble_content = Utils.castView(view, R.id.report_trouble_content, "field 'report_trouble_content'", TextView.class);
    view2131755277 = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // dispatched, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputTroubleContentAction();
      }
    });
    target.report_address_address_tv = Utils.findRequiredViewAsType(source, R.id.report_address_address_tv, "field 'report_address_address_tv'", TextView.class);
    target.report_photos = Utils.findRequiredViewAsType(source, R.id.report_photos, "field 'report_photos'", RecyclerView.class);
    // The remaining views are click targets only; the activity keeps no field for them, so they
    // live only in this binding.
    view = Utils.findRequiredView(source, R.id.report_back, "method 'backAction'");
    view2131755263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_save, "method 'saveAction'");
    view2131755264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_address_rl, "method 'selectAddressAction'");
    view2131755265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAddressAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_warning_type, "method 'selectWarningTypeAction'");
    view2131755274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWarningTypeAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_trouble_type, "method 'selectTroubleTypeAction'");
    view2131755270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTroubleTypeAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds the target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.report_warning_type_text = null;
    target.report_trouble_type_text = null;
    target.report_trouble_content = null;
    target.report_address_address_tv = null;
    target.report_photos = null;

    // Detaching each listener removes the anonymous listener's reference to the target, so views
    // that outlive the activity no longer reach it.
    view2131755277.setOnClickListener(null);
    view2131755277 = null;
    view2131755263.setOnClickListener(null);
    view2131755263 = null;
    view2131755264.setOnClickListener(null);
    view2131755264 = null;
    view2131755265.setOnClickListener(null);
    view2131755265 = null;
    view2131755274.setOnClickListener(null);
    view2131755274 = null;
    view2131755270.setOnClickListener(null);
    view2131755270 = null;

    this.target = null;
  }
}
