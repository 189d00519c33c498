/*
 * Reads a social statistics response and converts its "results" array into a list whose element
 * class depends on the key argument. The list is wrapped in a new SocialsStatsResult and logged.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.obvizo.mygoodbarber.datamodels.SocialStatsCountry;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsCity;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsLanguage;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsResult;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SocialStatsJsonParser {

	public SocialsStatsResult parse(InputStream in, final String key) throws IOException {
		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		JsonNode tree = mapper.readTree(in);
		JsonNode socialStatsNode = tree.path("results"); // results are in the "results" array
		final CollectionType collectionType;
		// "countries" maps to SocialStatsCountry and "cities" to SocialsStatsCity. Any other key,
		// including an unexpected one, falls through to SocialsStatsLanguage. A null key makes the
		// string switch throw NullPointerException.
		switch (key) {
		case "countries":
			collectionType = TypeFactory.defaultInstance().
					      constructCollectionType(List.class, SocialStatsCountry.class);
			break;
		case "cities":
			collectionType = TypeFactory.defaultInstance().
				      constructCollectionType(List.class, SocialsStatsCity.class);
			break;
		default:
			collectionType = TypeFactory.defaultInstance().
				      constructCollectionType(List.class, SocialsStatsLanguage.class);
			break;
		}
		
				
		ObjectReader reader = mapper.reader(collectionType); // create the reader specifying the type of the objects the array contain
		// The list is raw because its element class depends on key, so callers must cast elements
		// to the class that matches the key they passed.
		List socialResult = reader.readValue(socialStatsNode);
		SocialsStatsResult result = new SocialsStatsResult();
		result.setResult(socialResult);
		GBLog.d(this.getClass().getName(), result.toString());
		return result;
	}
}
