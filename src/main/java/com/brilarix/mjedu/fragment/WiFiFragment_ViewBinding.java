/*
 * Binds WiFiFragment's view fields and click methods to views found in an inflated layout, and
 * later clears them. The constructor looks up each id in source, writes four views into the
 * fragment's fields and attaches debouncing click listeners that call startNetwork, settingAction
 * and showMenuAction. The three clicked views are kept so unbind can detach their listeners.
 * unbind nulls target, so a second call throws.
 */
package com.brilarix.mjedu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class WiFiFragment_ViewBinding<T extends WiFiFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a repeated call.
   */
  protected T target;

  /**
   * These three views are held only so unbind can remove their click listeners.
   */
  private View networkWifiNextView;

  private View networkWifiSettingView;

  private View wifiShowMenuView;

  @UiThread
  public WiFiFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the view is missing or of
    // the wrong type.
    target.step_fir = Utils.findRequiredViewAsType(source, R.id.network_wifi_step_fir, "field 'step_fir'", TextView.class);
    // This id serves both a field and a click method, so it is looked up once and then cast for
    // the field.
    View view = Utils.findRequiredView(source, R.id.network_wifi_next, "field 'network_wifi_next' and method 'startNetwork'");
    target.network_wifi_next = Utils.castView(view, R.id.network_wifi_next, "field 'network_wifi_next'", Button.class);
    networkWifiNextView = view;
    // Butterknife's debouncing listener drops a click that arrives right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNetwork();
      }
    });
    view = Utils.findRequiredView(source, R.id.network_wifi_setting, "field 'network_wifi_setting' and method 'settingAction'");
    target.network_wifi_setting = Utils.castView(view, R.id.network_wifi_setting, "field 'network_wifi_setting'", Button.class);
    networkWifiSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingAction();
      }
    });
    target.network_wifi_ssid = Utils.findRequiredViewAsType(source, R.id.network_wifi_ssid, "field 'network_wifi_ssid'", TextView.class);
    // Only a click method is bound to this id; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.WiFi_show_menu, "method 'showMenuAction'");
    wifiShowMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenuAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.step_fir = null;
    target.network_wifi_next = null;
    target.network_wifi_setting = null;
    target.network_wifi_ssid = null;

    networkWifiNextView.setOnClickListener(null);
    networkWifiNextView = null;
    networkWifiSettingView.setOnClickListener(null);
    networkWifiSettingView = null;
    wifiShowMenuView.setOnClickListener(null);
    wifiShowMenuView = null;

    this.target = null;
  }
}
