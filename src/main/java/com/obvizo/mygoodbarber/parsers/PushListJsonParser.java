/*
 * Reads the JSON response into a tree, takes the array at result.notifications, converts it to a
 * list of Notification and wraps that list in a new PushList.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.obvizo.mygoodbarber.datamodels.Notification;
import com.obvizo.mygoodbarber.datamodels.PushList;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PushListJsonParser {
	
	public PushList parse(InputStream in) throws IOException {

		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		JsonNode tree = mapper.readTree(in);
		// path never returns null; a missing key yields a missing node, so an absent result or
		// notifications key does not throw at this step.
		JsonNode resultsNode = tree.path("result").path("notifications"); // results are in the "notifications" array
		// The collection type tells Jackson to build each array element as a Notification, not as
		// a generic map.
		ObjectReader reader = mapper.reader(TypeFactory.defaultInstance().constructCollectionType(List.class,
				Notification.class)); // create the reader specifying the type of the objects the array contain
		List<Notification> notifications = reader.readValue(resultsNode);
		PushList pushList = new PushList();
		pushList.setNotifications(notifications);
		GBLog.d(this.getClass().getName(), pushList.toString());
		return pushList;
	}
}
