/*
 * Shows a paged list of users and loads further pages as the user scrolls to the bottom. The first
 * page arrives as a UsersList fragment argument, and the adapter is built over that same list.
 * addUsers appends each fetched page to that list in place and notifies the adapter. A scroll to
 * the last row calls refresh, which starts a GetUsersListTask and shows a rotating-logo overlay;
 * addUsers and notifyLastPage hide the overlay again. Icons are requested per user with
 * GetUserListIconTask, and setUserIcon stores each bitmap on the User at its reported row.
 */
package com.obvizo.mygoodbarber.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.StatsUsersDetailsActivity;
import com.obvizo.mygoodbarber.adapters.UsersDetailsAdapter;
import com.obvizo.mygoodbarber.asynctasks.GetUserListIconTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersListTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersListTask.UserType;
import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.User;
import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.v2.core.common.utils.GBLog;

public class StatsUsersDetailsListFragment extends Fragment {

	/**
	 * Shared with the adapter; addUsers grows it in place rather than replacing it.
	 */
	private UsersList users;
	private ListView list;
	private UsersDetailsAdapter adapter;
	private UserType userType;
	/**
	 * Page last requested; it starts at 1, so the first scroll load asks for page 2.
	 */
	private int currentPage = 1;
	/**
	 * True from the moment a page load is triggered until addUsers runs, so a second scroll event
	 * cannot request the same page again.
	 */
	private boolean refreshingPage;
	private boolean lastPage;
	/**
	 * List size before the pending page was appended; refreshIcons starts at this index so only
	 * newly added users get icon tasks.
	 */
	private int lastItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(container.getContext());
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// SCROLL_STATE_IDLE => 0 ; SCROLL_STATE_TOUCH_SCROLL => 1
				if (scrollState == 0 || scrollState == 1) {
					/*
					 * Load the next page when the last item is visible. refreshingPage prevents
					 * starting another retrieval while a "retrieving" AsyncTask is in execution
					 */
					if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1 && !refreshingPage
							&& adapter.getCurrentPage() == currentPage) {
						// The increment puts currentPage one ahead of the adapter's page, so the
						// check above stays false until addUsers copies the new page into the
						// adapter. E.g. with 10 rows, position 9 is last, lastItem becomes 10 and
						// page 2 is requested.
						refreshingPage = true;
						lastItem = adapter.getCount();
						refresh(++currentPage);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		users = getArguments().getParcelable("usersDetails");
		userType = (UserType) getArguments().getSerializable("userType");
		GBLog.d(getClass().getName(), "user type: " + userType);
		// The adapter wraps users.getUsers() itself, which is why appending to that list and
		// calling notifyDataSetChanged is enough to show new rows.
		adapter = new UsersDetailsAdapter(container.getContext(), R.layout.mygb_stats_users_details_list, R.id.stats_users_details_text, users.getUsers());
		list.setAdapter(adapter);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.navbar);
		list.setLayoutParams(params);
		list.setClickable(false);
		return list;
	}

	private void refresh(int currentPage) {
		GBLog.d(getClass().getName(), "refreshing page " + currentPage);
			// execute the GetUsersListTask that will retrieve the next page of users
		if(!lastPage){
		// Asks for 10 users on the given page, using the webzine held by the host activity, which
		// must be a StatsUsersDetailsActivity for this cast to succeed.
		new GetUsersListTask(this, currentPage, 10, userType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((StatsUsersDetailsActivity) getActivity()).getWebzine());
		startAnimation();
		}
	}
	
	/**
	 * Returns early when the fragment is detached, since the overlay views are looked up in the
	 * activity's layout.
	 */
	public void startAnimation() {
		if(getActivity() == null)
			return;
		Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.mygb_infinite_rotation);
		RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.paging_animation);
		layout.setVisibility(View.VISIBLE);
		layout.bringToFront();
		View anim = getActivity().findViewById(R.id.gb_animated_logo);
		((ImageView) anim).startAnimation(an);
	}

	public void stopAnimation() {
		if(getActivity() == null)
			return;
		View anim = getActivity().findViewById(R.id.gb_animated_logo);
		((ImageView) anim).clearAnimation();
		RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.paging_animation);
		layout.setVisibility(View.GONE);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// While lastItem is still 0, this requests an icon for every user in the initial list.
		refreshIcons();
	}

	@SuppressLint("NewApi")
	private void refreshIcons() {
		for (int i = lastItem; i < users.getUsers().size(); ++i) {
			new GetUserListIconTask(this,userType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new KeyValuePair<Integer, User>(i, users.getUsers().get(i)));
		}
	}

	/**
	 * The position comes from the icon result; the bitmap is set on the User at that list row,
	 * then the list is redrawn.
	 */
	public void setUserIcon(ImageForCache imageForCache) {
		((User) list.getItemAtPosition(imageForCache.getPosition())).setBitmap(imageForCache.getBitmap());
		adapter.notifyDataSetChanged();
	}

	public void addUsers(UsersList result) {
		users.getUsers().addAll(result.getUsers());
		adapter.notifyDataSetChanged();
		// Matching the adapter's page to currentPage re-enables the scroll check for the next
		// page.
		adapter.setCurrentPage(currentPage);
		stopAnimation();
		refreshIcons();
		refreshingPage = false;
	}
	
	/**
	 * Once lastPage is set, refresh starts neither a task nor the animation.
	 */
	public void notifyLastPage() {
		GBLog.d(getClass().getName(), "last page!");
		lastPage = true;
		stopAnimation();
	}
}
