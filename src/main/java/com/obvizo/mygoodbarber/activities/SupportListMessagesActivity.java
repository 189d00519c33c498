/*
 * Shows the messages of one support thread in a pull-to-refresh list, and lets the user open a
 * message's attachment or go on to reply. onCreate reads the thread, webzine, webzine list, login
 * info and return target from the launch intent. It shows any messages cached as JSON in the cache
 * directory, then always asks the MessagesPullToRefreshListener to refresh. setMessages puts a
 * message list into the view and tells it refreshing is done. The reply button passes every launch
 * extra on to SupportWriteActivity.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.adapters.SupportMessageListAdapter;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SupportMessage;
import com.obvizo.mygoodbarber.datamodels.SupportMessagesList;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.MessagesPullToRefreshListener;
import com.obvizo.mygoodbarber.listeners.PullToRefreshListener;
import com.obvizo.mygoodbarber.ui_elements.PullToRefreshListView;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.IntentUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SupportListMessagesActivity extends Activity{
	
	/**
	 * The webzine list and return target are kept only to pass on to SupportWriteActivity;
	 * loginInfo is also given to each new list adapter.
	 */
	private ArrayList<Webzine> webzines;
	private Webzine webzine;
	private LoginInfo loginInfo;
	private String returnTo;
	private SupportThread thread;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_support_activity_list_messages);
		UiUtils.hideProgressCircle(this);
		
		final PullToRefreshListView messageList = (PullToRefreshListView) findViewById(R.id.messages_list);
		
		Intent launchIntent = getIntent();
		webzines = launchIntent.getParcelableArrayListExtra("webzines");
		webzine = launchIntent.getParcelableExtra("webzine");
		loginInfo = launchIntent.getParcelableExtra("loginInfo");
		returnTo = launchIntent.getStringExtra("returnTo");
		thread = launchIntent.getParcelableExtra("thread");
		
		final PullToRefreshListener pullToRefreshListener = new MessagesPullToRefreshListener(this, thread, webzine);
		messageList.setRefreshListener(pullToRefreshListener);
		
		SupportMessagesList messagesList = null;
		try {
			// The cache file name is the thread id plus "_messages.json", so thread 42 reads
			// <cacheDir>/42_messages.json. A missing or unparsable file throws an IOException,
			// which is swallowed and leaves messagesList null.
			messagesList = JsonParserFactory.getObjectMapper().readValue(new File(getCacheDir() + "/" + thread.getIdThread() + "_messages.json"), SupportMessagesList.class);
		} catch (IOException e) {}
		// With cached messages the list is filled at once; without them the progress circle is
		// shown instead, since the list starts empty.
		if (messagesList != null) {
			setMessages(messagesList);
		} else {
			UiUtils.showProgressCircle(this);
		}
		
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View rowView,
					int position, long arg3) {
				// A click opens an attachment only when the row has a visible view tagged
				// "attachment" and isTouchWithinBounds places the list's last recorded touch on
				// it. Every other click does nothing.
				View attachment = rowView.findViewWithTag("attachment");
				if (attachment == null || attachment.getVisibility() != View.VISIBLE) return;
				boolean clickedAttachment = UiUtils.isTouchWithinBounds(rowView, attachment, messageList.getTouchX(), messageList.getTouchY(), 10, 5);
				if (clickedAttachment) {
					String attachmentUrl = ((SupportMessage) messageList.getItemAtPosition(position)).getAttachement();
					if (attachmentUrl != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(attachmentUrl));
						// The URL is opened only if some installed app can handle ACTION_VIEW for
						// it, so an intent nothing can resolve is never started.
						if (IntentUtils.canResolveIntent(rowView.getContext(), intent)) {
							rowView.getContext().startActivity(intent);
						}
					}
				}
			}
			
		});
		
		LinearLayout leftButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(leftButton, R.drawable.mygb_navbar_button_back, R.string.empty_string);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateUp();
			}

		});

		// Every touch event returns false, so the click listener still fires; this listener only
		// dims the button on press and restores it on release.
		leftButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: {
					UiUtils.alphaDimLow(v);
					return false;
				}
				case MotionEvent.ACTION_UP: {
					UiUtils.alphaDimHi(v);
					return false;
				}
				}
				return false;
			}

		});
		
		TextView navbarTextView = (TextView) findViewById(R.id.navbar_title_text);
		navbarTextView.setText(UiUtils.beautifyNavbarString(thread.getSubject()));
		UiUtils.beautifyNavbarTitle(navbarTextView);

		LinearLayout rightButton = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(rightButton, R.drawable.mygb_answer_button, R.string.empty_string);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All launch extras are forwarded so the write screen can post a reply to this
				// thread and later reopen the thread list with the same webzine, login and return
				// target.
				Intent intent = new Intent(SupportListMessagesActivity.this, SupportWriteActivity.class)
						.putExtra("thread", thread)
						.putExtra("webzine",webzine)
						.putParcelableArrayListExtra("webzines", webzines)
						.putExtra("loginInfo", loginInfo)
						.putExtra("returnTo", returnTo);
				startActivity(intent);
				UiUtils.forwardTransition(SupportListMessagesActivity.this);
			}

		});
		
		rightButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: {
					UiUtils.alphaDimLow(v);
					return false;
				}
				case MotionEvent.ACTION_UP: {
					UiUtils.alphaDimHi(v);
					return false;
				}
				}
				return false;
			}

		});
		// Runs on every creation, so a refresh is requested even when cached messages are already
		// shown.
		pullToRefreshListener.refresh();
		
	}
	
	
	/**
	 * Builds a new adapter over the given items on each call, replacing any previous adapter, then
	 * notifies the list that refreshing is done.
	 */
	public void setMessages(SupportMessagesList messagesList) {
		final PullToRefreshListView messageList = (PullToRefreshListView) findViewById(R.id.messages_list);
		SupportMessageListAdapter adapter = new SupportMessageListAdapter(this, R.layout.mygb_support_message_list_adapter, messagesList.getItems(), loginInfo);
		messageList.setAdapter(adapter);
		messageList.notifyRefreshed();
		
	}
	
	@Override
	public void onBackPressed() {
		navigateUp();
	}
	
	/**
	 * Shared by the navbar back button and the system back key, so both finish the activity with
	 * the same back transition.
	 */
	private void navigateUp () {
		finish();
		UiUtils.backTransition(this);
	}

}
