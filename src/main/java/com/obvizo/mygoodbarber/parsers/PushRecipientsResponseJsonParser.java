package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Maps the whole JSON body onto RecipientsCount.
 */
public class PushRecipientsResponseJsonParser {

	public RecipientsCount parse(InputStream in) throws IOException {
		
		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
        RecipientsCount recipientsCount = mapper.readValue(in, RecipientsCount.class);
		return recipientsCount;
	}
}
