/*
 * Connects an activity's views to its fields and click methods. The constructor finds two
 * TextViews and two clickable views inside the source view, assigns the text views to the target
 * and keeps the clickable views so their listeners can be removed later. unbind may run only once;
 * it nulls the target's view fields and this object's references so the views are no longer held
 * here.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

/**
 * Binds the two step texts and the debounced back and next click handlers.
 */
public class NetworkTipsActivity_ViewBinding<T extends NetworkTipsActivity> implements Unbinder {
  protected T target;

  private View view2131755304;

  private View view2131755307;

  @UiThread
  public NetworkTipsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType raises an error if the id is missing or the view is not a TextView;
    // the quoted text names the field in that error.
    target.wifi_tips_step_1 = Utils.findRequiredViewAsType(source, R.id.wifi_tips_step_1, "field 'wifi_tips_step_1'", TextView.class);
    target.wifi_tips_step_2 = Utils.findRequiredViewAsType(source, R.id.wifi_tips_step_2, "field 'wifi_tips_step_2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wifi_tips_back, "method 'back'");
    view2131755304 = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on another one, so a quick
    // double tap calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_tips_next, "method 'next'");
    view2131755307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, before it reaches the view fields that the first call already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wifi_tips_step_1 = null;
    target.wifi_tips_step_2 = null;

    view2131755304.setOnClickListener(null);
    view2131755304 = null;
    view2131755307.setOnClickListener(null);
    view2131755307 = null;

    this.target = null;
  }
}
