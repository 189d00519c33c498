/*
 * Deserializes the support threads JSON into a SupportThreadList with the shared mapper, and lets
 * any IOException propagate to the caller.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.SupportThreadList;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SupportThreadJsonParser {

	public SupportThreadList parse(InputStream in) throws IOException {

		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		SupportThreadList threads = mapper.readValue(in, SupportThreadList.class);
		return threads;
	}
}
