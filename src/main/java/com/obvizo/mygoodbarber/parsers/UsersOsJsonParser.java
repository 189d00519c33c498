/*
 * Maps the users' operating system statistics JSON onto a UsersOs with JsonParserFactory's shared
 * mapper.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.UsersOs;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersOsJsonParser {

	public UsersOs parse(InputStream in) throws IOException {

		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		UsersOs usersOs = mapper.readValue(in, UsersOs.class);
		return usersOs;
	}
}
