/*
 * Shows statistics for one webzine as swipeable pages and keeps the date range they cover. The
 * range lives in period, from and to: onCreate sets it to the default seven days, and
 * StatsSettingsActivity can change it, its answer being turned into dates by setDateSpan. A "0"
 * build shows a single no-stats page. Otherwise the offer decides between one page (traffic) and
 * two (traffic, then social), with a dot indicator and a settings button usable only on the first
 * page. Public getters and setters expose the range, the webzine and the current page types; the
 * two cache methods store assets in WebCacheManager.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.StatsSettingsActivity.Period;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.NoStatsFragment;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment.SocialType;
import com.obvizo.mygoodbarber.fragments.StatsTrafficFragment;
import com.obvizo.mygoodbarber.fragments.StatsTrafficFragment.TrafficType;
import com.obvizo.mygoodbarber.ui_elements.TabBar.State;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.mygoodbarber.utils.WebCacheManager;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Fist activity in stats section's chain.<br>
 * Allows for selecting the period to calculate the stats in,
 * triggering {@link StatsSettingsActivity}.
 * <br>
 * The output is composed of up-to-2 fullscreen pages, depending on
 * the webzine's offer:<br>
 * <ul>
 * <li>Always shown: {@link StatsTrafficFragment}
 * <li>Shown with the "full" offer: {@link StatsSocialFragment}
 * </ul>
 * A webzine that has no build shows {@link NoStatsFragment} instead.
 */

public class StatsActivity extends FragmentActivity {

	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private LinearLayout pagingIndicator;
	private Webzine webzine;
	private LoginInfo loginInfo;
	/**
	 * Defaults to the last seven days until the settings screen returns a choice.
	 */
	private StatsSettingsActivity.Period period = StatsSettingsActivity.Period.DAYS7;
	/**
	 * from and to bound the current range; for every period except CUSTOM they are recomputed by
	 * setDateSpan.
	 */
	private Calendar from;
	private Calendar to;
	private StatsSocialFragment.SocialType currentPageSocial;
	private StatsTrafficFragment.TrafficType currentPageTraffic;
	private ArrayList<Webzine> webzines;
	private String returnTo;

	/**
	 * Request code 5883 is the one used by the settings button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5883 && data != null) {
			// Without a "choice" extra the previous period is kept.
			if (data.getSerializableExtra("choice") != null) {
				period = (Period) data.getSerializableExtra("choice");
			}
			// Only a custom choice reads the explicit dates; setDateSpan leaves them untouched for
			// CUSTOM.
			if (period == Period.CUSTOM) {
				from = (Calendar) data.getSerializableExtra("from");
				to = (Calendar) data.getSerializableExtra("to");
                
			}
			setDateSpan();
			GBLog.d(getClass().getName(), "period: " + period);
		}
	}

	/**
	 * Turns the period into from/to; CUSTOM matches no branch and keeps whatever dates are already
	 * set.
	 */
	public void setDateSpan() {
		GBLog.d(getClass().getName(), "setDateSpan, period:" + period);
		// to is yesterday at the current time; from is today at midnight minus one week. E.g. on
		// day 15 of a month, from is day 8 at 00:00 and to is day 14.
		if (period == Period.DAYS7) {
			to = Calendar.getInstance();
			Calendar tempTo = new GregorianCalendar(to.get(Calendar.YEAR),
					to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
			to.add(Calendar.DAY_OF_MONTH, -1);
			tempTo.add(Calendar.WEEK_OF_YEAR, -1);
			from = tempTo;
		} else if (period == Period.DAYS30) {
			to = Calendar.getInstance();
			Calendar tempTo = new GregorianCalendar(to.get(Calendar.YEAR),
					to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
			to.add(Calendar.DAY_OF_MONTH, -1);
			tempTo.add(Calendar.DAY_OF_YEAR, -30);
			from = tempTo;
		} else if (period == Period.THISMONTH) {
			to = Calendar.getInstance(Locale.getDefault());
			Calendar tempFrom = (Calendar) to.clone();
			// On day 1 to stays today, since yesterday would fall outside the month; otherwise it
			// is yesterday.
			if (to.get(Calendar.DAY_OF_MONTH) > 1) {
				to.add(Calendar.DAY_OF_MONTH, -1);
			}
			tempFrom
					.set(Calendar.DAY_OF_MONTH, tempFrom
							.getActualMinimum(Calendar.DAY_OF_MONTH));
			from = tempFrom;
		} else if (period == Period.LASTMONTH) {
			Calendar temp = Calendar.getInstance();
			Calendar tempTo = new GregorianCalendar(temp.get(Calendar.YEAR),
					temp.get(Calendar.MONTH), temp.get(Calendar.DAY_OF_MONTH));
			tempTo.add(Calendar.MONTH, -1);
			tempTo.set(Calendar.DAY_OF_MONTH, tempTo
					.getActualMaximum(Calendar.DAY_OF_MONTH));
			Calendar tempFrom = new GregorianCalendar(temp.get(Calendar.YEAR),
					temp.get(Calendar.MONTH), temp.get(Calendar.DAY_OF_MONTH));
			tempFrom.add(Calendar.MONTH, -1);
			tempFrom.set(Calendar.DAY_OF_MONTH,
					tempFrom.getActualMinimum(Calendar.DAY_OF_MONTH));
			from = tempFrom;
			to = tempTo;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_stats_activity);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.stats_container);
		Intent in = getIntent();
		webzine = in.getParcelableExtra("webzine");
		loginInfo = in.getParcelableExtra("loginInfo");
		webzines = in.getParcelableArrayListExtra("webzines");
		returnTo = in.getStringExtra("returnTo");

		LinearLayout backButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(backButton,
				R.drawable.mygb_navbar_button_back_togrid);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
		backButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case (MotionEvent.ACTION_DOWN): {
					UiUtils.alphaDimLow(v);
					break;
				}
				case (MotionEvent.ACTION_UP): {
					UiUtils.alphaDimHi(v);
					break;
				}
				default: {
					break;
				}
				}
				return false;
			}
		});
		TextView navbarTitle = (TextView) findViewById(R.id.navbar_title_text);
		navbarTitle.setText(UiUtils.beautifyNavbarString(webzine.getName()));
		UiUtils.beautifyNavbarTitle(navbarTitle);

		LinearLayout settingsButton = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(settingsButton,
				R.drawable.mygb_navbar_button_gear);
		final Activity thisActivity = this;
		settingsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent in = new Intent(thisActivity,
						StatsSettingsActivity.class);
				in.putExtra("choice", period);
				if (period == Period.CUSTOM) {
					in.putExtra("from", from).putExtra("to", to);
				}
				thisActivity.startActivityForResult(in, 5883);
				UiUtils.popInTransition(thisActivity);
			}
		});
		settingsButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case (MotionEvent.ACTION_DOWN): {
					UiUtils.alphaDimLow(v);
					break;
				}
				case (MotionEvent.ACTION_UP): {
					UiUtils.alphaDimHi(v);
					break;
				}
				default: {
					break;
				}
				}
				return false;
			}
		});
		// Hidden by default; only buildStatsView makes it visible, so the no-stats page never
		// shows it.
		settingsButton.setVisibility(View.GONE);
		
		 if (webzine.getBuild().equals("0")) {
				buildNoStatsView();
	            } else {
	            buildStatsView();
	        }

		 UiUtils.buildAndAttachTabBar(container, this, new State[] {
					State.ON, State.OFF, State.OFF, State.OFF },
					new LoginAndWebzines(loginInfo, webzines), webzine,
					returnTo);
		 
		// Runs after the views exist and fills from/to for the default period.
		setDateSpan();
	}
	
	  /**
	   * Page count comes from the offer: "full" gives 2 pages, any other value gives 1.
	   */
	  public void buildStatsView() {
	        LinearLayout settingsButton = (LinearLayout) findViewById(R.id.navbar_button_right);
	        settingsButton.setVisibility(View.VISIBLE);


	        if (webzine.getOffer().equals("full")) {
		adapter = new StatsAdapter(
				getSupportFragmentManager(), 2);	        } else {
		adapter = new StatsAdapter(
				getSupportFragmentManager(), 1);	        }

	        pager = (ViewPager) findViewById(R.id.stats_pager);
	        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	            // The period only applies to page 0, so settings are disabled on any other page;
	            // the dots are redrawn each time.
	            public void onPageSelected(int page) {
	                if (page == 0) {
	                    enableSettings();
	                } else {
	                    disableSettings();
	                }
	                drawPagingIndicator();
	            }

	            public void onPageScrolled(int page, float offset, int offsetPixels) {
	            }

	            public void onPageScrollStateChanged(int state) {
	            }
	        });
	        pagingIndicator = (LinearLayout) findViewById(R.id.paging_indicator);
	        pagingIndicator.setBackgroundColor(Color.parseColor("#AAbfe7ff"));
	        // Drawn before the adapter is attached, when the current item is still 0, so the first
	        // dot starts blue.
	        drawPagingIndicator();
	        pager.setAdapter(adapter);
	    }
	  
	  /**
	   * Leaves pagingIndicator unset and adds no page listener, so drawPagingIndicator must not
	   * run on this path.
	   */
	  public void buildNoStatsView(){
		  pager = (ViewPager) findViewById(R.id.stats_pager);
		  pager.setAdapter(new NoStatsAdapter(getSupportFragmentManager()));
	  }

	/**
	 * Opens the grid with the list, login and returnTo so it can rebuild its own state.
	 */
	private void navigateUp() {
		Intent in = new Intent(this, WebzineGridActivity.class);
		in.putParcelableArrayListExtra("webzines", webzines)
				.putExtra("loginInfo", loginInfo).putExtra("returnTo", returnTo);
		startActivity(in);
		UiUtils.backTransition(this);
	}

	@Override
	public void onBackPressed() {
		// The superclass finishes this screen first; navigateUp then starts the grid on top.
		super.onBackPressed();
		navigateUp();
	}

	  /**
	   * Read-only access to the range; from and to may be null for a custom choice returned
	   * without dates.
	   */
	  public Period getPeriod() {
	        return period;
	    }

	    public Calendar getStartDate() {
	        return from;
	    }

	    public Calendar getEndDate() {
	        return to;
	    }

	    public Webzine getWebzine() {
	        return webzine;
	    }
	
	/**
	 * Rebuilds the dots from scratch: one per adapter page, blue for the current item and gray for
	 * the rest. E.g. two pages with page 1 shown give gray then blue. It needs the adapter and
	 * indicator created in buildStatsView.
	 */
	public void drawPagingIndicator() {
		pagingIndicator.removeAllViews();
        GradientDrawable blueCircle = UiUtils.circleFactory(UiUtils.CircleType.BLUE, this);
        GradientDrawable grayCircle = UiUtils.circleFactory(UiUtils.CircleType.GRAY, this);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10dp side margins on every dot space neighbours 20dp apart.
        indicatorParams.setMargins(UiUtils.dpToPixels(10, this), 0, UiUtils.dpToPixels(10, this), 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView indicatorCircle = new ImageView(this);
            if (i == pager.getCurrentItem()) {
            indicatorCircle.setImageDrawable(blueCircle);
            } else {
            indicatorCircle.setImageDrawable(grayCircle);
            }
            indicatorCircle.setLayoutParams(indicatorParams);
            pagingIndicator.addView(indicatorCircle);
        }
	}
	
	/**
	 * Encodes the bitmap as PNG, where the quality value 100 has no effect, and stores the bytes
	 * under relativePath.
	 */
	public void cacheBitmapAsset(String relativePath, Bitmap bm) {
		GBLog.d(getClass().getName(), "caching:"+relativePath);
	    WebCacheManager cache = WebCacheManager.getInstance(getApplicationContext());
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    byte[] byteArray = baos.toByteArray();
	    cache.storeToCache(relativePath, byteArray);
	    
	}
	
	/**
	 * Stores the string as UTF-8 bytes under relativePath; the catch cannot run in practice
	 * because every Java platform supports UTF-8.
	 */
	public void cacheJsAsset(String relativePath, String val){
		GBLog.d(getClass().getName(), "caching:"+relativePath);
		WebCacheManager cache = WebCacheManager.getInstance(getApplicationContext());
		byte[] array;
		try {
			array = val.getBytes("UTF-8");
			cache.storeToCache(relativePath, array);
		} catch (UnsupportedEncodingException e) {
			
		}
	}

	/**
	 * plan is the page count, as given in buildStatsView.
	 */
	public static class StatsAdapter extends FragmentPagerAdapter {

		private int plan;

		public StatsAdapter(FragmentManager fm, int plan) {
			super(fm);
			this.plan = plan;
		}

		@Override
		public int getCount() {
			return plan;
		}

		@Override
		public Fragment getItem(int position) {
			// With 2 pages, position 0 is traffic and 1 is social; any other count yields traffic
			// for every position.
			if (plan == 2) {
				if (position == 0) {
					return new StatsTrafficFragment();
				} else {
					return new StatsSocialFragment();
				}
			}
			return new StatsTrafficFragment();
		}
	}
	
	/**
	 * Serves one page from NoStatsFragment.getInstance, whatever the position.
	 */
	public static class NoStatsAdapter extends FragmentPagerAdapter {
		
		public NoStatsAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return 1;
		}
		
		@Override
		public Fragment getItem(int position) {
			return NoStatsFragment.getInstance();
		}
		
	}
	
	/**
	 * Turning off clickability alone would leave the button looking active, so it is also dimmed.
	 */
	public void disableSettings() {
		LinearLayout settingsButton = (LinearLayout) findViewById(R.id.navbar_button_right);
		settingsButton.setClickable(false);
		UiUtils.alphaDimLow(settingsButton);
	}

	/**
	 * Counterpart of disableSettings, restoring both click handling and full opacity.
	 */
	public void enableSettings() {
		LinearLayout settingsButton = (LinearLayout) findViewById(R.id.navbar_button_right);
		settingsButton.setClickable(true);
		UiUtils.alphaDimHi(settingsButton);
	}

	/**
	 * Holds the social type last set by a caller; getCurrentPageSocial returns it unchanged and it
	 * is null until set.
	 */
	public void setCurrentPageSocial(SocialType s) {
		currentPageSocial = s;
	}

	public SocialType getCurrentPageSocial() {
		return currentPageSocial;
	}

	/**
	 * Same holder pattern for the traffic type, null until first set.
	 */
	public void setCurrentPageTraffic(TrafficType tt) {
		currentPageTraffic = tt;
	}

	public TrafficType getCurrentPageTraffic() {
		return currentPageTraffic;
	}
}
