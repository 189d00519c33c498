/*
 * Reads the users-per-country JSON straight into a UsersCountries object through the ObjectMapper
 * supplied by JsonParserFactory.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.UsersCountries;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersCountriesJsonParser {

	public UsersCountries parse(InputStream in) throws IOException {

		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		UsersCountries usersCountries = mapper.readValue(in, UsersCountries.class);
		return usersCountries;
	}
}
