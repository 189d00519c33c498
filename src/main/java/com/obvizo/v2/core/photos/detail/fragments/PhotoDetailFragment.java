/*
 * Shows one photo of a paged detail screen, with a caption, pinch zoom, drag, and a tap that
 * switches between a normal mode and a photo-only mode. The mode lives in static fields, so every
 * page shares it, and onAttach resets it when a fragment joins a different activity. Touches on
 * the image feed a scale detector and a gesture detector. Zooming moves the ImageView from
 * FIT_CENTER to a matrix that applyMatrix keeps centred or pushed against the edges. switchMode
 * animates the navbar and ad banner of PhotoDetailActivity, then refreshLivePages and the
 * activity's refreshUI restyle the pages.
 */
package com.obvizo.v2.core.photos.detail.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBPhoto;

import java.lang.ref.WeakReference;

/**
 * One photo of the photo detail screen, full screen and zoomable. A tap switches every page of the
 * screen between the normal view and a black view without navbar, caption nor ad.
 */
public class PhotoDetailFragment extends Fragment {

    static final String TAG = "PhotoDetailFragment";

    /**
     * Largest zoom over the fitted photo; pinches are clamped between 1 and this value.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * Duration in milliseconds of the navbar fade and of the ad banner slide.
     */
    private static final int ANIMATION_DURATION = 250;

    /** Mode shared by the pages of one screen: true when the chrome is hidden */
    private static boolean sPhotoOnly = false;
    /**
     * Activity the current mode belongs to. The reference is weak, so the static field does not
     * keep a closed screen alive.
     */
    private static WeakReference<Activity> sModeOwner = new WeakReference<Activity>(null);

    private String mSectionId;
    private GBPhoto mPhoto;

    private View mRoot;
    private ImageView mImageView;
    private TextView mCaption;

    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to the fitted photo, from 1 to MAX_ZOOM. At 1 the photo is not zoomed and
     * FIT_CENTER is in use.
     */
    private float mScale = 1f;

    public PhotoDetailFragment() {
        super();
    }

    /**
     * The keys "section_id" and "photo" are read back by onCreate. Putting them in the arguments
     * lets them survive when the framework re-creates the fragment through the no-argument
     * constructor.
     */
    public PhotoDetailFragment(String sectionId, GBPhoto photo) {
        super();
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putParcelable("photo", photo);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new screen starts in the normal view
        if (sModeOwner.get() != activity) {
            sModeOwner = new WeakReference<Activity>(activity);
            sPhotoOnly = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSectionId = args.getString("section_id");
            // onCreateView reads mPhoto directly, so the fragment must be built with the
            // two-argument constructor.
            mPhoto = args.getParcelable("photo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.photo_detail_fragment, container, false);
        mImageView = (ImageView) mRoot.findViewById(R.id.photo_detail_image);
        mCaption = (TextView) mRoot.findViewById(R.id.photo_detail_caption);

        // Uses the URL of the photo image object when isStringNonNull accepts it, and falls back
        // to getUrlPhoto otherwise.
        String url = mPhoto.getPhotoImage() != null && Utils.isStringNonNull(mPhoto.getPhotoImage().getUrl())
                ? mPhoto.getPhotoImage().getUrl() : mPhoto.getUrlPhoto();
        DataManager.instance().loadItemImage(url, mImageView, null);

        // The title comes first, with the content as a fallback. If neither passes isStringValid,
        // the text is cleared, and refreshUI then keeps the caption hidden.
        String caption = Utils.isStringValid(mPhoto.getTitle()) ? mPhoto.getTitle() : mPhoto.getContent();
        if (Utils.isStringValid(caption)) {
            mCaption.setText(caption);
            mCaption.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
            mCaption.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        } else {
            mCaption.setText(null);
        }

        // Zoom listeners are attached first, then refreshUI applies the shared mode to this new
        // page.
        initZoom();
        refreshUI();
        return mRoot;
    }

    /**
     * Pinch to zoom, drag to move, double tap to go back to the whole photo, tap to switch mode.
     */
    private void initZoom() {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamp example: at mScale 3.5, a pinch factor of 1.5 would give 5.25, which is
                // cut to 4. The factor actually applied then becomes 4 / 3.5 ≈ 1.143, so the
                // matrix and mScale stay in step.
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1f, Math.min(MAX_ZOOM, mScale * factor));
                factor = newScale / mScale;
                // The first zoom-in from the fitted state builds the starting matrix and switches
                // to MATRIX. Pinching in at scale 1 gives a factor of 1, which changes nothing.
                if (mScale == 1f && factor > 1f) {
                    startMatrixMode();
                }
                mScale = newScale;
                // Scaling around the pinch focus keeps the point under the fingers in place;
                // applyMatrix then corrects the edges.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                switchMode();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags move the photo only while it is zoomed. At scale 1 nothing moves and the
                // pager is not blocked, so it can take the swipe.
                if (mScale > 1f) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // negating them moves the photo with the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }
        });
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to both detectors, so one stream of touches drives pinch, tap,
                // double tap and drag.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                // While zoomed, the pager must not take the drags
                if (mScale > 1f && v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }

    /**
     * Starts zooming from the photo as it is fitted in the view.
     */
    private void startMatrixMode() {
        Drawable drawable = mImageView.getDrawable();
        mMatrix.reset();
        // Without a drawable or an intrinsic size, the matrix stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
            // The CENTER fit reproduces what FIT_CENTER showed, so the photo does not jump when
            // the view switches to MATRIX. Example: a 2000x1000 photo in a 1000x1500 view is
            // scaled by 0.5 to 1000x500 and offset 500 px down.
            mMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Keeps the zoomed photo over the view: no empty border while it is larger than the view.
     */
    private void applyMatrix() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable != null) {
            // Mapping the drawable bounds through the matrix gives where the photo currently sits
            // on screen.
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(bounds);
            float width = mImageView.getWidth();
            float height = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // A photo narrower than the view is centred on that axis. Example: in a 1000 px view,
            // a photo 800 px wide with its left edge at 50 gets dx = 100 - 50 = 50, so it ends up
            // spanning 100 to 900.
            if (bounds.width() <= width) {
                dx = (width - bounds.width()) / 2 - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < width) {
                dx = width - bounds.right;
            }
            if (bounds.height() <= height) {
                dy = (height - bounds.height()) / 2 - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < height) {
                dy = height - bounds.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }
        // The matrix is applied even without a drawable, so the view always shows the current
        // state.
        mImageView.setImageMatrix(mMatrix);
    }

    private void resetZoom() {
        mScale = 1f;
        mMatrix.reset();
        // With FIT_CENTER the ImageView ignores the matrix; the next pinch rebuilds it through
        // startMatrixMode.
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Tap: hides or shows the chrome of the whole screen.
     */
    private void switchMode() {
        // The flag is static, so every page sees the change at once.
        sPhotoOnly = !sPhotoOnly;
        Activity activity = getActivity();
        if (activity instanceof PhotoDetailActivity) {
            PhotoDetailActivity detailActivity = (PhotoDetailActivity) activity;
            View navbar = detailActivity.getDetailPhotoNavbar();
            // Fades out when hiding and in when showing. The visibility set right after holds once
            // the animation ends, and INVISIBLE keeps the navbar's space.
            AlphaAnimation fade = sPhotoOnly ? new AlphaAnimation(1f, 0f) : new AlphaAnimation(0f, 1f);
            fade.setDuration(ANIMATION_DURATION);
            navbar.startAnimation(fade);
            navbar.setVisibility(sPhotoOnly ? View.INVISIBLE : View.VISIBLE);

            // Hiding slides the banner down by its own height (from 0 to 1 of itself), and showing
            // slides it back. setFillAfter keeps the banner at its end position.
            Animation adAnimation = sPhotoOnly
                    ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
                    : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            adAnimation.setDuration(ANIMATION_DURATION);
            adAnimation.setFillAfter(true);
            detailActivity.animAdBanner(adAnimation);

            refreshLivePages();
            // The pages on each side follow, and the screen background matches this page
            detailActivity.refreshUI();
        } else {
            // Outside PhotoDetailActivity, only the pages' own views change.
            refreshLivePages();
        }
    }

    /**
     * Every page of the screen still alive takes the new mode.
     */
    private void refreshLivePages() {
        refreshUI();
        // A fragment that is not attached has no manager; this page has already been refreshed
        // above.
        if (getFragmentManager() == null) {
            return;
        }
        // The instanceof check also skips any null entry in the list.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof PhotoDetailFragment && fragment != this) {
                ((PhotoDetailFragment) fragment).refreshUI();
            }
        }
    }

    /**
     * Shows this page in the current mode.
     */
    public void refreshUI() {
        // Before onCreateView there are no views; the mode is applied when the view is built.
        if (mRoot == null) {
            return;
        }
        // Reads back the text set in onCreateView, so a cleared caption stays hidden in both
        // modes.
        mCaption.setVisibility(!sPhotoOnly && Utils.isStringValid(String.valueOf(mCaption.getText())) ? View.VISIBLE : View.GONE);
        // Black behind the photo in photo-only mode, and transparent otherwise so the screen
        // background shows through.
        mRoot.setBackgroundColor(sPhotoOnly ? Color.BLACK : Color.TRANSPARENT);
    }

    /**
     * Sets the background of the screen for the current mode.
     */
    public void checkBackground() {
        refreshUI();
        // Prefers the activity that owns the mode, and falls back to this fragment's activity once
        // that reference has been collected.
        Activity activity = sModeOwner.get();
        if (activity == null) {
            activity = getActivity();
        }
        if (activity instanceof PhotoDetailActivity) {
            if (sPhotoOnly) {
                ((PhotoDetailActivity) activity).setBackgroundColor();
            } else {
                ((PhotoDetailActivity) activity).restoreBackground();
            }
        }
    }
}
