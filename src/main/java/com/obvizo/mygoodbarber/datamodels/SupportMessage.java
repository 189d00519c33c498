/*
 * Holds one support message as six strings and moves it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR rebuilds the object
 * with the Parcel constructor, which reads them back in that same order. The no-argument
 * constructor gives an empty message for callers to fill through the setters.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportMessage implements Parcelable
{
   private String idMessage;
   private String message;
   private String date;
   private String attachement;
   private String idUser;
   private String idPersonne;
   
   public SupportMessage()
   {
      // just to be able to instantiate it
   }
   /**
    * The fields must be read in exactly the order writeToParcel writes them. All six are strings,
    * so a swapped pair would not fail; it would silently put each value into the other field.
    */
   public SupportMessage(Parcel parcel)
   {
      idMessage = parcel.readString();
      message = parcel.readString();
      date = parcel.readString();
      attachement = parcel.readString();
      idUser = parcel.readString();
      idPersonne = parcel.readString();
      
   }
   @Override
   public int describeContents()
   {
      // Carries no file descriptors, so 0 is the right content flag.
      return 0;
   }
   
   @Override
   public String toString()
   {
      // A null field is printed as the text null, so this method is safe to call on a partly
      // filled message.
      return "SupportMessage[idMessage:" + idMessage + ",message:" + message + ",date:" 
            + date + ",attachment:" + attachement + "idUser:" + idUser + "idPersonne:" + idPersonne + "]";
      
   }
   
   @Override
   public void writeToParcel(Parcel parcel, int flags)
   {
      // This order is the wire format that the Parcel constructor depends on, and writeString also
      // accepts null values.
      parcel.writeString(idMessage);
      parcel.writeString(message);
      parcel.writeString(date);
      parcel.writeString(attachement);
      parcel.writeString(idUser);
      parcel.writeString(idPersonne);
   }
   
   /**
    * Android finds this field by its name to rebuild messages from a parcel, for example when a
    * list of messages is read with readArrayList.
    */
   public static final Parcelable.Creator<SupportMessage> CREATOR = new Parcelable.Creator<SupportMessage>()
   {
      public SupportMessage createFromParcel(Parcel parcel)
      {
         return new SupportMessage(parcel);
      }
      
      public SupportMessage[] newArray(int size)
      {
         return new SupportMessage[size];
      }
   };
   
   public String getIdMessage()
   {
      return idMessage;
   }
   
   public void setIdMessage(String idMessage)
   {
      this.idMessage = idMessage;
   }
   
   public String getMessage()
   {
      return message;
   }
   
   public void setMessage(String message)
   {
      this.message = message;
   }
   
   public String getDate()
   {
      return date;
   }
   
   public void setDate(String date)
   {
      this.date = date;
   }
   
   public String getAttachement()
   {
      return attachement;
   }
   
   public void setAttachement(String attachement)
   {
      this.attachement = attachement;
   }
   
   public String getIdUser()
   {
      return idUser;
   }
   
   public void setIdUser(String idUser)
   {
      this.idUser = idUser;
   }
   
   public String getIdPersonne()
   {
      return idPersonne;
   }
   
   public void setIdPersonne(String idPersonne)
   {
      this.idPersonne = idPersonne;
   }
   
   
}
