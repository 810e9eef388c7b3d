/*
 * Connects ControlPPTActivity to its layout. The constructor looks up each required view, fills
 * the activity's view fields and drawables, and attaches click listeners that forward to the
 * activity's handler methods. Each clickable view is also kept in a private field so that unbind
 * can detach its listener later. unbind clears the activity's fields and listeners and may run
 * only once per binding, and the constructor must run on the UI thread.
 */
package com.brilarix.mjedu.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class ControlPPTActivity_ViewBinding<T extends ControlPPTActivity> implements Unbinder {
  /**
   * Activity that receives the bindings. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  protected T target;

  private View view2131755218;

  private View view2131755212;

  private View view2131755219;

  private View view2131755216;

  private View view2131755214;

  private View view2131755215;

  @UiThread
  public ControlPPTActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing from
    // the layout or the view has another type, so the layout must keep these ids and types.
    target.control_ppt_1_rl = Utils.findRequiredViewAsType(source, R.id.control_ppt_1_rl, "field 'control_ppt_1_rl'", RelativeLayout.class);
    target.control_ppt_2_rl = Utils.findRequiredViewAsType(source, R.id.control_ppt_2_rl, "field 'control_ppt_2_rl'", RelativeLayout.class);
    // The play button is looked up once and used twice: it is cast into the control_ppt_play field
    // and given the listener that calls autoPlay.
    view = Utils.findRequiredView(source, R.id.control_ppt_play, "field 'control_ppt_play' and method 'autoPlay'");
    target.control_ppt_play = Utils.castView(view, R.id.control_ppt_play, "field 'control_ppt_play'", Button.class);
    view2131755218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.control_ppt_close, "method 'backAcion'");
    view2131755212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAcion();
      }
    });
    // Both switch views pass the clicked view itself, which switchAction uses to tell the manual
    // panel's switch from the auto panel's.
    view = Utils.findRequiredView(source, R.id.control_ppt_2_switch, "method 'switchAction'");
    view2131755219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_ppt_1_switch, "method 'switchAction'");
    view2131755216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchAction(p0);
      }
    });
    // Previous and next likewise share pptAction, which branches on the id of the view it is
    // passed.
    view = Utils.findRequiredView(source, R.id.ctrl_ppt_pre, "method 'pptAction'");
    view2131755214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pptAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctrl_ppt_next, "method 'pptAction'");
    view2131755215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pptAction(p0);
      }
    });

    // The drawables are resolved against the theme of the source view's context; these are the two
    // icons autoPlay alternates between.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.icon_play = Utils.getDrawable(res, theme, R.mipmap.icon_play);
    target.icon_pause = Utils.getDrawable(res, theme, R.mipmap.icon_pause);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.control_ppt_1_rl = null;
    target.control_ppt_2_rl = null;
    target.control_ppt_play = null;

    // Listeners are removed so that the views no longer call back into the activity.
    view2131755218.setOnClickListener(null);
    view2131755218 = null;
    view2131755212.setOnClickListener(null);
    view2131755212 = null;
    view2131755219.setOnClickListener(null);
    view2131755219 = null;
    view2131755216.setOnClickListener(null);
    view2131755216 = null;
    view2131755214.setOnClickListener(null);
    view2131755214 = null;
    view2131755215.setOnClickListener(null);
    view2131755215 = null;

    this.target = null;
  }
}
