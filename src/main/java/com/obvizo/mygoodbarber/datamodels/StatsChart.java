/*
 * Holds one statistics response as plain mutable state, with no logic of its own. Jackson binds
 * the keys total_counter and results through their annotations, and it binds the other values
 * through the public setters. Until a value is set, each getter returns its field's default: 0 for
 * the int and long fields and null for the rest.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * Stats chart data model
 */
public class StatsChart
{
   
   private Err err;
   
   public String getStat()
   {
      return stat;
   }
   
   public void setStat(String stat)
   {
      this.stat = stat;
   }
   
   private String stat;
   /**
    * The JSON key is snake case, and this annotation binds it to the camel-case field; without it
    * the key would be left unmapped.
    */
   @JsonProperty("total_counter")
   private int totalCounter;
   
   /**
    * The list reference is stored and returned as it is, so changes made through getResults() also
    * change this object.
    */
   @JsonProperty("results")
   private List<ChartField> results;
   
   private Chart chart;
   
   public Chart getChart()
   {
      return chart;
   }
   
   public void setChart(Chart chart)
   {
      this.chart = chart;
   }
   
   private int average;
   
   private int global;
   
   private long interval;
   
   /**
    * Maps each key to an integer count exactly as received; when no downloads are given, the field
    * stays null rather than becoming an empty map.
    */
   private Map<String, Integer> downloads;
   
   @Override
   public String toString()
   {
      // Prints only stat and err, so counters, results, chart and downloads never appear in logged
      // output.
      return "StatsChart [stat=" + stat + ", err=" + err + "]";
   }
   
   public Err getErr()
   {
      return this.err;
   }
   
   /**
    * @param err
    *           the err to set
    */
   public void setErr(Err err)
   {
      this.err = err;
   }
   
   public int getTotalCounter()
   {
      return totalCounter;
   }
   
   public void setTotalCounter(int totalCounter)
   {
      this.totalCounter = totalCounter;
   }
   
   /**
    * @return the results
    */
   public List<ChartField> getResults()
   {
      return results;
   }
   
   /**
    * @param results
    *           the list<Results> to set
    */
   public void setResults(List<ChartField> results)
   {
      this.results = results;
   }
   
   /**
    * @return the global
    */
   public int getGlobal()
   {
      return global;
   }
   
   /**
    * @param global
    *           the global to set
    */
   public void setGlobal(int global)
   {
      this.global = global;
   }
   
   /**
    * @return the average
    */
   public int getAverage()
   {
      return average;
   }
   
   /**
    * @param average
    *           the average to set
    */
   public void setAverage(int average)
   {
      this.average = average;
   }
   
   public long getInterval()
   {
      return interval;
   }
   
   public void setInterval(long interval)
   {
      this.interval = interval;
   }
   
   public Map<String, Integer> getDownloads()
   {
      return downloads;
   }
   
   public void setDownloads(final Map<String, Integer> downloads)
   {
      this.downloads = downloads;
   }
   
}
