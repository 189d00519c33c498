/*
 * Maps the users' languages JSON onto a UsersLanguages object with the shared mapper and logs the
 * result before returning it.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.UsersLanguages;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;

public class UsersLanguagesJsonParser {

	public UsersLanguages parse(InputStream in) throws IOException {

		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		UsersLanguages usersLanguages = mapper.readValue(in, UsersLanguages.class);
		// readValue returns null when the JSON content is the literal null, so the result is
		// checked before its toString is logged.
		if(usersLanguages == null) {
			GBLog.d(this.getClass().getName(), "languages is null");
		} else {
			GBLog.d(this.getClass().getName(), usersLanguages.toString());
		}
		return usersLanguages;
	}
}
