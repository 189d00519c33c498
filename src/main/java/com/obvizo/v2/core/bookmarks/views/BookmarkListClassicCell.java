/*
 * Renders one bookmarked item as a list row. initUI runs once: it looks up the child views for the
 * chosen thumbnail side, sizes the thumbnail and styles the text. refresh then binds an item, and
 * runs again each time the row is reused. For video, sound, event and map items, refresh asks the
 * download manager whether the item is queued. If it is, the cell polls progress every 800 ms on
 * its own Timer thread and posts view changes to the activity's UI thread. Each poll chain keeps
 * the generation that was current when it started and drops its updates once refresh has moved to
 * another item.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicAdapter;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;

import java.util.Timer;
import java.util.TimerTask;

public class BookmarkListClassicCell extends CommonCell2
{
    /**
     * Bound in initUI from the left or right view set, depending on the thumbnail position; these
     * stay null until initUI has run.
     */
    public ImageView mIcon;
    public ViewGroup mIconContainer;
    public ImageView mIconLogo;
    public ImageView mIconDownloadLogo;

    protected TextView mTitle;
    protected TextView mSubtitle;

    private ViewGroup mProgressContainer;
    private TextView mPercentTextview;
    private ProgressBar mProgressBar;
    private View mOverlay;
    private ImageView mDeleteIcon;

    /**
     * Copied from initUI; mShowInfos decides in refresh whether the posted date is shown, while
     * mCesureOffset is stored but not read in this class.
     */
    protected boolean mShowInfos;
    protected int mCesureOffset;

    /**
     * A single background thread for this cell; every scheduled poll runs on it and calls back
     * into refreshProgressBarWithDownloadReference.
     */
    private Timer mTimer = new Timer("progress");
    private GBItem mItem;
    private Activity mCurrentActivity;
    private boolean mIsEditMode = false;
    // Bumped on each refresh; progress polls started for an earlier item stop updating views.
    private int mProgressGeneration;

    public BookmarkListClassicCell(final Context _context)
    {
        super(_context);
        // Inflates into the container supplied by the parent cell; child views are looked up
        // later, in initUI.
        LayoutInflater.from(_context).inflate(R.layout.bookmark_list_classic_cell, mContent, true);

    }

    public BookmarkListClassicCell(final Context _context, AttributeSet _attrs)
    {
        super(_context, _attrs);
        LayoutInflater.from(_context).inflate(R.layout.bookmark_list_classic_cell, mContent, true);
    }

    public BookmarkListClassicCell(final Context _context, AttributeSet _attrs, int _defStyle)
    {
        super(_context, _attrs, _defStyle);
        LayoutInflater.from(_context).inflate(R.layout.bookmark_list_classic_cell, mContent, true);
    }

    /**
     * Must run before refresh, which uses every view found here. The delete listener reads mItem
     * when tapped, so a reused row reports the item it currently shows.
     */
    public void initUI(Activity activity, boolean showInfos, boolean showIconContainer, Typeface titleTypeface, int titleTextSize, int titleColor, Typeface subtitleTypeface, int subtitleTextSize, int subtitleColor, int backgroundColor, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int cesureOffset, int separatorColor, SettingsConstants.SeparatorType separatorType, int separatorPadding, boolean alignRight,final BookmarkListClassicAdapter.BookmarkRemoveItemListener listener)
    {
        super.initUI(separatorColor, separatorType, separatorPadding);
        addCommonPadding();
        mCurrentActivity = activity;
        mTitle = findViewById(R.id.bookmark_title);
        mSubtitle = findViewById(R.id.bookmark_infos);
        // The layout holds both left and right variants; only the side picked here is bound, and
        // the other side's views are not updated by this class.
        mIcon = findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_image : R.id.bookmark_icon_right_image);
        mIconContainer = findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_container : R.id.bookmark_icon_right_container);
        mIconLogo = findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo : R.id.bookmark_icon_right_logo);
        mOverlay = findViewById(R.id.bookmark_overlay);
        mIconDownloadLogo = findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo_download : R.id.bookmark_icon_right_logo_download);
        mProgressContainer = findViewById(R.id.download_progress_container);
        mPercentTextview = findViewById(R.id.download_progress_percent);
        TextView progressText = findViewById(R.id.download_progress_text);
        mProgressBar = findViewById(R.id.progress_bar);
        mDeleteIcon = findViewById(R.id.bookmark_delete_button);

        mDeleteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onDeleteTap(mItem, BookmarkListClassicCell.this);
            }
        });

        mShowInfos = showInfos;
        mCesureOffset = cesureOffset;
        // Background color
        setBackgroundColor(backgroundColor);

        // When false, the container keeps the visibility and size it was inflated with.
        if (showIconContainer)
        {
            ViewGroup.LayoutParams params = mIconContainer.getLayoutParams();
            mIconContainer.setVisibility(View.VISIBLE);

            // Only SQUARE and WIDE set a size; any other format leaves the inflated layout params
            // unchanged.
            switch(thumbFormat)
            {
                // Setting the square thumbnail
                case SQUARE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_w);
                    params.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_h);
                    break;
                // Setting the wide thumbnail
                case WIDE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_w);
                    params.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_h);
                    break;
            }
            mIconContainer.setLayoutParams(params);
        }

        // Title
        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);
        mTitle.setTextSize(titleTextSize);

        // Subtitle
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleTypeface);
        mSubtitle.setTextSize(subtitleTextSize);

        if (alignRight)
        {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // Download in progress label
        progressText.setText(Languages.getDownloadInProgress());
    }

    /**
     * Resets the overlay, progress panel and download badge first so a reused row carries no state
     * from its previous item. It then picks the image URL and type logo by runtime class, and
     * hands the URL and the given bitmap to DataManager.loadItemImage.
     */
    public void refresh(GBItem item, Bitmap bitmap, boolean isEditMode)
    {
        mIsEditMode = isEditMode;
        // Incremented under the same lock the timer task holds, so a pending poll either finishes
        // before this point or sees the new value and stops.
        synchronized (this) { mProgressGeneration++; }
        String imageUrl = null;
        mItem = item;

        mTitle.setText(item.getTitle());
        // Edit mode shows the overlay and delete button; manageDownloadUIWithItem may show the
        // overlay again for a queued download.
        mOverlay.setVisibility(mIsEditMode ? View.VISIBLE : View.INVISIBLE);
        mDeleteIcon.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
        mProgressContainer.setVisibility(View.INVISIBLE);
        mIconDownloadLogo.setVisibility(View.INVISIBLE);

        // Getting the item image
        if (item instanceof GBArticle)
            imageUrl = ((GBArticle)item).getThumbnail();
        else if(item instanceof GBPhoto)
        {
            imageUrl = ((GBPhoto)item).getPhotoImage().getUrl();
            mIconLogo.setImageResource(R.drawable.fav_photo);
        }
        else if(item instanceof GBVideo)
        {
            imageUrl = ((GBVideo) item).getThumbnail();
            mIconLogo.setImageResource(R.drawable.video_camera_retina);
            manageDownloadUIWithItem(item);
        }
        else if(item instanceof GBSound)
        {
            imageUrl = ((GBSound)item).getSmallThumbnail();
            mIconLogo.setImageResource(R.drawable.sound_micro);
            manageDownloadUIWithItem(mItem);
        }
        else if (item instanceof GBEvent)
        {
            imageUrl = ((GBEvent) item).getThumbnail();
            manageDownloadUIWithItem(mItem);
        }
        else if (item instanceof GBMaps)
        {
            imageUrl = ((GBMaps) item).getThumbnail();
            manageDownloadUIWithItem(mItem);
        }

        // Post date
        if (mShowInfos)
        {
            mSubtitle.setText(item.getPostedOnString());
            mSubtitle.setVisibility(View.VISIBLE);
        }
        else
        {
            mSubtitle.setVisibility(View.GONE);
        }

        // Downloading the image
        DataManager.instance().loadItemImage(imageUrl, mIcon, bitmap);
    }

    /**
     * A reference of -1 means the item is not queued. A queued download shows the progress panel
     * with the overlay and starts polling. The badge is set separately from
     * isItemDownloadedOrDownloading, so an item that is downloaded but no longer queued shows the
     * badge without the panel.
     */
    private void manageDownloadUIWithItem(GBItem item) {
        final long downloadReference = GBDownloadManager.instance().getReferenceOfItemIfInQueue(item);
        if (downloadReference != -1) {
            mProgressContainer.setVisibility(View.VISIBLE);
            mOverlay.setVisibility(View.VISIBLE);
            refreshProgressBarWithDownloadReference(downloadReference);

        } else {
            mProgressContainer.setVisibility(View.INVISIBLE);
            // Restores the edit-mode overlay state instead of hiding the overlay outright.
            mOverlay.setVisibility(mIsEditMode ? View.VISIBLE : View.INVISIBLE);
        }

        if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item))
        {
            mIconDownloadLogo.setVisibility(View.VISIBLE);
        }
        else
        {
            mIconDownloadLogo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Branches on the progress value. At 100 it hides the panel and overlay. At -2 it hides the
     * panel and restores the edit-mode overlay. At -1 it does nothing and schedules no further
     * poll. Any other value updates the bar and percent text and polls again after 800 ms.
     * Example: 40 shows "40%" and reschedules; a later 100 hides the panel and ends the chain.
     */
    private void refreshProgressBarWithDownloadReference(final long downloadReference) {
        // Captured at each call; a rescheduled call is only reached after the check passed under
        // the lock, so the chain keeps the generation of the refresh that started it.
        final int generation = mProgressGeneration;
        final int progress = GBDownloadManager.instance().getDownloadProgress(downloadReference);
        if (progress == 100){
            mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (generation != mProgressGeneration) return;
                    mProgressContainer.setVisibility(View.INVISIBLE);
                    mOverlay.setVisibility(View.INVISIBLE);
                }
            });
            mTimer.purge();
        } else if (progress == -2) {
            mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (generation != mProgressGeneration) return;
                    mProgressContainer.setVisibility(View.INVISIBLE);
                    mOverlay.setVisibility(mIsEditMode ? View.VISIBLE : View.INVISIBLE);
                }
            });
            mTimer.purge();
        } else if (progress != -1) {
            mProgressBar.setProgress(progress);
            mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (generation != mProgressGeneration) return;
                    mPercentTextview.setText(progress + "%");
                }
            });

            // Each poll schedules at most one follow-up, so a chain has a single pending task at a
            // time.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTimer.purge();
                    // Holding the cell's lock makes the generation check and the next poll atomic
                    // with respect to the increment in refresh.
                    synchronized (BookmarkListClassicCell.this) {
                        if (generation != mProgressGeneration) return;
                        refreshProgressBarWithDownloadReference(downloadReference);
                    }
                }
            }, 800);
        }
    }
}
