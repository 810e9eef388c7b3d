/*
 * Connects RegistValidateActivity's annotated fields and click methods to the views in the layout.
 * The constructor looks up every required view, casts it into the matching field, and sets a
 * debouncing click listener that calls the matching action method. It keeps each clicked view so
 * unbind can remove those listeners later. After unbind, the target's view fields are null again.
 * Calling unbind a second time throws.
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

/**
 * T is the activity, or a subclass of it, that holds the bound fields and action methods.
 */
public class RegistValidateActivity_ViewBinding<T extends RegistValidateActivity> implements Unbinder {
  /**
   * Holds the activity until unbind runs, then becomes null. A null target is how unbind detects
   * that it has already run.
   */
  protected T target;

  private View view2131755230;

  private View view2131755337;

  private View view2131755341;

  private View view2131755338;

  @UiThread
  public RegistValidateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.regist_validate_username_et = Utils.findRequiredViewAsType(source, R.id.regist_validate_username_et, "field 'regist_validate_username_et'", EditText.class);
    target.regist_validate_password_et = Utils.findRequiredViewAsType(source, R.id.regist_validate_password_et, "field 'regist_validate_password_et'", EditText.class);
    // The send-code view is looked up once and used for two jobs: it is the TextView field, and it
    // is the click target for sendVcodeAction.
    view = Utils.findRequiredView(source, R.id.regist_validate_sendcode_tv, "field 'regist_validate_sendcode_tv' and method 'sendVcodeAction'");
    target.regist_validate_sendcode_tv = Utils.castView(view, R.id.regist_validate_sendcode_tv, "field 'regist_validate_sendcode_tv'", TextView.class);
    view2131755230 = view;
    // DebouncingOnClickListener passes on one click and ignores any others that arrive before it
    // has been released, so a fast double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVcodeAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_validate_back, "method 'backAction'");
    view2131755337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_validate_next_btn, "method 'nextAction'");
    view2131755341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_validate_login, "method 'loginAction'");
    view2131755338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind call, because by then the stored views are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.regist_validate_username_et = null;
    target.regist_validate_password_et = null;
    target.regist_validate_sendcode_tv = null;

    // The click listeners are removed before the view references are dropped. Otherwise the views
    // would keep the activity alive through those listeners.
    view2131755230.setOnClickListener(null);
    view2131755230 = null;
    view2131755337.setOnClickListener(null);
    view2131755337 = null;
    view2131755341.setOnClickListener(null);
    view2131755341 = null;
    view2131755338.setOnClickListener(null);
    view2131755338 = null;

    this.target = null;
  }
}
