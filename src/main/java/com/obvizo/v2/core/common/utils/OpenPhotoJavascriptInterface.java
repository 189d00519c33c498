/*
 * Lets JavaScript in a WebView open a full-screen, swipeable gallery of the page's images. The
 * page calls showDetailGalleryImage with the tapped image and its rectangle; the call moves to the
 * UI thread, converts the rectangle to device pixels and shows a GalleryDialog. The dialog pages
 * through the ids of the shared id-to-URL map in its iteration order, downloads each image through
 * DataManager when its page is built, and caches the decoded bitmaps while it is open. Each
 * download is also passed on to the page's listener, except the header image.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Exposed to the detail web pages as "GalleryPicture": opens the images of the page (id to url,
 * in page order) in a full-screen gallery, from the tapped one.
 */
public class OpenPhotoJavascriptInterface {

    private static final String TAG = OpenPhotoJavascriptInterface.class.getSimpleName();
    private static final int OPENING_DURATION = 250;

    /**
     * Held weakly so this object does not keep the activity or the page listener alive; once the
     * activity is collected no gallery is shown, and once the listener is collected downloads are
     * no longer passed on.
     */
    private final WeakReference<Activity> mActivityRef;
    /**
     * Id to URL in insertion order, which sets the gallery's page order; the caller's map is
     * stored as given and getmList returns that same instance.
     */
    private final LinkedHashMap<String, String> mList;
    private final WeakReference<IDataManager.ImageListener> mPageListenerRef;

    /**
     * @param listener the page showing the images: it is also given the images that the gallery
     *                 downloads, so that it does not fetch them again
     */
    public OpenPhotoJavascriptInterface(Activity activity, LinkedHashMap<String, String> list, IDataManager.ImageListener listener) {
        mActivityRef = new WeakReference<Activity>(activity);
        mList = list;
        mPageListenerRef = new WeakReference<IDataManager.ImageListener>(listener);
    }

    public LinkedHashMap<String, String> getmList() {
        return mList;
    }

    /**
     * Opens the gallery on the image.
     *
     * @param isHeader true for the native header image above the page: y is then its height and
     *                 the other values are unused; otherwise x, y, width, height give the image
     *                 in page (CSS) pixels
     */
    @JavascriptInterface
    public void showDetailGalleryImage(final String imageId, final boolean isHeader, final int x, final int y, final int width, final int height) {
        // JavascriptInterface methods run on the WebView's JavaScript thread, not the UI thread,
        // so only the checks happen here and the dialog is built inside runOnUiThread.
        final Activity activity = mActivityRef.get();
        // With no activity or no images there is nothing to page through, so the call is logged
        // and ignored.
        if (activity == null || mList.isEmpty()) {
            GBLog.w(TAG, "No gallery to show for " + imageId);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Point screen = UiUtils.getScreenDimensions(activity);
                RectF origin;
                if (isHeader) {
                    // For the header the rectangle spans the full screen width from the top, with
                    // y as its height, used without density scaling.
                    origin = new RectF(0, 0, screen.x, y);
                } else {
                    float density = activity.getResources().getDisplayMetrics().density;
                    // Page pixels times screen density give device pixels: x 10 and width 100 at
                    // density 3 give left 30 and right 330.
                    origin = new RectF(x * density, y * density, (x + width) * density, (y + height) * density);
                }
                new GalleryDialog(activity, imageId, isHeader, origin, screen).show();
            }
        });
    }

    /**
     * Full-screen pager over the images of the list; a tap closes it.
     */
    private class GalleryDialog extends Dialog implements IDataManager.ImageListener {

        /**
         * Snapshot of the ids taken when the dialog opens; a pager position is an index into this
         * list.
         */
        private final List<String> mIds = new ArrayList<String>(mList.keySet());
        /**
         * Pages currently built, by id, so a finished download can be drawn into a page that is
         * still shown.
         */
        private final Map<String, ImageView> mImageViews = new HashMap<String, ImageView>();
        /**
         * Decoded bitmaps by id, kept while the dialog lives so a page rebuilt after being
         * destroyed does not download again.
         */
        private final Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
        private final String mHeaderId;
        private final Point mScreen;
        private final TextView mCounter;

        GalleryDialog(Activity activity, String imageId, boolean isHeader, RectF origin, Point screen) {
            super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // Only an opening from the header remembers its id, so that image is not passed on to
            // the page listener.
            mHeaderId = isHeader ? imageId : null;
            mScreen = screen;

            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.BLACK);

            final ViewPager pager = new ViewPager(activity);
            pager.setAdapter(new GalleryAdapter());
            root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mCounter = new TextView(activity);
            mCounter.setTextColor(Color.WHITE);
            int padding = UiUtils.convertDpToPixel(12, activity);
            mCounter.setPadding(padding, padding, padding, padding);
            root.addView(mCounter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    showCounter(position);
                }
            });
            // An id missing from the list gives indexOf -1, which is clamped to the first page.
            int start = Math.max(0, mIds.indexOf(imageId));
            pager.setCurrentItem(start);
            showCounter(start);

            setContentView(root);
            pager.startAnimation(createOpeningAnimation(origin));
        }

        /**
         * Position 0 of 5 ids shows "1 / 5"; with a single image the counter is hidden.
         */
        private void showCounter(int position) {
            mCounter.setText((position + 1) + " / " + mIds.size());
            mCounter.setVisibility(mIds.size() > 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * Grows the gallery out of the rectangle of the tapped image.
         */
        private AnimationSet createOpeningAnimation(RectF origin) {
            // The start scale is the tapped rectangle's share of the screen, clamped to 0..1.
            float scaleX = Math.min(1f, Math.max(0f, origin.width() / mScreen.x));
            float scaleY = Math.min(1f, Math.max(0f, origin.height() / mScreen.y));
            // The pivot is the point that stays fixed: at scale s, left = pivot * (1 - s)
            float pivotX = (scaleX < 1f) ? origin.left / (1f - scaleX) : 0f;
            float pivotY = (scaleY < 1f) ? origin.top / (1f - scaleY) : 0f;

            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new ScaleAnimation(scaleX, 1f, scaleY, 1f, ScaleAnimation.ABSOLUTE, pivotX, ScaleAnimation.ABSOLUTE, pivotY));
            set.addAnimation(new AlphaAnimation(0.3f, 1f));
            set.setDuration(OPENING_DURATION);
            return set;
        }

        @Override
        public void imageRetrieved(String id, String localPath) {
            // Decoded with the screen size as target, then cached and shown if its page is still
            // built; a failed decode caches nothing.
            Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(localPath, mScreen.x, mScreen.y);
            if (bitmap != null) {
                mBitmaps.put(id, bitmap);
                ImageView imageView = mImageViews.get(id);
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            // The header image is not part of the page
            IDataManager.ImageListener pageListener = mPageListenerRef.get();
            // Ids equal to the header id or to "header" stop here; every other download goes to
            // the page so it can use the file too.
            if (pageListener != null && !id.equals(mHeaderId) && !"header".equals(id)) {
                pageListener.imageRetrieved(id, localPath);
            }
        }

        private class GalleryAdapter extends PagerAdapter {

            @Override
            public int getCount() {
                return mIds.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                String id = mIds.get(position);
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Registered before the request, so a result that arrives at once, even during
                // getItemPhoto, finds the view.
                mImageViews.put(id, imageView);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                Bitmap bitmap = mBitmaps.get(id);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // The dialog is the download listener; the URL comes from the shared map and
                    // the screen size is the target size.
                    DataManager.instance().getItemPhoto(id, mList.get(id), GalleryDialog.this, mScreen.x, mScreen.y);
                }
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                // Dropping the view keeps later downloads from drawing into a removed page; the
                // bitmap stays in mBitmaps.
                mImageViews.remove(mIds.get(position));
            }
        }
    }
}
