/*
 * Shows the signed-in user's name, login and avatar in a borderless, undimmed dialog pinned near
 * the top left, and logs the user out on request. The avatar comes from a disk cache keyed by the
 * photo hash, or is fetched by a background download task that hands it back through setUserIcon,
 * which stores and draws it. Pressing the logout button starts a token-unregister task on the
 * thread pool with this fragment as its callback. Its onComplete clears cached icons, fires the
 * logout event, opens the login screen with a cleanup flag, finishes the current activity and
 * plays the back transition.
 */
package com.obvizo.mygoodbarber.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.asynctasks.DownloadUserIconTask;
import com.obvizo.mygoodbarber.asynctasks.UnregisterUserToken;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.utils.DiskLruCacheUtils;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RoundedImageView;

import java.io.File;
import java.io.IOException;

public class LogoutDialogFragment extends DialogFragment implements UnregisterUserToken.Callback {
	
	LoginInfo loginInfo;
	RoundedImageView logo;
	Button logoutButton;
	private DiskLruImageCache cache;
	Resources resources;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    this.resources = getResources();
		// Holds up to 4194304 bytes (4 MiB) of JPEG at quality 100 in the user icon directory;
		// setUserIcon and deleteIconFromCache use this field, so onCreateView must run before
		// them.
		this.cache = new DiskLruImageCache(getActivity(), getString(R.string.user_icon_dir), 4194304, Bitmap.CompressFormat.JPEG, 100);
		
		GBLog.d(this.getClass().getName(), "onCreateView");

		final Bundle bundle;
	    bundle = getArguments();
	    // The arguments must hold a LoginInfo under "loginInfo"; without it the getters below
	    // throw NullPointerException.
	    this.loginInfo = (LoginInfo) bundle.getParcelable("loginInfo");
	    
	    
		View view = inflater.inflate(R.layout.mygb_logout_dialog, container);
		
		((TextView)view.findViewById(R.id.logout_dialog_fullname)).setText(this.loginInfo.getFullname());
		((TextView)view.findViewById(R.id.logout_dialog_username)).setText(this.loginInfo.getLogin());
		
		
		this.logo = ((RoundedImageView)view.findViewById(R.id.logout_user_icon));
		this.logo.setImageRadius(0.1f);
		this.logoutButton = ((Button)view.findViewById(R.id.logout_button));
		this.logoutButton.setClickable(true);
		this.logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GBLog.d(this.getClass().getName(), "clicked");
				UiUtils.alphaDimHi(v);
				
				// The user id is sent as a string, and this fragment is passed as the callback
				// whose onComplete finishes the logout.
				new UnregisterUserToken(
						LogoutDialogFragment.this, 
						LogoutDialogFragment.this.getActivity(), 
						String.valueOf(LogoutDialogFragment.this.loginInfo.getUserId()))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		

		this.logoutButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dims the button on press and restores it on release; returning false leaves the
				// event to the click listener.
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						UiUtils.alphaDimLow(v);
						break;
						
					case MotionEvent.ACTION_UP:
						UiUtils.alphaDimHi(v);
						
					default:
						break;
				}
				return false;
			}
		});

		/* Logic to understand whether the icon is in cache or if a new one
		 * has to be downloaded */
		String photoHash = this.loginInfo.getPhotoHash();
		// An empty hash means no usable photo, so stale cached files are removed and the default
		// drawable is shown.
		if (photoHash.equals("")) {
			//invalid hash, multiple possible cases
			deleteIconFromCache(); //deleting loginInfo icon from cache
			drawUserIcon(null);
		} else {
			Bitmap bitmap = cache.getBitmap(photoHash);
			// if bitmap is null it has to be downloaded
			if (bitmap == null) {
				// On a cache miss, old icon files are cleared before the photo URL is downloaded;
				// the result arrives through setUserIcon.
				deleteIconFromCache(); //deleting loginInfo icon from cache
				new DownloadUserIconTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, this.loginInfo.getPhoto());
				GBLog.d(this.getClass().getName(), this.loginInfo.getPhoto());
				
				// otherwise show the cached icon
			} else{ 
				GBLog.d("icon from cache", "ok");
				drawUserIcon(bitmap);
			}
		}
		
		return view;
	}
	
	private void deleteIconFromCache() {
		// Every file in the icon cache directory is deleted except the one named "journal"; a null
		// listing means nothing is done.
		File cacheDir = this.cache.getDiskCacheDir(getActivity(), getString(R.string.user_icon_dir));
		File[] files = DiskLruCacheUtils.getFilesFromDir(cacheDir);
		if(files == null){
			return;
		}
		// iterating over cached files
		for(File file : files){
			// every file except the cache journal is deleted
			if(! file.getName().contentEquals("journal")){
				file.delete();
				GBLog.d("deleted icon", file.getName());
			}
		}
	}
	
	private void clearCache() {
		// The callback can arrive when no activity is attached, and then nothing is cleared.
		if (getActivity() == null) {
			GBLog.e(LogoutDialogFragment.class.getSimpleName(), "error on clearing cache");
			return;
		}
		if (getActivity().getCacheDir() != null) {
			UiUtils.deleteIconBitmapFromDisk(
					getActivity().getCacheDir().toString(), 
					"user_icon.png");
		}
		// Only a WebzineGridActivity host is cast to DiskLruImageCache.Cacheable and its shared
		// cache cleared; an IOException while clearing is ignored.
		if (getActivity() instanceof WebzineGridActivity) {
			DiskLruImageCache cache = ((DiskLruImageCache.Cacheable)getActivity()).getCache();
			try {
				cache.clearCache();
			} catch (IOException e) {
				
			}
		}		
	}
	
	private void callBackTransition() {
		UiUtils.backTransition(getActivity());
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	/**
	 * Caches and shows the user icon downloaded by the task
	 * @param icon downloaded icon
	 */
	public void setUserIcon(Bitmap icon) {
		// Nothing happens if the download yielded no bitmap or the fragment is detached; otherwise
		// the icon is stored under the current photo hash, so the next onCreateView finds it.
		if (icon == null || isDetached()) {
			return;
		}
		this.cache.put(this.loginInfo.getPhotoHash(), icon);
		drawUserIcon(icon);				

	}
	
	/**
	 * Generating drawable from bitmap or set default icon
	 * @param bitmap bitmap
	 */
	public void drawUserIcon(Bitmap bitmap) {
		if (bitmap != null) {
			this.logo.setImageDrawable(new BitmapDrawable(this.resources, bitmap));
		} else {
			this.logo.setImageResource(R.drawable.mygb_default_user);
		}
	}
	
	/**
	 * Change Dialog properties
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// no dimming behind the dialog
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// setting gravity. Default is center, we want to ally left
		dialog.getWindow().setGravity(Gravity.TOP|Gravity.LEFT);
		// setting custom x/y
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		// The offset from the top-left corner is 56 dp down and 12 dp across, converted to pixels
		// for this device.
		wmlp.y = UiUtils.dpToPixels(56, this.getActivity());
		wmlp.x = UiUtils.dpToPixels(12, this.getActivity());
		dialog.getWindow().setAttributes(wmlp);
		// setting custom style
		this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LogoutDialogTheme);
		// setting background as transparent to be visible the background layout
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// can be dismissed by touching outside the dialog's area
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}

	@Override
	public void onComplete() {
		// Caches are cleared first, then listeners are told of the logout; only while an activity
		// is attached is the login screen started and this activity finished.
		clearCache();
		
		LogoutEventListener.getInstance().logout();

		if (getActivity() != null) {
			getActivity().startActivity(
					new Intent(getActivity(), LoginActivity.class)
					.putExtra("cleanup", true));
			getActivity().finish();
		}
		
		callBackTransition();
	}
}
