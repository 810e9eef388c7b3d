/*
 * Item decoration that leaves a fixed gap of space pixels below every RecyclerView item, including
 * the last one.
 */
package com.brilarix.mjedu.recycleview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 每一项下方留出 space 像素的间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set; RecyclerView clears the rect before each call, so the other
        // sides stay zero.
        outRect.bottom = space;
    }
}
