/*
 * Wraps a list of support messages together with an err and a stat value, and sends all three
 * through a Parcel. The values are written and read in the same order: items, then err, then stat.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SupportMessagesList implements Parcelable
{
   private ArrayList<SupportMessage> items;
   private Err err;
   private String stat;
   
   public SupportMessagesList()
   {
      
   }
   
   public SupportMessagesList(Parcel parcel)
   {
      
      // The class loader lets readArrayList find SupportMessage.CREATOR for each element; a null
      // list that was written comes back as null.
      items = parcel.readArrayList(SupportMessage.class.getClassLoader());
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
      // writeList writes each element as a Parcelable value, so every item must be a
      // SupportMessage for the constructor above to read it back.
      parcel.writeList(items);
      parcel.writeParcelable(err, flags);
      parcel.writeString(stat);
   }
   
   public static final Parcelable.Creator<SupportMessagesList> CREATOR = new Parcelable.Creator<SupportMessagesList>()
   {
      public SupportMessagesList createFromParcel(Parcel parcel)
      {
         return new SupportMessagesList(parcel);
      }
      
      public SupportMessagesList[] newArray(int size)
      {
         return new SupportMessagesList[size];
      }
   };
   
   public ArrayList<SupportMessage> getItems()
   {
      return items;
   }
   
   public void setItems(ArrayList<SupportMessage> items)
   {
      this.items = items;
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
