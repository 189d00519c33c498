/*
 * Refreshes the push notification list by starting a GetPushListTask for a given page of the
 * stored webzine's pushes.
 */
package com.obvizo.mygoodbarber.listeners;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.asynctasks.GetPushListTask;
import com.obvizo.mygoodbarber.datamodels.Webzine;

public class PushListPullToRefreshListener implements PullToRefreshListener {
	
	private Activity context;
	private Webzine webzine;
	
	public PushListPullToRefreshListener(final Activity context, final Webzine webzine) {
		this.context = context;
		this.webzine = webzine;
	}

	@Override
	public void refresh() {
		// A plain refresh always asks for page 1, and refresh(int) asks for any other page. Each
		// call builds a new task, since an AsyncTask instance can run only once.
		new GetPushListTask(this.context, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.webzine);
	}
	
	public void refresh(final int page) {
		new GetPushListTask(this.context, page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.webzine);
	}
}
