/*
 * Maps the users' places JSON onto a UsersPlaces object with the shared mapper, and lets any
 * IOException propagate to the caller.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.UsersPlaces;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersPlacesJsonParser {

	public UsersPlaces parse(InputStream in) throws IOException {

		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		UsersPlaces usersPlaces = mapper.readValue(in, UsersPlaces.class);
		return usersPlaces;
	}
}
