/*
 * Lists the support threads of one webzine: it fills the list at once from a cached JSON file,
 * then asks the pull-to-refresh listener to refresh. setThreads installs a thread list. It drops
 * deleted threads, binds the adapter, wires item clicks to the message screen and hides the
 * empty-state views. The webzine, webzine list, login info and returnTo values come from the
 * launching intent. They are passed on unchanged to each screen opened here: the composer, a
 * thread's messages, and the grid on back.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.adapters.SupportThreadListAdapter;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.SupportThreadList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.ThreadsPullToRefreshListener;
import com.obvizo.mygoodbarber.ui_elements.PullToRefreshListView;
import com.obvizo.mygoodbarber.ui_elements.TabBar;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends Activity {

	private Webzine webzine;
	private ArrayList<Webzine> webzines;
	private LoginInfo loginInfo;
	private String returnTo;

	private SupportThreadList threads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mygb_support_activity);

		// The circle starts hidden and is shown again below only when no cached threads could be
		// read.
		UiUtils.hideProgressCircle(this);

		Intent intent = getIntent();

		webzine = (Webzine) intent.getParcelableExtra("webzine");
		webzines = intent.getParcelableArrayListExtra("webzines");
		loginInfo = (LoginInfo) intent.getParcelableExtra("loginInfo");
		returnTo = intent.getStringExtra("returnTo");

		PullToRefreshListView threadsList = (PullToRefreshListView) findViewById(R.id.threads_list);
		ThreadsPullToRefreshListener refreshListener = new ThreadsPullToRefreshListener(this, loginInfo, webzine);
		threadsList.setRefreshListener(refreshListener);

		// We try to retrieve threads from cache
		try {
			// The cache file is named after the webzine's identifier; any IOException, including a
			// missing file, is swallowed and leaves threads null.
			threads = JsonParserFactory.getObjectMapper().readValue(new File(this.getCacheDir() + "/" + webzine.getIdentifiant() + "_threads.json"),
					SupportThreadList.class);
		} catch (IOException e) {
		}
		if (threads != null) {
			setThreads(threads, this);
		} else {
			UiUtils.showProgressCircle(this);
		}

		// The navigation bar 'Back' button
		LinearLayout left = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(left, R.drawable.mygb_navbar_button_back_togrid);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					UiUtils.alphaDimLow(view);
					break;
				case MotionEvent.ACTION_UP:
					UiUtils.alphaDimHi(view);
					break;
				}
				return false;
			}
		});

		// The navigation bar title
		TextView title = (TextView) findViewById(R.id.navbar_title_text);
		title.setText(UiUtils.beautifyNavbarString(webzine.getName()));
		UiUtils.beautifyNavbarTitle(title);

		// The navigation bar 'Write' button
		LinearLayout right = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(right, R.drawable.mygb_navbar_button_write);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The composer receives the same four extras this screen was started with.
				Intent compose = new Intent(SupportActivity.this, SupportWriteActivity.class).putExtra("webzine", webzine)
						.putParcelableArrayListExtra("webzines", webzines).putExtra("loginInfo", loginInfo).putExtra("returnTo", returnTo);
				SupportActivity.this.startActivity(compose);
				UiUtils.forwardTransition(SupportActivity.this);
			}
		});
		right.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					UiUtils.alphaDimLow(view);
					break;
				case MotionEvent.ACTION_UP:
					UiUtils.alphaDimHi(view);
					break;
				}
				return false;
			}
		});

		// The tab bar
		RelativeLayout container = (RelativeLayout) findViewById(R.id.support_container);
		LoginAndWebzines carry = new LoginAndWebzines(loginInfo, webzines);
		// The fourth tab is drawn as selected and the other three as off.
		UiUtils.buildAndAttachTabBar(container, this, new TabBar.State[] { TabBar.State.OFF, TabBar.State.OFF, TabBar.State.OFF, TabBar.State.ON }, carry,
				webzine, returnTo);

		// Runs after the buttons and tab bar are in place, whether or not cached threads were
		// shown.
		refreshListener.refresh();

	}

	/**
	 * Each call builds a new adapter and item listener on the same list view, replacing earlier
	 * ones; act is used only for the forward transition on item click.
	 */
	public void setThreads(SupportThreadList array, Activity act) {
		PullToRefreshListView messageList = initListView();

		// Must run before the adapter is built, because afterwards getItems is non-null and holds
		// no deleted threads.
		cleanThreadList(array);

		// Give the adapter the array
		SupportThreadListAdapter adapter = new SupportThreadListAdapter(this, R.layout.mygb_support_thread_list_adapter, array.getItems());
		messageList.setAdapter(adapter);

		final PullToRefreshListView finalListView = messageList;
		final Activity finalAct = act;

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// open a new display activity based on the item
				GBLog.d(getClass().getName(), "onItemClick");
				finalListView.setState(PullToRefreshListView.State.IDLE);
				// The tapped thread is read back from the list by position and passed as a
				// parcelable extra alongside the shared extras.
				Intent intent = new Intent(itemView.getContext(), SupportListMessagesActivity.class).putParcelableArrayListExtra("webzines", webzines)
						.putExtra("webzine", webzine).putExtra("loginInfo", loginInfo).putExtra("returnTo", returnTo)
						.putExtra("thread", (SupportThread) finalListView.getItemAtPosition(position));
				startActivity(intent);
				UiUtils.forwardTransition(finalAct);
			}
		});

		// Marks the refresh as finished, whichever source the threads came from.
		messageList.notifyRefreshed();

		hideUnusedUIStuff();
	}

	private PullToRefreshListView initListView() {
		PullToRefreshListView messageList = (PullToRefreshListView) findViewById(R.id.threads_list);

		messageList.setHeaderDividersEnabled(false);
		// A fixed-colour drawable fills the area revealed when the list is over-scrolled at its
		// top.
		ColorDrawable mAostColorDrawable = new ColorDrawable(Color.parseColor("#f1f1f1"));
		messageList.setOverscrollHeader(mAostColorDrawable);
		messageList.setVisibility(View.VISIBLE);

		return messageList;
	}

	private void hideUnusedUIStuff() {
		// Once threads are displayed, the empty-state and help views are removed from the layout.
		findViewById(R.id.nothing_to_report).setVisibility(View.GONE);
		findViewById(R.id.no_push).setVisibility(View.GONE);
		findViewById(R.id.support_bottle).setVisibility(View.GONE);
		findViewById(R.id.nothing_to_report).setVisibility(View.GONE);
		findViewById(R.id.if_you_need_help).setVisibility(View.GONE);
	}

	private void cleanThreadList(SupportThreadList array) {
		// Items becomes a filtered copy of getArray without threads whose status is "deleted". If
		// getArray is null, items keeps its value, and a null items is then replaced by an empty
		// list so the adapter never receives null.
		if (array.getArray() != null) {
			List<SupportThread> cleanArray = new ArrayList<SupportThread>();
			for (SupportThread thread : array.getArray()) {
				if (!thread.getStatus().equals("deleted")) {
					cleanArray.add(thread);
				}
			}
			array.setItems(cleanArray);
		}
		if (array.getItems() == null) {
			array.setItems(new ArrayList<SupportThread>());
		}
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}

	private void navigateUp() {
		// Back opens the webzine grid with the shared extras instead of closing; finish is not
		// called, so this activity stays beneath the grid.
		Intent grid = new Intent(this, WebzineGridActivity.class).putParcelableArrayListExtra("webzines", webzines).putExtra("loginInfo", loginInfo)
				.putExtra("returnTo", returnTo);
		startActivity(grid);
		UiUtils.backTransition(this);
	}

}
