/*
 * Wires LoginActivity's views and click handlers. The constructor looks up the two text fields and
 * the login button and assigns them to the activity's fields. It also attaches a
 * DebouncingOnClickListener to each of the four clickable views, and each listener forwards to the
 * matching activity method. Each clickable view is kept in a field so unbind can detach its
 * listener. unbind nulls the activity's fields, removes the listeners and drops the target, and a
 * second call throws IllegalStateException.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so null means the bindings are already gone.
   */
  protected T target;

  private View view2131755239;

  private View view2131755235;

  private View view2131755236;

  private View view2131755240;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type fails here with the quoted description, so a layout
    // without these ids fails at bind time rather than on the first click.
    target.login_username_et = Utils.findRequiredViewAsType(source, R.id.login_username_et, "field 'login_username_et'", EditText.class);
    target.login_password_et = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'login_password_et'", EditText.class);
    // login_btn is both a field and a click target, so it is looked up once, and that same view is
    // cast and given the listener.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'login_btn' and method 'loginAction'");
    target.login_btn = Utils.castView(view, R.id.login_btn, "field 'login_btn'", Button.class);
    view2131755239 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, which
    // limits double taps on login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_back, "method 'backAction'");
    view2131755235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_regist, "method 'registAction'");
    view2131755236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget, "method 'forgetAction'");
    view2131755240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise call methods on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.login_username_et = null;
    target.login_password_et = null;
    target.login_btn = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // this binding or the activity.
    view2131755239.setOnClickListener(null);
    view2131755239 = null;
    view2131755235.setOnClickListener(null);
    view2131755235 = null;
    view2131755236.setOnClickListener(null);
    view2131755236 = null;
    view2131755240.setOnClickListener(null);
    view2131755240 = null;

    this.target = null;
  }
}
