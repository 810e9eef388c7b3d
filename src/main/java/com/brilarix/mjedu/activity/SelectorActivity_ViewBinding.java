/*
 * Connects a SelectorActivity to its layout. The constructor fills the recycler view field and
 * routes taps on the back view to backAction, and unbind undoes both.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class SelectorActivity_ViewBinding<T extends SelectorActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener from the same view it was attached to.
   */
  private View view2131755356;

  @UiThread
  public SelectorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.selector_recyclerview = Utils.findRequiredViewAsType(source, R.id.selector_recyclerview, "field 'selector_recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.selector_back, "method 'backAction'");
    view2131755356 = view;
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
    // A second unbind call fails here because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selector_recyclerview = null;

    view2131755356.setOnClickListener(null);
    view2131755356 = null;

    this.target = null;
  }
}
