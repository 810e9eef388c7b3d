/*
 * Connects a control-panel fragment to its inflated layout. The constructor pulls each required
 * view into a fragment field, groups related views into lists and reads the primary color. It also
 * wires many buttons so that a debounced click calls one of a few fragment handlers. Several
 * handlers are shared across ids, so those methods receive the clicked view to tell their sources
 * apart. Every view given a listener is also kept in a private field here so unbind can detach it
 * later. unbind must be called once; after it, the fragment's view fields and this object's
 * references are all null.
 */
package com.brilarix.mjedu.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.view.ControlExpandableView;
import com.brilarix.mjedu.view.ZtLongPressRelativeLayout;
import com.kyleduo.switchbutton.SwitchButton;

public class ControlFragment_ViewBinding<T extends ControlFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Each private View field like this holds one view that got a click listener, kept only so
   * unbind can remove that listener. Views bound solely as fragment fields get no entry here.
   */
  private View view2131558584;

  private View view2131558653;

  private View view2131558654;

  private View view2131558658;

  private View view2131558659;

  private View view2131558660;

  private View view2131558661;

  private View view2131558662;

  private View view2131558663;

  private View view2131558664;

  private View view2131558665;

  private View view2131558667;

  private View view2131558668;

  private View view2131558671;

  private View view2131558672;

  private View view2131558673;

  private View view2131558674;

  private View view2131558677;

  private View view2131558678;

  private View view2131558686;

  private View view2131558685;

  private View view2131558683;

  private View view2131558682;

  private View view2131558681;

  private View view2131558675;

  /**
   * Must run on the UI thread, with source being the inflated root. Every lookup is required, so a
   * layout lacking any listed id fails here with IllegalStateException rather than leaving a field
   * null.
   */
  @UiThread
  public ControlFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The menu button is both a field and a click source. It is looked up once as a View and cast
    // to ImageButton for the field, and that same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.control_show_menu, "field 'control_show_menu' and method 'showDrawerLayout'");
    target.control_show_menu = Utils.castView(view, R.id.control_show_menu, "field 'control_show_menu'", ImageButton.class);
    view2131558584 = view;
    // The debouncing listener ignores clicks that arrive before the previous debounced click has
    // finished being handled, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrawerLayout();
      }
    });
    // Plain field bindings: findRequiredViewAsType looks up the id and casts in one step, throwing
    // if the view is absent or of another class.
    target.control_title1 = Utils.findRequiredViewAsType(source, R.id.control_title1, "field 'control_title1'", TextView.class);
    target.control_title2 = Utils.findRequiredViewAsType(source, R.id.control_title2, "field 'control_title2'", TextView.class);
    target.control_time = Utils.findRequiredViewAsType(source, R.id.control_time, "field 'control_time'", TextView.class);
    target.control_ylkz_seekbar = Utils.findRequiredViewAsType(source, R.id.control_ylkz_seekbar, "field 'control_ylkz_seekbar'", SeekBar.class);
    target.control_ylkz_switch = Utils.findRequiredViewAsType(source, R.id.control_ylkz_switch, "field 'control_ylkz_switch'", SwitchButton.class);
    target.control_sbkz_qbsb_switch = Utils.findRequiredViewAsType(source, R.id.control_sbkz_qbsb_switch, "field 'control_sbkz_qbsb_switch'", SwitchButton.class);
    // The link status text and image are bound only as fields and get no listener, so unbind nulls
    // them but has nothing to detach.
    target.control_link_status = Utils.findRequiredViewAsType(source, R.id.control_link_status, "field 'control_link_status'", TextView.class);
    target.control_link_status_im = Utils.findRequiredViewAsType(source, R.id.control_link_status_im, "field 'control_link_status_im'", ImageView.class);
    // The six sbkz switches bound here are looked up again further down for sbkzSwitches. The
    // fragment can therefore reach each switch both by name and through the list.
    target.control_sbkz_dn_switch = Utils.findRequiredViewAsType(source, R.id.control_sbkz_dn_switch, "field 'control_sbkz_dn_switch'", SwitchButton.class);
    target.control_sbkz_ht_switch = Utils.findRequiredViewAsType(source, R.id.control_sbkz_ht_switch, "field 'control_sbkz_ht_switch'", SwitchButton.class);
    target.control_sbkz_tyy_switch = Utils.findRequiredViewAsType(source, R.id.control_sbkz_tyy_switch, "field 'control_sbkz_tyy_switch'", SwitchButton.class);
    target.control_sbkz_cl_switch = Utils.findRequiredViewAsType(source, R.id.control_sbkz_cl_switch, "field 'control_sbkz_cl_switch'", SwitchButton.class);
    target.control_sbkz_dg_switch = Utils.findRequiredViewAsType(source, R.id.control_sbkz_dg_switch, "field 'control_sbkz_dg_switch'", SwitchButton.class);
    target.control_sbkz_gf_switch = Utils.findRequiredViewAsType(source, R.id.control_sbkz_gf_switch, "field 'control_sbkz_gf_switch'", SwitchButton.class);
    target.control_dskz_cev = Utils.findRequiredViewAsType(source, R.id.control_dskz_cev, "field 'control_dskz_cev'", ControlExpandableView.class);
    target.control_ztkz_cev = Utils.findRequiredViewAsType(source, R.id.control_ztkz_cev, "field 'control_ztkz_cev'", ControlExpandableView.class);
    target.control_sbkz_dn_tv = Utils.findRequiredViewAsType(source, R.id.control_sbkz_dn_tv, "field 'control_sbkz_dn_tv'", TextView.class);
    target.control_sbkz_tyy_tv = Utils.findRequiredViewAsType(source, R.id.control_sbkz_tyy_tv, "field 'control_sbkz_tyy_tv'", TextView.class);
    target.control_sbkz_qbsb_tv = Utils.findRequiredViewAsType(source, R.id.control_sbkz_qbsb_tv, "field 'control_sbkz_qbsb_tv'", TextView.class);
    // These four fields are a custom layout type. The cast fails if the layout declares a
    // different class for these ids.
    target.ctrl_ztkz_hmsf_1 = Utils.findRequiredViewAsType(source, R.id.ctrl_ztkz_hmsf_1, "field 'ctrl_ztkz_hmsf_1'", ZtLongPressRelativeLayout.class);
    target.ctrl_ztkz_hmsf_2 = Utils.findRequiredViewAsType(source, R.id.ctrl_ztkz_hmsf_2, "field 'ctrl_ztkz_hmsf_2'", ZtLongPressRelativeLayout.class);
    target.ctrl_ztkz_hmld_1 = Utils.findRequiredViewAsType(source, R.id.ctrl_ztkz_hmld_1, "field 'ctrl_ztkz_hmld_1'", ZtLongPressRelativeLayout.class);
    target.ctrl_ztkz_hmld_2 = Utils.findRequiredViewAsType(source, R.id.ctrl_ztkz_hmld_2, "field 'ctrl_ztkz_hmld_2'", ZtLongPressRelativeLayout.class);
    // The layout must declare this id as a FrameLayout or a subclass of it, or the typed lookup
    // throws.
    target.control_scroll_back = Utils.findRequiredViewAsType(source, R.id.control_scroll_back, "field 'control_scroll_back'", FrameLayout.class);
    // zpAction takes the raw View, so no castParam step is needed, unlike the spyqhAction handlers
    // below.
    view = Utils.findRequiredView(source, R.id.control_spyqh_zp, "field 'control_spyqh_zp' and method 'zpAction'");
    target.control_spyqh_zp = Utils.castView(view, R.id.control_spyqh_zp, "field 'control_spyqh_zp'", Button.class);
    view2131558653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zpAction(p0);
      }
    });
    // The PPT and mouse ids both call toPPTOrMouse with the clicked view. Neither view becomes a
    // fragment field, so the handler must tell them apart from its argument.
    view = Utils.findRequiredView(source, R.id.control_ppt_action, "method 'toPPTOrMouse'");
    view2131558654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPPTOrMouse(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_mouse_action, "method 'toPPTOrMouse'");
    view2131558658 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPPTOrMouse(p0);
      }
    });
    // The six source buttons share spyqhAction, whose parameter is a Button. castParam casts the
    // clicked view and throws IllegalStateException, naming doClick and spyqhAction, if it is some
    // other type.
    view = Utils.findRequiredView(source, R.id.control_spyqh_tsj, "method 'spyqhAction'");
    view2131558659 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.spyqhAction((Button) Utils.castParam(p0, "doClick", 0, "spyqhAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_spyqh_spzt, "method 'spyqhAction'");
    view2131558660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.spyqhAction((Button) Utils.castParam(p0, "doClick", 0, "spyqhAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_spyqh_ds, "method 'spyqhAction'");
    view2131558661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.spyqhAction((Button) Utils.castParam(p0, "doClick", 0, "spyqhAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_spyqh_bjb, "method 'spyqhAction'");
    view2131558662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.spyqhAction((Button) Utils.castParam(p0, "doClick", 0, "spyqhAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_spyqh_hdmi, "method 'spyqhAction'");
    view2131558663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.spyqhAction((Button) Utils.castParam(p0, "doClick", 0, "spyqhAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_spyqh_wxcp, "method 'spyqhAction'");
    view2131558664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.spyqhAction((Button) Utils.castParam(p0, "doClick", 0, "spyqhAction", 0));
      }
    });
    // Volume low and high both go to ylkzAction, whose parameter is an ImageButton, so castParam
    // converts the clicked view the same way.
    view = Utils.findRequiredView(source, R.id.ctrl_ylkz_low, "method 'ylkzAction'");
    view2131558665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ylkzAction((ImageButton) Utils.castParam(p0, "doClick", 0, "ylkzAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_ylkz_high, "method 'ylkzAction'");
    view2131558667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ylkzAction((ImageButton) Utils.castParam(p0, "doClick", 0, "ylkzAction", 0));
      }
    });
    // Four ztkz ids share ztkzOtherAction, which receives the clicked view uncast.
    view = Utils.findRequiredView(source, R.id.ctrl_ztkz_dj, "method 'ztkzOtherAction'");
    view2131558668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ztkzOtherAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_ztkz_xz, "method 'ztkzOtherAction'");
    view2131558671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ztkzOtherAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_ztkz_fp, "method 'ztkzOtherAction'");
    view2131558672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ztkzOtherAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_ztkz_zddj, "method 'ztkzOtherAction'");
    view2131558673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ztkzOtherAction(p0);
      }
    });
    // The cjkz start and end ids share cjkzAction, which is passed the clicked view.
    view = Utils.findRequiredView(source, R.id.control_cjkz_sk, "method 'cjkzAction'");
    view2131558674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cjkzAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_cjkz_xk, "method 'cjkzAction'");
    view2131558677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cjkzAction(p0);
      }
    });
    // Six dskz ids, including the paired _a and _m variants, all route to dskzAction with the
    // clicked view as the only way to know which one fired.
    view = Utils.findRequiredView(source, R.id.ctrl_dskz_cd, "method 'dskzAction'");
    view2131558678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dskzAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_dskz_yl_a, "method 'dskzAction'");
    view2131558686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dskzAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_dskz_yl_m, "method 'dskzAction'");
    view2131558685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dskzAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_dskz_pd_a, "method 'dskzAction'");
    view2131558683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dskzAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_dskz_pd_m, "method 'dskzAction'");
    view2131558682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dskzAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_dskz_ok, "method 'dskzAction'");
    view2131558681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dskzAction(p0);
      }
    });
    // control_exit gets a listener here and is fetched again for control_islogin_show. Both
    // lookups return the same view instance.
    view = Utils.findRequiredView(source, R.id.control_exit, "method 'controlExit'");
    view2131558675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controlExit();
      }
    });
    // sbkzSwitches gathers the same six switch views already stored in individual fields, in the
    // order dn, ht, tyy, cl, dg, gf. An index into the list follows that order; for example, index
    // 2 is the tyy switch.
    target.sbkzSwitches = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.control_sbkz_dn_switch, "field 'sbkzSwitches'", SwitchButton.class), 
        Utils.findRequiredViewAsType(source, R.id.control_sbkz_ht_switch, "field 'sbkzSwitches'", SwitchButton.class), 
        Utils.findRequiredViewAsType(source, R.id.control_sbkz_tyy_switch, "field 'sbkzSwitches'", SwitchButton.class), 
        Utils.findRequiredViewAsType(source, R.id.control_sbkz_cl_switch, "field 'sbkzSwitches'", SwitchButton.class), 
        Utils.findRequiredViewAsType(source, R.id.control_sbkz_dg_switch, "field 'sbkzSwitches'", SwitchButton.class), 
        Utils.findRequiredViewAsType(source, R.id.control_sbkz_gf_switch, "field 'sbkzSwitches'", SwitchButton.class));
    // This list holds plain Views with no cast, while the lists after it are typed. Each list
    // keeps the order in which its ids are written.
    target.control_islogin_show = Utils.listOf(
        Utils.findRequiredView(source, R.id.control_time_ll, "field 'control_islogin_show'"), 
        Utils.findRequiredView(source, R.id.control_net_ll, "field 'control_islogin_show'"), 
        Utils.findRequiredView(source, R.id.control_exit, "field 'control_islogin_show'"));
    // control_title1 and control_title2 are also held as individual fields, so this list is a
    // second route to the same two TextViews.
    target.control_islogin_content = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.control_title1, "field 'control_islogin_content'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.control_title2, "field 'control_islogin_content'", TextView.class));
    // These four expandable views are bound only through this list, not as individual fields,
    // unlike control_dskz_cev and control_ztkz_cev above.
    target.control_islogin_cevs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.control_spyqh_cev, "field 'control_islogin_cevs'", ControlExpandableView.class), 
        Utils.findRequiredViewAsType(source, R.id.control_ylkz_cev, "field 'control_islogin_cevs'", ControlExpandableView.class), 
        Utils.findRequiredViewAsType(source, R.id.control_sbkz_cev, "field 'control_islogin_cevs'", ControlExpandableView.class), 
        Utils.findRequiredViewAsType(source, R.id.control_cjkz_cev, "field 'control_islogin_cevs'", ControlExpandableView.class));
    // spyqh_list holds the same six buttons that already received spyqhAction listeners, in the
    // same order they were wired.
    target.spyqh_list = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.control_spyqh_tsj, "field 'spyqh_list'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.control_spyqh_spzt, "field 'spyqh_list'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.control_spyqh_ds, "field 'spyqh_list'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.control_spyqh_bjb, "field 'spyqh_list'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.control_spyqh_hdmi, "field 'spyqh_list'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.control_spyqh_wxcp, "field 'spyqh_list'", Button.class));
    // Resolves colorPrimary through the source view's context resources and theme, and stores the
    // resulting int on the fragment. This needs no view lookup.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.colorPrimary = Utils.getColor(res, theme, R.color.colorPrimary);
  }

  /**
   * Clears in a fixed order: fragment fields first, then the listeners on the stored views, then
   * the target reference.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double call: once target is null, any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields leaves the fragment holding no views after its view is gone. colorPrimary
    // is an int, not a view reference, so it stays as it was.
    target.control_show_menu = null;
    target.control_title1 = null;
    target.control_title2 = null;
    target.control_time = null;
    target.control_ylkz_seekbar = null;
    target.control_ylkz_switch = null;
    target.control_sbkz_qbsb_switch = null;
    target.control_link_status = null;
    target.control_link_status_im = null;
    target.control_sbkz_dn_switch = null;
    target.control_sbkz_ht_switch = null;
    target.control_sbkz_tyy_switch = null;
    target.control_sbkz_cl_switch = null;
    target.control_sbkz_dg_switch = null;
    target.control_sbkz_gf_switch = null;
    target.control_dskz_cev = null;
    target.control_ztkz_cev = null;
    target.control_sbkz_dn_tv = null;
    target.control_sbkz_tyy_tv = null;
    target.control_sbkz_qbsb_tv = null;
    target.ctrl_ztkz_hmsf_1 = null;
    target.ctrl_ztkz_hmsf_2 = null;
    target.ctrl_ztkz_hmld_1 = null;
    target.ctrl_ztkz_hmld_2 = null;
    target.control_scroll_back = null;
    target.control_spyqh_zp = null;
    // The lists are dropped as whole references. The views inside them are the same instances
    // cleared by the field lines above or detached below.
    target.sbkzSwitches = null;
    target.control_islogin_show = null;
    target.control_islogin_content = null;
    target.control_islogin_cevs = null;
    target.spyqh_list = null;

    // Each listener captures the final target, so setting the listener to null removes the view's
    // path back to the fragment. The field is then cleared so this binding holds no view either.
    view2131558584.setOnClickListener(null);
    view2131558584 = null;
    view2131558653.setOnClickListener(null);
    view2131558653 = null;
    view2131558654.setOnClickListener(null);
    view2131558654 = null;
    view2131558658.setOnClickListener(null);
    view2131558658 = null;
    view2131558659.setOnClickListener(null);
    view2131558659 = null;
    view2131558660.setOnClickListener(null);
    view2131558660 = null;
    view2131558661.setOnClickListener(null);
    view2131558661 = null;
    view2131558662.setOnClickListener(null);
    view2131558662 = null;
    view2131558663.setOnClickListener(null);
    view2131558663 = null;
    view2131558664.setOnClickListener(null);
    view2131558664 = null;
    view2131558665.setOnClickListener(null);
    view2131558665 = null;
    view2131558667.setOnClickListener(null);
    view2131558667 = null;
    view2131558668.setOnClickListener(null);
    view2131558668 = null;
    view2131558671.setOnClickListener(null);
    view2131558671 = null;
    view2131558672.setOnClickListener(null);
    view2131558672 = null;
    view2131558673.setOnClickListener(null);
    view2131558673 = null;
    view2131558674.setOnClickListener(null);
    view2131558674 = null;
    view2131558677.setOnClickListener(null);
    view2131558677 = null;
    view2131558678.setOnClickListener(null);
    view2131558678 = null;
    view2131558686.setOnClickListener(null);
    view2131558686 = null;
    view2131558685.setOnClickListener(null);
    view2131558685 = null;
    view2131558683.setOnClickListener(null);
    view2131558683 = null;
    view2131558682.setOnClickListener(null);
    view2131558682 = null;
    view2131558681.setOnClickListener(null);
    view2131558681 = null;
    view2131558675.setOnClickListener(null);
    view2131558675 = null;

    // Clearing target last marks the binding as spent for the guard at the top of unbind.
    this.target = null;
  }
}
