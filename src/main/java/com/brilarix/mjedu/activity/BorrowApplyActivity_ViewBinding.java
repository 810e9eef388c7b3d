/*
 * Connects the booking activity's annotated fields and click handlers to views in the inflated
 * layout. The constructor looks up each id. Where the activity has a field, it casts the view into
 * it. Where there is a handler, it attaches a listener that calls that method on the target. Every
 * clickable view is also kept in a private field so unbind can detach its listener. unbind clears
 * the target's fields, removes the listeners and drops the target, and a second call throws.
 */
package com.brilarix.mjedu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.mjedu.R;

public class BorrowApplyActivity_ViewBinding<T extends BorrowApplyActivity> implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * These view fields exist only so unbind can remove the click listeners it attached.
   */
  private View startDateView;

  private View startTimeView;

  private View contentView;

  private View saveView;

  private View backView;

  private View imgBackView;

  private View longView;

  private View campusView;

  private View buildingView;

  private View roomView;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing from the layout. The
   * quoted description names the field or method in that error.
   */
  @UiThread
  public BorrowApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.borrow_name_et = Utils.findRequiredViewAsType(source, R.id.borrow_name_et, "field 'borrow_name_et'", TextView.class);
    target.borrow_phone_et = Utils.findRequiredViewAsType(source, R.id.borrow_phone_et, "field 'borrow_phone_et'", TextView.class);
    // Here one view both fills a field and receives a click listener, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.borrow_start_date, "field 'borrow_start_date' and method 'startDateAction'");
    target.borrow_start_date = Utils.castView(view, R.id.borrow_start_date, "field 'borrow_start_date'", TextView.class);
    startDateView = view;
    // The debouncing listener ignores a second click arriving before the first has been handled,
    // so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startDateAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_start_time, "field 'borrow_start_time' and method 'startTimeAction'");
    target.borrow_start_time = Utils.castView(view, R.id.borrow_start_time, "field 'borrow_start_time'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startTimeAction();
      }
    });
    target.borrow_long_et = Utils.findRequiredViewAsType(source, R.id.borrow_long_et, "field 'borrow_long_et'", TextView.class);
    target.borrow_campus_et = Utils.findRequiredViewAsType(source, R.id.borrow_campus_et, "field 'borrow_campus_et'", TextView.class);
    target.borrow_building_et = Utils.findRequiredViewAsType(source, R.id.borrow_building_et, "field 'borrow_building_et'", TextView.class);
    target.borrow_room_et = Utils.findRequiredViewAsType(source, R.id.borrow_room_et, "field 'borrow_room_et'", TextView.class);
    view = Utils.findRequiredView(source, R.id.borrow_purpose_content, "field 'borrow_purpose_content' and method 'contentAction'");
    target.borrow_purpose_content = Utils.castView(view, R.id.borrow_purpose_content, "field 'borrow_purpose_content'", TextView.class);
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.contentAction();
      }
    });
    // Taps on the save button go to saveAction, which validates the form before sending anything.
    view = Utils.findRequiredView(source, R.id.borrow_save, "field 'save_button' and method 'saveAction'");
    target.save_button = Utils.castView(view, R.id.borrow_save, "field 'save_button'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.saveAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_back_button, "field 'back_button' and method 'backAction'");
    target.back_button = Utils.castView(view, R.id.borrow_back_button, "field 'back_button'", Button.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_back_img_button, "field 'back_img_button' and method 'imgBackAction'");
    target.back_img_button = Utils.castView(view, R.id.borrow_back_img_button, "field 'back_img_button'", ImageButton.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.imgBackAction();
      }
    });
    // These row containers have no field in the activity; they are bound only for their click
    // handlers.
    view = Utils.findRequiredView(source, R.id.borrow_long_rl, "method 'longAction'");
    longView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.longAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_campus_rl, "method 'campusAction'");
    campusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.campusAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrow_building_rl, "method 'buildingAction'");
    buildingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.buildingAction();
      }
    });
    // The last listener routes room-row taps to roomAction.
    view = Utils.findRequiredView(source, R.id.borrow_room_rl, "method 'roomAction'");
    roomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.roomAction();
      }
    });
  }

  /**
   * Must be called once. Afterwards the activity's view fields are null and its views no longer
   * call back into it.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here instead of dereferencing cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.borrow_name_et = null;
    target.borrow_phone_et = null;
    target.borrow_start_date = null;
    target.borrow_start_time = null;
    target.borrow_long_et = null;
    target.borrow_campus_et = null;
    target.borrow_building_et = null;
    target.borrow_room_et = null;
    target.borrow_purpose_content = null;
    target.save_button = null;
    target.back_button = null;
    target.back_img_button = null;

    // The listeners hold the target, so removing them stops the views from calling into the
    // activity once unbound.
    startDateView.setOnClickListener(null);
    startDateView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    contentView.setOnClickListener(null);
    contentView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    longView.setOnClickListener(null);
    longView = null;
    campusView.setOnClickListener(null);
    campusView = null;
    buildingView.setOnClickListener(null);
    buildingView = null;
    roomView.setOnClickListener(null);
    roomView = null;

    // Cleared last, which is what marks the binding as finished for the check above.
    this.target = null;
  }
}
