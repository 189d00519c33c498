/*
 * Converts a JSON stream into a StatsDownload in one Jackson readValue call, using the mapper
 * obtained from JsonParserFactory.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.StatsDownload;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class StatsDownloadJsonParser {

	public StatsDownload parse(InputStream in) throws IOException {
		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		StatsDownload statsDownload = mapper.readValue(in, StatsDownload.class);
		return statsDownload;
	}
}
