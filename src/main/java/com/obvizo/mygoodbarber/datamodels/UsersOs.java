/*
 * Holds a result keyed by platform, with android and iphone string lists that Jackson binds
 * through their annotations. Unlike the device model, it has no err or stat and no merging method.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UsersOs
{
   
   @JsonProperty("result")
   private Result result;
   
   public Result getResult()
   {
      return result;
   }
   
   public void setResult(Result result)
   {
      this.result = result;
   }
   
   /**
    * An inner class, not a static one, so each Result belongs to an enclosing UsersOs instance.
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
      
      /**
       * Declared after its accessors, but the annotation still binds it to the iphone key.
       */
      @JsonProperty("iphone")
      private List<String> mIphone;
      
      @Override
      public String toString()
      {
         return "Os [android=" + mAndroid + ", iphone=" + mIphone + "]";
      }
      
   }
   
}
