/*
 * Connects ForgetPasswordActivity to its layout. It fills the two password EditTexts and the
 * mobile TextView and sends clicks on the back and submit views to backAction and finishAction.
 * unbind reverses this once, clearing the fields and the listeners.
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

public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> implements Unbinder {
  protected T target;

  private View view2131755221;

  private View view2131755225;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field when its id is missing or the view
    // has a different type.
    target.forget_password_1_et = Utils.findRequiredViewAsType(source, R.id.forget_password_1_et, "field 'forget_password_1_et'", EditText.class);
    target.forget_password_2_et = Utils.findRequiredViewAsType(source, R.id.forget_password_2_et, "field 'forget_password_2_et'", EditText.class);
    target.forget_password_mobile_tv = Utils.findRequiredViewAsType(source, R.id.forget_password_mobile_tv, "field 'forget_password_mobile_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.forget_password_back, "method 'backAction'");
    view2131755221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password_btn, "method 'finishAction'");
    view2131755225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishAction();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a repeated call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.forget_password_1_et = null;
    target.forget_password_2_et = null;
    target.forget_password_mobile_tv = null;

    // Detaching the listeners stops the views from calling back into an activity whose view fields
    // are now null.
    view2131755221.setOnClickListener(null);
    view2131755221 = null;
    view2131755225.setOnClickListener(null);
    view2131755225 = null;

    this.target = null;
  }
}
