/*
 * Holds one internal ad campaign: its id, read from the settings node at construction, and the
 * banner and splash creatives filled in later from the ad-settings response.
 * completeAdItemWithJson turns each "banner" and "splash" array into three parallel lists, so
 * index i in the image, link and internal-URL lists describes the same creative. resetCampain
 * clears the lists before a new fetch. The getters return the lists themselves, which are null
 * when not yet filled or after a reset.
 */
package com.obvizo.v2.data.ads.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

import java.util.ArrayList;

public class InternalAdItem extends AdItem{

	private static final String TAG = InternalAdItem.class.getSimpleName();
	/**
	 * Stays null when the "idCamp" lookup fails or the value is not text.
	 */
	private String campaignId;
	
	//urls retrieved after getBannersAndSplashes
	private ArrayList<String> bannerImageUrl;
	private ArrayList<String> bannerLinkUrl; 
	private ArrayList<String> bannerInternalUrl;
	private ArrayList<String> splashImageUrl;
	private ArrayList<String> splashLinkUrl;
	private ArrayList<String> splashInternalUrl;
	private boolean downloadFinished;
	
	public InternalAdItem(JsonNode jsonNode) {
		mType = SettingsConstants.AdType.INTERNAL;
		downloadFinished = false;
		try{
			// A missing "idCamp" makes get return null, so textValue throws; the catch logs a
			// warning and leaves campaignId null.
			campaignId = jsonNode.get("idCamp").textValue();
			
		}catch(Exception e){
			GBLog.w(TAG, "CampId impossible to get, campaign not retrieved");
		}
	}
	
	public void completeAdItemWithJson(JsonNode jsonNode){
		GBLog.v(TAG, "after banner and splash request");
		int itemsLength;
		JsonNode jsonBannerTemp = null, jsonSplashTemp = null, bannerTemp, splashTemp;
		if(jsonNode.has("banner")){
			hasBanner = true;
			jsonBannerTemp = jsonNode.get("banner");
			itemsLength = jsonBannerTemp.size();
			bannerImageUrl = new ArrayList<String>(itemsLength);
			bannerLinkUrl = new ArrayList<String>(itemsLength);
			bannerInternalUrl = new ArrayList<String>(itemsLength);
			// Each list gets exactly one entry per array element, null when a key is absent, which
			// keeps the three lists aligned. For a 2-element array where only the second element
			// has "linkUrl", bannerLinkUrl becomes [null, url].
			for(int i=0;i<itemsLength;i++){
				bannerTemp = jsonBannerTemp.get(i);
				if(bannerTemp.has("imageUrl")){
					bannerImageUrl.add(i, bannerTemp.get("imageUrl").textValue());
				}else{
					bannerImageUrl.add(i, null);
				}
				if(bannerTemp.has("linkUrl")){
					bannerLinkUrl.add(i, bannerTemp.get("linkUrl").textValue());
				}else{
					bannerLinkUrl.add(i, null);
				}
				if(bannerTemp.has("internalUrl")){
					bannerInternalUrl.add(i, bannerTemp.get("internalUrl").textValue());
				}else{
					bannerInternalUrl.add(i, null);
				}
			}
		}else{
			// With no "banner" key the flag goes false, but the banner lists are left as they
			// were, which is null after resetCampain.
			hasBanner = false;
		}
		if(jsonNode.has("splash")){
			hasSplash = true;
			jsonSplashTemp = jsonNode.get("splash");
			itemsLength = jsonSplashTemp.size();
			splashImageUrl = new ArrayList<String>(itemsLength);
			splashLinkUrl = new ArrayList<String>(itemsLength);
			splashInternalUrl = new ArrayList<String>(itemsLength);
			
			for(int i=0;i<itemsLength;i++){
				splashTemp = jsonSplashTemp.get(i);
				if(splashTemp.has("imageUrl")){
					splashImageUrl.add(i, splashTemp.get("imageUrl").textValue());
				}else{
					splashImageUrl.add(i, null);
				}
				if(splashTemp.has("linkUrl")){
					splashLinkUrl.add(i, splashTemp.get("linkUrl").textValue());
				}else{
					splashLinkUrl.add(i, null);
				}
				if(splashTemp.has("internalUrl")){
					splashInternalUrl.add(i, splashTemp.get("internalUrl").textValue());
				}else{
					splashInternalUrl.add(i, null);
				}
			}
		}else{
			// The same holds for the splash lists when "splash" is absent.
			hasSplash = false;
		}
	}
	
	public ArrayList<String> getBannerImageUrl(){
		return bannerImageUrl;
	}
	
	public ArrayList<String> getBannerLinkUrl(){
		return bannerLinkUrl;
	}
	
	public ArrayList<String> getBannerInternalUrl(){
		return bannerInternalUrl;
	}
	
	public ArrayList<String> getSplashImageUrl(){
		return splashImageUrl;
	}
	
	public ArrayList<String> getSplashLinkUrl(){
		return splashLinkUrl;
	}

	public ArrayList<String> getSplashInternalUrl(){
		return splashInternalUrl;
	}
	
	public String getCampaignId(){
		return campaignId;
	}
	
	/**
	 * Clears only the URL lists; hasBanner and hasSplash keep their values until the next
	 * completeAdItemWithJson.
	 */
	public void resetCampain(){
		bannerImageUrl = null;
		bannerLinkUrl = null; 
		bannerInternalUrl = null;
		splashImageUrl = null;
		splashLinkUrl = null;
		splashInternalUrl = null;
	}
}
