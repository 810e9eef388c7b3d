/*
 * Binds NetworkDevicesActivity's RecyclerView field and sends clicks on the back view to
 * backAction. The back view is kept in view2131755302 so unbind can remove its listener. unbind
 * clears the field, the listener and the target, and throws if it runs a second time.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class NetworkDevicesActivity_ViewBinding<T extends NetworkDevicesActivity> implements Unbinder {
  protected T target;

  private View view2131755302;

  @UiThread
  public NetworkDevicesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.network_devices_rv = Utils.findRequiredViewAsType(source, R.id.network_devices_rv, "field 'network_devices_rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.network_devices_back, "method 'backAction'");
    view2131755302 = view;
    // The debouncing listener ignores rapid repeat taps, so backAction is not called twice for one
    // double tap.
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

    target.network_devices_rv = null;

    view2131755302.setOnClickListener(null);
    view2131755302 = null;

    this.target = null;
  }
}
