/*
 * Two parsed colours, indexed 0 and 1, by warning type.
 */
package com.brilarix.mjedu.utils;

import android.graphics.Color;

public interface Util {
    int [] warningTypeColors = new int[]{
            Color.parseColor("#94a4b5"),
            Color.parseColor("#f13947"),
    };
}
