/*
 * Shows the user's webzines as a grid of app icons and opens a screen for the one tapped. Each
 * webzine is wrapped in a key-value pair whose bitmap starts null. Icons are filled from the disk
 * cache when the view is created and, for a single position on request, from the cache or a
 * DownloadGridAppIconsTask. writeToCacheAndSetBitmap stores a fetched icon in the cache and hands
 * it to the adapter. A tap starts a splashscreen download, then either offers to open a separate
 * app for version 4 webzines or starts StatsActivity for published ones and TestYourAppActivity
 * otherwise.
 */
package com.obvizo.mygoodbarber.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.adapters.WebzineGridItemAdapter;
import com.obvizo.mygoodbarber.asynctasks.DownloadGridAppIconsTask;
import com.obvizo.mygoodbarber.asynctasks.DownloadSplashscreenTask;
import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WebzineGridFragment extends Fragment {

	/**
	 * Null when the no-argument constructor was used, as when the framework recreates the
	 * fragment; onCreateView then substitutes an empty list.
	 */
	private ArrayList<Webzine> mWebzines;
	/**
	 * Read by webzine icon hash, but written under the id carried by ImageForCache.
	 */
	private DiskLruImageCache mCache;
	private LoginInfo mloginInfo;
	private WebzineGridItemAdapter mAdapter;
	private List<KeyValuePair<Webzine, Bitmap>> mAppsDetails;


	/**
	 * The arguments are kept only in fields, not in a Bundle, so they are absent when the fragment
	 * is rebuilt through the no-argument constructor.
	 */
	public WebzineGridFragment(ArrayList<Webzine> webzines, DiskLruImageCache diskLruImageCache, LoginInfo loginInfo) {
		mWebzines = webzines;
		mCache = diskLruImageCache;
		mloginInfo = loginInfo;
	}

	public WebzineGridFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GBLog.d(getClass().getName(), "onCreateView");
		View rootView = inflater.inflate(R.layout.mygb_webzine_grid_fragment, container, false);

		GridView gridview = (GridView) rootView.findViewById(R.id.webzine_gridview);

		if (mWebzines == null) {
			mWebzines = new ArrayList<Webzine>();
		}
		
		// Every pair starts with a null bitmap; cached icons are filled in just after the adapter
		// is set.
		List<KeyValuePair<Webzine, Bitmap>> pairs = new ArrayList<KeyValuePair<Webzine, Bitmap>>(mWebzines.size());
		for (int i = 0; i < mWebzines.size(); i++) {
			pairs.add(new KeyValuePair<Webzine, Bitmap>(mWebzines.get(i), null));
		}

		// Copies the same pairs into a separate list. The adapter is given both lists, and
		// downloads and clicks read webzines from the adapter's shown list by position.
		mAppsDetails = new ArrayList<KeyValuePair<Webzine, Bitmap>>(mWebzines.size());
		mAppsDetails.addAll(pairs);
		mAdapter = new WebzineGridItemAdapter(getActivity(), this, pairs, mAppsDetails);
		gridview.setAdapter(mAdapter);
		retrieveAllImagesFromCache();
		mAdapter.notifyDataSetChanged();

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View textView, int position, long id) {
				// Reads from the adapter's list by grid position, so the webzine follows that
				// list's order rather than mWebzines.
				Webzine webzine = mAdapter.getmAppsDetails().get(position).getKey();
				// download the app splashscreen
				new DownloadSplashscreenTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,webzine.getSplashscreen());
				// Version "4" webzines are not opened here; the dialog offers to launch the other
				// app instead. The splashscreen download above starts in either case.
				if (webzine.getVersion().equals("4")) {
					showIncompatibleAppDialog(webzine.getName());
				} else {
					Intent intent;
					// Any state other than "published" goes to TestYourAppActivity.
					if (webzine.getState().contentEquals("published")) {
						intent = new Intent(textView.getContext(), StatsActivity.class);
					} else {
						intent = new Intent(textView.getContext(), TestYourAppActivity.class);
					}
					// The webzines list is forwarded from the host activity's own intent rather
					// than from mWebzines, and returnTo is tagged with "grid".
					intent.putExtra("webzine", webzine).putExtra("webzines", getActivity().getIntent().getParcelableArrayListExtra("webzines")).putExtra("loginInfo", mloginInfo).putExtra("returnTo", "grid");
					textView.getContext().startActivity(intent);
					UiUtils.forwardTransition(getActivity());
				}
			}
		});
		return rootView;
	}

	/**
	 * The positive button dismisses and calls startMyGBV4; the negative one only dismisses.
	 */
	private void showIncompatibleAppDialog(String name) {
		Resources resources = GBApplication.getAppResources();
		AlertDialog alert = new AlertDialog.Builder(getActivity()).setTitle(name).setMessage(resources.getString(R.string.app_version_wrong)).setPositiveButton(resources.getString(R.string.positive_button), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startMyGBV4();
			}
		}).setNegativeButton(resources.getString(R.string.negative_button), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alert.show();
	}
	
	/**
	 * Launches the installed package when the package manager returns a launch intent for it.
	 * Otherwise it opens the package's store listing through a market URI, and shows a toast when
	 * no app can handle that URI.
	 */
	private void startMyGBV4(){
		PackageManager manager = getActivity().getPackageManager();
		Intent intent = manager.getLaunchIntentForPackage("com.obvizo.mygoodbarber");
		if(intent != null){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=com.obvizo.mygoodbarber"));
			if(Utils.canResolveIntent(intent))
				startActivity(intent);
			else 
				Toast.makeText(getActivity(), getString(R.string.no_play_store), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public WebzineGridItemAdapter getAdapter() {
		return mAdapter;
	}

	/** Stores the icon (or the default icon if none) in the cache and displays it at its position */
	public void writeToCacheAndSetBitmap(ImageForCache bitmap) {
		if (bitmap != null) {
			Bitmap webzineBitmap = bitmap.getBitmap();
			// A non-null result holding a null bitmap gets the bundled default icon, which is then
			// cached and shown like a fetched one.
			if (webzineBitmap == null) {
				webzineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mygb_default_icon_big);
			}
			addBitmapToMemoryCache(bitmap.getId(), webzineBitmap);
			setBitmap(bitmap.getPosition(), webzineBitmap);
		}
	}

	/** Adds bitmap to the {@link DiskLruImageCache} image cache */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Only the first bitmap stored under a key is kept; later writes for the same key are
		// ignored.
		if (!mCache.containsKey(key)) {
			mCache.put(key, bitmap);
		}
	}

	/** Retrieve the icon of the app specified by the position passed as parameter */
	public void retrieveImageFromInternetOrCache(int position) {
		/* if the bitmap are not on the cache, we will look for them on the server, that will be obviously an AsyncTask */
		Bitmap bitmap = mCache.getBitmap(mAdapter.getmAppsDetails().get(position).getKey().getIconHash());
		// A cache miss starts a download task for that position; a hit is shown at once.
		if (bitmap == null) {
			retrieveImageFromInternet(position);
		} else {
			setBitmap(position, bitmap);
		}
	}

	/** Downloads the icon of the app at the given position from the server */
	public void retrieveImageFromInternet(int position) {
		GBLog.d(getClass().getName(), "image " + position + " not found in the cache");
		// Creating and running the task are separate protected methods, so a subclass can replace
		// the task or how it runs.
		DownloadGridAppIconsTask downloadAppIconsTask = getDownloadTask();
		executeDownlodTask(downloadAppIconsTask, position);
	}

	/**
	 * Runs on the thread pool, so icon downloads for several positions can proceed in parallel.
	 */
	protected void executeDownlodTask(DownloadGridAppIconsTask downloadAppIconsTask, int position) {
		//pass the position and the webzine to the async task
		downloadAppIconsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new KeyValuePair<Integer, Webzine>(position, mAdapter.getmAppsDetails().get(position).getKey()));
	}

	protected DownloadGridAppIconsTask getDownloadTask() {
		// Each call builds a new task, since an AsyncTask instance can execute only once.
		return new DownloadGridAppIconsTask(this, LogoutEventListener.getInstance());
	}

	/**
	 * Runs before the first notifyDataSetChanged in onCreateView; a miss passes a null bitmap to
	 * setBitmapFirstTime. Indexing mWebzines matches the adapter's list because both were built in
	 * the same order. With an empty list the loop never reads mCache, which stays null after the
	 * no-argument constructor.
	 */
	public void retrieveAllImagesFromCache() {
		for (int i = 0; i < mWebzines.size(); i++) {
			mAdapter.setBitmapFirstTime(i,mCache.getBitmap(mWebzines.get(i).getIconHash()));
		}
	}

	/** Passes the new bitmap to the {@link WebzineGridItemAdapter}, which updates the item's view */
	public void setBitmap(int position, Bitmap bitmap) {
		GBLog.d(getClass().getName(), "set bitmap " + position);
		mAdapter.setBitmap(position, bitmap);
	}
}
