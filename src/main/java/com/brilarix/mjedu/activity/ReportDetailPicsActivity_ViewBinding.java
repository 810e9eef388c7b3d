/*
 * Connects ReportDetailPicsActivity's pager field to the layout and sends clicks on the back view
 * to backAction. unbind sets the field back to null, removes the listener, and drops the target.
 * Calling it a second time throws.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class ReportDetailPicsActivity_ViewBinding<T extends ReportDetailPicsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the back view's click listener.
   */
  private View view2131755352;

  @UiThread
  public ReportDetailPicsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.report_detail_pics_viewpager = Utils.findRequiredViewAsType(source, R.id.report_detail_pics_viewpager, "field 'report_detail_pics_viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.report_detail_pics_back, "method 'backAction'");
    view2131755352 = view;
    // The debouncing listener ignores clicks that follow straight after the first one, so a double
    // tap calls backAction only once.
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
    // Shows that the bindings have already been cleared. Without this check, the next line would
    // fail on a null view instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.report_detail_pics_viewpager = null;

    view2131755352.setOnClickListener(null);
    view2131755352 = null;

    this.target = null;
  }
}
