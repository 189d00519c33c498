package com.obvizo.v2.core.users.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

/**
 * Drawing helpers shared by the login and sign-up screens.
 */
public class LoginUtils {

    // Time the error border stays on a field
    private static final int FIELD_ERROR_DURATION_MS = 600;
    private static final int FIELD_ERROR_COLOR = Color.parseColor("#E53935");

    /**
     * Button background of the color, darker while pressed.
     */
    public static Drawable createButtonBackgroundWithPressedState(Context context, int color, boolean rounded) {
        return UiUtils.createButtonBackgroundWithPressedState(context, color, rounded);
    }

    /**
     * Field background of the color with a 1 dp border.
     */
    public static Drawable createButtonBackground(Context context, int backgroundColor, int borderColor, boolean rounded) {
        return UiUtils.createRoundedBackground(context, backgroundColor, borderColor, rounded);
    }

    /**
     * Shows a red border on the field for a moment, then its normal background again.
     */
    public static void animateFieldError(final View field, final int backgroundColor, final int borderColor, final boolean rounded) {
        final Context context = field.getContext();
        // The error border is drawn first and the restore is posted, so every call shows the red
        // border for FIELD_ERROR_DURATION_MS. The restore uses the colors passed in and does not
        // read them back from the view, so callers must pass the field's normal colors. Each call
        // posts its own restore.
        field.setBackgroundDrawable(createButtonBackground(context, backgroundColor, FIELD_ERROR_COLOR, rounded));
        field.postDelayed(new Runnable() {
            @Override
            public void run() {
                field.setBackgroundDrawable(createButtonBackground(context, backgroundColor, borderColor, rounded));
            }
        }, FIELD_ERROR_DURATION_MS);
    }

    /**
     * Square check box of sizePx: an empty bordered box, with a check mark of checkColor when
     * checked.
     */
    public static Drawable createCheckboxDrawable(Context context, int checkColor, int borderColor, int sizePx) {
        StateListDrawable states = new StateListDrawable();
        // The checked state must be added before the empty state set. StateListDrawable uses the
        // first entry that matches, and an empty set matches every state.
        states.addState(new int[]{android.R.attr.state_checked},
                new BitmapDrawable(context.getResources(), drawCheckbox(context, checkColor, borderColor, sizePx, true)));
        states.addState(new int[]{},
                new BitmapDrawable(context.getResources(), drawCheckbox(context, checkColor, borderColor, sizePx, false)));
        return states;
    }

    /**
     * Draws one state of the check box. sizePx must be positive, since Bitmap.createBitmap rejects
     * a zero or negative size.
     */
    private static Bitmap drawCheckbox(Context context, int checkColor, int borderColor, int sizePx, boolean checked) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Kept at least 1 px so the border still shows on low-density screens. For example, 1.5 dp
        // at density 2 gives 3 px.
        float stroke = Math.max(1, UiUtils.convertDpToPixel(1.5f, context));

        Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
        box.setStyle(Paint.Style.FILL);
        box.setColor(Color.WHITE);
        // Inset by the stroke width so the border, which is centered on this rect, is not clipped
        // at the bitmap edges.
        RectF rect = new RectF(stroke, stroke, sizePx - stroke, sizePx - stroke);
        // The white fill goes first and the border is stroked over it with the same rect and
        // corner radius.
        canvas.drawRoundRect(rect, stroke * 2, stroke * 2, box);
        box.setStyle(Paint.Style.STROKE);
        box.setStrokeWidth(stroke);
        box.setColor(borderColor);
        canvas.drawRoundRect(rect, stroke * 2, stroke * 2, box);

        if (checked) {
            Paint check = new Paint(Paint.ANTI_ALIAS_FLAG);
            check.setStyle(Paint.Style.STROKE);
            check.setStrokeWidth(stroke * 2);
            check.setStrokeCap(Paint.Cap.ROUND);
            check.setColor(checkColor);
            Path path = new Path();
            // The points are fractions of sizePx so the mark scales with the box. With sizePx 40
            // they are (10, 20.8), then (17.2, 28), then (30.4, 12.8).
            path.moveTo(sizePx * 0.25f, sizePx * 0.52f);
            path.lineTo(sizePx * 0.43f, sizePx * 0.70f);
            path.lineTo(sizePx * 0.76f, sizePx * 0.32f);
            canvas.drawPath(path, check);
        }
        return bitmap;
    }

    /**
     * Sign-up asks to accept the terms when the settings require it and give a text to read.
     */
    public static boolean mustAcceptTerms() {
        // Both conditions are needed. A required acceptance with an empty terms text does not ask.
        return Settings.getGbsettingsLoginShouldacceptterms() && Utils.isStringValid(Settings.getGbsettingsLoginTerms());
    }
}
