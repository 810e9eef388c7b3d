/*
 * Connects ForgetValidateActivity to its layout. It fills the number and code EditTexts and the
 * send-code TextView, and sends clicks on the send, back and next views to sendVcodeAction,
 * backAction and nextAction. Each clickable view is kept in a field for unbind, which clears all
 * of them once.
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

public class ForgetValidateActivity_ViewBinding<T extends ForgetValidateActivity> implements Unbinder {
  protected T target;

  private View view2131755231;

  private View view2131755227;

  private View view2131755232;

  @UiThread
  public ForgetValidateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.forget_validate_username_et = Utils.findRequiredViewAsType(source, R.id.forget_validate_username_et, "field 'forget_validate_username_et'", EditText.class);
    target.forget_validate_password_et = Utils.findRequiredViewAsType(source, R.id.forget_validate_password_et, "field 'forget_validate_password_et'", EditText.class);
    // The send-code view is both a bound field and a click target, so it is looked up once, cast
    // to TextView, then given its listener. During the countdown the activity disables this view,
    // so its clicks do not reach sendVcodeAction.
    view = Utils.findRequiredView(source, R.id.forget_validate_sendcode_tv, "field 'forget_validate_sendcode_tv' and method 'sendVcodeAction'");
    target.forget_validate_sendcode_tv = Utils.castView(view, R.id.forget_validate_sendcode_tv, "field 'forget_validate_sendcode_tv'", TextView.class);
    view2131755231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVcodeAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_validate_back, "method 'backAction'");
    view2131755227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_validate_next_btn, "method 'nextAction'");
    view2131755232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextAction();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is cleared on the way out.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.forget_validate_username_et = null;
    target.forget_validate_password_et = null;
    target.forget_validate_sendcode_tv = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the activity.
    view2131755231.setOnClickListener(null);
    view2131755231 = null;
    view2131755227.setOnClickListener(null);
    view2131755227 = null;
    view2131755232.setOnClickListener(null);
    view2131755232 = null;

    this.target = null;
  }
}
