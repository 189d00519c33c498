/*
 * Turns the login XML response into a LoginAndWebzines holding the user's LoginInfo and the
 * webzines whose type is "obvizo". parse opens a pull parser on the stream and hands the root rsp
 * element to readResponse. readResponse reads user fields into LoginInfo and sends each
 * id_webzine_* element down through readWebzine, readApp, readPush and readSplashscreen, each of
 * which loops until its own end tag. Leaf values come from readAttribute and readText, and skip
 * passes over unknown elements so the nesting stays aligned. An err element aborts the whole parse
 * with an ApiException.
 */
package com.obvizo.mygoodbarber.parsers;

import android.util.Xml;

import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.exceptions.ApiException;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the login XML into the user's info and the list of webzines of type "obvizo".
 */
public class LoginInfoAndWebzinesXmlParser {
	
	// We don't use namespaces
	private static final String ns = null;
	
	/**
	 * The stream is closed in the finally block whether parsing succeeds or throws, so the caller
	 * cannot reuse it afterwards.
	 */
	public LoginAndWebzines parse(InputStream in) throws XmlPullParserException, IOException, ApiException {
		
		GBLog.d("Webzines Parser", "parse");
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tags are matched by their literal names, and the null
            // ns passed to require matches any namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(in, null);
            // Moves to the root start tag, which readResponse then requires to be rsp or throws
            // XmlPullParserException.
            parser.nextTag();
            return readResponse(parser);
        } finally {
            in.close();
        }
	}
	
    private LoginAndWebzines readResponse(XmlPullParser parser) throws XmlPullParserException, IOException, ApiException {
    	
        parser.require(XmlPullParser.START_TAG, ns, "rsp");
        ArrayList<Webzine> webzines = new ArrayList<Webzine>();
        LoginInfo infos = new LoginInfo();
        String name = "";
        String surname = "";
        
        // Runs until END_DOCUMENT rather than rsp's end tag, so end tags are simply passed over.
        // Each known child is consumed by readAttribute or readWebzine, and any other child is
        // consumed by skip.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
        	if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String currentName = parser.getName();
            if (currentName.equals("err")) {
            	// Any err element ends the parse with NOT_FOUND, whatever it contains, and
            	// discards the webzines already read.
            	throw new ApiException(ApiException.Status.NOT_FOUND);
            } else if (currentName.equals("id_user")) {
                // An empty id_user element yields "" from readText, and Long.parseLong then throws
                // NumberFormatException.
                infos.setUserId(Long.parseLong(readAttribute(parser, "id_user")));
            } else if (currentName.equals("login")) {
                infos.setLogin(readAttribute(parser, "login"));
            } else if (currentName.equals("prenom")) {
                // First name and surname are held in locals until the loop ends, so they can
                // arrive in either order.
                name = readAttribute(parser, "prenom");
            } else if (currentName.equals("nom")) {
                surname = readAttribute(parser, "nom");
            } else if (currentName.equals("photo")) {
            	infos.setPhoto(readAttribute(parser, "photo"));
            } else if (currentName.startsWith("id_webzine_")) {
            	GBLog.d("webzine found", currentName);
            	Webzine webzine = new Webzine();
            	// The id is the tag name minus its prefix; for example, id_webzine_42 gives "42".
            	webzine.setWebzineId(currentName.replace("id_webzine_", ""));
            	// Null means the webzine's type was not "obvizo", and it is left out of the
            	// list.
            	Webzine w = readWebzine(parser, webzine);
            	if(w != null) {
            		GBLog.d(this.getClass().getName(), "webzine not null");
            		webzines.add(w);
            	} else
            		GBLog.d(this.getClass().getName(), "webzine null");
            } else {
                skip(parser);
            }
        }
        // Missing parts stay empty. Prenom "A" with nom "B" gives "A B", and with neither element
        // the full name is a single space.
        infos.setFullname(name + " " + surname);
        return new LoginAndWebzines(infos, webzines);
    }
    
    /**
     * Reads the children of one webzine element and returns the webzine only if its type is
     * "obvizo".
     */
    private Webzine readWebzine(XmlPullParser parser, Webzine webzine) throws XmlPullParserException, IOException {
    	// Stops at the first END_TAG seen at this level, which is the webzine element's own,
    	// because every child is fully consumed by a reader or by skip.
    	while (parser.next() != XmlPullParser.END_TAG) {
    		if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String currentName = parser.getName();
            if (currentName.equals("api_key")) {
            	webzine.setApiKey(readAttribute(parser, "api_key"));
            } else if (currentName.equals("api_secret")) {
            	webzine.setApiSecret(readAttribute(parser, "api_secret"));
            } else if (currentName.equals("version")) {
            	webzine.setVersion(readAttribute(parser, "version"));
            } else if (currentName.equals("domaine")) {
            	webzine.setDomaine(readAttribute(parser, "domaine"));
            } else if (currentName.equals("identifiant")) {
            	webzine.setIdentifiant(readAttribute(parser, "identifiant"));
            } else if (currentName.equals("role")) {
            	webzine.setRole(readAttribute(parser, "role"));
            } else if (currentName.equals("offer")) {
            	webzine.setOffer(readAttribute(parser, "offer"));
            } else if (currentName.equals("app")) {
            	// An app without a push child leaves app.push null, and the push fields are then
            	// left unset.
            	App app = readApp(parser);
            	webzine.setName(app.name);
            	webzine.setIcon(app.icon);
            	webzine.setState(app.state);
            	webzine.setPubDate(app.pubDate);
            	webzine.setBuild(app.build);
            	webzine.setSplashscreen(app.splashscreen);
            	if (app.push != null) {
            		webzine.setPushMax(app.push.max);
            		webzine.setDaysLeft(app.push.daysleft);
            	}
            	webzine.setAndroidVersion(app.androidversion);
            	webzine.setIphoneVersion(app.iphoneversion);
            } else if (currentName.equals("type")) {
            	String type = readAttribute(parser, "type");
            	GBLog.d(this.getClass().getName(), type);
            	if(type != null) {
            		webzine.setType(type);
            	}
            } else {
    			skip(parser);
    		}
    	}
    	// The match is exact and case-sensitive, so types such as "Obvizo" also make the method
    	// return null.
    	if(webzine.getType() != null && webzine.getType().equals("obvizo")) {
    		return webzine;
    	}
    	return null;
    }
    
    /**
     * Collects the app element's children into a temporary App. Fields whose elements never appear
     * stay null and are copied onto the webzine as null.
     */
    private App readApp(XmlPullParser parser) throws XmlPullParserException, IOException {
    	App app = new App();
    	while (parser.next() != XmlPullParser.END_TAG) {
    		if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String currentName = parser.getName();
            if (currentName.equals("name")) {
            	app.name = readAttribute(parser, "name");;
            } else if (currentName.equals("icon")) {
            	app.icon = readAttribute(parser, "icon");
            } else if (currentName.equals("state")) {
            	app.state = readAttribute(parser, "state");
            } else if (currentName.equals("pubDate")) {
            	app.pubDate = readAttribute(parser, "pubDate");
            } else if (currentName.equals("build")) {
            	app.build = readAttribute(parser, "build");
            } else if (currentName.equals("splashscreen")) {
            	// The splashscreen element has children of its own, so it is read by
            	// readSplashscreen and not as a leaf.
            	app.splashscreen = readSplashscreen(parser);
            } else if (currentName.equals("push")) {
            	app.push = readPush(parser);
            } else if (currentName.equals("iphoneversion")) {
            	app.iphoneversion = readAttribute(parser, "iphoneversion");
            } else if (currentName.equals("androidversion")) {
            	app.androidversion = readAttribute(parser, "androidversion");
            } else {
    			skip(parser);
    		}
    	}
    	return app;
    }
    
    /**
     * Keeps max and daysleft as raw strings; either stays null if its element is absent.
     */
    private Push readPush(XmlPullParser parser) throws XmlPullParserException, IOException {
    	Push push = new Push();
    	while (parser.next() != XmlPullParser.END_TAG) {
    		if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String currentName = parser.getName();
            if (currentName.equals("max")) {
            	push.max = readAttribute(parser, "max");;
            } else if (currentName.equals("daysleft")) {
            	push.daysleft = readAttribute(parser, "daysleft");
            } else {
    			skip(parser);
    		}
    	}
    	return push;
    }
    
    /**
     * Reads the android and iphone5 children of a splashscreen element and returns a single image
     * value.
     */
    private String readSplashscreen(XmlPullParser parser) throws XmlPullParserException, IOException {
    	String android = null;
    	String iphone5 = null;
    	while (parser.next() != XmlPullParser.END_TAG) {
    		if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String currentName = parser.getName();
            if (currentName.equals("android")) {
            	android = readAttribute(parser, "android");
            } else if (currentName.equals("iphone5")) {
            	iphone5 = readAttribute(parser, "iphone5");
            } else {
    			skip(parser);
    		}
    	}
    	// Prefers the android value when it is non-empty; otherwise it returns iphone5, which is
    	// null if absent. For example, an empty android with iphone5 "x.png" gives "x.png".
    	if(android != null && android.length() > 0) {
    		return android;
    	}
    	return iphone5;
    }
    
    
    /**
     * Reads a leaf element whose tag must equal attr and leaves the parser on that element's end
     * tag, so the caller's next() moves on. If the text is followed by a child element, nextTag
     * lands on a start tag and the END_TAG require throws.
     */
    private String readAttribute(XmlPullParser parser, String attr) throws XmlPullParserException, IOException {
    	parser.require(XmlPullParser.START_TAG, ns, attr);
        String text = readText(parser);
        GBLog.d("webzine attribute: " + attr, text);
        parser.require(XmlPullParser.END_TAG, ns, attr);
    	return text;
    }
    
    
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element such as <a/>, next() already lands on its END_TAG, so no further
        // move is made and "" is returned.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
    
    /**
     * Consumes the current element and all its descendants by counting depth from 1. For
     * <a><b/></a> the counts run START b to 2, END b to 1, END a to 0, and the parser stops on a's
     * end tag. It throws IllegalStateException if the parser is not on a start tag.
     */
    public void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }
	 
    /**
     * Mutable holder that carries the app element's values from readApp to readWebzine. push stays
     * null when the app has no push child.
     */
    private class App {
    	private String name;
    	private String icon;
    	private String state;
    	private String pubDate;
    	private String build;
    	private String splashscreen;
    	private Push push;
    	private String androidversion;
    	private String iphoneversion;
    }
    
    /**
     * Holds the push child's max and daysleft text until readWebzine copies them onto the webzine.
     */
    private class Push {
    	private String max;
    	private String daysleft;
    }
}
