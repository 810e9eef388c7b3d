/*
 * Connects SFSelectorActivity's title and list views to the layout and sends clicks on the back
 * view to backAction. unbind sets those fields back to null, removes the back listener, and drops
 * the target. Calling unbind a second time throws IllegalStateException.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class SFSelectorActivity_ViewBinding<T extends SFSelectorActivity> implements Unbinder {
  /**
   * Holds the activity until unbind runs. After that it is null, which marks the bindings as
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the back view's click listener.
   */
  private View view2131755356;

  @UiThread
  public SFSelectorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails straight away if the layout has no view with this id or if the view has a
    // different type. The field name appears in the error message.
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.selector_recyclerview = Utils.findRequiredViewAsType(source, R.id.selector_recyclerview, "field 'selector_recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.selector_back, "method 'backAction'");
    view2131755356 = view;
    // The debouncing listener passes on only the first of several rapid clicks, so the canceled
    // result is set and finish runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.selector_recyclerview = null;

    // Removing the listener stops the back view from holding the activity after unbinding.
    view2131755356.setOnClickListener(null);
    view2131755356 = null;

    this.target = null;
  }
}
