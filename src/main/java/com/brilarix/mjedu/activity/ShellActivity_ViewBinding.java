/*
 * Binds the three ShellActivity buttons to skipAction, loginAction and registAction through
 * debouncing click listeners. It keeps a reference to each button so unbind can remove its
 * listener. The constructor throws if any of the three views is missing from source, and unbind
 * throws if it is called after the bindings were cleared.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class ShellActivity_ViewBinding<T extends ShellActivity> implements Unbinder {
  protected T target;

  private View view2131755360;

  private View view2131755361;

  private View view2131755358;

  @UiThread
  public ShellActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.shell_login_btn, "method 'loginAction'");
    view2131755360 = view;
    // The debouncing listener ignores a repeat tap until the current click has been handled, so a
    // fast double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.shell_regist_btn, "method 'registAction'");
    view2131755361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.shell_skip, "method 'skipAction'");
    view2131755358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Each stored button loses its listener and its reference before target is dropped, leaving no
    // path from the views back to the activity.
    view2131755360.setOnClickListener(null);
    view2131755360 = null;
    view2131755361.setOnClickListener(null);
    view2131755361 = null;
    view2131755358.setOnClickListener(null);
    view2131755358 = null;

    this.target = null;
  }
}
