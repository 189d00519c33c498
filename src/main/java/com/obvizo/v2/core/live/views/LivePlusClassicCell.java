/*
 * Builds a RelativeLayout that shows one song of the live plus pager. The constructors inflate the
 * cell's layout into the view itself and keep its six child views; initUI then styles those views
 * and fills them from an item, or blanks them when there is none. refreshUI and stopSpinning later
 * switch the play/pause icon and the spinner. The cell keeps no playback state of its own: the
 * playing and loading flags come in on each refreshUI call. It sets no click listener on the play
 * button, so callers reach the button through getPlayButton.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.models.GBLivePlus;

/**
 * Page of the live plus pager: one song with its jacket, title, artist and duration, and the
 * play button with a spinner while the stream loads.
 */
public class LivePlusClassicCell extends RelativeLayout {

    private ImageView mJacket;
    private TextView mTitle;
    private TextView mArtist;
    private TextView mDuration;
    private ImageButton mPlayButton;
    private ProgressBar mSpinner;

    public LivePlusClassicCell(Context context) {
        super(context);
        init(context);
    }

    public LivePlusClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here, so every other method can rely on the six view fields being set.
     */
    private void init(Context context) {
        // Passing this with attachToRoot true makes the layout's views children of the cell, which
        // is why findViewById on the cell finds them just below.
        LayoutInflater.from(context).inflate(R.layout.live_plus_classic_cell, this, true);
        mJacket = (ImageView) findViewById(R.id.liveplus_cell_jacket_picture);
        mTitle = (TextView) findViewById(R.id.liveplus_cell_title);
        mArtist = (TextView) findViewById(R.id.liveplus_cell_artist);
        mDuration = (TextView) findViewById(R.id.liveplus_cell_duration);
        mPlayButton = (ImageButton) findViewById(R.id.liveplus_cell_play_button);
        mSpinner = (ProgressBar) findViewById(R.id.liveplus_cell_spinner);
    }

    /**
     * A null item (feed not read yet) shows the default jacket only. The jacket falls back to the
     * section default thumbnail, then to the built-in one.
     */
    public void initUI(int backgroundColor, int playerColor, int infosColor, int infosSize, Typeface infosTypeface, GBLivePlus item,
                       LiveplusClassicInfosCellAdapter adapter, String defaultThumbUrl) {
        setBackgroundColor(backgroundColor);

        mTitle.setTextColor(playerColor);
        mTitle.setTypeface(infosTypeface);
        // The title is drawn two units larger than the artist and duration; for example, infosSize
        // 14 gives a title of 16 and an artist and duration of 14.
        mTitle.setTextSize(infosSize + 2);
        mArtist.setTextColor(infosColor);
        mArtist.setTypeface(infosTypeface);
        mArtist.setTextSize(infosSize);
        mDuration.setTextColor(infosColor);
        mDuration.setTypeface(infosTypeface);
        mDuration.setTextSize(infosSize);

        // SRC_IN keeps only the icon's opaque pixels and paints them in playerColor, so the shape
        // stays and the colour follows the settings.
        mPlayButton.setColorFilter(playerColor, PorterDuff.Mode.SRC_IN);
        // The spinner's indeterminate drawable gets the same tint, so the loading state matches
        // the play button.
        mSpinner.getIndeterminateDrawable().setColorFilter(playerColor, PorterDuff.Mode.SRC_IN);

        // The settings bitmap is only looked up when a URL is given; a null URL or a missing
        // bitmap both fall through to the built-in resource.
        Bitmap defaultThumb = defaultThumbUrl != null ? DataManager.instance().getSettingsBitmap(defaultThumbUrl) : null;
        if (defaultThumb == null) {
            defaultThumb = BitmapFactory.decodeResource(getResources(), R.drawable.live_plus_default_thumb_retina);
        }

        if (item != null) {
            mTitle.setText(item.getTitle());
            mArtist.setText(item.getArtist());
            mDuration.setText(Utils.secondsToTimer(item.getDuration()));
            // The resolved default thumbnail goes along with the song image URL, so the jacket
            // load has the fallback at hand.
            DataManager.instance().loadItemImage(item.getSongImage(), mJacket, defaultThumb, true, false, false);
        } else {
            // The texts are cleared so that nothing from an earlier initUI call on the same cell
            // stays on screen.
            mTitle.setText("");
            mArtist.setText("");
            mDuration.setText("");
            mJacket.setImageBitmap(defaultThumb);
        }
    }

    public View getPlayButton() {
        return mPlayButton;
    }

    /**
     * Only hides the spinner and leaves the play button icon as it was, unlike refreshUI, which
     * sets both.
     */
    public void stopSpinning() {
        mSpinner.setVisibility(View.GONE);
    }

    public void refreshUI(boolean isPlaying, boolean isLoading) {
        // Loading counts as playing for the icon. For example, isPlaying false and isLoading true
        // shows the pause icon with the spinner visible, while both false shows the play arrow and
        // hides the spinner.
        mPlayButton.setImageResource(isPlaying || isLoading ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp);
        mSpinner.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
