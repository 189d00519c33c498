/*
 * Holds one support thread's id, subject, status, threader and last response date as strings, and
 * makes it Parcelable. writeToParcel and the private Parcel constructor must keep the same field
 * order, and CREATOR is the only outside way to reach that constructor. No value is parsed: the
 * date, for example, stays a string just as it was set.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for supports thread
 */
public class SupportThread implements Parcelable
{
   private String idThread;
   private String subject;
   private String status;
   private String threader;
   private String lastResponseDate;
   
   public SupportThread()
   {
      // just to be able to instantiate it
   }
   
   /**
    * Private, so a thread can only be rebuilt from a parcel through CREATOR. It reads the fields
    * in the order writeToParcel writes them.
    */
   private SupportThread(Parcel parcel)
   {
      idThread = parcel.readString();
      subject = parcel.readString();
      status = parcel.readString();
      threader = parcel.readString();
      lastResponseDate = parcel.readString();
   }
   
   @Override
   public int describeContents()
   {
      return 0;
   }
   
   @Override
   public void writeToParcel(Parcel parcel, int flags)
   {
      // Changing this order means changing the constructor's reads in step, or the string values
      // will swap fields without any error.
      parcel.writeString(idThread);
      parcel.writeString(subject);
      parcel.writeString(status);
      parcel.writeString(threader);
      parcel.writeString(lastResponseDate);
      
   }
   
   public static final Parcelable.Creator<SupportThread> CREATOR = new Parcelable.Creator<SupportThread>()
   {
      public SupportThread createFromParcel(Parcel parcel)
      {
         return new SupportThread(parcel);
      }
      
      public SupportThread[] newArray(int size)
      {
         return new SupportThread[size];
      }
   };
   
   public String getIdThread()
   {
      return idThread;
   }
   
   public void setIdThread(String idThread)
   {
      this.idThread = idThread;
   }
   
   public String getSubject()
   {
      return subject;
   }
   
   public void setSubject(String subject)
   {
      this.subject = subject;
   }
   
   public String getStatus()
   {
      return status;
   }
   
   public void setStatus(String status)
   {
      this.status = status;
   }
   
   public String getThreader()
   {
      return threader;
   }
   
   public void setThreader(String threader)
   {
      this.threader = threader;
   }
   
   public String getLastResponseDate()
   {
      return lastResponseDate;
   }
   
   public void setLastResponseDate(String lastResponseDate)
   {
      this.lastResponseDate = lastResponseDate;
   }
   
   @Override
   public String toString()
   {
      // Prints every field, and shows a null field as the text null.
      return "SupportMessage[idThread:" + idThread + ",subject:" + subject + ",status:" + status
            + ",threader:" + threader + ",lastResponseDate:" + lastResponseDate + "]";
      
   }
}
