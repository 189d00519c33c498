/*
 * Checks two rules behind the stats screens without any UI: DateUtils moving push times between
 * UTC and the device zone, and the private age bucketing of GetRawAgeGenderTask, reached by
 * reflection. The first test changes the JVM default time zone and puts it back in finally, so
 * later tests keep their own zone.
 */
package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvizo.mygoodbarber.asynctasks.GetRawAgeGenderTask;
import com.obvizo.mygoodbarber.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class StatsRulesTest {

    @Test
    public void pushTimesMoveBetweenDeviceTimeAndUtc() {
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            // the push list gives UTC times; rows show them in device time (summer: UTC+2)
            assertEquals("2024-07-01T16:30:00", DateUtils.toLocal("2024-07-01T14:30:00Z"));
            // In winter Paris is UTC+1, so 09:00Z becomes 10:00; with the summer case this shows
            // the offset is taken at the given date, not fixed.
            assertEquals("2024-01-15T10:00:00", DateUtils.toLocal("2024-01-15T09:00:00Z"));
            // a value converted already (no Z) is not converted twice
            assertNull(DateUtils.toLocal("2024-07-01T16:30:00"));
            // a time typed in device time is sent as its UTC wall-clock time
            Calendar utc = DateUtils.toUTC("2024-07-01T14:30");
            // Formatting in the default zone shows the Calendar's instant as wall-clock fields:
            // 14:30 in Paris summer minus two hours gives 12:30.
            assertEquals("2024-07-01T12:30", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).format(utc.getTime()));
            // Text that fits no date pattern gives null rather than an exception.
            assertNull(DateUtils.toUTC("tomorrow"));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void agesFallInTheBucketsTheirLabelsName() throws Exception {
        Method format = GetRawAgeGenderTask.class.getDeclaredMethod("formatResponse", List.class);
        format.setAccessible(true);
        // Each bucket's lower and upper edge appear once, so every bucket should count exactly 2;
        // an age counted twice or dropped changes a count.
        List<Integer> ages = Arrays.asList(13, 17, 18, 24, 25, 34, 35, 44, 45, 54, 55, 64, 65, 100);
        // Copying into a TreeMap sorts the keys so toString has a fixed order; a null task
        // argument is enough for this call.
        Map<?, ?> buckets = new TreeMap<>((Map<?, ?>) format.invoke(new GetRawAgeGenderTask(null), ages));
        assertEquals("{13-17=2, 18-24=2, 25-34=2, 35-44=2, 44-54=2, 55-64=2, 65-100=2}", buckets.toString());
    }
}
