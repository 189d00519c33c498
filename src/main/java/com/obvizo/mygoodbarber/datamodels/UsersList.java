/*
 * Wraps a list of users together with err and stat, and makes the bundle Parcelable. The write and
 * read order is users, then err, then stat.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Model class for a list of users
 */
public class UsersList implements Parcelable
{
   
   private ArrayList<User> users;
   private Err err;
   private String stat;
   
   public UsersList()
   {
      
   }
   
   public UsersList(Parcel parcel)
   {
      // Uses User's class loader so that each element can be rebuilt; the reads must follow the
      // order used in writeToParcel.
      users = parcel.readArrayList(User.class.getClassLoader());
      err = parcel.readParcelable(Err.class.getClassLoader());
      stat = parcel.readString();
   }
   
   @Override
   public int describeContents()
   {
      return 0;
   }
   
   @Override
   public void writeToParcel(Parcel parcel, int flags)
   {
      // Each user is written as a Parcelable value, so the list may only hold User objects.
      parcel.writeList(users);
      parcel.writeParcelable(err, flags);
      parcel.writeString(stat);
      
   }
   
   
   public static final Parcelable.Creator<UsersList> CREATOR = new Parcelable.Creator<UsersList>()
   {
      public UsersList createFromParcel(Parcel parcel)
      {
         return new UsersList(parcel);
      }
      
      public UsersList[] newArray(int size)
      {
         return new UsersList[size];
      }
   };
   
   @Override
   public String toString()
   {
      // Prints the list, err and stat, and shows a null value as the text null.
      return "UsersList [users=" + users + ", err=" + err + ", stat=" + stat + "]";
   }
   
   public ArrayList<User> getUsers()
   {
      return users;
   }
   
   public void setUsers(ArrayList<User> users)
   {
      this.users = users;
   }
   
   public Err getErr()
   {
      return err;
   }
   
   public void setErr(Err err)
   {
      this.err = err;
   }
   
   public String getStat()
   {
      return stat;
   }
   
   public void setStat(String stat)
   {
      this.stat = stat;
   }
   
   
}
