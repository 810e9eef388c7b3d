/*
 * Connects NetworkConnectActivity's view fields and click handlers to its layout, and removes that
 * wiring in unbind. The constructor looks up each required view in source, casting it where a
 * typed field is bound. It keeps the two clickable views in fields so unbind can detach their
 * listeners. unbind clears the activity's fields before the target itself, so it can run only
 * once.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class NetworkConnectActivity_ViewBinding<T extends NetworkConnectActivity> implements Unbinder {
  protected T target;

  private View view2131755299;

  private View view2131755295;

  @UiThread
  public NetworkConnectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The success button is both a bound field and the click source for successAction, so one
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.network_connect_success, "field 'network_connect_success' and method 'successAction'");
    target.network_connect_success = Utils.castView(view, R.id.network_connect_success, "field 'network_connect_success'", Button.class);
    view2131755299 = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does
    // not call successAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.successAction();
      }
    });
    target.network_connect_step_3_tv = Utils.findRequiredViewAsType(source, R.id.network_connect_step_3_tv, "field 'network_connect_step_3_tv'", TextView.class);
    target.network_connect_step_2_tv = Utils.findRequiredViewAsType(source, R.id.network_connect_step_2_tv, "field 'network_connect_step_2_tv'", TextView.class);
    target.network_connect_state = Utils.findRequiredViewAsType(source, R.id.network_connect_state, "field 'network_connect_state'", TextView.class);
    // The back view has no field in the activity; it is kept only in view2131755295 so its
    // listener can be removed.
    view = Utils.findRequiredView(source, R.id.network_connect_back, "method 'backAction'");
    view2131755295 = view;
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
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.network_connect_success = null;
    target.network_connect_step_3_tv = null;
    target.network_connect_step_2_tv = null;
    target.network_connect_state = null;

    view2131755299.setOnClickListener(null);
    view2131755299 = null;
    view2131755295.setOnClickListener(null);
    view2131755295 = null;

    this.target = null;
  }
}
