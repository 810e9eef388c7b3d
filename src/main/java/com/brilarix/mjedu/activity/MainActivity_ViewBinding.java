/*
 * Binds MainActivity's view fields and click handlers to views found under a source view, and
 * releases them again in unbind. The constructor looks up each required view and casts it into a
 * typed field on target. Clickable views are also kept in private fields, and each gets a
 * debouncing listener that forwards to target's menuSelect, logoutAction or switchUser. It also
 * resolves colorPrimary through the source context's resources and theme. unbind reverses the
 * bindings and may succeed only once: it clears target, so a second call throws
 * IllegalStateException.
 */
package com.brilarix.mjedu.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

/**
 * Keeps the target and every view that received a listener, so unbind can detach exactly the
 * listeners the constructor attached.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set to null by unbind; that null is what the guard in unbind checks.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener; target has no field for this view.
   */
  private View view2131755250;

  private View view2131755252;

  private View view2131755254;

  private View view2131755256;

  private View view2131755246;

  private View view2131755258;

  private View view2131755249;

  private View view2131755260;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'drawerLayout'", DrawerLayout.class);
    target.main_fragment_content = Utils.findRequiredViewAsType(source, R.id.main_fragment_content, "field 'main_fragment_content'", FrameLayout.class);
    target.main_menu_kzzx_tv = Utils.findRequiredViewAsType(source, R.id.main_menu_kzzx_tv, "field 'main_menu_kzzx_tv'", TextView.class);
    target.main_menu_head_iv = Utils.findRequiredViewAsType(source, R.id.main_menu_head_iv, "field 'main_menu_head_iv'", ImageView.class);
    target.main_menu_gzzx_tv = Utils.findRequiredViewAsType(source, R.id.main_menu_gzzx_tv, "field 'main_menu_gzzx_tv'", TextView.class);
    target.main_menu_sjtj_tv = Utils.findRequiredViewAsType(source, R.id.main_menu_sjtj_tv, "field 'main_menu_sjtj_tv'", TextView.class);
    target.main_menu_borrow_tv = Utils.findRequiredViewAsType(source, R.id.main_menu_borrow_tv, "field 'main_menu_borrow_tv'", TextView.class);
    // The WiFi row is both a field and a click target, so it is fetched once as a plain View, cast
    // for the field, and stored for unbind.
    View view = Utils.findRequiredView(source, R.id.main_menu_WiFi_rl, "field 'main_menu_WiFi_rl' and method 'menuSelect'");
    target.main_menu_WiFi_rl = Utils.castView(view, R.id.main_menu_WiFi_rl, "field 'main_menu_WiFi_rl'", RelativeLayout.class);
    view2131755258 = view;
    // Debouncing drops a repeat click fired in quick succession, so menuSelect runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.menuSelect(clickedView);
      }
    });
    target.main_menu_WiFi_tv = Utils.findRequiredViewAsType(source, R.id.main_menu_WiFi_tv, "field 'main_menu_WiFi_tv'", TextView.class);
    target.main_menu_mobile = Utils.findRequiredViewAsType(source, R.id.main_menu_mobile, "field 'main_menu_mobile'", TextView.class);
    target.main_menu_name = Utils.findRequiredViewAsType(source, R.id.main_menu_name, "field 'main_menu_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_menu_logout, "field 'main_menu_logout' and method 'logoutAction'");
    target.main_menu_logout = Utils.castView(view, R.id.main_menu_logout, "field 'main_menu_logout'", Button.class);
    view2131755260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.logoutAction();
      }
    });
    // These rows are bound only for clicks; menuSelect receives the clicked view, which is how it
    // can tell one row from another.
    view = Utils.findRequiredView(source, R.id.main_menu_kzzx_rl, "method 'menuSelect'");
    view2131755250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.menuSelect(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_gzzx_rl, "method 'menuSelect'");
    view2131755252 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.menuSelect(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_sjtj_rl, "method 'menuSelect'");
    view2131755254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.menuSelect(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_borrow_rl, "method 'menuSelect'");
    view2131755256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.menuSelect(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_qcode_iv, "method 'menuSelect'");
    view2131755249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.menuSelect(clickedView);
      }
    });
    // The setting button triggers two handlers in a fixed order: menuSelect first, then
    // switchUser.
    view = Utils.findRequiredView(source, R.id.main_menu_setting_btn, "method 'menuSelect' and method 'switchUser'");
    view2131755246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.menuSelect(clickedView);
        target.switchUser();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();

    // Resolved with the theme as well as the resources, since the color lookup here takes both.
    target.colorPrimary = Utils.getColor(res, theme, R.color.colorPrimary);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise call methods on views already nulled
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawerLayout = null;
    target.main_fragment_content = null;
    target.main_menu_kzzx_tv = null;
    target.main_menu_head_iv = null;
    target.main_menu_gzzx_tv = null;
    target.main_menu_sjtj_tv = null;
    target.main_menu_borrow_tv = null;
    target.main_menu_WiFi_rl = null;
    target.main_menu_WiFi_tv = null;
    target.main_menu_mobile = null;
    target.main_menu_name = null;
    target.main_menu_logout = null;

    // Removing the listeners stops the views from holding the anonymous listeners, each of which
    // captures target.
    view2131755258.setOnClickListener(null);
    view2131755258 = null;
    view2131755260.setOnClickListener(null);
    view2131755260 = null;
    view2131755250.setOnClickListener(null);
    view2131755250 = null;
    view2131755252.setOnClickListener(null);
    view2131755252 = null;
    view2131755254.setOnClickListener(null);
    view2131755254 = null;
    view2131755256.setOnClickListener(null);
    view2131755256 = null;
    view2131755249.setOnClickListener(null);
    view2131755249 = null;
    view2131755246.setOnClickListener(null);
    view2131755246 = null;

    // Cleared last, so any later unbind call hits the guard above.
    this.target = null;
  }
}
