/*
 * Connects ReportDetailActivity's five view fields to the layout and sends clicks on the back view
 * to backAction. unbind sets those fields back to null, removes the back listener, and drops the
 * target. Calling unbind a second time throws IllegalStateException.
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

public class ReportDetailActivity_ViewBinding<T extends ReportDetailActivity> implements Unbinder {
  /**
   * Set in the constructor and set to null in unbind. A null value means the bindings have already
   * been cleared.
   */
  protected T target;

  /**
   * Keeps the back view only so unbind can remove its click listener later.
   */
  private View view2131755343;

  @UiThread
  public ReportDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails straight away if the layout has no view with this id or if the
    // view is not a TextView. The text in quotes names the field in that error message.
    target.report_detail_address = Utils.findRequiredViewAsType(source, R.id.report_detail_address, "field 'report_detail_address'", TextView.class);
    target.report_detail_trouble_type_text = Utils.findRequiredViewAsType(source, R.id.report_detail_trouble_type_text, "field 'report_detail_trouble_type_text'", TextView.class);
    target.report_detail_warning_type_text = Utils.findRequiredViewAsType(source, R.id.report_detail_warning_type_text, "field 'report_detail_warning_type_text'", TextView.class);
    target.report_detail_trouble_content = Utils.findRequiredViewAsType(source, R.id.report_detail_trouble_content, "field 'report_detail_trouble_content'", TextView.class);
    target.report_detail_photos = Utils.findRequiredViewAsType(source, R.id.report_detail_photos, "field 'report_detail_photos'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.report_detail_back, "method 'backAction'");
    view2131755343 = view;
    // The debouncing listener passes on only the first of several rapid clicks, so backAction does
    // not run twice for one double tap.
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
    // Stops a second unbind call, which would otherwise reach the back view after it has already
    // been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.report_detail_address = null;
    target.report_detail_trouble_type_text = null;
    target.report_detail_warning_type_text = null;
    target.report_detail_trouble_content = null;
    target.report_detail_photos = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // activity.
    view2131755343.setOnClickListener(null);
    view2131755343 = null;

    this.target = null;
  }
}
