/*
 * Refreshes one support thread's messages by starting a GetSupportMessagesTask with the activity,
 * thread and webzine captured at construction.
 */
package com.obvizo.mygoodbarber.listeners;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.asynctasks.GetSupportMessagesTask;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.Webzine;

public class MessagesPullToRefreshListener implements PullToRefreshListener {

	private Activity context;
	private SupportThread thread;
	private Webzine webzine;
	
	public MessagesPullToRefreshListener(final Activity context, final SupportThread thread, final Webzine webzine) {
		this.context = context;
		this.thread = thread;
		this.webzine = webzine;
	}
	
	@Override
	public void refresh() {
		GetSupportMessagesTask messageTask = new GetSupportMessagesTask(this.context);
		messageTask.setWebzine(this.webzine);
		// A new task is built on every call because an AsyncTask instance can run only once, and
		// the thread-pool executor lets it run alongside other tasks instead of queuing behind
		// them.
		messageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.thread);
	}
}
