/*
 * Wraps a single RawTopSectionsChart, which is null until setChart is called, and prints it in
 * toString.
 */
package com.obvizo.mygoodbarber.datamodels;

public class RawTopSectionsResponse {

	 private RawTopSectionsChart chart;

	@Override
	public String toString() {
		return "RawTopSectionsResponse [chart=" + chart + "]";
	} 
	
	public RawTopSectionsChart getChart() {
		return chart;
	}

	public void setChart(RawTopSectionsChart chart) {
		this.chart = chart;
	}
}
