/*
 * Refreshes the support thread list by starting a GetSupportThreadsTask with the stored login
 * info, passing the webzine as the task's argument.
 */
package com.obvizo.mygoodbarber.listeners;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.asynctasks.GetSupportThreadsTask;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;

public class ThreadsPullToRefreshListener implements PullToRefreshListener {

	private Activity context;
	private Webzine webzine;
	private LoginInfo loginInfo;
	
	public ThreadsPullToRefreshListener(final Activity context, final LoginInfo loginInfo, final Webzine webzine) {
		this.context = context;
		this.webzine = webzine;
		this.loginInfo = loginInfo;
	}
	
	@Override
	public void refresh() {
		// A fresh task is built on each call because an AsyncTask can run only once, and the
		// thread-pool executor keeps it from queuing behind other tasks.
		new GetSupportThreadsTask(this.context, this.loginInfo, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.webzine);
	}
	
}
