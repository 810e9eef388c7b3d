/*
 * Connects a TroubleFragment to its inflated layout: it looks up the tab layout, pager and add
 * button by id into the fragment's fields. It routes clicks on the add button and on the menu view
 * to troubleAddAction and showMenu, and resolves the two theme colors. unbind undoes the field
 * assignments and listeners.
 */
package com.brilarix.mjedu.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class TroubleFragment_ViewBinding<T extends TroubleFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listeners from the same views.
   */
  private View view2131755495;

  private View view2131755492;

  @UiThread
  public TroubleFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.trouble_tablayout = Utils.findRequiredViewAsType(source, R.id.trouble_tablayout, "field 'trouble_tablayout'", TabLayout.class);
    target.trouble_viewpager = Utils.findRequiredViewAsType(source, R.id.trouble_viewpager, "field 'trouble_viewpager'", ViewPager.class);
    // findRequiredView throws when the id is absent, and the text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.trouble_add_btn, "field 'trouble_add_btn' and method 'troubleAddAction'");
    target.trouble_add_btn = Utils.castView(view, R.id.trouble_add_btn, "field 'trouble_add_btn'", FloatingActionButton.class);
    view2131755495 = view;
    // DebouncingOnClickListener ignores further clicks arriving right after one it has handled, so
    // a double tap does not start two animations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.troubleAddAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.trouble_show_menu, "method 'showMenu'");
    view2131755492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenu();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Colors are resolved against the context's theme.
    target.mainColor = Utils.getColor(res, theme, R.color.colorPrimary);
    target.mainDarkColor = Utils.getColor(res, theme, R.color.colorPrimaryDark);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trouble_tablayout = null;
    target.trouble_viewpager = null;
    target.trouble_add_btn = null;

    // Removing the listeners drops the references to the target that they hold.
    view2131755495.setOnClickListener(null);
    view2131755495 = null;
    view2131755492.setOnClickListener(null);
    view2131755492 = null;

    this.target = null;
  }
}
