package com.obvizo.mygoodbarber.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.utils.UiUtils;

/**
 * NoStatsFragment is the Fragment class used to show a place holder
 * for when the stats aren't available. 
 */
public class NoStatsFragment extends Fragment {
	
	/**
	 * Never assigned, so getInstance returns a new fragment on every call.
	 */
	private static NoStatsFragment instance;
	
	public static NoStatsFragment getInstance(){
		if(instance == null){
			return new NoStatsFragment();
		}
		
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        /** Inflating the layout */
		RelativeLayout content = (RelativeLayout)inflater.inflate(R.layout.mygb_no_stats_fragment, null);
        /** Adding the correct font to the text */
		TextView comeBackLater = (TextView)content.findViewById(R.id.come_back_later);
        // Applies the expected font to the placeholder text.
        UiUtils.prepareTestFirstText(content.getContext(), comeBackLater);
		return content;
	}

}
