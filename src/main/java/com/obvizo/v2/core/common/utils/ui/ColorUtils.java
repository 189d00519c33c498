package com.obvizo.v2.core.common.utils.ui;

import android.graphics.Color;

/**
 * Colour arithmetic.
 */
public class ColorUtils {

    /**
     * Lowers the brightness (HSV value) of the colour by the factor, keeping its alpha.
     * Example: darken(color, 0.2f) gives a colour 20 % darker.
     */
    public static int darken(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // For example, value 0.8 with factor 0.25 gives 0.6. A factor of 1 or more gives black,
        // and a negative factor brightens up to 1.
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] * (1f - factor)));
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
