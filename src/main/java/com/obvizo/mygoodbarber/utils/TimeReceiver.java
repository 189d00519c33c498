package com.obvizo.mygoodbarber.utils;

import java.util.Calendar;

/**
 * Gives a time picker the earliest time it may accept.
 */
public interface TimeReceiver {

	Calendar getCalendar();
}
