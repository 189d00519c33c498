/*
 * Shows a paged list of comments for one item, with an empty-state panel, a pull-to-refresh and
 * load-more wrapper, and an optional bar that opens the comment post screen. onCreate reads the
 * extras that startActivity writes and styles every view from the section's settings. It also
 * installs a scroll listener that shrinks the strip under the navbar and, when the section's
 * navbar effect is HIDE, slides the navbar off the top. onResume, onRefresh, onLoadMore and a
 * RESULT_OK return from request code 0 all ask DataManager for comments. The answer comes back
 * through itemsRetrieved or itemsNotRetrieved, which update mComments and nextPage and stop
 * whichever spinner is running.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.standard.adapters.CommentListClassicAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBComment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Activité de liste des commentaires principale. Cliquer sur le lien pour ajouter un commentaire lance CommentPostActivity.
 */
public class CommentListActivity extends GBNavbarActivity implements SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener {
    /**
     * Created empty in onCreate and also stored as mUnderNavBarRef; the scroll listener reads its
     * visibility and bottom edge.
     */
    public View mFirstCell;
    private SwipeRefreshLayout mSwipeLayout;
    private RelativeLayout mEmptyContainer;

    /**
     * Starts empty. itemsRetrieved clears it or appends to it, and whether it is empty decides
     * whether the list or the empty panel is shown.
     */
    private List<GBComment> mComments = new ArrayList<GBComment>(0);

    private ListView mCommentsList;

    /**
     * True only when the section's navbar effect is HIDE; it gates all navbar sliding and scaling
     * in onScroll.
     */
    private boolean mNavbarDisparition;
    private ImageView mUnderNavBar;
    private int mNavbarHeight;
    /**
     * The last vertical scale passed to setAspectScaleAnim, so each animation starts where the
     * previous one ended; 1 means full height.
     */
    private float mPreviousScaleY = 1;
    private View mUnderNavBarRef;

    /**
     * Set once the user touch-scrolls and never reset. Until then onScroll returns at once, so
     * scroll events fired while the list is first laid out move nothing.
     */
    private boolean mUserScrolled;

    /**
     * Filled from the intent extras in onCreate.
     */
    private String commentsUrl, postCommentUrl, itemId, itemTitle; //infos reçues
    /**
     * The next-page URL from the latest successful answer. Null disables load more, and onLoadMore
     * fetches this URL.
     */
    protected String nextPage; //gestion du next page

    /**
     * Lance l'activité des commentaires à partir de son contexte d'origine.
     * @param activityFrom l'activité depuis laquelle la commentlistactivity est lancée
     * @param sectionSlug slug de la section à laquelle appartient l'activité de commentaires
     * @param commentsUrl url des commentaires
     * @param postCommentUrl url de commentaire
     * @param itemSlug slug de l'item de l'activité des commentaires
     * @param itemTitle titre de l'item de l'activité des commentaires
     */
    public static void startActivity(Activity activityFrom, String sectionSlug, String commentsUrl, String postCommentUrl, String itemSlug, String itemTitle) {
        // The keys commentsUrl, postCommentUrl, itemId and itemTitle must match the getString
        // calls in onCreate.
        Intent intent = new Intent(activityFrom, CommentListActivity.class);
        intent.putExtra("sectionId", sectionSlug);
        intent.putExtra("commentsUrl", commentsUrl);
        intent.putExtra("postCommentUrl", postCommentUrl);
        intent.putExtra("itemId", itemSlug);
        intent.putExtra("itemTitle", itemTitle);
        activityFrom.startActivity(intent);

        // The slide-in from the bottom pairs with swipe_out_top_to_bottom, which both close paths
        // use.
        activityFrom.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Récupération des infos reçues via intent
        Bundle extras = getIntent().getExtras();
        // This requires the extras written by startActivity; getExtras() returns null for an
        // intent that carries none, and these calls would then throw.
        commentsUrl = extras.getString("commentsUrl");
        postCommentUrl = extras.getString("postCommentUrl");
        itemId = extras.getString("itemId");
        itemTitle = extras.getString("itemTitle");

        //Inflation des éléments communs headbar/navbar/contenu
        getLayoutInflater().inflate(R.layout.comment_list_activity, mContent, true);

        //Spécialisation navbar : propriétés & boutons
        mNavBar.overrideNavbarTextIfAny(Languages.getCommentsTitle());
        // The HIDE effect turns on navbar sliding in the scroll listener.
        mNavbarDisparition = Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.HIDE;
        mNavbarHeight = this.getResources().getDimensionPixelOffset(R.dimen.navbar_height);
        final String backgroundBtnLeftTextureUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
        float opacityBackBtn = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
        int backgroundBtnLeftColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId), opacityBackBtn);
        DataManager.getDefaultDrawable(backgroundBtnLeftTextureUrl, backgroundBtnLeftColor);
        CommonNavbarButton backButton = new CommonNavbarButton(this);
        String okButton =  this.getResources().getString(R.string.ok_string);
        // The left button is labelled with the localized OK string and, like onBackPressed, closes
        // with the downward slide.
        backButton.initUI(this, okButton,
                Settings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId),
                DataManager.instance().getSettingsBitmap(backgroundBtnLeftTextureUrl),
                backgroundBtnLeftColor,
                null,
                CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionId, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentListActivity.this.finish();
                CommentListActivity.this.overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }
        });

        //Récupération des réglages de marges
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);


        //Récupération/Initialisation des vues spécialisées
        mEmptyContainer = (RelativeLayout) this.findViewById(R.id.comments_empty);

        //aplication des paramètres de couleur de la zone
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        int color = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        mEmptyContainer.setBackgroundColor(UiUtils.addOpacity(color, opacity));

        //Mise à jour des paramètres de margin de la zone
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)mEmptyContainer.getLayoutParams();
        // The top margin adds the navbar height so the empty panel starts below the navbar; for
        // example, a 56 px navbar and marginTop 10 give 66.
        llp.setMargins(marginLeft, this.getResources().getDimensionPixelOffset(R.dimen.navbar_height)+marginTop, marginRight, marginBottom);
        mEmptyContainer.setLayoutParams(llp);

        //Récup des paramètres de style du premier commentaire
        TextView commentNoContentText = (TextView)this.findViewById(R.id.comment_nocontent_text);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        commentNoContentText.setTypeface(typeface);
        commentNoContentText.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
        commentNoContentText.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        commentNoContentText.setText(Languages.getFirstToComment());

        //Gestion de l'image de fond : la zone est située juste sous la hauteur de navbar, et avec son adaptation au fond
        mUnderNavBar = (ImageView) this.findViewById(R.id.under_navbar);
        final String url = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
        mUnderNavBar.setImageDrawable(DataManager.getDefaultDrawable(url, Settings.getGbsettingsBackgroundcolor()));
        // The matrix is applied only for a configured image, scaling it uniformly so its width
        // fills the screen; a 1080 px screen and a 540 px wide image give a scale of 2.
        if (url != null) {
            mUnderNavBar.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix mat = mUnderNavBar.getImageMatrix();
            float scale = (float) this.getResources().getDisplayMetrics().widthPixels / (float) mUnderNavBar.getDrawable().getIntrinsicWidth();
            mat.setScale(scale, scale);
            mUnderNavBar.setImageMatrix(mat);
        }
        // The strip starts at full navbar height; setUnderNavbarMargin later shrinks it while
        // scrolling.
        mUnderNavBar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.navbar_height); //hauteur appli-navbar

        int commentPostBarHeight = this.getResources().getDimensionPixelSize(R.dimen.comments_postbar_height);

        mFirstCell = new View(this);
        // Pointing the reference at a real view means onScroll never dereferences null.
        mUnderNavBarRef = mFirstCell; //donne une information valide notamment au onscrolllistener.

        //Gestion du swipe layout (listeview)
        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId,
                SettingsConstants.CategoryTemplate.NONE,
                Settings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        //Mise à jour des paramètres de la ListView
        mCommentsList = (ListView) findViewById(R.id.list);
        UiUtils.reinitListView(mCommentsList);
        mSwipeLayout.setPadding(marginLeft, 0, marginRight, 0);
        // The extra bottom padding of the post bar height leaves the last comment scrollable clear
        // of the bar.
        mCommentsList.setPadding(0, marginTop, 0, marginBottom + commentPostBarHeight);
        mCommentsList.setAdapter(new CommentListClassicAdapter(this, this, mSectionId));

        mCommentsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a finger-driven scroll arms the listener; flings and programmatic scrolls
                // alone do not.
                if(i == SCROLL_STATE_TOUCH_SCROLL)
                    mUserScrolled = true;
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(!mUserScrolled)
                    return;
                // Once the reference view is off screen, the strip collapses (the negative value
                // is clamped to 0), and with HIDE the navbar gets margin 0, which puts it fully
                // above the screen.
                if(!mUnderNavBarRef.isShown()) {
                    setUnderNavbarMargin(-mNavbarHeight);
                    if(mNavbarDisparition)
                        setNavbarMargin(0);
                } else {
                    // The reference view's bottom edge is clamped to at most the navbar height,
                    // and to at least 0 for the strip. With a 100 px navbar and bottom 40, the
                    // strip is 40 px, the navbar topMargin is -60 and scaleY is 0.4.
                    int bottom = mUnderNavBarRef.getBottom();
                    int firstTop = bottom;
                    if(firstTop > mNavbarHeight)
                        firstTop = mNavbarHeight;
                    int firstTopUnderBar = firstTop;
                    if(firstTopUnderBar < 0)
                        firstTopUnderBar = 0;
                    setUnderNavbarMargin(firstTopUnderBar);

                    if(mNavbarDisparition) {
                        if(firstTop < 0)
                            firstTop = 0;
                        if(firstTop > mNavbarHeight)
                            firstTop = mNavbarHeight;
                        setNavbarMargin(firstTop);

                        // The ratio of revealed height to navbar height, capped at 1, gives the
                        // vertical scale of the navbar content.
                        float scaleY = Math.abs(firstTop) / ((float) mNavbarHeight);
                        if(scaleY > 1)
                            scaleY = 1;

                        mNavBar.setAspectScaleAnim(mPreviousScaleY,scaleY);
                        mPreviousScaleY = scaleY;
                        // The unclamped bottom is passed here, not firstTop.
                        mNavBar.checkNavBarLayout(bottom);
                    }
                }
            }
        });

        //Gestion du postBar
        View commentsPostbar = findViewById(R.id.comments_postbar);
        // The post bar is shown only when Utils.isStringValid accepts postCommentUrl; otherwise it
        // is GONE.
        boolean showPostBar = Utils.isStringValid(postCommentUrl);
        if(showPostBar) {
            commentsPostbar.setVisibility(View.VISIBLE);

            int commentPostBarTextColor, bgColor, defaultPostColor;
            String commentPostBarUrl;
            // The toolbar-up template takes its colors from the pager and uses no texture. Other
            // templates use the toolbar icon color, icon texture and toolbar background.
            if(Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
                commentPostBarUrl = null;
                defaultPostColor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId);
                bgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
            } else {
                defaultPostColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(mSectionId);
                commentPostBarUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(mSectionId);
                bgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
            }
            // A non-zero dedicated post-bar background color overrides the toolbar-derived one,
            // and a non-zero icon color does the same for the icon and text. Zero means not set,
            // so a fully transparent black cannot be chosen here.
            if (Settings.getGbsettingsSectionDetailCommentpostbarbackgroundcolor(mSectionId) != 0)
                bgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailCommentpostbarbackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionDetailCommentpostbarbackgroundopacity(mSectionId));
            if (Settings.getGbsettingsSectionDetailCommentpostbariconcolor(mSectionId) != 0)
                commentPostBarTextColor = Settings.getGbsettingsSectionDetailCommentpostbariconcolor(mSectionId);
            else
                commentPostBarTextColor = defaultPostColor;

            commentsPostbar.setBackgroundColor(bgColor);
            commentsPostbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onActivityResult reloads on request code 0 with RESULT_OK, the same 0 passed
                    // here.
                    CommentPostActivity.startActivity(CommentListActivity.this, postCommentUrl, itemId, itemTitle, mSectionId, 0);
                }
            });

            ImageView iconView = (ImageView) findViewById(R.id.comments_postbar_icon);
            Bitmap iconBitmap = DataManager.instance().getBitmapFromResources(R.drawable.comment_icon);
            // The texture is loaded only when a URL exists; otherwise the icon is drawn in the
            // plain color.
            Bitmap bgBitmap = commentPostBarUrl != null ? DataManager.instance().getSettingsBitmap(commentPostBarUrl):null;
            iconView.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(iconBitmap, bgBitmap, commentPostBarTextColor));

            TextView commentsPostbarTv = (TextView)findViewById(R.id.comments_postbar_textview);
            // In right-to-left sections the label is aligned right while staying vertically
            // centered.
            if(Settings.getGbsettingsSectionsIsrtl(mSectionId))
                commentsPostbarTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            commentsPostbarTv.setText(Languages.getCommentPostTitle());
        } else {
            commentsPostbar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fetching commentsUrl here while no spinner runs means itemsRetrieved keeps or clears the
        // list according to the container's isLoadMore flag.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK)
            DataManager.instance().getComments(this, commentsUrl, true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //--------------------------------------------
    //           Universal lifecyle
    //--------------------------------------------

    /**
     * gere les stats au lancement de l'activite
     */
    @Override
    public void onStart() {
        super.onStart();
        // The application counter rises here and falls in onStop; tracking stops only when onStop
        // sees it reach 0.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }
    /**
     * gere le resume
     */
    @Override
    public void onResume() {
        //Envoit des stats : ajout d'une page vue
        StatsManager.getInstance().trackPageView("ListComment");

        // Comments are requested on every resume. The visibility below reflects the list as it
        // stands before the answer arrives, and itemsRetrieved sets it again.
        DataManager.instance().getComments(this, commentsUrl, false);

        //affichage du message
        mSwipeLayout.setVisibility((mComments.isEmpty()) ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility((mComments.isEmpty()) ? View.VISIBLE : View.INVISIBLE);

        FacebookManager.getInstance().activateInstallTracker(this);

        // super.onResume() runs after the fetch and the view updates.
        super.onResume();
    }

    /**
     * gere les stats a la fermeture de l'activite
     */
    @Override
    public void onStop() {
        GBApplication.decrementCounter();

        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    /**
     * Permet de fermer l'activité avec le bouton "back".
     */
    @Override
    public void onBackPressed() {
        // This matches the navbar button: finish with the downward slide.
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    /**
     * Returns the live list, not a copy, so later clears and appends show through it.
     */
    public List<GBComment> getmListComments() {
        return mComments;
    }

    //------------------------------------------------------
    //           IDataManager CallBack
    //------------------------------------------------------

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        //rempli la liste s'il y a des commentaires
        if(mSwipeLayout.isRefreshing()) {
            // An answer during pull-to-refresh replaces the whole list. During load more the items
            // are appended, so 20 comments plus a page of 10 give 30. With no spinner running, the
            // list is replaced unless the container is marked isLoadMore.
            mSwipeLayout.setRefreshing(false);
            mComments.clear();
        }
        else if(mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false);
        else if(!itemsContainer.isLoadMore)
            mComments.clear();

        // nextPage is overwritten on every successful answer, so a refresh also resets paging to
        // the first page's next link.
        nextPage = itemsContainer.nextPage;

        // Load more is offered only while another page exists.
        mSwipeLayout.setLoadMoreEnabled(nextPage != null);

        // The raw Collection cast adds the items without checking here that they are GBComment.
        mComments.addAll((Collection)itemsContainer.items);
        ((BaseAdapter)mCommentsList.getAdapter()).notifyDataSetChanged();

        //affichage du message
        mSwipeLayout.setVisibility((mComments.isEmpty()) ? View.INVISIBLE : View.VISIBLE);
        // An empty result shows the "first to comment" panel instead of the list.
        mEmptyContainer.setVisibility((mComments.isEmpty()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void itemsNotRetrieved() {
        // On failure, mComments and nextPage are left as they were; only the running spinner is
        // stopped.
        if(mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false);
        else if(mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false);
    }

    //------------------------------------------------------
    //           SwipeRefreshLayout CallBacks
    //------------------------------------------------------
    @Override
    public void onRefresh() {
        // Fetches the first page again, and itemsRetrieved clears the list because isRefreshing is
        // still true.
        DataManager.instance().getComments(this, commentsUrl, true);
    }

    @Override public void onLoadMore() {
        // Uses nextPage, which is non-null whenever load more is enabled.
        DataManager.instance().getComments(this, nextPage, true);
    }

    /**
     * Sets the strip's height, not a margin, clamped to the range from 0 to mNavbarHeight;
     * -mNavbarHeight becomes 0 and anything above the navbar height becomes the navbar height.
     */
    protected void setUnderNavbarMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mUnderNavBar.getLayoutParams();
        if(margin < 0)
            margin = 0;
        else if(margin > mNavbarHeight )
            margin =  mNavbarHeight;
        layoutParams.height = margin;
        mUnderNavBar.setLayoutParams(layoutParams);
    }

    protected void setNavbarMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mNavBar.getLayoutParams();
        // The topMargin is offset by the navbar height: 0 gives -mNavbarHeight, hiding the navbar,
        // and mNavbarHeight gives 0, showing it fully.
        layoutParams.topMargin = margin - mNavbarHeight ;
        mNavBar.setLayoutParams(layoutParams);
    }
}
