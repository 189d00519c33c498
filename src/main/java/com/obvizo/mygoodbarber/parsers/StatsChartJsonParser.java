/*
 * Deserializes a JSON stream directly into a StatsChart using the shared ObjectMapper configured
 * by JsonParserFactory.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class StatsChartJsonParser {

	public StatsChart parse(InputStream in) throws IOException {
		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		StatsChart chart = mapper.readValue(in, StatsChart.class);
		return chart;
	}
}
