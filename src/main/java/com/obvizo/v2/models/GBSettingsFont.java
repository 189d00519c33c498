/*
 * Describes a text style (size, color, font type and font location) read from a Jackson JSON node,
 * with fallbacks. The two-argument constructor fills each missing value from a default font. The
 * nested Builder holds such a default, lets callers adjust it, builds from its node against it,
 * and then applies any override values. The private no-argument constructor seeds black, size 0,
 * and the font type and location of the app-wide default font node from Settings, so every Builder
 * starts from that base.
 */
package com.obvizo.v2.models;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

public class GBSettingsFont implements Serializable {

	private int mSize ;
	private int mColor ;
	private String mFontType ;
	private String mUrlFont ;
	
	private GBSettingsFont() {
		setColor(Color.BLACK);
		setSize(0);
		// Builds a second object from the default font node only to copy its type and location.
		// Color and size stay black and 0.
		GBSettingsFont defaultfonts = new GBSettingsFont(Settings.getDefaultfontNode());
		if(defaultfonts!=null){
			setUrlFont(defaultfonts.getUrlFont());
			setFontType(defaultfonts.getFontType());
		}
	}
	
	/**
	 * A null node skips font type and location, leaving them null. Color and size still go through
	 * the Settings helpers, with black and 0 as defaults.
	 */
	public GBSettingsFont(JsonNode fontNode) {
		if(fontNode!=null){
			mFontType 	 = Settings.getString(fontNode, "fontType", null);
			mUrlFont = Settings.getString2(fontNode, "urlFont","localFont", null);
			mColor   = Settings.getColor(fontNode, "color", Color.BLACK);
			mSize 	 = Settings.getInt(fontNode, "size", 0);
		}else{
			mColor   = Settings.getColor(fontNode, "color", Color.BLACK);
			mSize 	 = Settings.getInt(fontNode, "size", 0);
		}
	}
	
	// missing values fall back to the given default font
	public GBSettingsFont(JsonNode fontJsonNode, GBSettingsFont defaultSettingsFont) {
		// With a null node no field is assigned, so size and color stay 0 and both strings stay
		// null.
		if(fontJsonNode != null){
			
			this.mFontType = Settings.getString(fontJsonNode, "fontType", null);	
			// An absent or invalid font type is replaced only when the default has a valid one;
			// otherwise the value read is kept.
			if(((mFontType==null)||(!Utils.isStringValid(mFontType)))
					&&(defaultSettingsFont!=null)	&&(Utils.isStringValid(defaultSettingsFont.getFontType()))){
				mFontType = defaultSettingsFont.getFontType();
			}
			
			this.mUrlFont = Settings.getString2(fontJsonNode, "urlFont", "localFont", null);
			if(((mUrlFont==null)||(!Utils.isStringValid(mUrlFont)))
					&&(defaultSettingsFont!=null) &&(Utils.isStringValid(defaultSettingsFont.getUrlFont()))){
				mUrlFont = defaultSettingsFont.getUrlFont();
			}

			if(defaultSettingsFont != null){
				this.mColor     = Settings.getColor(fontJsonNode, "color", defaultSettingsFont.getColor());
			}else{
				this.mColor     = Settings.getColor(fontJsonNode, "color", Color.BLACK);
			}
			// Size 0 counts as unset. A node with no size or size 0 takes the default's size when
			// that is above 0, so node 0 and default 14 give 14.
			this.mSize      = Settings.getInt(fontJsonNode, "size", 0);
			if((mSize==0) && (defaultSettingsFont!=null)){
				if(defaultSettingsFont.getSize()>0){
					mSize = defaultSettingsFont.getSize();
				}
			}
		}
	}
	
	public String getFontType() {
		return mFontType;
	}

	public void setFontType(String mFontType) {
		this.mFontType = mFontType;
	}

	public String getUrlFont() {
		return mUrlFont;
	}

	public void setUrlFont(String mUrlFont) {
		this.mUrlFont = mUrlFont;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int mColor) {
		this.mColor = mColor;
	}

	public int getSize() {
		return mSize;
	}

	public void setSize(int mSize) {
		this.mSize = mSize;
	}


	//*************************
	// Setting GBSettingsFont in Builder design pattern
	//**************************
	
	public static class Builder {
		private GBSettingsFont mDefaultSettingsFont;
		private JsonNode mJsonNode;
		
		//overriding properties 
		private Integer mOverrideColor;
		private String mOverrideFontUrl;
		private String mOverrideFontytpe;
		private Integer mOverrideSize;
		
		public Builder setDefaultFontObject(GBSettingsFont defaultSettingsFont){
			mDefaultSettingsFont = defaultSettingsFont;
			return this;
		}
		
		public Builder(){
			mJsonNode = null;
			mDefaultSettingsFont = new GBSettingsFont();
		}
		public Builder(JsonNode jsonnode){
			mJsonNode = jsonnode;
			mDefaultSettingsFont = new GBSettingsFont();
		}
		
		/**
		 * Recreates the default lazily if setDefaultFontObject was given null, so the default
		 * setters never act on null.
		 */
		private GBSettingsFont getDefaultSettingsFont(){
			if(mDefaultSettingsFont==null){
				mDefaultSettingsFont = new GBSettingsFont();
			}			
			return mDefaultSettingsFont;
		}
		
		//Default Values
		public Builder setDefaultColor(int color){
			getDefaultSettingsFont().setColor(color);
			return this;
		}
		
		/**
		 * Only strings starting with "#" are parsed and anything else is ignored. Color.parseColor
		 * throws IllegalArgumentException on malformed text such as "#zz".
		 */
		public Builder setDefaultColor(String color){
			if(color!=null && color.startsWith("#")){
				setDefaultColor(Color.parseColor(color));
			}
			return this;
		}
		
		
		public Builder setDefaultSize(int size){
			getDefaultSettingsFont().setSize(size);
			return this;
		}
		
		public Builder setDefaultUrlFont(String urlFont){
			getDefaultSettingsFont().setUrlFont(urlFont);
			return this;
		}
		
		
		//************
		// Override values
		//************
		private GBSettingsFont mergeWithOverrideData(GBSettingsFont settingsFont){
			// override data
			if(Utils.isStringValid(mOverrideFontUrl)){
				settingsFont.setUrlFont(mOverrideFontUrl);
			}
			if(Utils.isStringValid(mOverrideFontytpe)){
				settingsFont.setFontType(mOverrideFontytpe);
			}
			// A size override of 0 is applied here, unlike in the constructor, while negative
			// sizes are ignored. String overrides apply only when valid.
			if(mOverrideSize!=null && mOverrideSize>=0){
				settingsFont.setSize(mOverrideSize);
			}
			if(mOverrideColor!=null){
				settingsFont.setColor(mOverrideColor);
			}
			return settingsFont;
		}
		
		/*
		 * the build method which merge override data
		 */
		public GBSettingsFont build(){
			GBSettingsFont settingsFont;
			if(mJsonNode!=null){
				settingsFont = new GBSettingsFont(mJsonNode,getDefaultSettingsFont());
			}else{
				// Without a node the default object itself is returned, not a copy. Later default
				// setters, overrides or another build on this Builder therefore change the same
				// instance.
				settingsFont = getDefaultSettingsFont();
			}
			//merge
			mergeWithOverrideData(settingsFont);
			
			return settingsFont;
			
		}
	}
	
	
	/*
	 * Return the Builder 
	 */
	public static Builder Builder(){
		return new Builder();
	}
	
	public static Builder Builder(JsonNode jsonNode){
		return new Builder(jsonNode);
	}
	
	/*
	 * Clone GBSettingsFont to another GBsettingFont
	 */
	public static GBSettingsFont CloneGBSettinsFont(GBSettingsFont settingsFont){
		if(settingsFont!=null){
			// The private constructor first loads the default font node, and then all four fields
			// are overwritten from the source. A null source returns null.
			GBSettingsFont newSettingsfont = new GBSettingsFont();
			newSettingsfont.setSize(settingsFont.getSize());
			newSettingsfont.setColor(settingsFont.getColor());
			newSettingsfont.setFontType(settingsFont.getFontType());
			newSettingsfont.setUrlFont(settingsFont.getUrlFont());
			return newSettingsfont;
		}
		return null;
	}
}
