package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the detail toolbars: subclasses create their CommonToolbarItem buttons in initUI and
 * keep them in itemsList, which the state setters below walk by button type.
 */
public abstract class AbstractToolbar extends RelativeLayout {

    /**
     * Receives the taps on the toolbar buttons.
     */
    public interface CommonToolbarListener {
        void notifyToolbarButtonClicked(CommonToolbarItem item);
    }

    protected CommonToolbarListener mListener;
    /**
     * Filled by subclasses in initUI. Until then the setters below change nothing.
     */
    protected List<CommonToolbarItem> itemsList = new ArrayList<CommonToolbarItem>();

    public AbstractToolbar(Context context) {
        super(context);
    }

    public AbstractToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Subclasses build their buttons here; the base only keeps the listener.
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        // A subclass overriding this must call it, or mListener stays null.
        mListener = listener;
    }

    /**
     * Every FAVORITE button follows; a toolbar without one ignores the call.
     */
    public void setFavoriteSelected(boolean selected) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) {
                item.setSelected(selected);
            }
        }
    }

    public void setShareEnabled(boolean enabled) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.SHARE) {
                // The enabled state does not pass down to the button, which draws it.
                item.setEnabled(enabled);
                // The inner button needs its own enabled state, because it is the part that draws
                // it.
                item.mImageButton.setEnabled(enabled);
            }
        }
    }

    /**
     * A hidden comment button keeps its place; the count shows in its badge when showCount is set.
     */
    public void showCommentButton(boolean show, boolean showCount, int nbComments) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
                // INVISIBLE keeps the space of the hidden button, so the other buttons do not
                // move.
                item.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                // The badge gets 0 when the button is hidden or the count is not wanted.
                item.setBadgeNumber(show && showCount ? nbComments : 0);
            }
        }
    }

    /**
     * A hidden comment button leaves its place to the others; a shown one carries the count.
     */
    public void showCommentButtonUsingVisibilityGone(boolean show, int nbComments) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
                // GONE frees the space of the button for the other buttons.
                item.setVisibility(show ? View.VISIBLE : View.GONE);
                item.setBadgeNumber(show ? nbComments : 0);
            }
        }
    }

    public void showPurchaseButtonUsingVisibilityGone(boolean show) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.PURCHASE) {
                item.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }
}
