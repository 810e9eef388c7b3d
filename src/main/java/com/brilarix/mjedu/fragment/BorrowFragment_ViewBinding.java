/*
 * Binds a borrow-list fragment's layout views into the fragment's fields and sends two button
 * clicks to its methods, following ButterKnife's Unbinder contract. The constructor looks up every
 * view and attaches the listeners. unbind later detaches the listeners and clears all references,
 * and it may run only once.
 */
package com.brilarix.mjedu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;
import com.brilarix.mjedu.R;

public class BorrowFragment_ViewBinding<T extends BorrowFragment> implements Unbinder {
  protected T target;

  private View view2131558516;

  private View view2131558581;

  @UiThread
  public BorrowFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.borrow_refresh = Utils.findRequiredViewAsType(source, R.id.borrow_refresh, "field 'borrow_refresh'", MaterialRefreshLayout.class);
    target.borrow_recyclerview = Utils.findRequiredViewAsType(source, R.id.borrow_recyclerview, "field 'borrow_recyclerview'", RecyclerView.class);
    // The add button is both a field and a click source, so it is found once as a View and then
    // cast. A missing id or a wrong view type throws IllegalStateException naming the field.
    view = Utils.findRequiredView(source, R.id.borrow_add_btn, "field 'borrow_add_btn' and method 'borrowAddAction'");
    target.borrow_add_btn = Utils.castView(view, R.id.borrow_add_btn, "field 'borrow_add_btn'", FloatingActionButton.class);
    view2131558516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.borrowAddAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_show_menu, "method 'showMenu'");
    view2131558581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenu();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.borrow_refresh = null;
    target.borrow_recyclerview = null;
    target.borrow_add_btn = null;

    // The anonymous listeners hold the final target, so removing them drops the views' link back
    // to the fragment.
    view2131558516.setOnClickListener(null);
    view2131558516 = null;
    view2131558581.setOnClickListener(null);
    view2131558581 = null;

    this.target = null;
  }
}
