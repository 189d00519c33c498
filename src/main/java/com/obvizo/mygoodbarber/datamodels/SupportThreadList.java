/*
 * Wraps a list of support threads together with err and stat, and sends them through a Parcel in
 * the order items, err, stat. getArray gives an array view that callers must null-check.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Model class for array of supports thread
 */
public class SupportThreadList implements Parcelable
{
   private List<SupportThread> items;
   private Err err;
   private String stat;
   
   /**
    * The element class loader lets readArrayList rebuild each SupportThread through its CREATOR.
    */
   private SupportThreadList(Parcel parcel)
   {
      
      items = parcel.readArrayList(SupportThread.class.getClassLoader());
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
      parcel.writeList(items);
      parcel.writeParcelable(err, flags);
      parcel.writeString(stat);
      
   }
   
   public static final Parcelable.Creator<SupportThreadList> CREATOR = new Parcelable.Creator<SupportThreadList>()
   {
      public SupportThreadList createFromParcel(Parcel parcel)
      {
         return new SupportThreadList(parcel);
      }
      
      public SupportThreadList[] newArray(int size)
      {
         return new SupportThreadList[size];
      }
   };
   
   public SupportThreadList()
   {
      
   }
   
   public List<SupportThread> getItems()
   {
      return items;
   }
   
   /**
    * Copies the list into a new array of exactly its size: a list of 3 threads gives a length-3
    * array. A null list or an empty list both give null, not an empty array.
    */
   public SupportThread[] getArray()
   {
      if (items != null && !items.isEmpty())
         return items.toArray(new SupportThread[items.size()]);
      else
         return null;
   }
   
   public void setItems(List<SupportThread> items)
   {
      this.items = items;
   }
   
   public String getStat()
   {
      return stat;
   }
   
   public void setStat(String stat)
   {
      this.stat = stat;
   }
   
   public Err getErr()
   {
      return err;
   }
   
   public void setErr(Err err)
   {
      this.err = err;
   }
   
   @Override
   public String toString()
   {
      // Prints the elements of the list, or a fixed message when no list is set.
      return items != null ? items.toString() : "this list is null";
   }
}
