/*
 * Checks UtilForJson's mapping of notification events both ways: reading an event list into
 * NotificationJs, and writing one back with only the attributes that were set.
 */
package com.sec.smarthome.framework.protocol.foundation.subnoti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.protocol.configuration.function.PhoneJs;
import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;
import com.sec.smarthome.framework.protocol.foundation.attributetype.StateType;
import com.sec.smarthome.framework.protocol.foundation.attributetype.TemperatureUnitType;

import java.util.ArrayList;

import org.junit.Test;

public class NotificationJsTest {

	@Test
	public void fridgeEventsKeepTheirNamesAndUnknownEnumsBecomeNull() {
		// rapidFreezing carries a value that is no OnType constant, and filterState a numeric
		// string, so the test pins how each of them is read.
		String json = "{\"Events\":[{\"eventTime\":\"2015-03-04T10:20:30\",\"resourceURI\":\"/devices/0\","
				+ "\"Temperatures\":[{\"id\":\"1\",\"desired\":3.0,\"unit\":\"Fahrenheit\"}],"
				+ "\"Fridge\":{\"rapidFridge\":\"Not_Supported\",\"rapidFreezing\":\"Maybe\",\"filterState\":\"2\"},"
				+ "\"Mode\":{\"modes\":[\"CVSet2\"]}}]}";

		EventJs event = ((NotificationJs) UtilForJson.Json2Obj(json, NotificationJs.class)).Events.get(0);

		assertEquals("2015-03-04T10:20:30", event.eventTime);
		assertEquals("/devices/0", event.resourceURI);
		assertEquals(3f, event.Temperatures.get(0).desired, 0f);
		assertEquals(TemperatureUnitType.Fahrenheit, event.Temperatures.get(0).unit);
		assertEquals(OnType.Not_Supported, event.Fridge.rapidFridge);
		// A value the enum type lacks is read as null, and the rest of the event still parses.
		assertNull(event.Fridge.rapidFreezing);
		// filterState stays the string "2"; it is not read as a number.
		assertEquals("2", event.Fridge.filterState);
		assertEquals("CVSet2", event.Mode.modes.get(0));
	}

	@Test
	public void phoneEventLeavesUnsetAttributesOut() {
		NotificationJs notification = new NotificationJs();
		EventJs event = new EventJs();
		event.resourceURI = "/devices/0/configuration/phone";
		event.Phone = new PhoneJs();
		event.Phone.findPhone = StateType.Pause;
		notification.Events = new ArrayList<EventJs>();
		notification.Events.add(event);

		// The expected text is exact: only the two set attributes appear, in this order. Any
		// attribute written for a null field, or a change of key order, fails the test.
		assertEquals("{\"Events\":[{\"resourceURI\":\"/devices/0/configuration/phone\",\"Phone\":{\"findPhone\":\"Pause\"}}]}",
				UtilForJson.obj2Json(notification));
	}
}
