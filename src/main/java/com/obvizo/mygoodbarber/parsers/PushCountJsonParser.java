/*
 * Maps a JSON stream straight onto a PushCount using the shared ObjectMapper from
 * JsonParserFactory. Jackson mapping errors reach the caller as IOException subclasses.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.PushCount;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class PushCountJsonParser {

	public PushCount parse(InputStream in) throws IOException {
		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		PushCount pushCount = mapper.readValue(in, PushCount.class);
		return pushCount;
	}
	
}
