/*
 * Connects UserFragment to its layout: each of the seven fields gets the view with the same id,
 * and five clickable views get listeners that call the fragment's click methods. Each lookup is
 * required, and the description string names the field or method in any failure. unbind reverses
 * everything, clearing the fields and listeners, and works only once per binding.
 */
package com.brilarix.mjedu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder {
  protected T target;

  /**
   * Clicked views are kept so unbind can remove their listeners.
   */
  private View view2131755508;

  private View view2131755497;

  private View view2131755502;

  private View view2131755504;

  private View view2131755498;

  @UiThread
  public UserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.user_card = Utils.findRequiredViewAsType(source, R.id.user_card, "field 'user_card'", TextView.class);
    target.user_phone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'user_phone'", TextView.class);
    target.main_menu_head_iv = Utils.findRequiredViewAsType(source, R.id.main_menu_head_iv, "field 'main_menu_head_iv'", ImageView.class);
    target.user_cache_size = Utils.findRequiredViewAsType(source, R.id.user_cache_size, "field 'user_cache_size'", TextView.class);
    target.user_version_name = Utils.findRequiredViewAsType(source, R.id.user_version_name, "field 'user_version_name'", TextView.class);
    target.user_version_isnew = Utils.findRequiredViewAsType(source, R.id.user_version_isnew, "field 'user_version_isnew'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_version_update, "method 'versionUpdate'");
    view2131755508 = view;
    // DebouncingOnClickListener ignores clicks that arrive too close together, so a double tap
    // does not start two checks; the other four listeners behave the same.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.versionUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_show_menu, "method 'showMenu'");
    view2131755497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_password_reset, "method 'passwordReset'");
    view2131755502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_cache_clean, "method 'cacheCleanAction'");
    view2131755504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cacheCleanAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_switch_img, "method 'switchImg'");
    view2131755498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchImg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fragment's fields so the views are no longer reachable through it after unbinding.
    target.user_name = null;
    target.user_card = null;
    target.user_phone = null;
    target.main_menu_head_iv = null;
    target.user_cache_size = null;
    target.user_version_name = null;
    target.user_version_isnew = null;

    view2131755508.setOnClickListener(null);
    view2131755508 = null;
    view2131755497.setOnClickListener(null);
    view2131755497 = null;
    view2131755502.setOnClickListener(null);
    view2131755502 = null;
    view2131755504.setOnClickListener(null);
    view2131755504 = null;
    view2131755498.setOnClickListener(null);
    view2131755498 = null;

    // Clearing target last is what makes a later unbind fail.
    this.target = null;
  }
}
