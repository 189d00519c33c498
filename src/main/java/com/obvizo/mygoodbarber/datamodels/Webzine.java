package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.mygoodbarber.utils.HashUtils;

/**
 * App descriptor, passed as a Parcelable and ordered by name.
 */
public class Webzine implements Parcelable, Comparable<Webzine>
{
   
   /**
    * JSON or storage key names for the fields below.
    */
   public static final String IDENTIFIANT_TAG = "identifiant";
   public static final String TYPE_TAG = "type";
   public static final String ROLE_TAG = "role";
   public static final String API_KEY_TAG = "api_key";
   public static final String API_SECRET_TAG = "api_secret";
   public static final String DOMAINE_TAG = "domaine";
   public static final String OFFER_TAG = "offer";
   public static final String NAME_TAG = "name";
   public static final String ICON_TAG = "icon";
   public static final String STATE_TAG = "state";
   public static final String PUBDATE_TAG = "pubDate";
   public static final String BUILD_TAG = "build";
   public static final String VERSION_TAG = "version";
   public static final String SPLASHSCREEN = "splashscreen";
   public static final String SPLASHSCREEN_ANDROID = "android";
   public static final String SPLASHSCREEN_IPHONE5 = "iphone5";
   public static final String PUSH_MAX = "max";
   public static final String DAYS_LEFT = "daysleft";
   public static final String IPHONE_VERSION = "iphoneversion";
   public static final String ANDROID_VERSION = "androidversion";
   /**
    * Fallback icon hash used when there is no icon.
    */
   public static final String DEFAULT_HASH = "defaultmygbhash";
   public static final String DEFAULT_HASH_BLUR = "defaultmygbhashblur";
   
   private String webzineId;
   private String identifiant;
   private String type;
   private String role;
   private String apiKey;
   private String apiSecret;
   private String domaine;
   private String offer;
   private String name;
   private String icon;
   private String state;
   private String pubDate;
   private String build;
   private String version;
   private String splashscreen;
   private String pushMax;
   private String daysLeft;
   private String iphoneVersion;
   private String androidVersion;
   /**
    * Derived from icon and not written to the parcel. It is set only when the object is rebuilt
    * from a parcel, so an instance built with the no-argument constructor has a null hash even
    * after setIcon.
    */
   private String iconHash;
   
   public Webzine()
   {
      
   }
   
   /**
    * Constructor used to read a webzine object from a parcel
    * 
    * @param parcel
    */
   public Webzine(Parcel parcel)
   {
      // Read order must match writeToParcel exactly, field by field.
      this.webzineId = parcel.readString();
      this.identifiant = parcel.readString();
      this.type = parcel.readString();
      this.role = parcel.readString();
      this.apiKey = parcel.readString();
      this.apiSecret = parcel.readString();
      this.domaine = parcel.readString();
      this.offer = parcel.readString();
      this.name = parcel.readString();
      this.icon = parcel.readString();
      this.state = parcel.readString();
      this.pubDate = parcel.readString();
      this.build = parcel.readString();
      this.version = parcel.readString();
      this.splashscreen = parcel.readString();
      this.pushMax = parcel.readString();
      this.daysLeft = parcel.readString();
      this.iphoneVersion = parcel.readString();
      this.androidVersion = parcel.readString();
      // A null or empty icon falls back to DEFAULT_HASH. Otherwise the hash is taken from the icon
      // string's bytes in the platform default charset.
      if (icon != null && !icon.isEmpty())
      {
         this.iconHash = HashUtils.toSHA1(icon.getBytes());
      }
      else
      {
         this.iconHash = DEFAULT_HASH;
         
      }
   }
   
   @Override
   public int describeContents()
   {
      return 0;
   }
   
   /**
    * Write webzine state to a Parcel object
    */
   @Override
   public void writeToParcel(Parcel parcel, int flags)
   {
      // Nineteen strings in a fixed order; iconHash is left out because the reading constructor
      // recomputes it.
      parcel.writeString(this.webzineId);
      parcel.writeString(this.identifiant);
      parcel.writeString(this.type);
      parcel.writeString(this.role);
      parcel.writeString(this.apiKey);
      parcel.writeString(this.apiSecret);
      parcel.writeString(this.domaine);
      parcel.writeString(this.offer);
      parcel.writeString(this.name);
      parcel.writeString(this.icon);
      parcel.writeString(this.state);
      parcel.writeString(this.pubDate);
      parcel.writeString(this.build);
      parcel.writeString(this.version);
      parcel.writeString(this.splashscreen);
      parcel.writeString(this.pushMax);
      parcel.writeString(this.daysLeft);
      parcel.writeString(this.iphoneVersion);
      parcel.writeString(this.androidVersion);
   }
   
   public static final Parcelable.Creator<Webzine> CREATOR = new Parcelable.Creator<Webzine>()
   {
      public Webzine createFromParcel(Parcel in)
      {
         return new Webzine(in);
      }
      
      public Webzine[] newArray(int size)
      {
         return new Webzine[size];
      }
   };
   
   /**
    * @return the webzineId
    */
   public String getWebzineId()
   {
      return webzineId;
   }
   
   /**
    * @return the identifiant
    */
   public String getIdentifiant()
   {
      return identifiant;
   }
   
   /**
    * @return the type
    */
   public String getType()
   {
      return type;
   }
   
   /**
    * @return the role
    */
   public String getRole()
   {
      return role;
   }
   
   /**
    * @return the apiKey
    */
   public String getApiKey()
   {
      return apiKey;
   }
   
   /**
    * @return the apiSecret
    */
   public String getApiSecret()
   {
      return apiSecret;
   }
   
   /**
    * @return the domaine
    */
   public String getDomaine()
   {
      return domaine;
   }
   
   /**
    * @return the offer
    */
   public String getOffer()
   {
      return offer;
   }
   
   /**
    * @return the name
    */
   public String getName()
   {
      return name;
   }
   
   /**
    * @return the icon
    */
   public String getIcon()
   {
      return icon;
   }
   
   /**
    * @return the state
    */
   public String getState()
   {
      return state;
   }
   
   /**
    * @return the pubDate
    */
   public String getPubDate()
   {
      return pubDate;
   }
   
   /**
    * @return the build
    */
   public String getBuild()
   {
      return build;
   }
   
   /**
    * @return the version
    */
   public String getVersion()
   {
      return version;
   }
   
   /**
    * @return the splashscreen
    */
   public String getSplashscreen()
   {
      return splashscreen;
   }
   
   /**
    * @return the pushMax
    */
   public String getPushMax()
   {
      return pushMax;
   }
   
   /**
    * @return the daysLeft
    */
   public String getDaysLeft()
   {
      return daysLeft;
   }
   
   /**
    * @param webzineId
    *           the webzineId to set
    */
   public void setWebzineId(String webzineId)
   {
      this.webzineId = webzineId;
   }
   
   /**
    * @param identifiant
    *           the identifiant to set
    */
   public void setIdentifiant(String identifiant)
   {
      this.identifiant = identifiant;
   }
   
   /**
    * @param type
    *           the type to set
    */
   public void setType(String type)
   {
      this.type = type;
   }
   
   /**
    * @param role
    *           the role to set
    */
   public void setRole(String role)
   {
      this.role = role;
   }
   
   /**
    * @param apiKey
    *           the apiKey to set
    */
   public void setApiKey(String apiKey)
   {
      this.apiKey = apiKey;
   }
   
   /**
    * @param apiSecret
    *           the apiSecret to set
    */
   public void setApiSecret(String apiSecret)
   {
      this.apiSecret = apiSecret;
   }
   
   /**
    * @param domaine
    *           the domaine to set
    */
   public void setDomaine(String domaine)
   {
      this.domaine = domaine;
   }
   
   /**
    * @param offer
    *           the offer to set
    */
   public void setOffer(String offer)
   {
      // A null offer is stored as "", so getOffer returns null only if the offer was never set.
      if (offer == null)
      {
         this.offer = "";
      }
      else
      {
         this.offer = offer;
      }
   }
   
   /**
    * @param name
    *           the name to set
    */
   public void setName(String name)
   {
      this.name = name;
   }
   
   /**
    * @param icon
    *           the icon to set
    */
   public void setIcon(String icon)
   {
      this.icon = icon;
   }
   
   /**
    * @param state
    *           the state to set
    */
   public void setState(String state)
   {
      this.state = state;
   }
   
   /**
    * @param pubDate
    *           the pubDate to set
    */
   public void setPubDate(String pubDate)
   {
      this.pubDate = pubDate;
   }
   
   /**
    * @param build
    *           the build to set
    */
   public void setBuild(String build)
   {
      this.build = build;
   }
   
   /**
    * @param version
    *           the version to set
    */
   public void setVersion(String version)
   {
      this.version = version;
   }
   
   /**
    * @param splashscreen
    *           the splashscreen to set
    */
   public void setSplashscreen(String splashscreen)
   {
      this.splashscreen = splashscreen;
   }
   
   /**
    * @param pushMax
    *           the pushMax to set
    */
   public void setPushMax(String pushMax)
   {
      this.pushMax = pushMax;
   }
   
   /**
    * @param daysLeft
    *           the daysLeft to set
    */
   public void setDaysLeft(String daysLeft)
   {
      this.daysLeft = daysLeft;
   }
   
   /**
    * @return the iphoneVersion
    */
   public String getIphoneVersion()
   {
      return iphoneVersion;
   }
   
   /**
    * @param iphoneVersion
    *           the iphoneVersion to set
    */
   public void setIphoneVersion(String iphoneVersion)
   {
      this.iphoneVersion = iphoneVersion;
   }
   
   /**
    * @return the androidVersion
    */
   public String getAndroidVersion()
   {
      return androidVersion;
   }
   
   /**
    * @param androidVersion
    *           the androidVersion to set
    */
   public void setAndroidVersion(String androidVersion)
   {
      this.androidVersion = androidVersion;
   }
   
   @Override
   public String toString()
   {
      // The output includes apiKey and apiSecret.
      return "Webzine [webzineId=" + webzineId + ", identifiant=" + identifiant + ", type=" + type + ", role=" + role
            + ", apiKey=" + apiKey + ", apiSecret=" + apiSecret + ", domaine=" + domaine + ", offer=" + offer
            + ", name=" + name + ", icon=" + icon + ", state=" + state + ", pubDate=" + pubDate + ", build=" + build
            + ", version = " + version + ", iphoneversion = " + iphoneVersion + ", androidversion = " + androidVersion + "]";
   }
   
   /**
    * Orders by name using case-sensitive String.compareTo. It throws NullPointerException when
    * this webzine's name is null or when another is null.
    */
   @Override
   public int compareTo(Webzine another)
   {
      return this.getName().compareTo(another.getName());
   }
   
   
   public String getIconHash()
   {
      return iconHash;
   }
   
   
   
   
}
