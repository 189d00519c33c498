/*
 * User login record that can pass between Android components as a Parcel. writeToParcel writes
 * userId, fullname, login and photo in that order, and the Parcel constructor reads them back in
 * the same order. photoHash is never written; it is recomputed from photo on each read. equals
 * compares all four written fields, while hashCode uses userId, login and photo, so equal objects
 * still hash alike.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.mygoodbarber.utils.HashUtils;

public class LoginInfo implements Parcelable {
     
    private String fullname;
    private String login;
    private String photo;
    private long userId; 
    /**
     * Set only in the Parcel constructor; after the no-arg constructor it stays null, and setPhoto
     * does not refresh it.
     */
    private String photoHash;
    
	public LoginInfo(){
         
    } 
	
	    public LoginInfo(Parcel in) {
	    	userId = in.readLong();
	        fullname = in.readString();
	        login = in.readString();
	        photo = in.readString(); 
            // A null or empty photo gives an empty hash rather than hashing zero bytes; otherwise
            // the photo text's bytes, in the platform default charset, are hashed.
            if (photo != null && !photo.equals("")) {
                photoHash = HashUtils.toSHA1(photo.getBytes());
            } else {
                photoHash = "";
            }
	    } 
	    
	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	    	dest.writeLong(userId);
	        dest.writeString(fullname);
	        dest.writeString(getLogin());
	        dest.writeString(getPhoto()); 
	    } 
	    
	    public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}  

		public String getFullname() {
			return fullname;
		}

		public String getPhoto() {
			return photo;
		}
		
		public void setFullname(String fullname) {
			this.fullname = fullname;
		}

		public String getLogin() {
			return login;
		}

		public void setLogin(String login) {
			this.login = login;
		}

        public void setPhoto(String photo) {
            this.photo = photo;
        }

	    @Override
	    public int describeContents() {
	        return 0;
	    }

		@Override
		public String toString() {
			return "LoginInfo[userId:"+userId+",fullname:"+fullname+",login:"+login+",photo:"+photo+"]";
		}

		@Override
		public int hashCode() {
			// Mixes userId, cut to its low 32 bits, with the login and photo hashes. For example,
			// userId 1 with null login and photo gives ((5671 + 1) * 107 + 0) * 107 + 0 =
			// 64938728.
			return (((5671 + Long.valueOf(userId).intValue()) * 107)+(login == null?0:login.hashCode()))* 107+(photo != null? photo.hashCode():0);   
		} 

        public String getPhotoHash() 
        { 
            return photoHash;
        }

		@Override
		public boolean equals(Object obj) {
			if(obj == this)
				return true; 
			// Requires an exact class match, so a subclass instance never equals a LoginInfo.
			if((obj == null) || (obj.getClass() != this.getClass()))
				return false;
                  
		    LoginInfo loginInfo = (LoginInfo) obj;
	        return
	            (userId == loginInfo.getUserId()) &&  
	            (fullname == loginInfo.getFullname() || (fullname != null && fullname.equals(loginInfo.getFullname()))) && 
	            (login == loginInfo.getLogin() || ((login != null) && login.equals(loginInfo.getLogin()))) && 
	            (photo == loginInfo.getPhoto() || ((photo != null) && photo.equals(loginInfo.getPhoto()))); 
		} 
		 
		public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>() {

	        @Override
	        public LoginInfo createFromParcel(Parcel in) {
	            return new LoginInfo(in);
	        }

	        @Override
	        public LoginInfo[] newArray(int size) {
	            return new LoginInfo[size];
	        }
	    };   
}
