/*
 * ButterKnife binding for TroubleViewModel. The constructor finds trouble_refresh and
 * trouble_recyclerview in the source view, checks their types and assigns them to the target's
 * fields. unbind clears both fields and the target, so calling it a second time throws.
 */
package com.brilarix.mjedu.model;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;
import com.brilarix.mjedu.R;

public class TroubleViewModel_ViewBinding<T extends TroubleViewModel> implements Unbinder {
  protected T target;

  @UiThread
  public TroubleViewModel_ViewBinding(T target, View source) {
    this.target = target;

    target.trouble_refresh = Utils.findRequiredViewAsType(source, R.id.trouble_refresh, "field 'trouble_refresh'", MaterialRefreshLayout.class);
    target.trouble_recyclerview = Utils.findRequiredViewAsType(source, R.id.trouble_recyclerview, "field 'trouble_recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first unbind, so a repeated unbind lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trouble_refresh = null;
    target.trouble_recyclerview = null;

    this.target = null;
  }
}
