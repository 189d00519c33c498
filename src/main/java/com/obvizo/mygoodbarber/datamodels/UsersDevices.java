/*
 * Holds a device result from a response, with err and stat beside a Result that keeps separate
 * android and iphone string lists. Jackson binds each list to its JSON key through the
 * annotations. getAllDevices merges the two lists into one.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class UsersDevices
{
   /**
    * Private, so code outside the class cannot create instances with new.
    */
   private UsersDevices()
   {
      
   }
   
   private Err err;
   private String stat;
   
   @JsonProperty("result")
   private Result result;
   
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
   
   public Result getResult()
   {
      return result;
   }
   
   public void setResult(Result result)
   {
      this.result = result;
   }
   
   /**
    * An inner class, not a static one, so each Result is tied to an enclosing UsersDevices. That
    * is how its toString can read the outer err and stat.
    */
   public class Result
   {
      
      @JsonProperty("android")
      private List<String> mAndroid;
      
      /**
       * @return the android
       */
      public List<String> getAndroid()
      {
         return mAndroid;
      }
      
      /**
       * @param mAndroid
       *           the android to set
       */
      public void setAndroid(List<String> mAndroid)
      {
         this.mAndroid = mAndroid;
      }
      
      /**
       * @return the iphone
       */
      public List<String> getIphone()
      {
         return mIphone;
      }
      
      /**
       * @param mIphone
       *           the iphone to set
       */
      public void setIphone(List<String> mIphone)
      {
         this.mIphone = mIphone;
      }
      
      @JsonProperty("iphone")
      private List<String> mIphone;
      
      @Override
      public String toString()
      {
         // err and stat here belong to the enclosing UsersDevices, not to this Result.
         return "UsersModels [err=" + err + ", stat=" + stat + ", android=" + mAndroid + ", iphone=" + mIphone + "]";
      }
      
      /**
       * Builds a new list each time, with the android entries first and then the iphone entries. A
       * null side is skipped, and duplicates are kept: android [a, b] with iphone [b] gives [a, b,
       * b].
       */
      public List<String> getAllDevices()
      {
         List<String> supports = new ArrayList<String>();
         if (mAndroid != null)
         {
            supports.addAll(mAndroid);
         }
         if (mIphone != null)
         {
            supports.addAll(mIphone);
         }
         
         return supports;
      }
      
   }
   
}
