/*
 * Shows the notifications received by one webzine as a paged pull-to-refresh list, with empty,
 * quota and over-quota states. onCreate takes the webzine, the webzine list, the login info and
 * returnTo from the intent. It then either loads the list at once for a "full" offer or starts
 * GetPushCountTask first. getList shows any cached page and asks PushListPullToRefreshListener for
 * fresh data, and scrolling to the bottom requests the next page. setPushList renders each page
 * and is the only place that clears refreshingPage and stops the progress circle and paging
 * animation, so a page request with no matching setPushList call leaves paging blocked.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.adapters.PushListAdapter;
import com.obvizo.mygoodbarber.asynctasks.GetPushCountTask;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Notification;
import com.obvizo.mygoodbarber.datamodels.PushList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.PushListPullToRefreshListener;
import com.obvizo.mygoodbarber.ui_elements.PullToRefreshListView;
import com.obvizo.mygoodbarber.ui_elements.TabBar;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PushListActivity extends Activity {

	// Datas holders

	private Webzine webzine;
	private ArrayList<Webzine> webzines;
	private LoginInfo loginInfo;
	/**
	 * Last value given to showQuota, forwarded to PushWriteActivity; it is 0 until showQuota runs.
	 */
	private long quota;
	private String returnTo;

	// Push view management

	private List<Notification> notifications;
	/**
	 * refreshingPage blocks a second next-page request until setPushList runs; lastPage makes
	 * refresh do nothing.
	 */
	private boolean refreshingPage, lastPage;
	/**
	 * Page most recently rendered by setPushList, starting at 1.
	 */
	private int currentPage = 1;
	private PushListPullToRefreshListener refreshListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.mygb_push_list_activity);

		final RelativeLayout container = (RelativeLayout) findViewById(R.id.push_container);

		// Datas holders

		Intent intent = getIntent();

		webzine = intent.getParcelableExtra("webzine");
		webzines = intent.getParcelableArrayListExtra("webzines");
		loginInfo = intent.getParcelableExtra("loginInfo");
		returnTo = intent.getStringExtra("returnTo");

		// Common

		final Activity callerActivity = this;

		// Pull to refresh

		PullToRefreshListView mListView = (PullToRefreshListView) findViewById(R.id.push_list);

		refreshListener = new PushListPullToRefreshListener(this, webzine);
		mListView.setRefreshListener(refreshListener);

		// Paging

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The next page is asked for only when the last row is visible (header rows
				// included, since the list wraps its adapter in a HeaderViewListAdapter), no page
				// is loading, and the adapter already shows currentPage. For example, with
				// currentPage 2 and the adapter on page 2, page 3 is requested and refreshingPage
				// stays true until setPushList.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if (view.getLastVisiblePosition() == view.getAdapter()
							.getCount() - 1
							&& !refreshingPage)
						if (((PushListAdapter) ((HeaderViewListAdapter) view
								.getAdapter()).getWrappedAdapter())
								.getCurrentPage() == currentPage) {
							refreshingPage = true;
							refresh(currentPage + 1);
						}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Content

		if (webzine.getOffer().equals("full"))
			getList(true);
		else {
			// Other offers show a spinner and count pushes first on the thread-pool executor,
			// which lets the task run alongside other AsyncTasks instead of queued behind them.
			UiUtils.showProgressCircle(this);

			new GetPushCountTask(this, webzine)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
		}

		// Build "0" hides the history text here and, further down, leaves the write button dimmed
		// with no listeners.
		if (webzine.getBuild().equals("0"))
			((TextView) findViewById(R.id.push_history)).setVisibility(View.GONE);

		// Navbar

		// Back to the grid button
		LinearLayout navBarButtonBack = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(navBarButtonBack,
				R.drawable.mygb_navbar_button_back_togrid);

		navBarButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		navBarButtonBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					UiUtils.alphaDimLow(v);
					break;
				case MotionEvent.ACTION_UP:
					UiUtils.alphaDimHi(v);
					break;
				}
				return false;
			}
		});

		// navbar title
		TextView navBarTitle = (TextView) findViewById(R.id.navbar_title_text);
		navBarTitle.setText(UiUtils.beautifyNavbarString(webzine.getName()));
		UiUtils.beautifyNavbarTitle(navBarTitle);

		// Write a new push button
		LinearLayout navBarButtonWrite = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(navBarButtonWrite,
				R.drawable.mygb_navbar_button_write);

		if (!webzine.getBuild().equals("0")) {

			navBarButtonWrite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Hands the screen state and the current quota to the write screen.
					Intent i = new Intent(callerActivity,
							PushWriteActivity.class);

					i.putExtra("webzine", webzine);
					i.putParcelableArrayListExtra("webzines", webzines);
					i.putExtra("loginInfo", loginInfo);
					i.putExtra("returnTo", returnTo);
					i.putExtra("quota", quota);

					callerActivity.startActivity(i);
					UiUtils.forwardTransition(callerActivity);
				}
			});

			navBarButtonWrite.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						UiUtils.alphaDimLow(v);
						break;
					case MotionEvent.ACTION_UP:
						UiUtils.alphaDimHi(v);
						break;
					}
					return false;
				}
			});
		} else
			UiUtils.alphaDimLow(navBarButtonWrite);

		// Bottom tab bar
		UiUtils.buildAndAttachTabBar(container, this, new TabBar.State[] { TabBar.State.OFF, TabBar.State.ON,
				TabBar.State.OFF, TabBar.State.OFF }, new LoginAndWebzines(loginInfo, webzines),
				webzine, returnTo);
	}

	/**
	 * Cache-first load: a cached page is shown at once, and the network refresh for currentPage
	 * always follows.
	 */
	public void getList(boolean showProgress) {

		PushList pushList = null;

		try {
			// The cache file is <cacheDir>/<webzineId>_pushlist.json; a missing or unreadable file
			// throws IOException, which is swallowed so that pushList stays null.
			File pushListCache = new File(getCacheDir() + "/"
					+ webzine.getWebzineId() + "_pushlist.json");

			pushList = JsonParserFactory.getObjectMapper().readValue(
					pushListCache, PushList.class);

		} catch (IOException e) {
		}

		// Without a cached page, the spinner is shown only if the caller asked for it; setPushList
		// hides it.
		if (pushList != null)
			setPushList(pushList, currentPage);
		else if (showProgress)
			UiUtils.showProgressCircle(PushListActivity.this);

		refresh(currentPage);
	}

	private void refresh(int page) {

		GBLog.d(getClass().getName(), "refreshing page " + page);

		// Once lastPage is set, no further request is made; pages after the first also show the
		// spinning footer.
		if (!lastPage) {
			refreshListener.refresh(page);

			if (page != 1)
				startAnimation();
		}

	}

	/**
	 * Reveals the paging overlay and spins the logo; stopAnimation undoes both and is called at
	 * the end of every setPushList.
	 */
	public void startAnimation() {

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.mygb_infinite_rotation);

		((RelativeLayout) findViewById(R.id.paging_animation))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.gb_animated_logo))
				.startAnimation(animation);
	}

	public void stopAnimation() {

		((ImageView) findViewById(R.id.gb_animated_logo)).clearAnimation();
		((RelativeLayout) findViewById(R.id.paging_animation))
				.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}

	private void navigateUp() {

		// Starts the grid screen with the same webzines, login info and returnTo, without
		// finishing this activity.
		Intent i = new Intent(this, WebzineGridActivity.class);
		i.putParcelableArrayListExtra("webzines", webzines)
				.putExtra("loginInfo", loginInfo).putExtra("returnTo", returnTo);
		startActivity(i);
		UiUtils.backTransition(this);
	}

	public void setPushList(PushList pushList, int currentPage) {

		// Stored before rendering so that the scroll listener compares the adapter's page against
		// this value.
		this.currentPage = currentPage;

		GBLog.d(getClass().getName(),
				"pushes < quota.getMax() || webzine.getOffer().equals(\"full\")");

		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.push_list);

		if (pushList.getNotifications() != null
				&& !pushList.getNotifications().isEmpty()) {

			GBLog.d(getClass().getName(), "pushList.getNotifications() != null");

			// On cache l'indication du temps qu'il faut attendre + l'icône
			findViewById(R.id.push_patience).setVisibility(View.GONE);
			findViewById(R.id.no_push_icon).setVisibility(View.GONE);
			findViewById(R.id.if_you_need_help).setVisibility(View.GONE);
			findViewById(R.id.push_history).setVisibility(View.GONE);
			findViewById(R.id.push_title).setVisibility(View.GONE);
			findViewById(R.id.no_push).setVisibility(View.GONE);

			// Première page ? On utilise un adaptater
			if (currentPage == 1) {
				// Page 1 replaces the list: a new adapter is built around this page's
				// notifications.
				notifications = pushList.getNotifications();

				listView.setAdapter(new PushListAdapter(this,
						R.layout.mygb_push_list_adapter, notifications,
						this.currentPage));
				listView.setVisibility(View.VISIBLE);
			} else {
				// Sinon on détermine si il y a de nouveaux items
				List<Notification> pushes = pushList.getNotifications();
				if (pushes != null) {
					// Later pages are appended to notifications and the adapter's page is moved to
					// match, which lets the scroll listener ask for the following page.
					notifications.addAll(pushes);

					PushListAdapter adapter = ((PushListAdapter) ((HeaderViewListAdapter) listView
							.getAdapter()).getWrappedAdapter());

					adapter.setCurrentPage(this.currentPage);
					adapter.notifyDataSetChanged();
				} else
					// Et si il n'y en a aucun, flag lastPage
					lastPage = true;
			}
		} else {

			GBLog.d(getClass().getName(), "pushList.getNotifications() == null");

			// No push received
			findViewById(R.id.no_push).setVisibility(View.GONE);

			// For an empty page, a built webzine hides the waiting text and icon, and an unbuilt
			// one shows them.
			if (!webzine.getBuild().equals("0")) {

				GBLog.d(getClass().getName(), "webzine has been built");

				((TextView) findViewById(R.id.push_patience))
						.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.no_push_icon))
						.setVisibility(View.GONE);
				findViewById(R.id.push_title).setVisibility(View.GONE);
				findViewById(R.id.if_you_need_help).setVisibility(View.GONE);
			} else {

				GBLog.d(getClass().getName(),
						"webzine has not been built");

				((TextView) findViewById(R.id.push_patience))
						.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.no_push_icon))
						.setVisibility(View.VISIBLE);
			}
		}

		// The quota line appears only for a built standard-offer webzine with a non-null list, and
		// it uses the stored quota value.
		if (webzine.getOffer().equals("standard")
				&& !webzine.getBuild().equals("0")
				&& pushList.getNotifications() != null)
			showQuota(quota);

		// Whichever branch ran, this closes the pull-to-refresh header, clears refreshingPage and
		// stops both loading indicators.
		listView.notifyRefreshed();
		refreshingPage = false;

		UiUtils.hideProgressCircle(this);
		stopAnimation();
	}

	public void showQuota(long quota) {

		// Kept so that the write screen receives it.
		this.quota = quota;
		// Affichage du quota de fonctionnalité standard
		TextView quotaBar = ((TextView) findViewById(R.id.quota_bar));
		quotaBar.setVisibility(View.VISIBLE);
		// For example, quota 3 with a push max of 10 gives the push_this_month text, then 3/10,
		// then the push_received text.
		quotaBar.setText(getString(R.string.push_this_month) + " " + quota
				+ "/" + webzine.getPushMax() + " "
				+ getString(R.string.push_received));

		// On change les params de la listview pour prendre en compte le
		// textview
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.push_list);
		// The new params replace the list's previous ones, so only the BELOW rule keeps it under
		// the quota bar.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, quotaBar.getId());
		listView.setLayoutParams(params);
	}

	/**
	 * Switches to the over-quota state: the image and texts report the used quota, with the push
	 * max and days left filled into the subtitle. The write button is hidden and made unclickable,
	 * and the help text shows only for an unbuilt webzine.
	 */
	public void hidePushList() {

		GBLog.d(getClass().getName(), "OVER QUOTA");

		((ImageView) findViewById(R.id.push_clock))
				.setImageResource(R.drawable.mygb_over_quota);
		((TextView) findViewById(R.id.push_history))
				.setText(getString(R.string.push_over_quota));

		((TextView) findViewById(R.id.no_push)).setText(String.format(
				getString(R.string.push_over_quota_sub),
				webzine.getPushMax(), webzine.getDaysLeft()));

		View btn = findViewById(R.id.navbar_button_right);
		btn.setClickable(false);
		btn.setVisibility(View.GONE);

		findViewById(R.id.push_patience).setVisibility(View.GONE);
		findViewById(R.id.no_push_icon).setVisibility(View.GONE);
		findViewById(R.id.push_title).setVisibility(View.GONE);

		if (webzine.getBuild().equals("0"))
			findViewById(R.id.if_you_need_help).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.if_you_need_help).setVisibility(View.GONE);
	}
}
