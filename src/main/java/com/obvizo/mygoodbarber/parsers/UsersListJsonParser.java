/*
 * Deserializes a JSON users list into a UsersList using the ObjectMapper obtained from
 * JsonParserFactory.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersListJsonParser {

	public UsersList parse(InputStream in) throws IOException {

		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		UsersList usersList = mapper.readValue(in, UsersList.class);
		return usersList;
	}
}
