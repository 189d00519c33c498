/*
 * Shows the podcast detail screen, where the navbar's overflow button animates a toolbar in and
 * out. It uses fields inherited from SoundPodcastDetailActivity (mRootContainer, mSectionId,
 * mSounds, mSelectedIndex, mPagerAdapter), which must be usable once super.onCreate returns.
 * onCreate inflates this screen's layout into that root and then sets up the navbar, toolbar,
 * background, pager and mini player in order. setCurrentSound keeps the toolbar's share, favorite,
 * comment and purchase buttons in step with the selected sound, both at start and on every page
 * change.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarAndroid;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;

import java.util.ArrayList;

public class SoundPodcastDetailToolbarAndroidActivity extends SoundPodcastDetailActivity
{
    private SoundPodcastDetailToolbarAndroid  mTb;

    /**
     * Packs the items, selected index and section ids into extras, then plays a right-to-left
     * slide. The receiver must use the same keys: "sectionIndex" holds the String section id and
     * "subsectionIndex" an int. overridePendingTransition has to follow startActivity to apply to
     * that launch.
     */
    public static void startActivity(Activity from, ArrayList<GBItem> items, int selectedIndex, String sectionId, int subsectionId)
    {
        Intent i = new Intent(from, SoundPodcastDetailToolbarAndroidActivity.class);
        i.putParcelableArrayListExtra("items", items);
        i.putExtra("selectedItem", selectedIndex);
        i.putExtra("sectionIndex", sectionId);
        i.putExtra("subsectionIndex", subsectionId);
        from.startActivity(i);
        
        from.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);
        
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        mNavbar = (CommonNavbar) findViewById(R.id.navbar);

        mNavbar.initUI(mSectionId, -1);

        CommonNavbarButton back = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavbar.addLeftButton(back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        CommonNavbarButton toolbar = CommonNavbarButton.createOverflowButton(this, mSectionId);
        mNavbar.addRightButton(toolbar, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When hiding, the out animation starts and the view is set GONE at once. When
                // showing, VISIBLE is set before the in animation starts so it runs on a visible
                // view. isShown also returns false when an ancestor is hidden, in which case this
                // takes the show branch.
                if(mTb.isShown())
                {                    
                    Animation animOut = AnimationUtils.loadAnimation(SoundPodcastDetailToolbarAndroidActivity.this, R.anim.toolbar_article_detail_android_animation_out);
                    animOut.reset();

                    mTb.clearAnimation();
                    mTb.startAnimation(animOut);

                    mTb.setVisibility(View.GONE);
                }
                else
                {
                    Animation animIn = AnimationUtils.loadAnimation(SoundPodcastDetailToolbarAndroidActivity.this, R.anim.toolbar_article_detail_android_animation_in);
                    animIn.reset();

                    mTb.clearAnimation();
                    mTb.setVisibility(View.VISIBLE);
                    mTb.startAnimation(animIn);
                }
            }
        });
        
        // Assigned after the overflow listener is created, but clicks can only arrive after
        // onCreate returns, so the listener sees it. setCurrentSound below dereferences mTb, so
        // this lookup must stay ahead of it.
        mTb = (SoundPodcastDetailToolbarAndroid) findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);
        
        // Moves the navbar to the top of its parent's drawing order so overlapping siblings do not
        // cover it.
        mNavbar.bringToFront();
                
        ((ImageView) findViewById(R.id.main_background)).setImageDrawable(DataManager.getDefaultDrawable(
                Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), 
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
                
        mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
        mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

        
        // The adapter is set before setCurrentItem so the index can be applied. No page listener
        // exists yet, so selecting the page here fires nothing. That is why setCurrentSound and
        // the stats call are made directly for the opening sound.
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        shouldAutoplay = false;
        setCurrentSound(mSelectedIndex);
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(),mSectionId);
        
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {

                // setCurrentSound runs first so the toolbar and currentPosition reflect the new
                // page before the mini player and playback state are refreshed.
                setCurrentSound(position);
                updateMiniPlayerThumbAndTitle();

                // getMediaController returns null when no controller is attached to this activity,
                // and the playback refresh is skipped then.
                MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SoundPodcastDetailToolbarAndroidActivity.this);
                if(mediaController != null)
                    updatePlaybackState(mediaController.getPlaybackState());
                
                StatsManager.getInstance().trackPageView("PodcastDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(),mSectionId);
                simulateScroll();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The mini player is looked up and set up last, after the pager and current sound are in
        // place.
        mMiniPlayer = (SoundPodcastMiniPlayer) findViewById(R.id.sound_miniplayer);
        setupMiniPlayer();
    }


    /**
     * position must be a valid index into mSounds. Share is enabled only for a non-empty URL that
     * is not the literal text "null": for "" or "null" it is disabled, and for any other URL it is
     * enabled. The favorite state comes from DataManager, and the comment and purchase buttons are
     * made GONE when unsupported. shouldAutoplay is reset to false on every selection.
     */
    public void setCurrentSound(int position)
    {
        currentPosition = position;
        GBSound sound = mSounds.get(position);

        shouldAutoplay = false;

        String soundUrl = mSounds.get(currentPosition).getUrl();
        mTb.setShareEnabled(!TextUtils.isEmpty(soundUrl) && !soundUrl.equals("null"));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));
        mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), 0);
        mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(sound.getPurchaseUrl()));

    }
    
}
