/*
 * Turns a section identifier into the screen fragment (a SimpleNavbarFragment) that shows it.
 * createSimpleNavbarFragment is the main entry. It lets the OpenPublic factory claim the section
 * first. Otherwise it reads the section's module type, template and service from Settings and
 * dispatches on the module type to a private create method, most of which then switch on the
 * template. Templates a method does not handle mostly fall back to SoonAvailableFragment with a
 * warning. Further public entries build live screens from string parameters, login screens from
 * the global login template, and a not-authorized screen.
 */
package com.obvizo.v2.core.common.routes;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.about.fragments.AboutListImage;
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimal;
import com.obvizo.v2.core.articles.list.fragments.ArticleListPagerFragment;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassic;
import com.obvizo.v2.core.chat.list.fragments.MessagesListClassicFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.contact.fragments.ContactListButtonFragment;
import com.obvizo.v2.core.contact.fragments.ContactListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListPagerFragment;
import com.obvizo.v2.core.facebook.fragments.FacebookListCover;
import com.obvizo.v2.core.forms.fragments.FormsListClassic;
import com.obvizo.v2.core.html.fragments.CustomClassic;
import com.obvizo.v2.core.html.fragments.CustomShopUrlClassic;
import com.obvizo.v2.core.html.fragments.CustomUrl;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassic;
import com.obvizo.v2.core.live.fragments.LiveRadioClassic;
import com.obvizo.v2.core.live.fragments.LiveVideoClassic;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingle;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListClassic;
import com.obvizo.v2.core.nodes.fragments.NodeListGrid;
import com.obvizo.v2.core.nodes.fragments.NodeListScratch;
import com.obvizo.v2.core.nodes.fragments.NodeListSlideshow;
import com.obvizo.v2.core.nodes.fragments.NodeListUneGrid;
import com.obvizo.v2.core.nodes.fragments.NodeListVisuels;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPagerFragment;
import com.obvizo.v2.core.qrcode.QRCodeReaderFragment;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherList;
import com.obvizo.v2.core.settings.fragments.SettingsListClassic;
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment;
import com.obvizo.v2.core.submit.list.fragments.SubmitListClassic;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPagerFragment;
import com.obvizo.v2.core.users.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.core.users.push.fragments.ProfileListClassic;
import com.obvizo.v2.core.videos.list.fragments.VideoListPagerFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListMinimal;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.openpublic.routes.OpenPublicFragmentFactory;

import java.util.Properties;

/**
 * Only static methods and no instance state; TAG labels every log line written here.
 */
public class FragmentFactory 
{
	private static final String TAG = "FragmentFactory";
	
	/**
	 * Builds a fragment from plain strings instead of Settings lookups, for callers that already
	 * hold the type and template names. Only the exact type "live" is handled; its template string
	 * and params go to createLiveFragmentWithParams. Any other type gives SoonAvailableFragment.
	 * contentEquals throws NullPointerException on a null sectionType.
	 */
	public static SimpleNavbarFragment createSimpleNavbarFragmentWithParams(String sectionId, String sectionType, String templateType, Properties params)
	{
		SimpleNavbarFragment fragment;
		
		if(sectionType.contentEquals("live"))
		{
			fragment = FragmentFactory.createLiveFragmentWithParams(sectionId, templateType, params);
		}		
		else 
		{
			GBLog.w(TAG,"Cannot instanciate list TYPE for section " + sectionType);
			fragment = new SoonAvailableFragment(sectionId);
		}
		
		return fragment;
		
    }
	
	public static SimpleNavbarFragment createSimpleNavbarFragment(String sectionId, int subSectionOffset, boolean allowUsernName)
    {
		GBLog.d(TAG,"Section "+sectionId+" subsection "+subSectionOffset);
		
		// The OpenPublic factory gets first pick, and allowUsernName is only passed to it. A
		// non-null result is returned as is, so none of the Settings lookups below run and the
		// section never reaches the switch.
		SimpleNavbarFragment fragment = OpenPublicFragmentFactory.createSimpleNavbarFragment(sectionId,subSectionOffset, allowUsernName);

		if(fragment != null)
		{
			return fragment;
		}
		
		// "others" is a fixed id rather than a configured section, so it is matched before any
		// Settings lookup that would need a configured section.
		if("others".equals(sectionId))
		{
			fragment = new TabbarRootOtherList();
			return fragment;
		}
		
    	
    	// All three lookups use the same sectionId. The toString calls in the logs throw
    	// NullPointerException if a lookup returns null, and so would the switch on a null enum.
    	// Every section reaching here therefore needs a type and a template in Settings.
    	SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(sectionId);
		GBLog.i(TAG,"ModuleType "+sectionType.toString());
		
		SettingsConstants.TemplateType sectionTemplate =  Settings.getGbsettingsSectionsTemplate(sectionId);
		GBLog.i(TAG,"TemplateType "+sectionTemplate.toString());	
		
		// The service is read for every section but is handed only to the SOUND and LIVE branches.
		SettingsConstants.Service sectionService = Settings.getGbsettingsSectionsService(sectionId);
		
		
		// Each case hands off to the matching private create method, and the subsection offset is
		// forwarded only to module types whose create method takes one. Example: a section of type
		// NODE with template NODE_LIST_GRID_COLOR goes to createNodeFragment and ends up as
		// NodeListGrid(sectionId, true).
		switch (sectionType) {
		
			case ABOUT :
				fragment = FragmentFactory.createAboutFragment(sectionId,sectionTemplate);
				break;
				
			case ARTICLE:
				fragment = FragmentFactory.createArticleFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
			
			case PHOTO:
				fragment = FragmentFactory.createPhotoFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
				
			case VIDEO:
				fragment = FragmentFactory.createVideoFragment(sectionId, subSectionOffset,sectionTemplate);
				break;	
			
			case TWITTER:
				fragment = FragmentFactory.createTwitterFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
				
			case FACEBOOK:
				fragment = FragmentFactory.createFacebookFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
				
			case MAP :
				fragment = FragmentFactory.createMapFragment(sectionId, subSectionOffset,sectionTemplate);
				
				break;
				
			case MAPS_DISTANT :
				fragment = FragmentFactory.createMapsDistantFragment(sectionId, subSectionOffset,sectionTemplate);
				break;	
				
			case CONTACT :
				fragment = FragmentFactory.createContactFragment(sectionId,sectionTemplate);
				break;
			
			case SUBMIT :
				fragment = FragmentFactory.createSubmitFragment(sectionId,sectionTemplate);
				break;
				
			case SETTINGS :
				fragment = FragmentFactory.createSettingsFragment(sectionId,sectionTemplate);
				break;
				
			case SHOP:
				fragment = FragmentFactory.createShopFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
			
			case SOUND :
				fragment = FragmentFactory.createSoundFragment(sectionId, subSectionOffset,sectionTemplate,sectionService);
				break;
				
			case EVENT :
				fragment = FragmentFactory.createEventFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
				
			case BOOKMARK :
				fragment = FragmentFactory.createFavoritesFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
			
			case CUSTOM :
				// CUSTOM and PLUGIN both pass the module type on, so the shared CustomClassic
				// fragment is told which of the two it is serving.
				fragment = FragmentFactory.createCustomFragment(sectionId, subSectionOffset,sectionTemplate,sectionType);
				break;
				
			case PLUGIN :
				fragment = FragmentFactory.createPluginFragment(sectionId, subSectionOffset,sectionTemplate,sectionType);
				break;
				
			case PROFILE :
				fragment = FragmentFactory.createProfileFragment(sectionId,sectionTemplate);
				break;
			case LIVE :
				fragment = FragmentFactory.createLiveFragment(sectionId,sectionTemplate,sectionService);
				break;
				
			case NODE :
				fragment = FragmentFactory.createNodeFragment(sectionId,sectionTemplate);
				break;
			case FORM :
				fragment = FragmentFactory.createFormFragment(sectionId,sectionTemplate);
				break;
				
				
			case QRCODE:
				fragment =  FragmentFactory.createQRCodeReaderFragment(sectionId,sectionTemplate);
				break;
				
			case USERLIST:
				fragment =  FragmentFactory.createUserlistFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
				
			case CHAT:
				fragment =  FragmentFactory.createChatlistFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
			
			case COUPONING:
				fragment =  FragmentFactory.createCouponingFragment(sectionId, subSectionOffset,sectionTemplate);
				break;
				
			case LOYALTY:
				fragment =  FragmentFactory.createLoyaltyFragment(sectionId, sectionTemplate);
				break;
			
			// Any module type without a case lands here. A new ModuleType constant with no case
			// shows the placeholder screen instead of throwing.
			default:
				GBLog.w(TAG,"Cannot instanciate list TYPE for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
				
		return fragment;
    }



	
	private static SimpleNavbarFragment createPluginFragment(String sectionId,	int mSubsection,
																SettingsConstants.TemplateType sectionTemplate,
																SettingsConstants.ModuleType sectionType) 
	{
		// Every capability flag on the plugin params is set to true, so each PLUGIN section gets
		// all of them. CUSTOM sections use the CustomClassic constructor that takes no params
		// object.
		CustomClassic.PluginParams params = new 	CustomClassic.PluginParams();
		params.LOCATION_ACCESS=true;
		params.MEDIA_ACCESS=true;
		params.ALERT_ACCESS=true;
		params.SHARE_ACCESS=true;
		params.AUTHENTICATE_ACCESS=true;
		params.HTTPREQUEST_ACCESS=true;
		params.NAVIGATION_PUSH_ACCESS=true;
		params.NAVIGATION_MODAL_ACCESS=true;
		params.NAVIGATION_BACK_ACCESS=true;
		params.GET_REACHABILITY_ACCESS=true;
		params.GET_PREFERENCES_ACCESS=true;
		params.SET_PREFERENCES_ACCESS=true;
		params.CREATE_SECTION_ACCESS=true;
		params.GET_PLAYING_LIVE_SECTION_ACCESS=true;
		params.GET_TIMEZONE_OFFSET=true;
		params.GET_USER_INFO=true;
		
		
		// The template argument is not consulted. Every PLUGIN section becomes a CustomClassic
		// with these params and null for the last two arguments.
		return new CustomClassic(sectionId, mSubsection, sectionType,params,null,null);
	}

	private static SimpleNavbarFragment createCustomFragment (String sectionId,	int mSubsection,
			SettingsConstants.TemplateType sectionTemplate,
			SettingsConstants.ModuleType sectionType)
	{
		
		// The choice depends on the section's default-template string from Settings, not on the
		// TemplateType passed in. Putting the constant first makes the equals call null-tolerant:
		// a missing default template yields CustomClassic.
		if("GBModuleTypeCustomUrl".equals(Settings.getGbsettingsSectionsDefaulttemplate(sectionId)))
		{
			return new CustomUrl(sectionId, mSubsection);
		}
		else
		{
			return new CustomClassic(sectionId, mSubsection, sectionType);
		}
		
	}

	
	private static SimpleNavbarFragment createShopFragment(String sectionId,
															int mSubsection,
															SettingsConstants.TemplateType sectionTemplate) 
	{
		
		SimpleNavbarFragment	fragment;
		
		// Only SHOP_LIST_CLASSIC builds a real screen; every other template gets the logged
		// placeholder.
		switch (sectionTemplate)
		{
			case SHOP_LIST_CLASSIC:			
				fragment =  new CustomShopUrlClassic(sectionId,mSubsection);
				break;
			
			default:
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createEventFragment(String sectionId,
			int mSubsection,
			SettingsConstants.TemplateType sectionTemplate) 
	{
		SimpleNavbarFragment	fragment;
		
		// Both supported agenda templates also pass the template itself into the fragment, along
		// with the offset.
		switch (sectionTemplate)
		{
			case AGENDA_LIST_MAP_EXPANDABLE:		
				fragment =  new EventListMapPagerFragment(sectionId,mSubsection,sectionTemplate);
				break;
		
			case AGENDA_LIST_EXPANDABLE:		
				fragment =  new EventListPagerFragment(sectionId,mSubsection,sectionTemplate);
				break;
		
			default:
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		
		return fragment;
	}

	private static SimpleNavbarFragment createFacebookFragment(String sectionId,	int mSubsection,
			SettingsConstants.TemplateType sectionTemplate) 
	{
		SimpleNavbarFragment	fragment;
		
		switch (sectionTemplate)
		{
			case FACEBOOK_LIST_COVER:
				fragment =  new FacebookListCover(sectionId,mSubsection);
				break;
		
			default:
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		
		return fragment;
	}

	private static SimpleNavbarFragment createTwitterFragment(String sectionId,	int mSubsection, SettingsConstants.TemplateType sectionTemplate) 
	{
		// There is no template check. Every TWITTER section gets the pager, with the template
		// forwarded unchanged.
		return new TwitterListPagerFragment(sectionId, mSubsection, sectionTemplate);		
	}

	private static SimpleNavbarFragment createVideoFragment(String sectionId, int mSubsection, SettingsConstants.TemplateType sectionTemplate) 
	{
		SimpleNavbarFragment fragment;
		
		// Video and article minimal templates share the two VideosListMinimal modes, so an
		// article-style minimal template on a video section still gives a minimal list. Any other
		// template, known or not, goes to the pager rather than to the placeholder.
		switch(sectionTemplate)
		{
			case VIDEO_LIST_MINIMAL_PHOTOS:
			case ARTICLE_LIST_MINIMAL_PHOTOS:
				fragment = new VideosListMinimal(sectionId, mSubsection, CommonConstants.MinimalMode.PICTURE) ;
				break;
			case VIDEO_LIST_MINIMAL_COLOR:
			case ARTICLE_LIST_MINIMAL_COLOR:
				fragment = new VideosListMinimal(sectionId, mSubsection, CommonConstants.MinimalMode.COLOR) ;
				break;
		
			default:
				//Single Multicat
				GBLog.w(TAG, "Video Pager Multicat fragment");
				fragment = new VideoListPagerFragment(sectionId, mSubsection, sectionTemplate);
				break;
		}
		
		return fragment;
	}

	private static SimpleNavbarFragment createPhotoFragment(String sectionId, int mSubsection, SettingsConstants.TemplateType sectionTemplate) 
	{
		// There is no template check. Every PHOTO section gets the pager, with its template
		// forwarded.
		return  new PhotoListPagerFragment(sectionId,mSubsection, sectionTemplate);
	}

	private static SimpleNavbarFragment createArticleFragment(String sectionId, int mSubsection,	SettingsConstants.TemplateType sectionTemplate) 
	{
		SimpleNavbarFragment		fragment;
		
		// Dispatch on the template's position in the TemplateType enum
		switch (sectionTemplate.ordinal())
		{
			// The case labels are enum ordinals. Inserting, removing or reordering TemplateType
			// constants therefore changes which templates reach these three branches. Switches on
			// named constants elsewhere in this class are not affected by such changes.
			case 10:	
				fragment = new ArticleListMinimal(sectionId, mSubsection, CommonConstants.MinimalMode.COLOR) ;
				break;
			case 11:	
				fragment = new ArticleListMinimal(sectionId, mSubsection, CommonConstants.MinimalMode.PICTURE) ;
				break;
			case 53:	
				// MapSingle takes only the section id, the same constructor createMapFragment
				// uses.
				fragment =  new MapSingle(sectionId);
				break;
			
			// Every other ordinal still gets a working pager with the template forwarded, and the
			// warning is logged each time.
			default:
				
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new ArticleListPagerFragment(sectionId, mSubsection, sectionTemplate);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createMapFragment(String sectionId, int mSubsection, SettingsConstants.TemplateType sectionTemplate) 
	{
		SimpleNavbarFragment	fragment;
		
		switch (sectionTemplate)
		{
			// Only the classic template maps to the single-map screen; other templates for this
			// module type get the placeholder.
			case MAP_LIST_CLASSIC:	
				fragment =  new MapSingle(sectionId);
				break;
		
			default:
				
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		
		return fragment;
	}

	private static SimpleNavbarFragment createMapsDistantFragment(String sectionId, int mSubsection, SettingsConstants.TemplateType sectionTemplate) 
	{
		SimpleNavbarFragment	fragment;
		
		switch (sectionTemplate)
		{
			// Grid and classic share one pager class, which receives the template to tell them
			// apart.
			case MAP_LIST_GRID:
			case MAP_LIST_CLASSIC:	
				fragment =  new MapsListPagerFragment(sectionId, mSubsection, sectionTemplate);
				break;
		
			default:
				
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		
		return fragment;
	}
	
	

	private static SimpleNavbarFragment createAboutFragment(String sectionId,
			SettingsConstants.TemplateType sectionTemplate) {
	
		SimpleNavbarFragment	fragment;
		
		switch (sectionTemplate)
		{
			// The classic layout has its own fragment, while both banner variants share
			// AboutListImage.
			case ABOUT_LIST_CLASSIC:
				fragment =  new AboutListClassic(sectionId);
				break;
			case ABOUT_LIST_BANNER:
			case ABOUT_LIST_BANNER_TITLE:
				fragment =  new AboutListImage(sectionId);
				break;
		
			default:
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		return fragment;	
	}

	private static SimpleNavbarFragment createSubmitFragment(String sectionId,
															SettingsConstants.TemplateType sectionTemplate) {
		SimpleNavbarFragment	fragment;
		
		switch (sectionTemplate)
		{
			case SUBMIT_LIST_CLASSIC:			
				fragment =  new SubmitListClassic(sectionId);
				break;
		
			default:
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		
		return fragment;
	}

	 private static SimpleNavbarFragment createContactFragment(String sectionId,
			SettingsConstants.TemplateType sectionTemplate) {
		SimpleNavbarFragment fragment;
		
		switch (sectionTemplate)
		{
			
			// Two contact layouts are supported; any other template gets the logged placeholder.
			case CONTACT_LIST_CLASSIC:		
				fragment =  new ContactListClassicFragment(sectionId);
				break;
			case CONTACT_LIST_BUTTON:		
				fragment =  new ContactListButtonFragment(sectionId);
				break;	
				
			default:
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		
		return fragment;
	}

	
	private static SimpleNavbarFragment createSettingsFragment	(String sectionId,
																SettingsConstants.TemplateType sectionTemplate) 
	{
		SimpleNavbarFragment fragment;
		
		switch (sectionTemplate)
		{
			// Only the classic settings list is supported; other templates get the placeholder.
			case SETTINGS_LIST_CLASSIC:		
				fragment =  new SettingsListClassic(sectionId);
				break;
			default:
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		
		return fragment;
	}

	private static SimpleNavbarFragment createProfileFragment	(String sectionId,
																SettingsConstants.TemplateType sectionTemplate) 
	{
		SimpleNavbarFragment fragment;
		
		// PROFILE_CLASSIC and the default build the same fragment, so a PROFILE section never
		// shows the placeholder, whatever its template.
		switch (sectionTemplate)
		{
			case PROFILE_CLASSIC:		
				fragment =  new ProfileListClassic(sectionId);
				break;
				
			default:
				fragment = new ProfileListClassic(sectionId);
			break;
		}
		
		return fragment;
	}

	private static SimpleNavbarFragment createSoundFragment(String sectionId,
		int mSubsection,
		SettingsConstants.TemplateType sectionTemplate,
		SettingsConstants.Service sectionService) {
	
		// Every SOUND section gets the pager, whatever its template or service.
		return new SoundListPagerFragment(sectionId,mSubsection,sectionTemplate);

	
	}//createSoundFragment
	
	
	

	private static SimpleNavbarFragment createChatlistFragment(String sectionId,
			int mSubsection,
			SettingsConstants.TemplateType sectionTemplate) {
		// Every CHAT section gets the classic message list; neither the template nor anything else
		// changes the result.
		return new MessagesListClassicFragment(sectionId, mSubsection);

	}
	
	private static SimpleNavbarFragment createCouponingFragment(String sectionId, int mSubsection, SettingsConstants.TemplateType sectionTemplate)
	{
		SimpleNavbarFragment fragment;
		
		// Classic and visual share the pager and return at once. COUPONING_LIST_MINIMAL and any
		// unlisted template both give the placeholder; they differ only in that the default path
		// returns through the fragment variable. Unlike most methods here, nothing is logged for
		// unknown templates.
		switch(sectionTemplate)
        {
            case COUPONING_LIST_CLASSIC:
            case COUPONING_LIST_VISUAL:
        		return new CouponingListPagerFragment(sectionId, mSubsection, sectionTemplate);

            case COUPONING_LIST_MINIMAL:
            	return new SoonAvailableFragment(sectionId);                
				
                
	            default:
            		fragment = new SoonAvailableFragment(sectionId);
            		break;		       
        }
        
        return fragment;
	}

	private static SimpleNavbarFragment createFavoritesFragment(String sectionId,
			int mSubsection,
			SettingsConstants.TemplateType sectionTemplate) 
	{
		SimpleNavbarFragment	fragment;
		
		switch (sectionTemplate)
		{
			// Only the classic bookmark list is supported; other templates get the logged
			// placeholder.
			case BOOKMARK_LIST_CLASSIC:			
				fragment =  new BookmarkListClassic(sectionId,mSubsection);
				break;
		
			default:
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		return fragment;
	}
				
	/**
	 * Screen having the radio playing
	 */
	private static SimpleNavbarFragment createLiveFragment(String sectionId,
			SettingsConstants.TemplateType sectionTemplate, SettingsConstants.Service sectionService) {
		SimpleNavbarFragment	fragment;
		
		// The template is checked first and the service second. LIVE_LIST_CLASSIC varies by
		// service, while LIVE_LIST_PLUS always gives LivePlusRadioClassic whatever the service is.
		switch (sectionTemplate)
		{
			case LIVE_LIST_CLASSIC:
				{
					// The == comparisons do not throw on a null service. Null and any unlisted
					// service both fall through to LiveRadioClassic.
					if (sectionService == SettingsConstants.Service.LIVERADIO)
					{
						fragment = new LiveRadioClassic(sectionId);
					}
					else if (sectionService == SettingsConstants.Service.LIVEPLUS)
					{
						fragment = new LivePlusRadioClassic(sectionId);
					}
					else if (sectionService == SettingsConstants.Service.LIVEVIDEO)
					{
						fragment = new LiveVideoClassic(sectionId);
					}
					else
					{
						fragment = new LiveRadioClassic(sectionId);
					}
					break;
				}
			case LIVE_LIST_PLUS:
				{
					fragment = new LivePlusRadioClassic(sectionId);
					break;
				}

			default:
				GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		
		return fragment;
	}
	
	/**
	 * Create a LIVE module fragment with parameters
	 */
	private static SimpleNavbarFragment createLiveFragmentWithParams(final String sectionId, final String sectionTemplate, final Properties properties) 
	{
		SimpleNavbarFragment	fragment;
		
		// Only the exact, case-sensitive string "livePlus" is recognised, and only that path
		// passes the Properties on to the fragment. A null template string throws
		// NullPointerException.
		if (sectionTemplate.contentEquals("livePlus"))
		{
			return new LivePlusRadioClassic(sectionId, properties);
		}
		else
		{
			GBLog.w(TAG,"Cannot instanciate list template for section" + sectionId);
			fragment = new SoonAvailableFragment(sectionId);
		}
		return fragment;
	}


	private static SimpleNavbarFragment createNodeFragment(String sectionId, SettingsConstants.TemplateType sectionTemplate) 
	{
		GBLog.i(TAG,"TemplateType "+sectionTemplate.toString()+ " sectionId "+sectionId);	
		SimpleNavbarFragment fragment;
		// Most layouts come in pairs: the constructor flag is false for the plain template and
		// true for its _COLOR twin. Slideshow and scratch take no flag. Unknown templates get the
		// placeholder without the warning log that most other methods write.
		switch (sectionTemplate)
		{
			case NODE_LIST_VISUELS:		
				fragment =  new NodeListVisuels(sectionId,false);
				break;
			case NODE_LIST_VISUELS_COLOR:		
				fragment =  new NodeListVisuels(sectionId,true);
				break;
			case NODE_LIST_UNE_GRID:		
				fragment = new NodeListUneGrid(sectionId,false);
				break;
			case NODE_LIST_UNE_GRID_COLOR:		
				fragment = new NodeListUneGrid(sectionId,true);
				break;	
			case NODE_LIST_GRID:		
				fragment =  new NodeListGrid(sectionId,false);
				break;
			case NODE_LIST_GRID_COLOR:		
				fragment =  new NodeListGrid(sectionId,true);
				break;	
			case NODE_LIST_CLASSIC:		
				fragment =  new NodeListClassic(sectionId,false);
				break;
			case NODE_LIST_CLASSIC_COLOR:		
				fragment =  new NodeListClassic(sectionId,true);
				break;
			case NODE_LIST_SLIDESHOW:
				fragment = new NodeListSlideshow(sectionId);
				break; 
			case NODE_LIST_SCRATCH:
				fragment = new NodeListScratch(sectionId);
				break;
			
			default:
				fragment = new SoonAvailableFragment(sectionId);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createFormFragment(String sectionId, SettingsConstants.TemplateType sectionTemplate) 
	{
		
		GBLog.i(TAG,"TemplateType "+sectionTemplate.toString()+ " sectionId "+sectionId);	
		
		// The switch has only a default, so every template yields FormsListClassic.
		switch (sectionTemplate)
		{			
			default:
				return new FormsListClassic(sectionId);
		}
		
	}	
	
	public static SimpleNavbarFragment createLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener listener, boolean cancellable) 
	{
		
		
		
		// The login layout comes from one global setting, not from the section, so every section's
		// login screen uses the same layout. sectionId, listener and cancellable are only passed
		// into the chosen fragment. A null setting throws at toString before the switch.
		SettingsConstants.LoginTemplate sectionTemplate = Settings.getGbsettingsLoginTemplate();		
		GBLog.i(TAG,"TemplateType "+sectionTemplate.toString()+ " sectionId "+sectionId);
		
		UserLoginFragment fragment;
		
		switch (sectionTemplate)
        {
			case LONG:                                                                  
				return new UserLoginLongFragment(sectionId, listener, cancellable);
				
            case SHORT:                                                                 
            	return new UserLoginShortFragment(sectionId, listener, cancellable);
            	
            case SOCIAL:                	                                               
            	return new UserLoginSocialFragment(sectionId, listener, cancellable);
            	
            // An unlisted login template falls back to the long form, the same fragment LONG
            // gives. The code then leaves the switch and returns it below.
            default:
            	fragment = new UserLoginLongFragment(sectionId, listener, cancellable);
			
		}
		return fragment;
	}


	private static SimpleNavbarFragment createQRCodeReaderFragment(
			String sectionId, SettingsConstants.TemplateType sectionTemplate) {
	
		// Every QRCODE section gets the same reader, whatever its template.
		return new QRCodeReaderFragment(sectionId);
	}
	
	private static SimpleNavbarFragment createUserlistFragment(String sectionId,
			int mSubsection, SettingsConstants.TemplateType sectionTemplate) 
	{
		// There is no template check. Every USERLIST section gets the pager, with offset and
		// template forwarded.
		return new UsersListPagerFragment(sectionId,mSubsection,sectionTemplate);
	}

	/**
	 * This public entry sits outside the section switch; canLogout and the listener go straight to
	 * the fragment.
	 */
	public static SimpleNavbarFragment createNotAuthorizedFragmentNavbarFragment(String sectionId, boolean canLogout, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener listener)
	{
		return new UserNotAuthorizedClassicFragment(sectionId,canLogout, listener);
	}
	
	private static SimpleNavbarFragment createLoyaltyFragment(String sectionId, SettingsConstants.TemplateType sectionTemplate) 
	{
		// There is no template check here. Every LOYALTY section gets the main loyalty fragment,
		// and the template is handed to it.
		return new LoyaltyListMainFragment(sectionId, sectionTemplate);
	}
	
}
