/*
 * Binds ControlMouseActivity to its layout. The constructor looks up the tab bar and the touch
 * panel, then attaches debounced click listeners to eight views. Close goes to backAction, the two
 * zoom views to sfAction, the left and right views to sbAction, and the three more views to
 * moreAction; each of these actions receives the clicked view cast to RelativeLayout. Last, it
 * builds the list of three panel layouts. unbind clears the three fields and all eight listeners,
 * and throws if it is called again.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.view.MouseTouchPannel;

public class ControlMouseActivity_ViewBinding<T extends ControlMouseActivity> implements Unbinder {
  /**
   * One reference is kept per clickable view so unbind can detach its listener; each is set in the
   * constructor and nulled in unbind.
   */
  private View controlMouseCloseView;

  private View controlMouseLlSfSxView;

  private View controlMouseLlSfFdView;

  private View controlMouseLlSfLeftView;

  private View controlMouseLlSfRightView;

  private View controlMouseLlMoreYdView;

  private View controlMouseLlMoreTzView;

  private View controlMouseLlMoreGdtView;

  protected T target;

  @UiThread
  public ControlMouseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.control_mouse_tablayout = Utils.findRequiredViewAsType(source, R.id.control_mouse_tablayout, "field 'control_mouse_tablayout'", TabLayout.class);
    target.control_mouse_pannel = Utils.findRequiredViewAsType(source, R.id.control_mouse_pannel, "field 'control_mouse_pannel'", MouseTouchPannel.class);
    // findRequiredView throws an exception naming the bound method when the id is missing, so the
    // layout must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.control_mouse_close, "method 'backAction'");
    controlMouseCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
    // Both zoom views share sfAction, which tells them apart by the id of the view it receives.
    view = Utils.findRequiredView(source, R.id.control_mouse_ll_sf_sx, "method 'sfAction'");
    controlMouseLlSfSxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to RelativeLayout for sfAction; if the view with this
        // id is some other type, the cast fails when it is clicked.
        target.sfAction(Utils.<RelativeLayout>castParam(p0, "doClick", 0, "sfAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_mouse_ll_sf_fd, "method 'sfAction'");
    controlMouseLlSfFdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sfAction(Utils.<RelativeLayout>castParam(p0, "doClick", 0, "sfAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_mouse_ll_sf_left, "method 'sbAction'");
    controlMouseLlSfLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sbAction(Utils.<RelativeLayout>castParam(p0, "doClick", 0, "sbAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_mouse_ll_sf_right, "method 'sbAction'");
    controlMouseLlSfRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sbAction(Utils.<RelativeLayout>castParam(p0, "doClick", 0, "sbAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_mouse_ll_more_yd, "method 'moreAction'");
    controlMouseLlMoreYdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreAction(Utils.<RelativeLayout>castParam(p0, "doClick", 0, "moreAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_mouse_ll_more_tz, "method 'moreAction'");
    controlMouseLlMoreTzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreAction(Utils.<RelativeLayout>castParam(p0, "doClick", 0, "moreAction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.control_mouse_ll_more_gdt, "method 'moreAction'");
    controlMouseLlMoreGdtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreAction(Utils.<RelativeLayout>castParam(p0, "doClick", 0, "moreAction", 0));
      }
    });
    // The list is built in the order sf, sb, more, which is the index order ACTIVED matches
    // against tab positions 0, 1 and 2; changing this order changes which panel each tab shows.
    target.controlMouseLinearLayouts = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.control_mouse_ll_sf, "field 'controlMouseLinearLayouts'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.control_mouse_ll_sb, "field 'controlMouseLinearLayouts'", LinearLayout.class),
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.control_mouse_ll_more, "field 'controlMouseLinearLayouts'", LinearLayout.class));
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of dereferencing the views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.control_mouse_tablayout = null;
    target.control_mouse_pannel = null;
    target.controlMouseLinearLayouts = null;

    // Each listener is removed before its reference is dropped, since the anonymous listeners hold
    // the target activity.
    controlMouseCloseView.setOnClickListener(null);
    controlMouseCloseView = null;
    controlMouseLlSfSxView.setOnClickListener(null);
    controlMouseLlSfSxView = null;
    controlMouseLlSfFdView.setOnClickListener(null);
    controlMouseLlSfFdView = null;
    controlMouseLlSfLeftView.setOnClickListener(null);
    controlMouseLlSfLeftView = null;
    controlMouseLlSfRightView.setOnClickListener(null);
    controlMouseLlSfRightView = null;
    controlMouseLlMoreYdView.setOnClickListener(null);
    controlMouseLlMoreYdView = null;
    controlMouseLlMoreTzView.setOnClickListener(null);
    controlMouseLlMoreTzView = null;
    controlMouseLlMoreGdtView.setOnClickListener(null);
    controlMouseLlMoreGdtView = null;

    this.target = null;
  }
}
