/*
 * Base fragment with a searchbar header. Its section id is kept in the arguments bundle under
 * "sectionId" and is saved and restored through instance state. onCreateView inflates the layout,
 * initializes the searchbar for the section and sizes and scales the strip under it. It then
 * creates hidden back, menu and home buttons and shows at most one, based on pending flags, the
 * host activity and the root type. It also looks up the category header views, arrows, ad
 * container and content container for subclasses to use. The show button methods work before or
 * after the view exists, because they either toggle the button or store the request in a flag.
 */
package com.obvizo.v2.core.common.fragments;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CategoryPagerIndicator;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.core.users.search.views.Searchbar;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Simple Fragment container meant to be a parent. It is provided with a
 * searchbar.
 * 
 * The searchbar allow the user to enter a search query
 */

public class SimpleSearchbarFragment extends Fragment {

    protected String mSectionId;
    protected View mRootView;
    protected CommonNavbarButton mMenuButton;
    protected CommonNavbarButton mHomeButton;
    private CommonNavbarButton mBackButton;
    protected ImageView mLeftArrow, mRightArrow;
    protected ViewGroup mAdView;
    protected boolean mProfileIconAlreadySet;
    protected boolean mShowMenuButton;
    protected boolean mShowHomeButton;
    protected boolean mShowBackButton;

    public ImageView mUnderSeachbar;

    public CategoryPagerIndicator mCategoryPagerIndicator;
    public CircleBand mCircleBand;
    public CategorieIconCircleBand mCategorieIconCircleBand;
    public CategorieDropdown mCategorieDropdown;

    public ImageView mFirstCell;

    private ViewGroup mContent;
    public Searchbar mSearchbar;
    
    private static final String TAG = "SimpleSearchbarFragment";

    /**
     * Reads only the section id; a null bundle leaves mSectionId as it was.
     */
    protected void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("sectionId");
        }
    }

    /**
     * Returns the existing arguments so keys set earlier are kept, or a new bundle when none are
     * set.
     */
    public Bundle createOrGetBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public SimpleSearchbarFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Puts the section id into the arguments, which survive fragment recreation; onCreate reads it
     * back into the field.
     */
    public SimpleSearchbarFragment(String sectionId) {
        Bundle bundle = createOrGetBundle();
        bundle.putString("sectionId", sectionId);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so after recreation the id written in
        // onSaveInstanceState is the one used.
        recoverBundle((savedInstanceState != null) ? savedInstanceState
                : getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sectionId", mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        GBLog.i(TAG, "onCreateView");

        mRootView = inflater.inflate(R.layout.simple_searchbar_fragment, null,
                false);
        mSearchbar = (Searchbar) mRootView.findViewById(R.id.searchbar);
        mSearchbar.initUI(mSectionId);

        mUnderSeachbar = (ImageView) mRootView.findViewById(R.id.under_searchbar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUnderSeachbar
                .getLayoutParams();
        // The strip under the searchbar is made exactly as tall as the searchbar's navbar.
        layoutParams.height = mSearchbar.getNavBarHeight();
        mUnderSeachbar.setLayoutParams(layoutParams);
        String background = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
        mUnderSeachbar.setImageDrawable(DataManager.getDefaultDrawable(background,Settings.getGbsettingsBackgroundcolor()));
        //put the image sized appropriately
        if (background != null) {
            mUnderSeachbar.setScaleType(ImageView.ScaleType.MATRIX);   //required
            Matrix matrix= mUnderSeachbar.getImageMatrix();
            // Scales the image so its intrinsic width fills the screen width, keeping the aspect
            // ratio: a 540 px wide image on a 1080 px screen gets scale 2.0 on both axes. With no
            // background URL, the default drawable keeps the layout's scale type.
            float scale = (float) getResources().getDisplayMetrics().widthPixels / (float) mUnderSeachbar.getDrawable().getIntrinsicWidth();
            matrix.setScale(scale, scale);
            mUnderSeachbar.setImageMatrix(matrix);
        
        }


        mFirstCell = new ImageView(getActivity());

        //add the back button
        mBackButton = CommonNavbarButton.createBackButton(getActivity(),
                mSectionId);
        // Back pops the fragment stack in a RootActivity but finishes the activity in a
        // HomeRootActivity or DetailSwipeActivity.
        mSearchbar.addLeftButton(mBackButton, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                GBLog.d(TAG, "Back button clicked in fragment!");
                //depending of rootactivity type, we have different layout on core (RootActivity or SwipeActivite..)
                //in HomeActivityType/DetailActivityType, we need to use rootactivity as single activity to handle backbutton
                if (!(getActivity() instanceof HomeRootActivity) && !(getActivity() instanceof DetailSwipeActivity)){

                    // back button is selected
                    ((RootActivity) getActivity()).popFragments();
                    
                }
                else{
                    getActivity().finish();
                }

            }

        });
        // All three buttons start hidden; the block below shows at most one of them.
        mBackButton.setVisibility(View.GONE);

        // Add the menu nutton and assign an event
        mMenuButton = CommonNavbarButton.createMenuButton(getActivity());
        mSearchbar.addLeftButton(mMenuButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any host that is not a LittleSwipeActivity is cast to SwipeActivity, so this
                // button only works inside one of those two activity types.
                if (getActivity() instanceof LittleSwipeActivity) {
                    ((LittleSwipeActivity) getActivity()).toggleMenu();
                } else {
                    ((SwipeActivity) getActivity()).toggleMenu();
                }

            }

        });
        mMenuButton.setVisibility(View.GONE);

        // Add home button only for detail screens in HomeActivity to return to
        // the Home screen
        mHomeButton = CommonNavbarButton.createMenuButton(getActivity());
        mSearchbar.addLeftButton(mHomeButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Home finishes the current activity.
                getActivity().finish();
            }

        });
        mHomeButton.setVisibility(View.GONE);

        //instructions to be able to add buttons programmatically due to the asynchronous way of creating the views
        if (mShowBackButton)
            showBackButton(true);
        else if (getActivity() instanceof HomeRootActivity) {
            // Add back button if there's a back but in Detail screen and
            // we're not in one of the home screens.
            // So, the detection will use the navigation depth.
            int navDepth = GBApplication.getNavigationDepth();
            // A depth above 1 with the back-button-menu setting off shows back (e.g. depth 2) and
            // also sets mShowBackButton. Depth 1, or the setting switched on, shows home instead.
            if (navDepth > 1 && !Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId)) {
                showBackButton(true);
                mShowBackButton = true;
            }

            // Add Home button for other Navigation_depth (show Home :
            // navigation depth == 1)
            else {
                showHomeButton(true);
            }
        }
        // Add menu button for swipe and littleswipe apps
        else if (Settings.getGbsettingsRootType() == SettingsConstants.RootType.SWIPE
                || mShowMenuButton
                || Settings.getGbsettingsRootType() == SettingsConstants.RootType.LITTLE_SWIPE) {
            // Reached only when no back button was requested and the host is not a
            // HomeRootActivity.
            showMenuButton(true);
        }

        // Add or xml-declared categoryHeader layout (MenuTemplate dependant)
        mCircleBand = (CircleBand) mRootView.findViewById(R.id.circleband);
        // The header views are only looked up here; which one becomes visible is decided
        // elsewhere.
        mLeftArrow = (ImageView) mRootView.findViewById(R.id.arrow_helper_left);
        mRightArrow = (ImageView) mRootView.findViewById(R.id.arrow_helper_right);
        mCategoryPagerIndicator = (CategoryPagerIndicator) mRootView.findViewById(R.id.category_pager_indicator);
        mCategorieIconCircleBand = (CategorieIconCircleBand) mRootView.findViewById(R.id.categorie_iconcircleband);
        mCategorieDropdown = (CategorieDropdown) mRootView.findViewById(R.id.categorie_icondropdown);

        // Section background image
        ImageView mainBackground = ((ImageView) mRootView
                .findViewById(R.id.main_background));
        String bgImageUrl = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
        // The main background falls back to the section's own background color, while the strip
        // under the searchbar falls back to the global background color.
        Drawable bgImageDrawable = DataManager.getDefaultDrawable(bgImageUrl,
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        mainBackground.setImageDrawable(bgImageDrawable);

        mContent = ((ViewGroup) mRootView.findViewById(R.id.main_content));

        mAdView = (ViewGroup) mRootView.findViewById(R.id.ad_view);

        // Reset on every view creation so the flag never carries over from an earlier view.
        mProfileIconAlreadySet = false;

        return mRootView;
    }

    /**
     * Container that subclasses inflate their content into; null before onCreateView.
     */
    public ViewGroup getContentView() {
        return mContent;
    }

    /**
     * Before onCreateView the button does not exist yet, so the request is stored in
     * mShowBackButton, which onCreateView checks.
     */
    public void showBackButton(boolean visible) {
        if (mBackButton != null)
            mBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        else
            mShowBackButton = visible;
    }

    /**
     * Before onCreateView the request is stored in mShowMenuButton, which onCreateView checks when
     * choosing the menu button.
     */
    public void showMenuButton(boolean visible) {
        if (mMenuButton != null)
            mMenuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        else
            mShowMenuButton = visible;
    }

    /**
     * When the button does not exist yet, the request is only stored in mShowHomeButton.
     */
    public void showHomeButton(boolean visible) {
        if (mHomeButton != null)
            mHomeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        else
            mShowHomeButton = visible;
    }
}
