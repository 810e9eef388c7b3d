/*
 * Converts dp and sp sizes into whole pixels using the display metrics of the given context's
 * resources.
 */
package com.brilarix.mjedu.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp、sp 转换为 px 的工具类
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        // The cast truncates toward zero, so 1.5dp at density 2 gives 3 but 0.4dp gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }
}
