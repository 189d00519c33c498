/*
 * Wraps a list of SocialsStats under the name result, which is null until setResult is called.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.List;

public class SocialsStatsResult
{
    private List<SocialsStats> result;


	public List<SocialsStats> getResult() {
		return result;
	}

	public void setResult(List<SocialsStats> result) {
		this.result = result;
	}
}
