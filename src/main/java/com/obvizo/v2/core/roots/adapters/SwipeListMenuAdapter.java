/*
 * Builds the swipe side menu as an expandable list in which each section target is a group and its
 * subsections are children. The constructor reads every style value from Settings once and stores
 * it in parallel arrays indexed like mTargets, and getGroupView and getChildView then build or
 * restyle SwipeMenuCell views from those arrays. When the profile hook, no-header and centered
 * flags are all set, each list position is shifted up by one, so section 0 is never listed and
 * getGroupCount reports one group fewer. Selection state lives in the SwipeActivity that mContext
 * must be; the views read it while binding and child clicks write it back.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.core.roots.views.SwipeMenuCell;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SwipeListMenuAdapter extends BaseExpandableListAdapter {

    /**
     * Cast to SwipeActivity in getChildView and getGroupView, so this must be that activity for
     * those methods to work.
     */
    private Context             mContext;
    /**
     * Zero when targets is null, otherwise the number of targets; getGroupCount derives the group
     * count from it.
     */
    private int                 mNbSections;

    /**
     * Section identifiers passed to every Settings lookup; index i of every per-section array
     * below describes mTargets[i].
     */
    public String[]             mTargets;
    public int[]                mTitleOnColor;
    public int[]                mTitleOffColor;
    public Typeface[]		    mTitleTypeface;
    public int[]                mTitleFontSize;
    /**
     * "On" arrays style the selected state of a cell and "Off" arrays the unselected state.
     */
    public Drawable[]           mBackgroundMaskOn;
    public Drawable[]           mBackgroundMaskOff;
    public Drawable[]           mIconsOn;
    public Drawable[]           mIconsOff;
    public String[]             mTitles;
    public int                  mDividerColor;
    public SettingsConstants.SeparatorType 				mDividerType;

    /**
     * Styling for the child cells of each section, indexed by section and shared by all children
     * of that section.
     */
    public int[]				mSubsectionsTitleOnColor;
    public int[]				mSubsectionsTitleOffColor;
    public Drawable[]			mSubsectionsBackgroundMaskOn;
    public Drawable[]			mSubsectionsBackgroundMaskOff;
    public int[]				mSubsectionsDividerColor;
    public SettingsConstants.SeparatorType[] mSubsectionsDividerType;
    /**
     * Passed to initUI for both group and child cells of a section.
     */
    public int[]				mSubsectionsSelectedBackgroundColor;

    public SwipeListMenuAdapter( Context context, String[] targets ) {

        super();

        mContext = context;
        mTargets = targets;

        // With no targets only the count is set and every array stays null.
        if( mTargets == null ) {

            mNbSections        = 0;

        } else {

            mNbSections        = mTargets.length;

            mDividerColor      = Settings.getGbsettingsRootMenuSeparatorcolor();
            mDividerType       = Settings.getGbsettingsRootMenuSeparatortype();
            mTitleOffColor     = new int[ mNbSections ];
            mTitleOnColor      = new int[ mNbSections ];
            mTitleFontSize     = new int[ mNbSections ];
            mTitleTypeface = new Typeface[mNbSections];
            mBackgroundMaskOn  = new Drawable[ mNbSections ];
            mBackgroundMaskOff = new Drawable[ mNbSections ];

            mIconsOn           = new Drawable[ mNbSections ];
            mIconsOff          = new Drawable[ mNbSections ];
            mTitles            = new String[ mNbSections ];

            mSubsectionsTitleOffColor							= new int[ mNbSections ];
            mSubsectionsTitleOnColor							= new int[ mNbSections ];
            mSubsectionsBackgroundMaskOn					= new Drawable[ mNbSections ];
            mSubsectionsSelectedBackgroundColor	= new int[ mNbSections ];
            mSubsectionsBackgroundMaskOff					= new Drawable[ mNbSections ];
            mSubsectionsDividerColor							= new int[ mNbSections ];
            mSubsectionsDividerType								= new SettingsConstants.SeparatorType[ mNbSections ];

            final Resources res              = context.getResources();

            for ( int i = 0; i < mNbSections; ++i ) {

                final String target      = mTargets[ i ];

                //get proper selected background and fonts color for selected menu cell
                final String backgroundMaskSelectedUrl = Settings.getGbsettingsSectionsMenuSelectedbackgroundimageImageUrl( target );
                // Read whether or not an image URL exists, because child cells use it as well as
                // the group cell.
                mSubsectionsSelectedBackgroundColor[ i ] = Settings.getGbsettingsSectionsMenuSelectedbackgroundcolor( target );

                // A selected background image URL takes precedence; without one, the plain
                // selected color becomes a ColorDrawable.
                if ( backgroundMaskSelectedUrl != null ) {
                    mBackgroundMaskOn[ i ] = DataManager.instance().getSettingsDrawable( backgroundMaskSelectedUrl );
                }
                else {
                    mBackgroundMaskOn[ i ] = new ColorDrawable( Settings.getGbsettingsSectionsMenuSelectedbackgroundcolor( target ) );
                }

                //Get Proper color and background mask for unselected cell
                final String backgroundMaskUnSelectedUrl = Settings.getGbsettingsSectionsMenuCellbackgroundimageImageurl( target );

                if ( backgroundMaskUnSelectedUrl != null ) {
                    mBackgroundMaskOff[ i ] = DataManager.instance().getSettingsDrawable( backgroundMaskUnSelectedUrl );
                }
                else {
                    mBackgroundMaskOff[ i ] = new ColorDrawable( Settings.getGbsettingsSectionsMenuCellbackgroundcolor( target ) );
                }

                //Try to get bitmaps to apply the proper color for the "normal" icons.
                final String iconTextureOffUrl = Settings.getGbsettingsSectionsMenuIconNormaltextureImageurl( target );
                // Stays null when no normal texture URL is configured, and is passed on as null.
                Bitmap iconTextureOff = null;
                if ( iconTextureOffUrl != null ) {
                    iconTextureOff = DataManager.instance().getSettingsBitmap( iconTextureOffUrl );
                }

                final int iconTintOff = Settings.getGbsettingsSectionsMenuIconNormalcolor( target );

                //Try to get bitmaps to apply the proper color for the "selected" icons.
                final String iconTextureOnUrl = Settings.getGbsettingsSectionsMenuIconSelectedtextureImageurl( target );
                Bitmap iconTextureOn = null;
                if ( iconTextureOnUrl != null ) {
                    iconTextureOn = DataManager.instance().getSettingsBitmap( iconTextureOnUrl );
                }

                final int iconTintOn = Settings.getGbsettingsSectionsMenuIconSelectedcolor( target );

                //Get Proper fonts color for menu cell
                mTitleOffColor[ i ]  = Settings.getGbsettingsSectionsMenuTextfontColor( target );
                mTitleOnColor[ i ]   = Settings.getGbsettingsSectionsMenuSelectedtextcolor( target );
                // A single root-level size, so every section gets the same title font size.
                mTitleFontSize[ i ]  = Settings.getGbsettingsRootSwipeTitlefontSize();
								mTitleTypeface[i] = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(target));

                final String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl( target );

                // Without an icon URL, both icon slots for this section stay null.
                if ( iconUrl != null ) {

                    final Bitmap icon = DataManager.instance().getSettingsBitmap( iconUrl );

                    //If icon bitmap colors are preset, do not apply any color
                    if ( Settings.getGbsettingsSectionsIconImageIscolored( target ) ) {

                        mIconsOn[i]  = new BitmapDrawable( res , icon);
                        mIconsOff[i] = new BitmapDrawable( res , icon);

                    }
                    //If icon bitmap colors are not preset, apply default colors for this menu cell
                    else {

                        // Otherwise the same source icon is rendered twice, once with the selected
                        // texture and tint and once with the normal ones.
                        mIconsOn[i]  = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(icon, iconTextureOn, iconTintOn));
                        mIconsOff[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(icon, iconTextureOff, iconTintOff));
                    }
                }

                //Get and set the titles
                final String title = Settings.getGbsettingsSectionsTitle( target );
                // A null title leaves the entry null.
                if ( title != null ) {
                    mTitles[ i ] = title;
                }

            }

            //The first entry becomes the user account when the user profile is hooked
            if ( Settings.getGbsettingsLoginHookuserprofile() && mNbSections > 0 ) {
                // Runs after the loop so the localized account label replaces whatever title
                // section 0 was given; the count check avoids indexing an empty array.
                mTitles[ 0 ] = Languages.getMyAccount( );
            }

            // Second pass fills only the child-cell styling and uses the same index mapping as the
            // first.
            for ( int i = 0; i < mNbSections; ++i ) {

                final String target         = mTargets[ i ];

                //Get proper Separator style for subcategories
                mSubsectionsDividerColor[ i ] = Settings.getGbsettingsSectionsCategoriesExpandableSeparatorcolor( target );
                mSubsectionsDividerType[ i ]  = Settings.getGbsettingsSectionsCategoriesExpandableSeparatortype( target );

                //Get proper selected background and fonts color for selected subcategories cell
                final String backgroundMaskSelectedSubsectionUrl = Settings.getGbsettingsSectionsCategoriesExpandableSelectedbackgroundimageImageurl( target );
                if ( backgroundMaskSelectedSubsectionUrl != null ) {
                    mSubsectionsBackgroundMaskOn[ i ] = DataManager.instance().getSettingsDrawable( backgroundMaskSelectedSubsectionUrl );
                }
                else {
                    mSubsectionsBackgroundMaskOn[ i ] = new ColorDrawable( Settings.getGbsettingsSectionsCategoriesExpandableSelectedbackgroundcolor ( target ) );
                }

                //Get Proper color and background mask for unselected cell
                final String backgroundMaskUnselectedSubsectionUrl = Settings.getGbsettingsSectionsCategoriesExpandableCellbackgroundimageImageurl( target );
                if ( backgroundMaskUnselectedSubsectionUrl != null ) {
                    mSubsectionsBackgroundMaskOff[ i ] = DataManager.instance().getSettingsDrawable( backgroundMaskUnselectedSubsectionUrl );
                }
                else {
                    mSubsectionsBackgroundMaskOff[ i ] = new ColorDrawable( Settings.getGbsettingsSectionsCategoriesExpandableCellbackgroundcolor( target ) );
                }

                //Get Proper fonts color for menu cell
                mSubsectionsTitleOffColor[ i ]  = Settings.getGbsettingsSectionsCategoriesExpandableTextcolor( target );
                mSubsectionsTitleOnColor[ i ]   = Settings.getGbsettingsSectionsCategoriesExpandableSelectedtextcolor( target );

            }

        }

    }

    /**
     *	Whether the profile picture of the logged user should be shown for the section at the given index
     */
    public boolean showProfilePicture( int index ) {

        // True only when all four checks pass: hook enabled, section type PROFILE, a user is
        // logged in, and avatars are allowed for that section; index must be within mTargets.
        boolean show = false;

        if ( Settings.getGbsettingsLoginHookuserprofile() && mTargets.length > 0 ) {
            if ( Settings.getGbsettingsSectionsType( mTargets[ index ] ) == SettingsConstants.ModuleType.PROFILE ) {
                if ( GBApiUserManager.instance().isLoggedIn() ) {
                    if ( Settings.getGbsettingsSectionsAllowavatar( mTargets[ index ] ) ) {
                        show = true;
                    }
                }
            }
        }
        return show;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Children have no data object; getChildView reads subsection titles straight from
        // Settings.
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // Shift the group index when the user profile is hooked, with no header and the centered layout
        final int targetPosition;
        // Example: with all three flags set, group 0 maps to target 1 and group 2 to target 3, so
        // section 0 is skipped; the same mapping is repeated in getChildrenCount and getGroupView
        // and must stay identical there.
        if( Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered() ) {
            targetPosition = groupPosition + 1;
        } else {
            targetPosition = groupPosition;
        }
        
        View v = convertView;
        // For example, "2/true" marks the last child of section 2; a recycled view is reused only
        // when its tag matches, because dividers and colors depend on both parts.
        final Object styleKey = targetPosition + "/" + isLastChild;
        if( v == null || !styleKey.equals( v.getTag() ) ) {

            // Styling is applied only when a cell is created, so a cell is reused only for the
            // same section and last-child state, and only title and selection are
            // refreshed below.
            v = new SwipeMenuCell( mContext );
            SwipeMenuCell cell = (SwipeMenuCell)v;
            // The last child takes the root divider color and type so the end of an expanded group
            // matches the separators between groups; other children use the section's subsection
            // divider.
            cell.initUI( mContext, null, null, Settings.getGbsettingsSectionsSubsectionsTitle( mTargets[ targetPosition ] , childPosition ) , mSubsectionsTitleOnColor[ targetPosition ], mSubsectionsTitleOffColor[ targetPosition ], mTitleFontSize[targetPosition], mTitleTypeface[targetPosition], mSubsectionsBackgroundMaskOn[ targetPosition ], mSubsectionsBackgroundMaskOff[ targetPosition ], isLastChild ? mDividerColor : mSubsectionsDividerColor[ targetPosition ], isLastChild ? mDividerType : mSubsectionsDividerType[ targetPosition ], mSubsectionsSelectedBackgroundColor[ targetPosition ], false );

            cell.showBottomDivider( true );
            cell.showTopDivider( false );
            // The tag is set only after styling, so a view never carries a key for styling it did
            // not receive.
            v.setTag( styleKey );

        }
        final SwipeMenuCell cell = (SwipeMenuCell)v;

        // Runs on every bind, both fresh and reused, so the title always matches the current
        // childPosition.
        cell.refresh( Settings.getGbsettingsSectionsSubsectionsTitle( mTargets[ targetPosition ] , childPosition ), null, null );
       
        // Selection compares only childPosition with the activity's selected subindex.
        cell.setStillSelected( ( ((SwipeActivity)mContext).getSelectedSubindex() == childPosition ) );
        // A new listener is attached on each bind and captures this bind's positions.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SwipeActivity)mContext).switchSwipeCategorieEntry(mTargets[ targetPosition ], childPosition);
                ((SwipeActivity)mContext).setSelectedIndex(groupPosition);
                ((SwipeActivity)mContext).setSelectedSubindex(childPosition);
            }
        });

        return v;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        // Same shift as getChildView; see the example there.
        final int targetPosition;
        if( Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered() ) {
            targetPosition = groupPosition + 1;
        } else {
            targetPosition = groupPosition;
        }
        
        // Children appear only when subsections are enabled, the category template is EXPANDABLE
        // and there are more than one; for example, a count of 3 gives 3 children, while a count
        // of 1 gives 0.
        if( mTargets.length > 0 && Settings.getGbsettingsSectionsSubsectionsEnabled( mTargets[ targetPosition ] ) && Settings.getGbsettingsSectionsCategoriesTemplate( mTargets[ targetPosition ] ) == SettingsConstants.CategoryTemplate.EXPANDABLE && Settings.getGbsettingsSectionsSubsectionsCount( mTargets[ targetPosition ] ) > 1){
            return Settings.getGbsettingsSectionsSubsectionsCount( mTargets[ targetPosition ] );
        }
        else {
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {

        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {

        // Example: 5 targets with all three flags set gives 4 groups, covering targets 1 to 4.
        if( Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered() ) {
            return mNbSections - 1;
        } else {
            return mNbSections;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {

        // The id is the list position, not the target index.
        return groupPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final int targetPosition;
        if( Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered() ) {
            targetPosition = groupPosition + 1;
        } else {
            targetPosition = groupPosition;
        }
        
        View v = convertView;

        // The tag holds the target index; a recycled view is rebuilt whenever it was styled for a
        // different section.
        if( v == null || !Integer.valueOf( targetPosition ).equals( v.getTag() ) ) {

            v = new SwipeMenuCell( mContext );
            SwipeMenuCell cell = (SwipeMenuCell)v;
            cell.initUI( mContext, mIconsOn[ targetPosition ], mIconsOff[ targetPosition ], mTitles[ targetPosition ], mTitleOnColor[ targetPosition ], mTitleOffColor[ targetPosition ], mTitleFontSize[targetPosition], mTitleTypeface[targetPosition], mBackgroundMaskOn[ targetPosition ], mBackgroundMaskOff[ targetPosition ], mDividerColor, mDividerType, mSubsectionsSelectedBackgroundColor[ targetPosition ], false );

            // The bottom divider is set once at creation, while the top divider is set on every
            // bind below.
            cell.showBottomDivider( true );
            v.setTag( Integer.valueOf( targetPosition ) );

        }

        SwipeMenuCell cell = (SwipeMenuCell)v;
        // Only the first visible group draws a top divider.
        cell.showTopDivider( groupPosition == 0 );

        // Alternative way to display the picture from the profile module (only visible if logged and the hook is true)
        if ( ( targetPosition == 0 ) && showProfilePicture( 0 ) ) {

            // Shows the placeholder bitmap together with the logged user's profile picture URL,
            // plus the section icons.
            cell.refreshWithCustomImage( mTitles[ targetPosition ], DataManager.instance().getBitmapFromResources( R.drawable.userprofile_placeholder ), GBAppApiUser.instance().getProfilePictureUrl(), mIconsOn[ targetPosition ], mIconsOff[ targetPosition ] );
            cell.setStillSelectedWithCustomImage( ( ((SwipeActivity)mContext).getSelectedIndex() == groupPosition ) );
        } else {
            
            cell.refresh( mTitles[ targetPosition ], mIconsOn[ targetPosition ], mIconsOff[ targetPosition ] );
            // Selection is matched against the unshifted groupPosition that child clicks store.
            cell.setStillSelected( ( ((SwipeActivity)mContext).getSelectedIndex() == groupPosition ) );

        }
        
        return v;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {

        // Ids are positions, so they are reported as not stable.
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {

        // Every child cell can be selected, which lets its click listener switch categories.
        return true;
    }

}
