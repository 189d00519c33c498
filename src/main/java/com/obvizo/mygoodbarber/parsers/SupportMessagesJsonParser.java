/*
 * Maps a JSON stream of support messages onto a SupportMessagesList with JsonParserFactory's
 * ObjectMapper. Mapping failures reach the caller as IOException.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.SupportMessagesList;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SupportMessagesJsonParser {

	public SupportMessagesList parse(InputStream in) throws IOException {

		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		SupportMessagesList messages = mapper.readValue(in, SupportMessagesList.class);
		return messages;
	}
}
