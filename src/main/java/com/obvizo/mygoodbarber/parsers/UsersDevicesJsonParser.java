/*
 * Reads the users-per-device JSON straight into a UsersDevices object through the ObjectMapper
 * supplied by JsonParserFactory.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.mygoodbarber.datamodels.UsersDevices;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersDevicesJsonParser {

	public UsersDevices parse(InputStream in) throws IOException {

		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		UsersDevices usersDevices = mapper.readValue(in, UsersDevices.class);
		return usersDevices;
	}
}
