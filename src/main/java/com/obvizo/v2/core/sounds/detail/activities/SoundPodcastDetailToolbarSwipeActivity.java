/*
 * Shows the podcast detail screen with the sound toolbar inside a sliding side menu, which the
 * navbar's overflow button opens. Like SoundPodcastDetailToolbarAndroidActivity, it inflates its
 * layout into the inherited mRootContainer, sets up navbar, background, pager and mini player, and
 * refreshes the toolbar through setCurrentSound at start and on each page change. The difference
 * is that the toolbar is built in code and handed to a SlidingMenu instead of being found in the
 * layout. It relies on the fields from SoundPodcastDetailActivity being usable after
 * super.onCreate.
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
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;

import java.util.ArrayList;

public class SoundPodcastDetailToolbarSwipeActivity extends SoundPodcastDetailActivity 
{
    private SoundPodcastDetailToolbarSwipe  mTb;
    /**
     * Created near the end of onCreate. The overflow listener only reads it on click, which comes
     * after onCreate returns.
     */
    private SlidingMenu                           mToolbarSwipeSliding;

    /**
     * The receiver must use the same extra keys: "sectionIndex" carries the String section id and
     * "subsectionIndex" an int. overridePendingTransition must follow startActivity for the slide
     * to apply to this launch.
     */
    public static void startActivity(Activity from, ArrayList<GBItem> items, int selectedIndex, String sectionId, int subsectionId)
    {
        Intent i = new Intent(from, SoundPodcastDetailToolbarSwipeActivity.class);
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
            	// Opens the side menu that holds mTb.
            	mToolbarSwipeSliding.showMenu();
            }
        });
        
        // The toolbar is created in code, so it has no parent until setMenu below. It has to exist
        // before setCurrentSound, which dereferences it.
        mTb = new SoundPodcastDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);
                
        ((ImageView) findViewById(R.id.main_background)).setImageDrawable(DataManager.getDefaultDrawable(
                Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), 
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
                
        mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
        mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

        
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The adapter is set before the current item. No page listener is registered yet, so the
        // opening sound gets its toolbar state and stats entry from the direct calls that follow.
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

                // setCurrentSound updates currentPosition and the toolbar before the mini player,
                // playback state and stats are refreshed for the new page.
                setCurrentSound(position);
                updateMiniPlayerThumbAndTitle();

                // The playback refresh is skipped when no media controller is attached to this
                // activity.
                MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SoundPodcastDetailToolbarSwipeActivity.this);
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
        
        // The menu is configured and attached to this activity, and only then given mTb as its
        // content. Its panel width comes from article_detail_toolbar_swipe_width and its shadow
        // from swipe_menu_shadow_width.
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        // customize the SlidingMenu
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1);
        mToolbarSwipeSliding.setMenu(mTb);

        // The mini player is set up last, once the pager, current sound and side menu are ready.
        mMiniPlayer = (SoundPodcastMiniPlayer) findViewById(R.id.sound_miniplayer);
        setupMiniPlayer();
    }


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
