/*
 * Shows webzines in a grid; each entry pairs a Webzine with a Bitmap that may still be null. When
 * getView finds a null bitmap, it shows a small default icon and asks the owning fragment to fetch
 * the image. It first sets a per-position flag so that later redraws do not ask again. setBitmap
 * stores the fetched image, or a default one, clears that flag and refreshes the grid. The filter
 * searches the full original list by name or identifier and swaps in the matches as the displayed
 * list.
 */
package com.obvizo.mygoodbarber.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.WebzineGridFragment;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class WebzineGridItemAdapter extends BaseAdapter implements Filterable 
{
	private Context ctx;	
	private static final int TEXT_COLOR = Color.parseColor("#666666");
	private WebzineGridFragment mWebzineGridFragment;
	/**
	 * The original list is the full set the filter searches. mAppsDetails is what the grid
	 * displays, and publishResults replaces it.
	 */
	private List<KeyValuePair<Webzine, Bitmap>> mOriginalAppsDetails, mAppsDetails;
	private Bitmap defaultBitmap;
	/**
	 * One "download in progress" flag per position, sized from the displayed list when the adapter
	 * is built.
	 */
	private boolean[] currentActiveDownloads;

	public List<KeyValuePair<Webzine,Bitmap>> getmAppsDetails() {
		return mAppsDetails;
	}

	public WebzineGridItemAdapter(Context ctx, WebzineGridFragment webzineGridFragment,List<KeyValuePair<Webzine,Bitmap>> originalAppsDetails,List<KeyValuePair<Webzine,Bitmap>> appsDetails) 
	{
		this.ctx = ctx;
		this.mWebzineGridFragment = webzineGridFragment;
		
		this.mOriginalAppsDetails = originalAppsDetails;
		this.mAppsDetails = appsDetails;
		this.currentActiveDownloads = new boolean[mAppsDetails.size()];
		// Decoded once and stored by setBitmap in place of a null or 1-pixel-high result, so that
		// entry is no longer null and getView does not request it again.
		this.defaultBitmap = BitmapFactory.decodeResource(this.ctx.getResources(), R.drawable.mygb_default_icon_big);
	}

	@Override
	public int getCount() 
	{
		return mAppsDetails.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mAppsDetails.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The item id is parsed from the webzine id string; a non-numeric id makes Long.parseLong
		// throw NumberFormatException.
		return Long.parseLong(mAppsDetails.get(position).getKey().getWebzineId());
	}
	
	/**
	 * Stores a bitmap with no bounds check, no fallback to the default, no flag reset and no
	 * refresh.
	 */
	public void setBitmapFirstTime(int position, Bitmap bitmap)
	{
		KeyValuePair<Webzine, Bitmap> p = mAppsDetails.get(position);
		p.setValue(bitmap);
		mAppsDetails.set(position, p);
	}
	
	public void setBitmap(int position, Bitmap bitmap)
	{
		// A position at or beyond the current size is ignored, so its flag is not cleared either.
		if (position >= mAppsDetails.size())
		{
			return;
		}
		KeyValuePair<Webzine, Bitmap> p = mAppsDetails.get(position);
		if(bitmap == null || bitmap.getHeight() == 1)
			p.setValue(defaultBitmap);
		else
			p.setValue(bitmap);
		mAppsDetails.set(position, p);
		notifyDownloadTaskFinished(position);
	}

	// Marks the download at this position as finished and refreshes the grid
	public void notifyDownloadTaskFinished(int position)
	{
		currentActiveDownloads[position] = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LinearLayout webzineGridLayout = null;
		TextView title;
		TextView pubDate;
		RoundedImageView icon;
		
		// New cells are tagged so a recycled convertView can find its title, status and icon by
		// tag.
		if (convertView == null)
		{
			GBLog.d(getClass().getName(), "getting view "+position);
			webzineGridLayout = new LinearLayout(ctx);
			webzineGridLayout.setTag("webzineContainer");
			
			icon = new RoundedImageView(ctx);
			icon.setTag("appIcon");
			
			title = new TextView(ctx);
			title.setTag("title");
			
			pubDate = new TextView(ctx);
			pubDate.setTag("pubStatus");
			
			webzineGridLayout.addView(icon);
			webzineGridLayout.addView(title);
			webzineGridLayout.addView(pubDate);
		}
		else
		{
			GBLog.d(getClass().getName(), "position "+position+" using convertView");
			webzineGridLayout = (LinearLayout)convertView;

			title = (TextView)convertView.findViewWithTag("title");
			pubDate = (TextView)convertView.findViewWithTag("pubStatus");
			icon = (RoundedImageView)convertView.findViewWithTag("appIcon");
		}
		
		KeyValuePair<Webzine, Bitmap> appDetails = mAppsDetails.get(position);
		Webzine webzine = appDetails.getKey();
		Bitmap currentBitmap = appDetails.getValue();
		
		// AND NOW WE ASSIGN LAYOUT PARAMETERS
		webzineGridLayout.setOrientation(LinearLayout.VERTICAL);
		webzineGridLayout.setGravity(Gravity.CENTER);
	
		// Name
		title.setText(webzine.getName());
		title.setGravity(Gravity.CENTER);
		title.setTextSize(16);
		title.setTextColor(Color.BLACK);
	
		// Icon
		icon.getLayoutParams().height = UiUtils.dpToPixels(130, ctx);
		// The icon's layout params are changed in place; the cast below works because a
		// LinearLayout child's params extend MarginLayoutParams.
		icon.getLayoutParams().width = UiUtils.dpToPixels(130, ctx);
		icon.setImageRadius(0.3f);
		LinearLayout.MarginLayoutParams mlp = (LinearLayout.MarginLayoutParams) icon.getLayoutParams();
		mlp.setMargins(0, UiUtils.dpToPixels(10, ctx), 0, 0);	
		
		if(currentBitmap == null)
		{
			GBLog.d(getClass().getName(), "bitmap is null");
			icon.setPadding(UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx));
			icon.setImageResource(R.drawable.mygb_default_icon_small);
			// There are three cases. A null bitmap starts a fetch only if none is flagged for this
			// position. A 1-pixel-high bitmap shows the small default icon without another fetch.
			// Any other bitmap is shown directly with no padding.
			if(currentActiveDownloads[position] == false)
			{
				currentActiveDownloads[position] = true;
				mWebzineGridFragment.retrieveImageFromInternetOrCache(position);
			}
			else
			{
				GBLog.d(getClass().getName(), "already downloading bitmap at pos"+position+" "+webzine.getDomaine());
			}
		}
		else if(currentBitmap.getHeight() == 1)
		{
			GBLog.d(getClass().getName(), "bitmap is 1x1 icon");
			icon.setPadding(UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx));  
			icon.setImageResource(R.drawable.mygb_default_icon_small);
		}
		else
		{
			GBLog.d(getClass().getName(), "bitmap is cached icon");
			icon.setPadding(0, 0, 0, 0);
			icon.setImageBitmap(currentBitmap);
		}
			
		// Published status
		pubDate.setGravity(Gravity.CENTER);
		pubDate.setTextSize(12);
		pubDate.setTextColor(TEXT_COLOR);
		
			// Only "published" (with a localised short date) and "waiting" set text. Any other
			// state leaves whatever text a recycled view already had.
			if(webzine.getState().equals("published"))
			{
				pubDate.setText(ctx.getString(R.string.app_status_published) + " " + UiUtils.toLocalShortDate(webzine.getPubDate(), ctx));
			}
			else if(webzine.getState().equals("waiting"))
			{
				pubDate.setText(ctx.getString(R.string.app_status_waiting));
			}
	
		return webzineGridLayout;
	}

	@Override
	public Filter getFilter() 
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				
				// The query is trimmed and lower-cased, and names and identifiers are lower-cased
				// before comparing, so matching ignores case.
				String constraintString = constraint.toString();
				constraintString = constraintString.trim().toLowerCase();
				
				List<KeyValuePair<Webzine,Bitmap>> listFiltered = new ArrayList<KeyValuePair<Webzine,Bitmap>>();

				// no filter
				if(constraintString.isEmpty())
			    {
			    	// An empty query copies the whole original list back in.
			    	listFiltered.addAll(mOriginalAppsDetails);
			    }
			    else
			    {
			    	int count = mOriginalAppsDetails.size();
			    	for(int i = 0; i < count; i++)
			    	{
			    		Webzine webzine = mOriginalAppsDetails.get(i).getKey();
			    		
			    		String nbName = webzine.getName();
			    		String nbDomaine = webzine.getIdentifiant();

			    		// The name is checked first, and the identifier only when the name does
			    		// not match, so each entry is added at most once.
			    		if(nbName != null && nbName.toLowerCase().contains(constraintString))
			    		 {
			    			 listFiltered.add(mOriginalAppsDetails.get(i));
			    		 }
			    		 else if(nbDomaine != null)
			    		 {
			    			 // A leading "duoapps-" is removed before matching. For example,
			    			 // "duoapps-barber" is matched as "barber", so the query "apps" does
			    			 // not match it through the prefix.
			    			 if(nbDomaine.startsWith("duoapps-"))
			    			 {
			    				 nbDomaine = nbDomaine.replaceAll("^duoapps-", "");
			    			 }
			    			 if(nbDomaine.toLowerCase().contains(constraintString))
			    			 {
			    				 listFiltered.add(mOriginalAppsDetails.get(i));
			    			 }
			    		 }
			    	}
			    }
				
			    results.count = listFiltered.size();
			    results.values = listFiltered;
			    return results;
			} 

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// performFiltering runs on a worker thread and publishResults on the UI thread, so
				// the displayed list is only swapped here, followed by a refresh.
				mAppsDetails = (List<KeyValuePair<Webzine,Bitmap>>)results.values;
				notifyDataSetChanged();
			}
			
		};
		
	}
}
