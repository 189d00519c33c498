/*
 * Builds one round toolbar button whose icon and oval background follow the enabled, selected and
 * pressed states. Each constructor only inflates the item layout, and initUI must be called
 * afterwards to find mImageButton, build the state drawables, size the button and attach the click
 * listener. The FAVORITE type behaves differently: its background shows onColor only when
 * selected, and its idle icon is a faded copy of the off icon, while other types keep onColor
 * whenever enabled.
 */
package com.obvizo.v2.core.photos.list.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;

public class PhotoInstagramToolbarItem extends CommonToolbarItem {

    public PhotoInstagramToolbarItem(final Context context, AttributeSet attrs,
            int defStyle) {
        // Each constructor inflates the same layout, which initUI needs because it looks up
        // R.id.toolbar_item.
        super(context, attrs, defStyle);
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(R.layout.photo_instagram_toolbar_item, this, true);
    }

    public PhotoInstagramToolbarItem(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(R.layout.photo_instagram_toolbar_item, this, true);
    }

    public PhotoInstagramToolbarItem(final Context context) {
        super(context);
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(R.layout.photo_instagram_toolbar_item, this, true);
    }

    @SuppressLint("NewApi")
    public void initUI(Context c, String section_id, Bitmap background,
            AbstractToolbar.CommonToolbarListener listener, ItemType type,
            int onColor, int offColor) {
        setType(type);
        mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
        Resources res = getResources();
        int sizeButton = res
                .getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_height);
        int margin = res
                .getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_half_margin);
        int padding = res
                .getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_icon_padding);

        // The pressed icon is derived from the "on" icon, while the idle icon comes from the "off"
        // icon.
        Bitmap pressedBitmap = UiUtils
                .createPressedBitmap(createToolbarIconOn(background, section_id).getBitmap());
        BitmapDrawable buttonPressed = new BitmapDrawable(getResources(), pressedBitmap);
        BitmapDrawable buttonUp = createToolbarIconOff(background, section_id);

        // Icon background handling
        ShapeDrawable backPressed = new ShapeDrawable(new OvalShape());
        // The intrinsic size and the bounds both equal sizeButton, so the oval is drawn as a
        // circle that fills the square button.
        backPressed.setIntrinsicHeight(sizeButton);
        backPressed.setIntrinsicWidth(sizeButton);
        backPressed.setBounds(new Rect(0, 0, sizeButton, sizeButton));
        backPressed.getPaint().setColor(onColor);

        ShapeDrawable backUp = new ShapeDrawable(new OvalShape());
        backUp.setIntrinsicHeight(sizeButton);
        backUp.setIntrinsicWidth(sizeButton);
        backUp.setBounds(new Rect(0, 0, sizeButton, sizeButton));
        backUp.getPaint().setColor(offColor);

        StateListDrawable back = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, in the order added, so the disabled
        // entry comes first and wins over selected. The empty state array matches anything, so it
        // must always be added last.
        back.addState(new int[] {-android.R.attr.state_enabled}, backUp);
        // A FAVORITE button shows onColor only while selected, and offColor otherwise. Any other
        // type shows onColor in every enabled state.
        switch (type) {
        case FAVORITE:
            back.addState(new int[] {android.R.attr.state_selected}, backPressed);
            back.addState(new int[] {}, backUp);
            break;
        default:
            back.addState(new int[] {android.R.attr.state_selected}, backPressed);
            back.addState(new int[] {}, backPressed);
            break;
        }
        mImageButton.setBackground(back);

        // Icon drawable handling
        StateListDrawable states = new StateListDrawable();
        // Pressed is checked before every other state, so a press always shows the pressed bitmap.
        states.addState(new int[] {android.R.attr.state_pressed}, buttonPressed);
        BitmapDrawable buttonDisabled;
        Bitmap disabledBitmap = UiUtils.createDisabledBitmap(buttonUp.getBitmap());
        buttonDisabled = new BitmapDrawable(getResources(), disabledBitmap);
        states.addState(new int[] {-android.R.attr.state_enabled}, buttonDisabled);
        switch (type) {
        case FAVORITE:
            states.addState(new int[] {android.R.attr.state_selected}, buttonPressed);
            // The variable is reused here, but the disabled drawable was already added above and
            // is not changed. The unselected FAVORITE icon is the off bitmap with its opacity
            // adjusted to 125.
            buttonDisabled = new BitmapDrawable(getResources(), UiUtils.adjustOpacity(buttonUp.getBitmap(), 125));
            states.addState(new int[] {}, buttonDisabled);
            break;
        default:
            states.addState(new int[] {android.R.attr.state_selected}, buttonPressed);
            states.addState(new int[] {}, buttonUp);
            break;
        }
        mImageButton.setImageDrawable(states);

        // The button is a square of sizeButton with equal left and right margins. Padding shrinks
        // the icon area, and CENTER_INSIDE fits the icon into it without enlarging it. For
        // example, a size of 40 with a padding of 8 leaves a 24×24 area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizeButton, sizeButton);
        params.leftMargin = margin;
        params.rightMargin = margin;
        mImageButton.setLayoutParams(params);
        mImageButton.setPadding(padding, padding, padding, padding);
        mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // When the listener is null, no click handler is set.
        if (listener != null) {
            mImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives this toolbar item, not the inner ImageButton.
                    listener.notifyToolbarButtonClicked(PhotoInstagramToolbarItem.this);
                }
            });
        }
    }
}
