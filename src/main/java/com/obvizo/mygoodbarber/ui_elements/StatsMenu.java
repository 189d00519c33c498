/*
 * Builds a horizontal row of square, coloured menu buttons, one per enum constant, each with an
 * icon, a label and a small triangle marker underneath. Callers supply titles, backgrounds and
 * drawables as parallel arrays through the setters, then call init, which sizes and adds the child
 * views. The marker of the touched button is shown and the others hidden; the child views are
 * found again by tags built from each constant's name. redrawTriangles shows the marker of
 * whichever constant setSelectedButton last stored.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class StatsMenu <E extends Enum<E>> extends LinearLayout {

	
	
	/**
	 * Marker colours, chosen by matching a button's background resource in init.
	 */
	public static int GREEN_COLOR=Color.parseColor("#ff72be04");
	public static int ORANGE_COLOR=Color.parseColor("#ffe94f05");
	public static int BLUE_COLOR=Color.parseColor("#ff00acb8");

	
	/**
	 * Read by index alongside backgrounds and drawables, so all three arrays must hold at least
	 * titles.length entries.
	 */
	private E[] titles;

	/**
	 * When false, the touch listener consumes every touch without changing the selection.
	 */
	private boolean enableClick=true;
	
	
	private int[] backgrounds;
	private int[] drawables;
	
	/**
	 * Written by the touch listener and by setSelectedButton; init itself leaves it unset.
	 */
	private E selected;
	
	@SuppressLint("NewApi")
	public StatsMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StatsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatsMenu(Context context) {
		super(context);
	}

	
	public E getSelectedButton(){
		return selected;
	}
	
	public void setSelectedButton(E selected){
		this.selected=selected;
	}
	
	public void setBackgrounds(int[] backgrounds){
		this.backgrounds=backgrounds;
	}
	
	public void setDrawables(int[] drawables){
		this.drawables=drawables;
	}
	
	public void setTitles(E[] titlesArg){
		this.titles=titlesArg;
	}
	
	public void disableClick(){
		this.enableClick=false;
	}
	
	public void enableClick(){
		this.enableClick=true;
	}
	
	public boolean isClickEnabled(){
		return this.enableClick;
	}
	
	
	
	/**
	 * Must run after setTitles, setBackgrounds and setDrawables. Each call appends another full
	 * set of buttons, because nothing is removed first.
	 */
	public void init(){
		
		
		int availableWidth=UiUtils.getScreenWidth(this.getContext());
		
		//define margin between element
		int marginsArg=UiUtils.dpToPixels(10, this.getContext());
		
		// Width left for each button after the outer padding, before the gaps between buttons are
		// taken out.
		float preferredWidth=(float)(availableWidth-(marginsArg*2))/titles.length;
		float marginBetweenElementDef=marginsArg;
		LinearLayout[] buttons=new LinearLayout[titles.length];
		
		
		// Each button gives up an equal share of the gaps. Example: screen 1080 px, margin 30 px,
		// 3 titles: preferredWidth = 1020 / 3 = 340, gap share = floor(30 * 2 / 3) = 20, so
		// elementWidth = 320. Three buttons at 320 plus 60 px of half-gap margins fill exactly
		// 1020 px.
		int elementWidth=(int)Math.floor(preferredWidth-(int)Math.floor(marginBetweenElementDef*(titles.length-1)/titles.length));
		// The buttons are square.
		int elementHeight=elementWidth;
		
		//width=parent and height=wrap
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params2);
		this.setPadding(marginsArg,0, marginsArg, 0);
		this.setOrientation(HORIZONTAL);
		
		for(int i=0; i<titles.length; i++){

			LinearLayout.LayoutParams buttonParams= new LinearLayout.LayoutParams(elementWidth,LayoutParams.WRAP_CONTENT);
			LinearLayout buttonContainerView=new LinearLayout(this.getContext());
			
			buttonContainerView.setLayoutParams(buttonParams);
			buttonContainerView.setOrientation(LinearLayout.VERTICAL);
			
			buttonContainerView.setGravity(Gravity.CENTER);
			// The tags built from name() are looked up from the root view later, so they must be
			// unique in the whole window, not only in this menu.
			buttonContainerView.setTag(titles[i].name()+"_container");
			
			
			
			LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(elementWidth,elementHeight);
			
			buttons[i]=new LinearLayout(this.getContext());
			buttons[i].setGravity(Gravity.CENTER);
			buttons[i].setOrientation(LinearLayout.VERTICAL);
			// The outer edges get no margin because the padding set on this row already covers
			// them, and inner edges get half a gap each.
			if(i==0){
				buttonParams.setMargins(0, 0, (int)Math.floor(marginBetweenElementDef/2), 0);
			}else if(i==titles.length-1){
				buttonParams.setMargins((int)Math.floor(marginBetweenElementDef/2),0 ,0, 0);
			}else{
				buttonParams.setMargins((int)Math.floor(marginBetweenElementDef/2),0, (int)Math.floor(marginBetweenElementDef/2), 0);
			}
			
			buttons[i].setLayoutParams(linearLayoutParams);
			buttons[i].setBackgroundResource(backgrounds[i]);

			// The icon takes 70% of the button width, for example 224 px for a 320 px button.
			float iconWidth=elementWidth*0.7F;
			float iconHeight=iconWidth;
			
			LinearLayout.LayoutParams imgLayoutParams=new LinearLayout.LayoutParams(Math.round(iconWidth),Math.round(iconHeight));
			
			ImageView elementImg=new ImageView(this.getContext());
			elementImg.setLayoutParams(imgLayoutParams);
			elementImg.setImageResource(drawables[i]);
			
			elementImg.setTag(titles[i].name()+"_img");
			buttons[i].addView(elementImg);
			
			TextView menuText=new TextView(this.getContext());
			menuText.setText(titles[i].toString());
			menuText.setTextColor(Color.WHITE);
			menuText.setTextSize(14);
			menuText.setGravity(Gravity.CENTER);
			menuText.setTag(titles[i].name()+"_txt");
			
			buttons[i].addView(menuText);


			buttonContainerView.addView(buttons[i]);
			
			int triangleSize=UiUtils.dpToPixels(10, this.getContext());
			
			LinearLayout.LayoutParams triangleParams=new LinearLayout.LayoutParams(triangleSize,triangleSize);
			triangleParams.setMargins(0, 0, 0, 0);
			
			StatsMenuTriangle triangle=null;
			
			
			// The marker colour follows the button's background drawable, which keeps the arrow
			// matching its button.
			if(backgrounds[i]==R.drawable.mygb_stats_green_background){
				triangle= new StatsMenuTriangle(this.getContext(), GREEN_COLOR, triangleSize);
			}else if(backgrounds[i]==R.drawable.mygb_stats_orange_background){
				triangle= new StatsMenuTriangle(this.getContext(), ORANGE_COLOR, triangleSize);
			}
			else if(backgrounds[i]==R.drawable.mygb_stats_blue_background){
				triangle= new StatsMenuTriangle(this.getContext(), BLUE_COLOR, triangleSize);
			}
			
			
			
			triangle.setLayoutParams(triangleParams);
			// Setting a background, even a transparent one, clears the view group's will-not-draw
			// flag, so the triangle's onDraw is called.
			triangle.setBackgroundColor(Color.parseColor("#00ffffff"));
			triangle.setTag(titles[i].name()+"_triangle");
			
			// Only the first button's marker starts visible.
			if(i==0){
				triangle.setVisibility(VISIBLE);
			}else{
				triangle.setVisibility(INVISIBLE);
			}
			buttonContainerView.addView(triangle);

			
			buttonContainerView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Returning true here swallows the touch while clicks are disabled.
					if(!enableClick){
						return true;
					}
					
					GBLog.d(getClass().getName(), event.toString());
					if(event.getActionMasked()==MotionEvent.ACTION_DOWN){
						GBLog.d(getClass().getName(), v.getTag().toString());
						
						// Scans every constant so that exactly the touched container's marker
						// becomes visible and all the others are hidden.
						for(E element : titles){
							
							if(v.getTag().equals(element.name()+"_container")){
								v.getRootView().findViewWithTag(element.name()+"_triangle").setVisibility(VISIBLE);
								setSelectedButton(element);
								
								
							}else{
								v.getRootView().findViewWithTag(element.name()+"_triangle").setVisibility(INVISIBLE);
							}
						}
					}
					// Returning false lets the touch continue to other handlers.
					return false;
				}
			});
			
			
			this.addView(buttonContainerView);

		}
		
		
	}

	/**
	 * Needs init to have run and selected to be set, since it reads selected.name() and looks up
	 * the triangles by tag.
	 */
	public void redrawTriangles(){
		for(E element: titles){
			if(selected.name().equals(element.name())){
				this.getRootView().findViewWithTag(element.name()+"_triangle").setVisibility(VISIBLE);
				
			}else{
				this.getRootView().findViewWithTag(element.name()+"_triangle").setVisibility(INVISIBLE);
			}
		}
	}
	
}
