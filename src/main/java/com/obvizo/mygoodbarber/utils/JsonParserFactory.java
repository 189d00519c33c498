package com.obvizo.mygoodbarber.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Holds the one ObjectMapper shared by the JSON parsers and the cache writers. Unknown keys are
 * skipped, since server bodies and cache files carry keys the models do not map.
 */
public final class JsonParserFactory {

	/**
	 * ObjectMapper can be shared between threads once configured, so it must not be reconfigured
	 * after first use.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private JsonParserFactory() {
	}

	public static ObjectMapper getObjectMapper() {
		return MAPPER;
	}
}
