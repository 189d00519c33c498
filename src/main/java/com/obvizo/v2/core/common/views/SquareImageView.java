package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

// ImageView avec une taille fixe, le carre prend donc la taille hauteur/largeur.
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Set a square layout.
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores its spec and copies the width, so the view is always square.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
