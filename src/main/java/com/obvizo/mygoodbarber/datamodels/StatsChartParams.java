package com.obvizo.mygoodbarber.datamodels;

import com.obvizo.mygoodbarber.activities.StatsSettingsActivity;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.Calendar;

/**
 * Request parameters for a stats chart query: period, chart name, webzine, language and date
 * range.
 */
public class StatsChartParams
{
   private StatsSettingsActivity.Period period;
   private String chart;
   private Webzine webzine;
   private String lang;
   private Calendar startDate;
   private Calendar endDate;
   
   /**
	 * @return the period
	 */
   public StatsSettingsActivity.Period getPeriod()
   {
      return period;
   }
   
   /**
	 * @param period
	 *           the period to set
	 */
   public void setPeriod(StatsSettingsActivity.Period period)
   {
      this.period = period;
   }
   
   /**
	 * @return the chart
	 */
   public String getChart()
   {
      return chart;
   }
   
   /**
	 * @param chart
	 *           the chart to set
	 */
   public void setChart(String chart)
   {
      this.chart = chart;
   }
   
   /**
	 * @return the webzine
	 */
   public Webzine getWebzine()
   {
      return webzine;
   }
   
   /**
	 * @param webzine
	 *           the webzine to set
	 */
   public void setWebzine(Webzine webzine)
   {
      this.webzine = webzine;
   }
   
   /**
	 * @return the lang
	 */
   public String getLang()
   {
      return lang;
   }
   
   /**
	 * @param language
	 *           the language code mapped to the lang to set
	 */
   public void setLang(String language)
   {
      // language must not be null, because equalsIgnoreCase is called on it directly.
      GBLog.d(getClass().getName(), "default language is:" + language);
      // Three-letter codes are reduced to two-letter ones, matched case-insensitively; for example
      // "FRA" gives "fr". Any other value, including an empty string, falls back to "en".
      if (language.equalsIgnoreCase("ita"))
      {
         lang = "it";
      }
      else if (language.equalsIgnoreCase("fra"))
      {
         lang = "fr";
      }
      else if (language.equalsIgnoreCase("spa"))
      {
         lang = "es";
      }
      else
      {
         lang = "en";
      }
   }
   
   public Calendar getStartDate()
   {
      return startDate;
   }
   
   public void setStartDate(final Calendar startDate)
   {
      this.startDate = startDate;
   }
   
   public Calendar getEndDate()
   {
      return endDate;
   }
   
   public void setEndDate(final Calendar endDate)
   {
      this.endDate = endDate;
   }
   
   
}
