/*
 * Connects CommonWebViewActivity to its layout. The constructor looks up the web view and the
 * title text, failing if either is absent, and attaches debounced click listeners to the back and
 * save views, both of which call backAcion. unbind clears the two fields and both listeners, and
 * throws IllegalStateException if the bindings were already cleared.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class CommonWebViewActivity_ViewBinding<T extends CommonWebViewActivity> implements Unbinder {
  private View commonWebviewBackView;

  private View commonWebviewSaveView;

  protected T target;

  @UiThread
  public CommonWebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.common_webview = Utils.findRequiredViewAsType(source, R.id.common_webview, "field 'common_webview'", WebView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.common_webview_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_webview_back, "method 'backAcion'");
    commonWebviewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAcion();
      }
    });
    // The save view gets its own listener but calls the same backAcion as back, so both buttons
    // return the stored bh and name.
    view = Utils.findRequiredView(source, R.id.common_webview_save, "method 'backAcion'");
    commonWebviewSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backAcion();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.common_webview = null;
    target.title = null;

    // Each listener is removed before its view reference is dropped so the views no longer hold
    // the target activity.
    commonWebviewBackView.setOnClickListener(null);
    commonWebviewBackView = null;
    commonWebviewSaveView.setOnClickListener(null);
    commonWebviewSaveView = null;

    this.target = null;
  }
}
