/*
 * Wires QCodeActivity to its layout with ButterKnife. It fills the viewfinder and surface view
 * fields from the source view and sends back-button clicks to backAction.
 * DebouncingOnClickListener drops a second click that arrives in quick succession. unbind clears
 * the fields and the listener and may be called only once; a second call throws
 * IllegalStateException.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;
import com.google.zxing.client.android.ViewfinderView;

public class QCodeActivity_ViewBinding<T extends QCodeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the back button.
   */
  private View view2131755329;

  @UiThread
  public QCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.viewfinder_view = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinder_view'", ViewfinderView.class);
    target.qcode_surfaceview = Utils.findRequiredViewAsType(source, R.id.qcode_surfaceview, "field 'qcode_surfaceview'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.qcode_back, "method 'backAction'");
    view2131755329 = view;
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

    target.viewfinder_view = null;
    target.qcode_surfaceview = null;

    view2131755329.setOnClickListener(null);
    view2131755329 = null;

    this.target = null;
  }
}
