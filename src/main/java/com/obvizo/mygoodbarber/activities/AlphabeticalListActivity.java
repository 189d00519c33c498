/*
 * Shows a list of strings in lettered sections with a vertical index strip on the right, and lets
 * the user pick entries that become push-notification targeting filters. The entries come from
 * Intent extras in one of three forms: a plain list, country codes turned into display names, or a
 * map of custom headers to items. In multiple-choice mode each tap rebuilds the selection lists
 * from the checked rows and calls refreshRecipients, which copies them into pushParams according
 * to returnString and starts a GetRecipientsTask. The navbar back button writes the selections
 * into the launching Intent with result code 7777, and a tap in single-choice mode returns the
 * tapped text the same way.
 */
package com.obvizo.mygoodbarber.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.adapters.AlphabeticalListAdapter;
import com.obvizo.mygoodbarber.asynctasks.GetRecipientsTask;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.ui_elements.LeftCheckedTextView;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class AlphabeticalListActivity extends Activity
{
	/**
	 * Filter object received from the caller; refreshRecipients changes it in place and then
	 * passes it to GetRecipientsTask.
	 */
	private PushParams     						pushParams;
	private LinearLayout   						lettersContainer;
	private ArrayList<Character>				letters;
	private ListView									listView;
	/**
	 * Decides which pushParams fields refreshRecipients fills ("countries", "places", "oses",
	 * "devices"), and is the extra key for the single-choice result; "devices" also turns on the
	 * Apple-prefix split of unmatched items.
	 */
	private String 										returnString;
	/**
	 * These start as the caller's extras and are replaced with new lists on each multiple-choice
	 * tap; iphone holds the iOS-side picks and selectedAndroid the Android-side ones.
	 */
	private ArrayList<String> 				selected, selectedAndroid, selectedAliases, iphone;
	/**
	 * List row indices of the checked items; onCreate checks these rows again when the screen
	 * opens.
	 */
	private ArrayList<Integer> 				selectedPositions;
	/**
	 * keyValueItems maps country code to display name in input order; valueKeyItems is its inverse
	 * and turns a tapped name back into its code.
	 */
	private Map<String, String>       valueKeyItems, keyValueItems;
	
	private RelativeLayout						radiusChooser;
	private CheckBox 									radiusCheckBox;
	
	private boolean										radiusChoiceMode;
	/**
	 * Radius in km as text, such as "30"; an empty string means no radius is shown as chosen.
	 */
	private String 										selectedRadius;
	private Webzine 									webzine;
	/**
	 * Parallel arrays: substPrefixes[jj] replaces prefixes[jj], so substPrefixes needs at least as
	 * many entries as prefixes.
	 */
	private String[] 									prefixes, substPrefixes;

	private static final int[]        colors = new int[] { Color.parseColor("#435a8c"), Color.parseColor("#01a6e6"), Color.parseColor("#008baa"), Color.parseColor("#00acb6"), Color.parseColor("#74bd25"), 
		Color.parseColor("#b2cb00"), Color.parseColor("#f1a223"), Color.parseColor("#e94f05"), Color.parseColor("#d54221"), Color.parseColor("#d90057"),
		Color.parseColor("#c13e8e"), Color.parseColor("#6e197e")  };
	
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_alphabetical_list_activity);
		
		Intent intent = getIntent();
		ArrayList<String> sortedArrayList = intent.getStringArrayListExtra("items");
		webzine = intent.getParcelableExtra("webzine");
		// Each code becomes a Locale with an empty language, whose display country is the name in
		// the device language; the LinkedHashMap keeps the codes in the order received.
		List<String> codes = (List<String>) intent.getSerializableExtra("keyValueItems");
		if (codes != null)
		{
			keyValueItems = new LinkedHashMap<String, String>();
			for (String code : codes)
			{
				Locale locale = new Locale("", code); 
	      String name = locale.getDisplayCountry();
				keyValueItems.put(code, name);
			}
		}
		
		selectedAndroid = intent.getStringArrayListExtra("selectedAndroid");
		iphone = intent.getStringArrayListExtra("selectedIPhone");
		selected = intent.getStringArrayListExtra("selected");
		selectedPositions = intent.getIntegerArrayListExtra("selectedPositions");
		selectedRadius = intent.getStringExtra("selectedRadius");
		returnString = intent.getStringExtra("returnString");
		pushParams = intent.getParcelableExtra("pushParams");
		
		boolean multiChoiceMode = intent.getBooleanExtra("multiChoiceMode", false);
		radiusChoiceMode = intent.getBooleanExtra("radiusChoiceMode", false);
		final ArrayList<String> before = intent.getStringArrayListExtra("before");

		final boolean customHeaders = intent.getBooleanExtra("customHeaders", false);
		
		prefixes = intent.getStringArrayExtra("prefixes");
		substPrefixes = intent.getStringArrayExtra("substPrefixes");
		
		// With no plain list and no custom headers, the country names become the list;
		// selectedAliases is created only on this path, and the navbar button fills it later.
		if (   (sortedArrayList == null)
			  && (customHeaders == false)
				)
		{
			valueKeyItems = invert(keyValueItems);
			sortedArrayList = new ArrayList<String>(keyValueItems.values());
			selectedAliases = new ArrayList<String>(keyValueItems.size());
		}
		@SuppressWarnings("unchecked")
		Map<String, List<String>> customItems = (Map<String, List<String>>) intent.getSerializableExtra("customItems");
		TreeMap<String, List<String>> sortedCustomItems = null;
		if (customItems != null)
		{
			// TreeMap orders the headers by case-sensitive String order, so a header "B" comes
			// before "a".
			sortedCustomItems = new TreeMap<String, List<String>>(customItems);
		}
		
		TextView title = (TextView)findViewById(R.id.navbar_title_text);
    title.setText(UiUtils.beautifyNavbarString(getString(R.string.pushopts_navbar_title)));
    UiUtils.beautifyNavbarTitle(title);
		
		if (sortedArrayList != null)
		{
			// Sorting ignores case so that "apple" and "Avocado" end up next to each other and
			// share the "A" section built below.
			Collections.sort(sortedArrayList, new Comparator<String>() {
				@Override
	      public int compare(String s1, String s2)
	      {
				 return s1.compareToIgnoreCase(s2);
	      }
	    });
		}
		
		letters = new ArrayList<Character>();
		
		RelativeLayout linearLayout = (RelativeLayout)findViewById(R.id.alphabetical_container);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiUtils.dpToPixels(30, this), ViewGroup.LayoutParams.MATCH_PARENT);
		lettersContainer = new LinearLayout(this);
		
		lettersContainer.setBackgroundColor(Color.TRANSPARENT);
		lettersContainer.setGravity(Gravity.CENTER);
		lp.addRule(RelativeLayout.ALIGN_TOP, R.id.items_list);
		// ViewGroup.LayoutParams.MATCH_PARENT equals -1, the same value as RelativeLayout.TRUE, so
		// each of these rules is switched on.
		lp.addRule(RelativeLayout.CENTER_VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, ViewGroup.LayoutParams.MATCH_PARENT);
		lettersContainer.setOrientation(LinearLayout.VERTICAL);
		
    lettersContainer.setLayoutParams(lp);
    
    //liste alphabétique de toutes les maps
    final AlphabeticalListAdapter adapter = new AlphabeticalListAdapter(AlphabeticalListActivity.this);
    
    // Collects the items of the letter group currently being built; it is flushed into a section
    // when the first letter changes.
    List<String> sectionList = new ArrayList<String>();

    if (customHeaders == false)
    {
	    // offset counts the list rows so far: one per item, plus one for each section already
	    // closed.
	    int offset = 0;
	    char lastLetter = ' ';
	    
	    // When the "all Android" label is present, both platform labels go into a blank-lettered
	    // section at row 0 and are removed from the alphabetical run.
	    if(sortedArrayList.contains(getString(R.string.push_models_all_android))) {
	    	List<String> platformsList = new ArrayList<String>();
	    	platformsList.add(getString(R.string.push_models_all_android));
	    	platformsList.add(getString(R.string.push_models_all_ios));
	    	
	    	ArrayAdapter<String> platformsAdapter = new ArrayAdapter<String>(this,R.layout.mygb_alphabetical_list, R.id.list_item, platformsList);
	    	
	    	adapter.addSection(String.valueOf(lastLetter).toUpperCase(Locale.getDefault()), platformsAdapter, 0);
	    	
	    	letters.add(Character.toUpperCase(lastLetter));
	    	offset = 2;
	    	lastLetter = ' ';
	    	sortedArrayList.remove(getString(R.string.push_models_all_android));
	    	sortedArrayList.remove(getString(R.string.push_models_all_ios));
	    }
	    
	    for (String name: sortedArrayList)
	    {
	    	// An empty name counts as a space, so it never starts a group of its own.
	    	char firstLetter = name.isEmpty() ? ' ' : name.charAt(0);
	    	
	    	// A group closes only when the previous letter is real and differs ignoring case; a '
	    	// ' lastLetter (start of the loop or a leading blank) keeps adding to the current
	    	// group.
	    	if (   (lastLetter != ' ')
	    			&& (Character.toUpperCase(lastLetter) != Character.toUpperCase(firstLetter))
	    		)
	    	{
	    		// The items are copied because sectionList is cleared and reused for the next
	    		// group.
	    		List<String> tmp = new ArrayList<String>();
	    		for (String one: sectionList)
	    		{
	    			tmp.add(one);
	    		}
	    		ArrayAdapter<String> a = new ArrayAdapter<String>(this,R.layout.mygb_alphabetical_list, R.id.list_item, tmp);
	    		// Example with "Apple", "Avocado", "Banana": at "Banana" offset is 2, so "A" is
	    		// added at 2-2=0 and offset becomes 3; "Banana" makes it 4, and the final "B"
	    		// section is added at 4-1=3.
	    		adapter.addSection(String.valueOf(lastLetter).toUpperCase(Locale.getDefault()), a, offset - tmp.size());
	    		sectionList.clear();
	    		letters.add(Character.toUpperCase(lastLetter));
	    		offset++;
	    	}
	    	sectionList.add(name);
	    	
	    	offset++;
	    	lastLetter = firstLetter;
	    }
	    // Flushes the last group; with an empty list this adds an empty section labelled " " at
	    // row 0.
	    ArrayAdapter<String> a = new ArrayAdapter<String>(this,R.layout.mygb_alphabetical_list, R.id.list_item, sectionList);
	    adapter.addSection(String.valueOf(lastLetter).toUpperCase(Locale.getDefault()), a, offset - sectionList.size());
	    letters.add(Character.toUpperCase(lastLetter));
    }
    else
    {
    	if (sortedCustomItems != null)
    	{
    		int offset = 0;
    		// Each custom section starts after the previous items plus one extra row, and its
    		// index letter is the first character of the upper-cased header.
    		for (Entry<String, List<String>> entry:sortedCustomItems.entrySet())
    		{
    			ArrayAdapter<String> a = new ArrayAdapter<String>(this,R.layout.mygb_alphabetical_list, R.id.list_item, entry.getValue());
	    	  adapter.addSection(entry.getKey(), a, offset);
	    	  offset+= entry.getValue().size() + 1;
	    	  letters.add(entry.getKey().toUpperCase(Locale.getDefault()).charAt(0));
    		}
    	}
    }
    

    
		listView = (ListView) findViewById(R.id.items_list);
		//create alphabetical letters
		lettersContainer.setWeightSum(letters.size());
		int i =0;
		for (Character letter: letters)
		{
			prepareLetter(String.valueOf(letter));
			if (i < (colors.length - 1))
			{
				i++;
			}
			else
			{
				i = 0;
			}
		}
		
		//set big letter drawable
		final TextView bigLetter = new TextView(this);
		// Large preview of the touched letter, 100dp square in the centre, hidden until the strip
		// is touched.
		bigLetter.setVisibility(View.GONE);
		bigLetter.setTextSize(50f);
		bigLetter.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(UiUtils.dpToPixels(100, this), UiUtils.dpToPixels(100, this));
		paramsLayout.addRule(RelativeLayout.CENTER_IN_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bigLetter.setLayoutParams(paramsLayout);
		bigLetter.setBackgroundResource(R.drawable.mygb_dashed_rounded_gradient_gray_bkg);

		
		lettersContainer.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				// The preview stays visible only while the finger is down or moving; UP, CANCEL
				// and any other action hide it.
				if(event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE){
					bigLetter.setVisibility(View.VISIBLE);
				}else{
					bigLetter.setVisibility(View.GONE);
				}
				float y = event.getY();
				// Maps the touch height to a letter slot: with a 520px strip and 26 letters each
				// slot is 20px, so y=45 gives slot 2.
				float itemHeight = (float)lettersContainer.getHeight()/letters.size();
				int i = (int) Math.floor(y/itemHeight);
				int j = 0;
				if(before != null)
				{
					// The count of the "before" list is added to every slot except the first,
					// which jumps straight to its stored position.
					j = (before.size());
				}
				if(i >= 0 && i < letters.size())
				{
					int to = (i==0) ? adapter.getPositions().get(i) : j + adapter.getPositions().get(i);
					
					if(i >= 0 && i < adapter.getCount()){
						listView.setSelection(to);
						bigLetter.setText(letters.get(i).toString());
					}
				}
				// Returning true consumes the DOWN event, so the strip keeps receiving the MOVE
				// events of the same gesture.
				return true;
			}
		});
		
		// Radius chooser
		if (radiusChoiceMode)
		{
			//on crée la vue du switch et son paramètre d'affichage
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so its layout params are set by hand below.
			radiusChooser = (RelativeLayout) layoutInflater.inflate(R.layout.mygb_alphabetical_list_radius, null);
			RelativeLayout.LayoutParams radiusChooserParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			radiusChooserParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
			// The 30dp right margin matches the index strip width, keeping the chooser clear of
			// the strip.
			radiusChooserParams.rightMargin = UiUtils.dpToPixels(30, this);

			radiusChooser.setLayoutParams(radiusChooserParams);
			LinearLayout radiusChooserButton = (LinearLayout)radiusChooser.findViewById(R.id.push_language_button);
			final TextView radiusChooserText = (TextView)radiusChooserButton.findViewById(R.id.push_language_chosen);
			//si un rayon est déjà choisi, on change le texte
			if(!selectedRadius.equals(""))
			{
				radiusChooserText.setText(selectedRadius);
				((CheckBox)radiusChooser.findViewById(R.id.push_language_check)).setChecked(true);
			}
			// Builds the choices 10, 20, … 100 km.
			final Integer[] kmChoices = new Integer[10]; 
			for (int index = 1; index <= kmChoices.length; index++)
			{
				kmChoices[index-1] = index * 10;
			}
			final ArrayAdapter<Integer> kmChoicesAdapter = 
			    new ArrayAdapter<Integer>(this, R.layout.mygb_opened_times_adapter, R.id.opened_text_view, kmChoices);

			radiusChooserButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					final Context context = view.getContext();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setTitle(view.getResources().getString(R.string.push_radius_dialog_title));
					alertDialog.setAdapter(kmChoicesAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped row in the dialog, so row 0 gives "10".
							selectedRadius = "" + String.valueOf(kmChoices[which]);
							radiusChooserText.setText(selectedRadius);
							CheckBox radiusCheckBox = (CheckBox)radiusChooser.findViewById(R.id.push_language_check);
							radiusCheckBox.setChecked(true);
							
							// we only refresh if cities are selected
							if (   (selected != null)
								  && (selected.size() != 0)
							     )
							{
								refreshRecipients();
							}
						}
					});
					
					AlertDialog alert = alertDialog.create();
		  		alert.show();
				}
			});

			// Adds empty space at the end of the list, only in radius mode, where the chooser sits
			// at the bottom, so the last rows can scroll clear of it.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
       ViewGroup.LayoutParams.FILL_PARENT,
       Math.round(getResources().getDimension(R.dimen.tabbar_total_height))
			);
			
			View footerView = new View(this);
			footerView.setLayoutParams(params);
			footerView.setClickable(false);
			footerView.setVisibility(View.INVISIBLE);
			
			listView.addFooterView(footerView);
		}
		
		listView.setAdapter(adapter);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Puts the list under the recipients bar that setRecipients writes into.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.recipients_bar); 
		listView.setLayoutParams(layoutParams);
		// Without the multiChoiceMode extra the list keeps ListView's default no-choice mode, and
		// a tap returns the item at once.
		if (multiChoiceMode == true)
		{
			GBLog.d(getClass().getName(), "setting choice mode to multiple");
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			  
			  ((LeftCheckedTextView)itemView).toggle();
			  
			  GBLog.d(getClass().getName(), "position: " + position + "," + listView.getAdapter().getItem(position));
			  				
				// si on est en choix multiple, alors on renvoie les bonnes infos.
				if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE)
				{
					//la liste des items cochés
					SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
					//à chaque sélection on remet les différentes listes à zéro
					selected = new ArrayList<String>();
					// The lists are rebuilt from scratch on each tap, so they mirror exactly the
					// rows now checked.
					selectedAndroid = new ArrayList<String>();
					iphone = new ArrayList<String>();
					selectedPositions = new ArrayList<Integer>();
					for (int index = 0 ; index < sparseBooleanArray.size() ; index++)
					{
						GBLog.d(getClass().getName(), sparseBooleanArray.keyAt(index) + "/" + sparseBooleanArray.valueAt(index));
					}
					//si l'item est checked
					for (int index = 0 ; index < sparseBooleanArray.size() ; index++)
					{
						// Keys are list row positions; rows with a false value are skipped, since
						// getCheckedItemPositions can hold unchecked rows.
						int key = sparseBooleanArray.keyAt(index);
						if (sparseBooleanArray.valueAt(index) == true)
						{
							// valueKeyItems is non-null only on the country-code path.
							if (valueKeyItems == null)
							{
								if (customHeaders == false)
								{
									if(prefixes != null)
									{
										// The selected element is added into an array
										boolean added = false;
										// For each prefix that matches, the item is added to
										// selected with its prefix replaced; String.replace
										// changes every occurrence, not only the leading one, so
										// with prefix "X " and substitute "x-", "X 5" becomes
										// "x-5".
										for (int jj = 0; jj < prefixes.length; jj++)
										{
											String selectedOne = adapter.getItem(key).toString();
											if (   (selectedOne.startsWith(prefixes[jj]) == true)
												|| (selectedOne.equals(getString(R.string.push_models_all_ios)) == true)
												|| (selectedOne.equals(getString(R.string.push_models_all_android)) == true)
												)
											{
												//on change le préfixe
												selectedOne = selectedOne.replace(prefixes[jj], substPrefixes[jj]);
												selected.add(selectedOne);
												added = true;
											}
											// The "all iOS" and "all Android" labels end the
											// prefix loop after their first pass, so each is added
											// once to selected and once to its platform list.
											if (selectedOne.equals(getString(R.string.push_models_all_ios)) == true)
											{
												iphone.add(selectedOne);
												break;
											}
											if (selectedOne.equals(getString(R.string.push_models_all_android)) == true)
											{
												selectedAndroid.add(selectedOne);
												break;
											}
										}
										// An item that matched no prefix is, for "devices", sorted
										// into iphone if it starts with any entry of the
										// apple_prefixes array and into selectedAndroid otherwise.
										if (added == false)
										{
											if (returnString.equals("devices") == true)
											{
												String selectedOne = adapter.getItem(key).toString();
												String[] appleDevices = getResources().getStringArray(R.array.apple_prefixes);
												boolean isApple = false;
												for (String anAppleDevice: appleDevices)
												{
													if (selectedOne.startsWith(anAppleDevice) == true)
													{
														isApple = true;
													}
												}
												if(isApple)
												{
													iphone.add(selectedOne);
												}
												else
												{
													selectedAndroid.add(selectedOne);
												}
											}
											else
											{
												// For other return strings an unmatched item goes
												// into selected with its text unchanged.
												selected.add(adapter.getItem(key).toString());
											}
										}
									}
									else
									{
										// With no prefixes the displayed text is used as is.
										selected.add(adapter.getItem(key).toString());
									}
								}
								else
								{
									// Custom-header mode: matching prefixes are replaced as above,
									// and for "oses" these checks run once per prefix index.
									for (int jj = 0; jj < prefixes.length; jj++)
									{
										String selectedOne = adapter.getItem(key).toString();
										if (selectedOne.startsWith(prefixes[jj]))
										{
											//on change le préfixe
											selectedOne = selectedOne.replace(prefixes[jj], substPrefixes[jj]);
											selected.add(selectedOne);
										}
										//on ajoute dans les listes android/iphone sans les préfixes 
										if (returnString.equals("oses"))
										{
											if (   (selectedOne.contains("android-"))
												  || (selectedOne.equals(getString(R.string.push_models_all_android)) == true)
												)
											{
												// The platform lists get the value with the
												// substitute prefix removed.
												selectedAndroid.add(selectedOne.replace(substPrefixes[jj], ""));
											}
											else if (   (selectedOne.contains("iphone-"))
													     || (selectedOne.equals(getString(R.string.push_models_all_ios)) == true)
														  )
											{
												iphone.add(selectedOne.replace(substPrefixes[jj], ""));
											}
										}
									}
								}
							}
							else
							{
								// The selected element is added into an array
								String selectedOne = adapter.getItem(key).toString();
								// Turns the tapped country name back into its code; when two codes
								// share a name, invert kept the later code.
								selected.add(valueKeyItems.get(selectedOne));
							}						
							selectedPositions.add(key);
						}
					}

					// Pushes the new selection into pushParams and asks for a new recipient count.
					refreshRecipients();
				}
				// sinon on met l'item cliqué dans l'objet de retour
				else
				{
					// Single choice: the tapped text is stored in the launching Intent under the
					// returnString key, and the screen closes.
					Intent intent = getIntent();
					intent.putExtra(returnString, adapter.getItem(position).toString());
					setResult(7777, intent);
					   
					navigateUp();
				}
			}
		});
		
		if (radiusChoiceMode)
		{
			radiusCheckBox = (CheckBox)radiusChooser.findViewById(R.id.push_language_check);
			// Checking or unchecking the radius box changes whether refreshRecipients sends a
			// radius, so it triggers a refresh.
			radiusCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
					refreshRecipients();
				}
			});
		}
		
		LinearLayout navbarLeftButton = (LinearLayout)findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(navbarLeftButton, R.drawable.mygb_navbar_button_back_arrow,  R.string.empty_string);
		
		navbarLeftButton.setOnClickListener(new OnClickListener() {
			@Override
		  public void onClick(View clickedView)
		  {
				// Writes the selections into the launching Intent under the same keys the caller
				// passed them in, so the screen can be reopened in the same state.
				Intent intent = getIntent();
				
				intent.putExtra("returnString", returnString);
				intent.putExtra("selected", selected);
				intent.putExtra("selectedAndroid", selectedAndroid);
				intent.putExtra("selectedIPhone", iphone);
				intent.putExtra("selectedPositions", selectedPositions);
				if (   (selectedAliases != null)
					  && (selected != null)
					)
				{
					for (String one: selected)
					{
						// selected holds country codes on this path, so each code is mapped back
						// to its display name for selectedAliases.
						selectedAliases.add(keyValueItems.get(one));
					}
					intent.putExtra("selectedAliases", selectedAliases);
				}
				if (radiusChoiceMode)
				{
					// The radius is returned only while its box is checked; otherwise an empty
					// string is sent.
					if (   ((CheckBox)radiusChooser.findViewById(R.id.push_language_check)).isChecked() == true
						  )
					{
						intent.putExtra("selectedRadius", ((TextView)radiusChooser.findViewById(R.id.push_language_chosen)).getText().toString());
					}
					else
					{
						intent.putExtra("selectedRadius", "");
					}
				}
				 
				setResult(7777, intent);
				navigateUp();
			}
		});
		
		//on vérifie les positions choisies s'il y en a
		if(listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE)
			if(selectedPositions!=null)
			{
				// Checks the rows selected on a previous visit, in multiple-choice mode only,
				// before the first refresh.
				for (int pos:selectedPositions)
				{
					listView.setItemChecked(pos, true);
				}
			}
			
		if (radiusChoiceMode)
		{
			linearLayout.addView(radiusChooser);
		}
		linearLayout.addView(lettersContainer);
		// RelativeLayout draws later children on top, so the big letter is added last to appear
		// above the list and the strip.
		linearLayout.addView(bigLetter);
		// A first refresh runs once all views exist, so the recipients bar shows a count as soon
		// as the screen opens.
		refreshRecipients();
		
	} // on create
	
	/**
	 * Copies the current selection into the pushParams fields chosen by returnString, leaves them
	 * untouched for any other value, and then starts a GetRecipientsTask on the thread-pool
	 * executor so it does not queue behind other AsyncTasks.
	 */
	protected void refreshRecipients()
	{
		switch ((returnString))
		{
			case "countries":
				pushParams.setCountry(selected);
				break;
				
			case "places":
				pushParams.setCity(selected);
				// The radius is parsed only while the box is checked and the value is non-empty,
				// so "30" sends 30; in every other case 0 is sent.
				if (radiusCheckBox.isChecked() == true && selectedRadius != null && !selectedRadius.isEmpty())
				{
					// This assumes selectedRadius holds a whole number while the box is checked.
					// An empty value is treated as no radius.
					pushParams.setRadius(Integer.parseInt(selectedRadius));
				}
				else
				{
					pushParams.setRadius(0);
				}
				break;
				
			// "oses" and "devices" each fill one Android and one iPhone field from the same two
			// lists.
			case "oses":
				pushParams.setOsAndroid(selectedAndroid);
				pushParams.setOsIPhone(iphone);
				break;
				
			case "devices":
				pushParams.setDeviceAndroid(selectedAndroid);
				pushParams.setDeviceIPhone(iphone);
				break;
				
			default:
				break;
		}
		
		//on met à jour l'afficheur de recipients
		new GetRecipientsTask(AlphabeticalListActivity.this, webzine).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pushParams);
	}
	
	@Override
	public void onBackPressed()
	{
	    // The system back key only finishes the screen; the selection extras are written only by
	    // the navbar back button.
	    navigateUp();
	}
	public void navigateUp()
	{
		// Closes the screen and then applies the pop-out transition.
		finish();
		UiUtils.popOutTransition(this);
	}

	/**
	 * Adds one letter view with weight 1 to the index strip; the letter text is the only thing
	 * that differs between calls.
	 */
	public void prepareLetter(String letter){
		LinearLayout.LayoutParams letterParams = new LinearLayout.LayoutParams(UiUtils.dpToPixels(40, this), ViewGroup.LayoutParams.WRAP_CONTENT);

		letterParams.weight = 1;
		letterParams.setMargins(0, 0, 0, 0);
		
		TextView view = new TextView(this);
		view.setLayoutParams(letterParams);
		
		view.setTextSize(13);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.parseColor("#565656"));
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setText(letter);
		
	
		lettersContainer.addView(view);
	}
	/**
	 * Swaps keys and values; when two keys share a value, the one visited last in the source's
	 * iteration order wins.
	 */
	private static <V, K> Map<V, K> invert(Map<K, V> source){
	    Map<V, K> inv = new HashMap<V, K>();
	    for (Entry<K, V> entry : source.entrySet()){
	        inv.put(entry.getValue(), entry.getKey());
	    }
	    return inv;
	}
	
	
	/**
	 * set recipients result in the bar
	 * @param recipientsCount the result
	 */
	public void setRecipients(RecipientsCount recipientsCount)
	{
		// Shows the total after the label when the count has a result, and only the label when the
		// result is null.
		if (recipientsCount.getResult() != null)
		{
			((TextView)findViewById(R.id.recipients_bar)).setText(
					getString(R.string.total_recipients) + " " + recipientsCount.getResult().getTotal());
		}
		else
		{
			((TextView)findViewById(R.id.recipients_bar)).setText(
					getString(R.string.total_recipients));
		}
	}
}
