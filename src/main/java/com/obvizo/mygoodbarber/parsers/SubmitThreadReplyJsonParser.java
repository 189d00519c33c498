/*
 * Maps the JSON reply to a submitted thread message onto a SubmitThreadReply using the
 * ObjectMapper that JsonParserFactory returns.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.SubmitThreadReply;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SubmitThreadReplyJsonParser {

	public SubmitThreadReply parse(InputStream in) throws IOException {
		
		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		SubmitThreadReply threadReply = mapper.readValue(in, SubmitThreadReply.class);
		return threadReply;
	}
}
