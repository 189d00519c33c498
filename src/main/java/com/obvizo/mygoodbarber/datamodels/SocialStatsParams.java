package com.obvizo.mygoodbarber.datamodels;

import java.util.Calendar;

/**
 * Request parameters of an audience top list: the webzine, the list type ("countries", "cities"
 * or "languages"), the language, the period ordinal and the dates of a custom period.
 */
public class SocialStatsParams {

	/**
	 * Only webzine and type have getters here; lang, period and the dates are write-only in this
	 * class.
	 */
	private Webzine webzine;
	private String lang;
	private int period;
	/**
	 * Both Calendars are stored as passed, so a later change to the caller's Calendar shows here.
	 */
	private Calendar startDate;
	private Calendar endDate;
	private String type;

	public Webzine getWebzine() {
		return webzine;
	}

	public void setWebzine(Webzine webzine) {
		this.webzine = webzine;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
