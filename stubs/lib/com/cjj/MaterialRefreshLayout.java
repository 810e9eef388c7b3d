// Stand-in for com.cjj's MaterialRefreshLayout (the material-refresh-layout library): a FrameLayout
// around one scrolling child. Dragging down while the child is at its top, or calling autoRefresh,
// starts a refresh; dragging up while the child is at its end and load-more is on starts a load-more.
// A progress spinner shows at the top or the bottom until finishRefresh / finishRefreshLoadMore.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {

    /** How far, in dp, a drag must go before it refreshes or loads more. */
    private static final int PULL_DP = 60;

    private final int touchSlop;
    private final int pullDistance;
    private final ProgressBar progress;

    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
        // This stub shows a plain ProgressBar and does not move its content while a finger drags.
        // The library's layout instead draws its own animated header and footer, which follow the
        // drag.
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void autoRefresh() {
        startRefresh();
    }

    public void finishRefresh() {
        refreshing = false;
        updateProgress();
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
        updateProgress();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View child = getChildAt(0);
                return (dy > touchSlop && !child.canScrollVertically(-1))
                        || (dy < -touchSlop && loadMore && !child.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dy > pullDistance) {
                    startRefresh();
                } else if (dy < -pullDistance && loadMore) {
                    startLoadMore();
                }
                break;
        }
        return true;
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        updateProgress();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        updateProgress();
        if (listener != null) {
            listener.onRefreshLoadMore(this);
        }
    }

    private void updateProgress() {
        LayoutParams params = (LayoutParams) progress.getLayoutParams();
        if (params != null) {
            params.gravity = (loadingMore && !refreshing ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
            progress.setLayoutParams(params);
        }
        progress.setVisibility(refreshing || loadingMore ? VISIBLE : GONE);
    }
}
