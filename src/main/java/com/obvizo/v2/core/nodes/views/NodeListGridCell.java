/*
 * Lays out one grid row with two HalfCell views, each showing one child section. initUI must be
 * called first: it creates both cells with equal weights, applies the spacing and borders, and
 * orders them for right-to-left. refresh and refreshColorMode then pass each section's data to one
 * cell, with null for the icon in image mode and null for the image in colour mode. HalfCell
 * infers colour mode from a null effect, chooses which title view to use depending on whether
 * icons are shown, keeps its target id for the click listener, and can force its height to equal
 * its width.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * One row of the node grid: two square cells side by side, each showing one child section (image
 * or colour background, icon, title). On an odd last row the right cell is hidden but keeps its
 * half of the row.
 */
public class NodeListGridCell extends LinearLayout {

    /**
     * Always receives the first section of the row (id1), even when right-to-left places it on the
     * right.
     */
    private HalfCell mLeftCell;
    private HalfCell mRightCell;

    public NodeListGridCell(Context context) {
        super(context);
    }

    public NodeListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the two cells; spacing is the gap between two cells, half of it is put around each.
     */
    public void initUI(boolean isColorMode, NodeListUneGridAdapter.NodeGridUneListener listener, Typeface titleTypeface, int titleSize,
                       VerticalAlign vAlign, HorizontalAlign hAlign, int borderColor, boolean showIcon, boolean showTitle, int spacing, boolean isRtl) {
        setOrientation(LinearLayout.HORIZONTAL);
        // Integer division: a spacing of 10 gives 5 of padding around the row and 5 of margin on
        // each facing side, so 10 between the two cells. An odd spacing such as 11 gives a gap of
        // 10.
        int halfSpacing = spacing / 2;
        setPadding(halfSpacing, halfSpacing, halfSpacing, halfSpacing);

        int borderWidth = getResources().getDimensionPixelSize(R.dimen.common_cell_border_width);
        // Each cell's image is requested as a square half the screen width wide.
        int imageSize = UiUtils.getScreenDimensions(getContext()).x / 2;

        mLeftCell = new HalfCell(getContext());
        // A null effect turns on colour mode. Image mode always passes EffectImage.NONE here, so
        // these cells get neither the gradient nor the blur band.
        mLeftCell.initUI(listener, titleTypeface, titleSize, showIcon, showTitle, vAlign, hAlign, isRtl, isColorMode ? null : EffectImage.NONE,
                imageSize, imageSize);
        mLeftCell.setSquare(true);
        mLeftCell.setBorder(borderColor, borderWidth);
        // Width 0 with weight 1 gives each cell an equal half of the row's width.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // The margin goes only on the side facing the other cell. Without right-to-left that is
        // the left cell's right side; with it the left cell is added second, so the margin is on
        // its left.
        leftParams.setMargins(isRtl ? halfSpacing : 0, 0, isRtl ? 0 : halfSpacing, 0);
        mLeftCell.setLayoutParams(leftParams);

        mRightCell = new HalfCell(getContext());
        mRightCell.initUI(listener, titleTypeface, titleSize, showIcon, showTitle, vAlign, hAlign, isRtl, isColorMode ? null : EffectImage.NONE,
                imageSize, imageSize);
        mRightCell.setSquare(true);
        mRightCell.setBorder(borderColor, borderWidth);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightParams.setMargins(isRtl ? 0 : halfSpacing, 0, isRtl ? halfSpacing : 0, 0);
        mRightCell.setLayoutParams(rightParams);

        // Right to left: the first section of the row goes on the right
        if (isRtl) {
            // Adding the views in reverse makes the first section appear on the right.
            addView(mRightCell);
            addView(mLeftCell);
        } else {
            addView(mLeftCell);
            addView(mRightCell);
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Image mode: the background colour with its opacity is drawn under the background image.
     */
    public void refresh(String id1, String id2, String title1, String title2, int titleColor1, int titleColor2, int backgroundColor1,
                        int backgroundColor2, float opacity1, float opacity2, String backgroundImage1, String backgroundImage2) {
        // No icon is passed in image mode.
        mLeftCell.refresh(id1, title1, titleColor1, backgroundColor1, opacity1, backgroundImage1, null);
        mRightCell.refresh(id2, title2, titleColor2, backgroundColor2, opacity2, backgroundImage2, null);
    }

    public void refreshColorMode(String id1, String id2, String title1, String title2, int titleColor1, int titleColor2, int backgroundColor1,
                                 int backgroundColor2, float opacity1, float opacity2, Drawable icon1, Drawable icon2) {
        // No background image is passed in colour mode; the background colour and the icon carry
        // the cell.
        mLeftCell.refresh(id1, title1, titleColor1, backgroundColor1, opacity1, null, icon1);
        mRightCell.refresh(id2, title2, titleColor2, backgroundColor2, opacity2, null, icon2);
    }

    /**
     * One section of a node grid row. A null target hides the cell (INVISIBLE, it keeps its place).
     */
    public static class HalfCell extends RelativeLayout {

        private ImageView mPicture;
        private View mGradient;
        private View mBand;
        private View mBorder;
        private ImageView mIcon;
        private TextView mTitle;
        private boolean mShowIcon;
        private boolean mShowTitle;
        private boolean mSquare;
        private boolean mIsColorMode;
        private int mImageWidth;
        private int mImageHeight;
        /**
         * Id of the section shown. Null while the cell is hidden, and clicks are then ignored.
         */
        private String mTarget;
        private NodeListUneGridAdapter.NodeGridUneListener mListener;

        public HalfCell(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.node_list_grid_half_cell, this, true);
        }

        public HalfCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(R.layout.node_list_grid_half_cell, this, true);
        }

        /**
         * A null effect means colour mode: no background image, no image effect.
         */
        public void initUI(NodeListUneGridAdapter.NodeGridUneListener listener, Typeface titleTypeface, int titleSize, boolean showIcon,
                           boolean showTitle, VerticalAlign vAlign, HorizontalAlign hAlign, boolean isRtl, EffectImage effectImage,
                           int imageWidth, int imageHeight) {
            mListener = listener;
            mShowIcon = showIcon;
            mShowTitle = showTitle;
            // Colour mode is inferred from a null effect; image mode is any non-null effect,
            // including NONE.
            mIsColorMode = effectImage == null;
            mImageWidth = imageWidth;
            mImageHeight = imageHeight;

            mPicture = (ImageView) findViewById(R.id.node_cell_picture);
            mGradient = findViewById(R.id.node_cell_gradient);
            mBand = findViewById(R.id.node_cell_band);
            mBorder = findViewById(R.id.node_cell_border);
            mIcon = (ImageView) findViewById(R.id.node_cell_icon);
            // With an icon, the title sits under it; without, the full-size title is aligned
            mTitle = (TextView) findViewById(showIcon ? R.id.node_cell_title_with_icon : R.id.node_cell_title);
            // Hides the layout that is not used: with an icon, the standalone title; without one,
            // the icon container.
            findViewById(showIcon ? R.id.node_cell_title : R.id.node_cell_icon_container).setVisibility(View.GONE);

            mTitle.setTypeface(titleTypeface);
            mTitle.setTextSize(titleSize);
            if (!showIcon) {
                // Alignment settings apply only to the standalone title; with an icon, the title's
                // position comes from the layout.
                mTitle.setGravity(getTitleAlign(vAlign, hAlign, isRtl));
            }
            if (!showTitle) {
                // INVISIBLE keeps the title's space so the other views do not move.
                mTitle.setVisibility(View.INVISIBLE);
            }

            mPicture.setVisibility(mIsColorMode ? View.GONE : View.VISIBLE);
            mGradient.setVisibility(effectImage == EffectImage.GRADIENT ? View.VISIBLE : View.GONE);
            // The band is shown only when the effect is BLUR and the title is visible.
            if (effectImage == EffectImage.BLUR && showTitle) {
                RelativeLayout.LayoutParams bandParams = (RelativeLayout.LayoutParams) mBand.getLayoutParams();
                // Maps TOP to the parent's top, CENTER to vertical centring, and any other value
                // to the parent's bottom.
                bandParams.addRule(vAlign == VerticalAlign.TOP ? RelativeLayout.ALIGN_PARENT_TOP
                        : (vAlign == VerticalAlign.CENTER ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_BOTTOM), RelativeLayout.TRUE);
                mBand.setLayoutParams(bandParams);
                // The band is white at 0.2 opacity.
                mBand.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.2f));
                mBand.setVisibility(View.VISIBLE);
            } else {
                mBand.setVisibility(View.GONE);
            }
            // The border stays hidden until setBorder is called.
            mBorder.setVisibility(View.GONE);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A hidden cell has a null target, so clicking it does nothing.
                    if (mTarget != null) {
                        mListener.onClickItem(mTarget);
                    }
                }
            });
        }

        public void setSquare(boolean square) {
            mSquare = square;
        }

        /**
         * Sets both the picture's height and the cell's minimum height, so the picture and the
         * cell share one height.
         */
        public void setCellHeight(int height) {
            ViewGroup.LayoutParams params = mPicture.getLayoutParams();
            params.height = height;
            mPicture.setLayoutParams(params);
            setMinimumHeight(height);
        }

        /**
         * Draws a frame of the colour around the cell.
         */
        public void setBorder(int borderColor, int borderWidth) {
            // A frame with a transparent fill, so only the stroke is drawn over the cell's
            // contents.
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.TRANSPARENT);
            frame.setStroke(borderWidth, borderColor);
            mBorder.setBackgroundDrawable(frame);
            mBorder.setVisibility(View.VISIBLE);
        }

        public void refresh(String target, String title, int titleColor, int backgroundColor, float opacity, String backgroundImageUrl, Drawable icon) {
            mTarget = target;
            // INVISIBLE keeps the empty cell's half of the row, so the remaining cell does not
            // stretch across it.
            if (target == null) {
                setVisibility(View.INVISIBLE);
                return;
            }
            setVisibility(View.VISIBLE);
            // The background colour is combined with its opacity and drawn under the picture in
            // both modes.
            setBackgroundColor(UiUtils.addOpacity(backgroundColor, opacity));

            if (mShowTitle) {
                mTitle.setText(title);
                mTitle.setTextColor(titleColor);
            }

            // In colour mode the picture stays GONE, as initUI set it.
            if (!mIsColorMode) {
                if (backgroundImageUrl != null && !"".equals(backgroundImageUrl)) {
                    mPicture.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImageUrl, mImageWidth, mImageHeight));
                    mPicture.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the drawable stops an earlier section's image from staying visible.
                    mPicture.setImageDrawable(null);
                    mPicture.setVisibility(View.INVISIBLE);
                }
            }

            if (mShowIcon) {
                mIcon.setImageDrawable(icon);
                mIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // For example, an exact width of 540 px produces an exact height of 540 px, whatever
            // height the parent offered.
            if (mSquare) {
                // Square cell: the height follows the width given by the row
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /**
         * Gravity of a title shown without icon.
         */
        public static int getTitleAlign(VerticalAlign vertical, HorizontalAlign horizontal, boolean isRtl) {
            // Combines one vertical and one horizontal gravity flag. For example, CENTER and LEFT
            // with right-to-left gives CENTER_VERTICAL | RIGHT.
            int alignmentFlag;
            switch (vertical) {
                case TOP:
                    alignmentFlag = Gravity.TOP;
                    break;
                case CENTER:
                    alignmentFlag = Gravity.CENTER_VERTICAL;
                    break;
                // BOTTOM and any other value put the title at the bottom.
                default:
                    alignmentFlag = Gravity.BOTTOM;
                    break;
            }
            switch (horizontal) {
                case RIGHT:
                    alignmentFlag |= Gravity.RIGHT;
                    break;
                case CENTER:
                    alignmentFlag |= Gravity.CENTER_HORIZONTAL;
                    break;
                default:
                    alignmentFlag |= isRtl ? Gravity.RIGHT : Gravity.LEFT;
                    break;
            }
            return alignmentFlag;
        }
    }
}
