/*
 * Carries only the total_counter value from a download statistics response; it stays 0 when the
 * key is absent.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StatsDownload
{
   @JsonProperty("total_counter")
   private int totalCounter;
   
   
   
   
   
   public int getTotalCounter()
   {
      return totalCounter;
   }
   
   public void setTotalCounter(int totalCounter)
   {
      this.totalCounter = totalCounter;
   }
   
}
