/*
 * Builds in code a full-screen translucent overlay holding a fixed-size panel of two stacked
 * buttons near the bottom right of the screen, and attaches it to or detaches it from a caller's
 * parent. The constructor builds the whole view tree once. addToParent, removeFromParent and
 * traggle only move that tree and keep isOpen in step. Clicks on either button or on the dimmed
 * background become one of three int codes passed to the ClickListener, which must close the
 * overlay itself if that is wanted.
 */
package com.brilarix.mjedu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.utils.DensityUtils;
import com.brilarix.mjedu.utils.ScreenUtils;

public class TroubeAddView implements View.OnClickListener {
    /**
     * Codes passed to ClickListener.onClick: CLICK_MANU for the manu button, CLICK_AUTO for the
     * auto button, CLICK_NONE for the background.
     */
    public static int CLICK_AUTO = 0;
    public static int CLICK_MANU = 1;
    public static int CLICK_NONE = 2;

    private Context mContext;
    /**
     * Tracks only this class's own add and remove calls; if the overlay is detached some other
     * way, the next traggle only resets this flag.
     */
    private boolean isOpen = false;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout relativeLayout;
    private Button manu, auto;
    private LinearLayout linearLayout;
    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TroubeAddView(Context mContext, int width, int marginRight, int marginBottom) {
        this.mContext = mContext;
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        screenHeight = ScreenUtils.getScreenHeight(mContext);
        relativeLayout = new RelativeLayout(this.mContext);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundColor(Color.parseColor("#AE000000"));
        // Taps outside the two buttons, including in the panel's padding, fall through the
        // non-clickable LinearLayout to this view and report CLICK_NONE.
        relativeLayout.setOnClickListener(this);

        linearLayout = new LinearLayout(this.mContext);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // With each button at height 0 and weight 1, the two split the panel height evenly.
        linearLayout.setWeightSum(2);
        int linearLayoutWidth = DensityUtils.dp2px(this.mContext, 200);
        int linearLayoutHeight = DensityUtils.dp2px(this.mContext, 360);
        int rightSpace = DensityUtils.dp2px(this.mContext, 13);
        int bottomSpace = DensityUtils.dp2px(this.mContext, 26);
        // The LinearLayout fills the screen, and its padding shrinks the content to a 200x360 dp
        // panel whose right and bottom edges sit width + margin - space pixels in from the screen
        // edges. Example: screen 1080, panel 400, width 150, marginRight 30, rightSpace 26 gives
        // right padding 154 and left padding 526, leaving 400.
        linearLayout.setPadding(screenWidth - linearLayoutWidth - width - marginRight + rightSpace,
                screenHeight - linearLayoutHeight - width - marginBottom + bottomSpace,
                width + marginRight - rightSpace,
                width + marginBottom - bottomSpace);

        manu = new Button(this.mContext);
        manu.setText("手动上报故障");
        manu.setTextSize(14);
        manu.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.mipmap.write), null, null);
        // The negative gap pulls the label toward the icon above it, and the 24 dp top padding
        // moves both down inside the button.
        manu.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, -8));
        manu.setPadding(0, DensityUtils.dp2px(mContext, 24), 0, 0);
        manu.setBackgroundResource(R.drawable.bg_trouble_add_top);
        LinearLayout.LayoutParams manuLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        manuLayoutParams.weight = 1;
        manu.setLayoutParams(manuLayoutParams);
        manu.setOnClickListener(this);

        linearLayout.addView(manu, manuLayoutParams);

        auto = new Button(this.mContext);
        auto.setText("电话上报故障");
        auto.setTextSize(14);
        auto.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, -8));
        auto.setPadding(0, DensityUtils.dp2px(mContext, 24), 0, 0);
        auto.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.mipmap.call), null, null);
        auto.setBackgroundResource(R.drawable.bg_trouble_add_bottom);
        LinearLayout.LayoutParams autoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        autoLayoutParams.weight = 1;
        auto.setLayoutParams(autoLayoutParams);
        auto.setOnClickListener(this);

        linearLayout.addView(auto, autoLayoutParams);

        relativeLayout.addView(linearLayout);
    }

    public void addToParent(ViewGroup mView) {
        // Detaching first lets the overlay move to a new parent, since addView throws when the
        // child already has one.
        removeFromParent();
        mView.addView(relativeLayout);
        isOpen = true;
    }

    public void removeFromParent() {
        // Leaves the tree alone when the overlay is not attached, but always clears isOpen.
        if (relativeLayout.getParent() != null) {
            ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
        }
        isOpen = false;
    }

    /**
     * The parent is used only when opening; closing removes the overlay from whatever parent holds
     * it.
     */
    public void traggle(ViewGroup mView) {
        if (isOpen) {
            removeFromParent();
        } else {
            addToParent(mView);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing, and no branch closes the overlay.
        if (clickListener != null) {
            if (v == manu) {
                clickListener.onClick(CLICK_MANU);
            } else if (v == auto) {
                clickListener.onClick(CLICK_AUTO);
            } else if (v == relativeLayout) {
                clickListener.onClick(CLICK_NONE);
            }
        }
    }

    public interface ClickListener {
        void onClick(int clickType);
    }
}
