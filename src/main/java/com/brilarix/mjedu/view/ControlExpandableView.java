/*
 * A panel that grows and shrinks by the height of a hidden child to reveal extra controls,
 * animating its own height while cross-fading two images. Children are found by tag in
 * onFinishInflate, so the layout must contain views tagged ctrl_tag_image_show,
 * ctrl_tag_image_hide, ctrl_tag_switch_button, ctrl_tag_ex_pan and ctrl_tag_show. Clicks on the
 * pan area or the switch button toggle the state through setExpanded. When expanding is
 * disallowed, a click on a collapsed panel calls the callback instead. While an animation runs,
 * touches never reach the children.
 */
package com.brilarix.mjedu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseCallback;

/**
 * 含收缩动画的view
 */
public class ControlExpandableView extends RelativeLayout implements OnClickListener {

    /**
     * 标示动画正在进行，拦截所有点击事件
     */
    private boolean mAnimating = false;
    /**
     * 标示是展开还是未展开
     */
    private boolean isExpanded = false;
    private ImageView ctrl_tag_image_show;
    private ImageView ctrl_tag_image_hide;
    private View ctrl_tag_show;
    private ImageButton ctrl_tag_switch_button;
    private RelativeLayout panRl;
    /**
     * 收缩按钮-关闭的图片
     */
    Drawable expandedDrawable;
    /**
     * 收缩按钮-开启的图片
     */
    Drawable unexpandedDrawble;
    /**
     * ctrl_tag_show测量高度
     */
    private int measure_show_view_height;
    /**
     * 收缩动画的未展开时此view高度
     */
    private int unexpandedHeight;
    /**
     * 收缩动画的展开时此view高度
     */
    private int expandedHeight;

    /**
     * 是否能打开，由外部控制
     */
    private boolean canExpanded = true;

    /**
     * Called with this view when a collapsed panel is clicked while canExpanded(false) is in
     * effect; it may stay null.
     */
    private BaseCallback<Object, ControlExpandableView> cannotExpandedCallback;

    public void setCannotExpandedCallback(BaseCallback<Object, ControlExpandableView> cannotExpandedCallback) {
        this.cannotExpandedCallback = cannotExpandedCallback;
    }

    public ControlExpandableView(Context context) {
        super(context);
        init();
    }

    public ControlExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Drawable getExpandedDrawable() {
        // Loads the image if the field is still null.
        if (expandedDrawable==null) expandedDrawable = getContext().getResources().getDrawable(R.mipmap.btn_gather_p);
        return expandedDrawable;
    }

    public Drawable getUnexpandedDrawble() {
        return unexpandedDrawble;
    }

    @Override
    protected void onFinishInflate() {

        // Runs after the children are inflated, the first point at which findViewWithTag can see
        // them.
        findViews();
    }

    /**
     * 动画进行时拦截所有touch事件
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes the gesture to this view instead of its children, so the buttons
        // cannot retrigger setExpanded mid-animation.
        return mAnimating; // Supress touch events during animation
    }

    void init(){
        // Each constructor calls this, so both images are loaded before setExpanded uses them.
        if (expandedDrawable == null)  expandedDrawable = getContext().getResources().getDrawable(R.mipmap.btn_gather_p);
        if (unexpandedDrawble == null) unexpandedDrawble = getContext().getResources().getDrawable(R.mipmap.btn_open_n);
    }

    void findViews(){
        ctrl_tag_image_show = (ImageView) findViewWithTag("ctrl_tag_image_show");
        ctrl_tag_image_hide = (ImageView) findViewWithTag("ctrl_tag_image_hide");
        ctrl_tag_switch_button = (ImageButton) findViewWithTag("ctrl_tag_switch_button");
        panRl = (RelativeLayout) findViewWithTag("ctrl_tag_ex_pan");
        ctrl_tag_show = findViewWithTag("ctrl_tag_show");
        // The extra content starts hidden, matching isExpanded being false.
        ctrl_tag_show.setVisibility(GONE);
        requestLayout();

        panRl.setOnClickListener(this);
        ctrl_tag_switch_button.setOnClickListener(this);
    }

    /**
     * 收缩控制板的点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Collapsing is always allowed; only opening is checked against canExpanded.
        if (isExpanded){
            setExpanded(!isExpanded);
        }else{
            if (canExpanded){
                setExpanded(!isExpanded);
            }else{
                if (cannotExpandedCallback != null) cannotExpandedCallback.next(this);
            }
        }
    }

    /**
     * 是否能打开，不能打开时收起已展开的面板
     * @param _canExpanded
     */
    public void canExpanded(boolean _canExpanded){
        canExpanded = _canExpanded;
        // Forbidding expansion while the panel is open collapses it with the usual animation;
        // allowing expansion again does not reopen it.
        if (!canExpanded && isExpanded) setExpanded(false);
    }

    public void setExpanded(boolean _expanded) {

        // The flag and the button image change at once; the height and the fades follow over 400
        // ms.
        isExpanded = _expanded;
        if (isExpanded){
            ctrl_tag_switch_button.setImageDrawable(expandedDrawable);
        }else{
            ctrl_tag_switch_button.setImageDrawable(unexpandedDrawble);
        }
        mAnimating = true;

        // Runs only while the stored child height is 0, normally on the first toggle; the heights
        // found are reused for every later animation.
        if (measure_show_view_height==0) {
            measureView(ctrl_tag_show);
        }

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0F, 1f);

        ValueAnimator v;
        if (isExpanded){
            // Example: a 120 px panel with a 200 px hidden child animates from 120 to 320 to open
            // and from 320 to 120 to close.
            v = ValueAnimator.ofInt(unexpandedHeight, expandedHeight);
        }else{
            v = ValueAnimator.ofInt(expandedHeight, unexpandedHeight);
        }

        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int v = (Integer) valueAnimator.getAnimatedValue();
                // Writing the layout params height on each frame is what resizes the panel.
                getLayoutParams().height = v;
                requestLayout();
            }
        });

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fv = (Float) valueAnimator.getAnimatedValue();
                // Opening fades the show image in and the hide image out, and closing reverses
                // this; the two alphas always sum to 1.
                if (isExpanded){
                    ctrl_tag_image_show.setAlpha(fv);
                    ctrl_tag_image_hide.setAlpha(1-fv);
                }else{
                    ctrl_tag_image_show.setAlpha(1-fv);
                    ctrl_tag_image_hide.setAlpha(fv);
                }
            }
        });

        v.setTarget(this);
        alphaAnimator.setTarget(this);

        AnimatorSet as = new AnimatorSet();

        as.setDuration(400);

        as.playTogether(v, alphaAnimator);

        as.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The child must be visible from the first frame of opening so that it is
                // uncovered as the height grows.
                if (isExpanded) ctrl_tag_show.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimation();
                // Re-enables touches to the children once both animators have finished.
                mAnimating = false;
                // On closing, the child is hidden only after the height has shrunk, so it stays on
                // screen during the collapse.
                if (!isExpanded){
                    ctrl_tag_show.setVisibility(GONE);
                }
            }

        });

        as.start();
    }

    /**
     * 测量View-ctrl_tag_show的高度
     * @param view
     */
    private void measureView(View view){
        // Measured at the panel's inner width, so text wraps as it will when shown; an
        // UNSPECIFIED height gives the natural height of a view that is GONE.
        int mWidth=MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int mHeight=MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        view.measure(mWidth, mHeight);
        measure_show_view_height = ctrl_tag_show.getMeasuredHeight();
        // The current height is taken as the collapsed size, so this must run while ctrl_tag_show
        // is still hidden.
        unexpandedHeight = getHeight();
        expandedHeight = unexpandedHeight + measure_show_view_height;
    }
}
