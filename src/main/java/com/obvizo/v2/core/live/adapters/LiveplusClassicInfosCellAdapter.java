/*
 * Feeds a pager with LivePlusClassicCell pages built from a list of GBLivePlus events. It shows
 * one page, or one page per event when history is enabled and there are events. The page at the
 * last position is the live cell. Its play button calls the fragment's onPlayClicked, and it is
 * tagged and held in mCurrentSongCell so refreshCurrentSongCellUI can push playing and loading
 * state to it. Earlier pages hide their play button. Every created page is also kept by position
 * in mViews, so refresh can rewrite durations and jacket images in place.
 */
package com.obvizo.v2.core.live.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassic;
import com.obvizo.v2.core.live.views.LivePlusClassicCell;
import com.obvizo.v2.models.GBLivePlus;

import java.util.ArrayList;
import java.util.List;

public class LiveplusClassicInfosCellAdapter extends PagerAdapter {
    private static final String TAG = LiveplusClassicInfosCellAdapter.class.getSimpleName();

    /**
     * Never assigned elsewhere in this class, so every cell is initialised with background color
     * 0.
     */
    private int mBackgroundColor = 0;
    private int mPlayerColor;
    private int mInfosColor;
    private int mInfosSize;
    private Typeface mInfosTypeface;
    private String mLiveDefaultThumb;

    private List<GBLivePlus> mItems;
    private List<View> mViews;
    private boolean mIsPlaying;
    private boolean mIsLoading;

    private LivePlusRadioClassic livePlusFragment;
    private LivePlusClassicCell mCurrentSongCell;
    /**
     * Tag that lets destroyItem recognise the live cell; despite its value, it is set on the page
     * at the last position, not the first.
     */
    private final String currentSongCellTag = "firstView";
    private boolean mHistoryEnabled;

    // Constructor
    public LiveplusClassicInfosCellAdapter(LivePlusRadioClassic fragment, int playerColor, int infoSize, Typeface infoTypeface, boolean isHistory, String defaultThumbURL) {
        livePlusFragment = fragment;
        mItems = new ArrayList<GBLivePlus>();
        mViews = new ArrayList<View>();
        this.mPlayerColor = playerColor;
        mIsPlaying = false;
        mIsLoading = false;
        mInfosTypeface = infoTypeface;
        mInfosSize = infoSize;
        // The info text color is the player color passed through UiUtils.addOpacity with a 0.40
        // factor, so both follow the same input.
        mInfosColor = UiUtils.addOpacity(playerColor, 0.40f);
        this.mLiveDefaultThumb = defaultThumbURL;
        this.mHistoryEnabled = isHistory;
    }

    /**
     * Replaces the events and updates only pages that already exist, pairing mViews and mItems by
     * index up to the shorter list; pages created later read their item in instantiateItem. Only
     * duration text and jacket image are rewritten here, with the bundled default thumbnail
     * decoded again for each page as the placeholder.
     */
    public void refresh(List<GBLivePlus> listEvents) {
        mItems.clear();
        mItems.addAll(listEvents);
        if (mCurrentSongCell != null) {
            mCurrentSongCell.stopSpinning();
        }
        for (int i = 0; i < mItems.size() && i < mViews.size(); i++) {
            View currentCell = mViews.get(i);
            ((TextView) currentCell.findViewById(R.id.liveplus_cell_duration)).setText(Utils.secondsToTimer(mItems.get(i).getDuration()));
            // Set the event image
            ImageView image = ((ImageView) currentCell.findViewById(R.id.liveplus_cell_jacket_picture));
            DataManager.instance().loadItemImage(mItems.get(i).getSongImage(), image,
                    BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina), true, false, false);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        View currentCell = (View) object;

        // Only the tagged live cell needs cleanup: its animation is stopped and the reference
        // dropped, so refreshCurrentSongCellUI stops updating a detached view.
        if (currentCell.getTag() != null && currentCell.getTag().equals(currentSongCellTag)) {
            mCurrentSongCell.stopSpinning();
            mCurrentSongCell = null;
            GBLog.d(TAG, "destroying item");
        }
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final LivePlusClassicCell currentCell = new LivePlusClassicCell(container.getContext());
        // With no events the cell gets a null item; getCount is 1 in that case, so only position 0
        // reaches that branch.
        if (mItems.size() != 0) {
            currentCell.initUI(mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, mItems.get(position), this, mLiveDefaultThumb);
        } else {
            currentCell.initUI(mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, null, this, mLiveDefaultThumb);
        }

        container.addView(currentCell);
        // Example: with history enabled and 3 events, positions 0 and 1 are history rows and
        // position 2 is the live cell.
        if (position != getCount() - 1) {
            // Hide the play/pause for historic lines
            currentCell.getPlayButton().setVisibility(View.INVISIBLE);
        } else {
            // Keep the reference to the first view to refresh userInterface
            currentCell.setTag(currentSongCellTag);
            currentCell.getPlayButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    livePlusFragment.onPlayClicked();
                }
            });
            mCurrentSongCell = currentCell;

        }
        // Re-applies the last stored playing and loading flags, so a freshly built live cell
        // matches playback at once.
        refreshCurrentSongCellUI(mIsPlaying, mIsLoading);

        // current cell management in a list for refresh audio metadata
        if (mViews.size() > position) {
            // Replaces any entry already at this position. If position is past the end of mViews,
            // the add below throws; the exception is logged and the cell is not tracked, so
            // refresh will not update it.
            mViews.remove(position);
        }
        try {
            mViews.add(position, currentCell); // FIXME, this is a bit crappy : if the user refresh the metadata while loading the view, this can be wrong because not updated in the view
        } catch (Exception e) {
            GBLog.w(TAG, e.getMessage());
        }

        return currentCell;

    }

    @Override
    public int getCount() {
        // History mode gives one page per event; otherwise, or with no events, a single live page.
        if (mItems.size() != 0 && mHistoryEnabled) {
            return mItems.size();
        } else
            return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void refreshCurrentSongCellUI(boolean isPlaying, boolean isloading) {
        // The flags are stored even when no live cell exists, so instantiateItem can apply them to
        // the live cell it creates later.
        this.mIsPlaying = isPlaying;
        this.mIsLoading = isloading;
        if (mCurrentSongCell != null) {
            mCurrentSongCell.refreshUI(isPlaying, isloading);
        }
    }

    /*
     * Forces the pager to recreate every page when the data set changes
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
