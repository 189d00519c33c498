package com.obvizo.mygoodbarber.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.asynctasks.GetAssetTask;
import com.obvizo.mygoodbarber.asynctasks.GetStatsChartTask;
import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.datamodels.StatsChartParams;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.mygoodbarber.utils.WebCacheManager;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.Locale;

/**
 * This fragment creates the view for the editorial stats.
 * It contains two web view having the purpose of displaying both
 * the charts coming from the API. Named as "Top Sections" and "Top Days"
 */
public class StatsEditorialFragment extends Fragment {
	
	/**
	 * Kept as fields so noChart can hide a chart's container without a tag lookup.
	 */
	private LinearLayout topDaysWebContainer;
	private LinearLayout topSectionsWebContainer;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** Instantiating the scroll view */
		ScrollView scrollView = new ScrollView(container.getContext());
        /** 
         * This setDescendantFocusability line of code is used to avoid
         * the not properly working scrolling on the web views
         */
		scrollView.setDescendantFocusability(ScrollView.FOCUS_BLOCK_DESCENDANTS);
		
		/** Creating the main container for the two charts */
		LinearLayout content = new LinearLayout(container.getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		
		/** Top Sections - Title */
		TextView topSectionsTitle = UiUtils.prepareStatsTitle(container.getResources().getString(R.string.top_sections), container.getContext());
		
		/** Top Sections - Container */
		topSectionsWebContainer = new LinearLayout(container.getContext());
		/** Layout params for the container */
		LinearLayout.LayoutParams topSectionsLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		/** Setting the padding and the margins */
		topSectionsWebContainer.setPadding(
				UiUtils.dpToPixels(10, getActivity()),
				UiUtils.dpToPixels(10, getActivity()),
				UiUtils.dpToPixels(10, getActivity()),
				UiUtils.dpToPixels(10, getActivity()));
		topSectionsLayoutParams.setMargins(
				UiUtils.dpToPixels(10, container.getContext()), 
				0, 
				UiUtils.dpToPixels(10, container.getContext()), 
				0);
		/** Applying layout params to the container */
		topSectionsWebContainer.setLayoutParams(topSectionsLayoutParams);
		topSectionsWebContainer.setBackgroundResource(R.drawable.mygb_border_stats);
		
		/** Top Sections - WebView */
		WebView topSectionsWebView = UiUtils.prepareStatsWebView(container.getContext());
		topSectionsWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Consuming long clicks stops the web view's text selection and context menu.
				return true;
			}
		});
		topSectionsWebView.setLongClickable(false);
		// Tags tie each web view to its chart: onResume and setStatsChart look it up by
		// "topSections" or "topDays".
		topSectionsWebView.setTag("topSections");
		/** Setting js enabled */
		WebSettings settings = topSectionsWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(false);
		
		/** Adding web view to the container */
		topSectionsWebContainer.addView(topSectionsWebView);
		
		/** 
		 * Adding an empty space to display the message
		 * when no data is available
		 */
		LinearLayout topSectionsEmpty = UiUtils.prepareWebViewPlaceHolder(container.getContext());
		topSectionsEmpty.setBackgroundResource(R.drawable.mygb_border_stats);
		topSectionsEmpty.setVisibility(View.GONE);
		// Tag must be "no" plus the chart type, since noChart looks up "no" + type.
		topSectionsEmpty.setTag("notopsections");
		
		/** Top days - Title */
		TextView topDaysTitle = UiUtils.prepareStatsTitle(container.getResources().getString(R.string.top_days), container.getContext());
		
		/** Top Days - Container */
		topDaysWebContainer = new LinearLayout(container.getContext());
		/** Layout params for the container */
		LinearLayout.LayoutParams topDaysLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		/** Setting the padding and the margins */
		topDaysWebContainer.setPadding(
				UiUtils.dpToPixels(10, getActivity()),
				UiUtils.dpToPixels(10, getActivity()),
				UiUtils.dpToPixels(10, getActivity()),
				UiUtils.dpToPixels(10, getActivity()));
		topDaysLayoutParams.setMargins(
				UiUtils.dpToPixels(10, container.getContext()), 
				0, 
				UiUtils.dpToPixels(10, container.getContext()), 
				UiUtils.dpToPixels(30, container.getContext()));
		/** Applying layout params to the container */
		topDaysWebContainer.setLayoutParams(topDaysLayoutParams);
		topDaysWebContainer.setBackgroundResource(R.drawable.mygb_border_stats);
		
		
		/** Top Days - WebView */
		WebView topDaysWebView = UiUtils.prepareStatsWebView(container.getContext());
		topDaysWebView.setBackgroundResource(R.drawable.mygb_border_stats);
		topDaysWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		topDaysWebView.setLongClickable(false);
		topDaysWebView.setTag("topDays");
		/** Setting js enabled */
		settings = topDaysWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(false);
		
		/** Adding web view to the container */
		topDaysWebContainer.addView(topDaysWebView);
		
		/** 
		 * Adding an empty space to display the message
		 * when no data is available
		 */
		LinearLayout topDaysEmpty = UiUtils.prepareWebViewPlaceHolder(container.getContext());
		topDaysEmpty.setBackgroundResource(R.drawable.mygb_border_stats);
		topDaysEmpty.setVisibility(View.GONE);
		topDaysEmpty.setTag("notopdays");
		
		/** Adding the Title-WebView combo to the main container*/ 
		content.addView(topSectionsTitle);
		// Each empty placeholder sits right after its container so it can take the chart's place
		// when shown.
		content.addView(topSectionsWebContainer);
		content.addView(topSectionsEmpty);
		content.addView(topDaysTitle);
		content.addView(topDaysWebContainer);
		content.addView(topDaysEmpty);
		
		/** Adding the main container to the global scroll view */
		scrollView.addView(content);
				
		return scrollView;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Without a connection no chart is requested and the web views keep their current content.
	    if(!NetworkUtils.checkConnection(getActivity())) 
            return;
	    /** Preparing for Top Sections web view */
	    WebView topSections = (WebView)getView().findViewWithTag("topSections");
	    loadWebView(topSections);
	    
	    /** Preparing for Top Days web view */
	    WebView topDays = (WebView)getView().findViewWithTag("topDays");
	    loadWebView(topDays);
	}
	
	/**
	 * Sets the webview passed as parameter completing
	 * the operations required to load the data.
	 * 
	 * @param webView
	 */
	private void loadWebView(WebView webView) {
	    /** Reset the value of the web view */
	    webView.loadUrl("about:blank");
        // The web view is cleared with about:blank before the chart arrives, so old content never
        // shows meanwhile.
        webView.setVisibility(View.VISIBLE);
        ((View) webView.getParent()).setVisibility(View.VISIBLE);
        
        /** Hiding the no data view */
        LinearLayout noData = (LinearLayout)getView().findViewWithTag(("no" + webView.getTag()).toLowerCase(Locale.US));
        noData.setVisibility(View.GONE);
        
        /** Request the chart type matching the web view */
        StatsChartParams params = new StatsChartParams();
        // Requires the host activity to be a StatsActivity, otherwise this cast throws.
        params.setWebzine(((StatsActivity)getActivity()).getWebzine());
        // The three-letter ISO 639-2 language code is sent, e.g. "eng", not "en".
        params.setLang(Locale.getDefault().getISO3Language());
        // Tag "topDays" maps to chart type "topdays", and "topSections" to "topsections"; any
        // other tag leaves the chart unset.
        if(webView.getTag().equals("topDays")) {
            params.setChart("topdays");
        }else if(webView.getTag().equals("topSections")){
            params.setChart("topsections");
            
        }
            
        new GetStatsChartTask (this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
	
	/**
	 * Set the retrieved chart in the relative view
	 * 
	 * @param chart
	 * @param type
	 */
	public void setStatsChart(StatsChart chart, String type) {
		// A null chart hides that chart's container and shows its "no" placeholder instead.
		if(chart != null) {
			WebCacheManager manager = WebCacheManager.getInstance(
					getActivity().getApplicationContext());
			/** Get the list of images and js */
			String[] images = chart.getChart().getAssets().getImages();
	        String[] jsFiles = chart.getChart().getAssets().getJs();
	        
	        /** Checks if the images are already present in cache */
			if(images != null) {
		        for(String image:images) {
		            // Only missing assets are downloaded; the page is still built now, so uncached
		            // files load from their remote URLs.
		            if(!manager.exists(image))
		                downloadAssetForCache(new String[] {image, "image"});
		        }
			}
	        
	        /** Checks if the js are already present in cache */
			if(jsFiles != null) {
		        for(String js:jsFiles) {
		        	if(!manager.exists(js))
		        	    downloadAssetForCache(new String[] {js, "js"});
		        }
		        
			}
	        /** Search the right webview for loading it */
	        WebView webView = null;
	        // Type must be "topdays" or "topsections"; any other value leaves webView null for
	        // prepareChart.
	        if(type.equals("topdays")) 
	            webView = (WebView)getView().findViewWithTag("topDays");
	        else if(type.equals("topsections"))
	            webView = (WebView)getView().findViewWithTag("topSections");
	        
	        prepareChart(chart, webView);
		}else {
			noChart(type);
		}
	}
	
	/**
	 * Hide the chart having the type passed as parameter
	 * and shows the no data view
	 */
	private void noChart(String type) {
        if(type.equals("topdays")) {
            topDaysWebContainer.setVisibility(View.GONE);
        }
        if(type.equals("topsections")){
            topSectionsWebContainer.setVisibility(View.GONE);
        }
        
        /** Retrieving the no data view and showing it */
        LinearLayout noData = (LinearLayout)getView().findViewWithTag("no" + type);
        // Assumes a placeholder tagged "no" + type exists; any other type gives null here and this
        // line throws.
        noData.setVisibility(View.VISIBLE);
    }
	
    /**
     * Starts download for an asset to be stored for caching
     * @param assetData
     */
    public void downloadAssetForCache(String[] assetData) {
        new GetAssetTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, assetData);
    }
    
    /**
     * Prepares the html page containing the graph content
     * 
     * @param chart
     * @param webView
     */
	public void prepareChart(StatsChart chart, WebView webView) {
        // Cached files are referenced relative to the cache directory, which becomes the page's
        // base URL below.
        WebCacheManager manager = WebCacheManager.getInstance(
        		getActivity().getApplicationContext());
        StringBuilder builder = new StringBuilder();
        builder.append("<html><head>");
        builder.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0\"/>");
        
        /** Adding the js includes, from the cache when available */
        String[] jsIncludes = chart.getChart().getAssets().getJs();
        if(jsIncludes != null) {
            for(String js:jsIncludes) {
                if(!manager.exists(js)) {
                    builder.append("<script type=\"text/javascript\" src=\"" + js +"\"></script>"); 
                }else {
                    /** Parsing the name to avoid file not found exceptions */
                    builder.append("<script type=\"text/javascript\" src=\"./" + js.replaceAll("\\W+", "_") +"\"></script>");
                }   
            }
        }
        
        /** Include the js part */
        String js = "<script type=\"text/javascript\">" + chart.getChart().getJs() + "</script>";
        
        /** Replace the images source with the file reference */
        String[] imageIncludes = chart.getChart().getAssets().getImages();
        if(imageIncludes != null) {
            
            for(String image : imageIncludes) {
                /** Checks if the file is in cache */
                if(manager.exists(image)) {
                    /** Replacing the image reference with the file one */
                    js = js.replaceAll(image, image.replaceAll("\\W+", "_"));
                }
            }
        }
        
        /** Adding the css part */
        String css = chart.getChart().getCss();
        // A null css adds no style block; null html or js would be appended as the text "null".
        if(css != null)
            builder.append("<style type=\"text/css\">" + css + "</style>");
        
        /** Close the head tag section */
        builder.append("</head>" );
        builder.append("<body>");
        builder.append(chart.getChart().getHtml());
        /** Insert scripting content */
        builder.append(js);
        builder.append("</body></html>");
        
        GBLog.d(getClass().getName(), "loading view with base url: " + "file://" + manager.getCacheDir());
        GBLog.d(getClass().getName(), "in webView: " + webView.getTag());
        webView.loadDataWithBaseURL("file://" + manager.getCacheDir(), builder.toString(), "text/html", "UTF-8", null);
    }
}
