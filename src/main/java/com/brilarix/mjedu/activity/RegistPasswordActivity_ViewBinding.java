/*
 * Wires RegistPasswordActivity to its layout with ButterKnife: it fills the mobile text view and
 * the two password fields, and it sends clicks on the back and register buttons to backAction and
 * registAction. Each click goes through DebouncingOnClickListener, which drops a second click that
 * comes in quick succession. This matters most for the register button, which would otherwise
 * start two network requests. unbind nulls the view fields and removes both listeners. It may run
 * only once: this.target is cleared at the end, so a second call throws IllegalStateException.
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

public class RegistPasswordActivity_ViewBinding<T extends RegistPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Back button view, kept so unbind can remove its listener.
   */
  private View view2131755331;

  /**
   * Register button view, kept so unbind can remove its listener.
   */
  private View view2131755335;

  @UiThread
  public RegistPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.regist_password_mobile_tv = Utils.findRequiredViewAsType(source, R.id.regist_password_mobile_tv, "field 'regist_password_mobile_tv'", TextView.class);
    target.regist_password_1_et = Utils.findRequiredViewAsType(source, R.id.regist_password_1_et, "field 'regist_password_1_et'", EditText.class);
    target.regist_password_2_et = Utils.findRequiredViewAsType(source, R.id.regist_password_2_et, "field 'regist_password_2_et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.regist_password_back, "method 'backAction'");
    view2131755331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_password_btn, "method 'registAction'");
    view2131755335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.regist_password_mobile_tv = null;
    target.regist_password_1_et = null;
    target.regist_password_2_et = null;

    view2131755331.setOnClickListener(null);
    view2131755331 = null;
    view2131755335.setOnClickListener(null);
    view2131755335 = null;

    this.target = null;
  }
}
