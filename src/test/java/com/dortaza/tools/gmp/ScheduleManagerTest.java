/*
 * Pins ScheduleManager.nextDelay, in seconds, for schedules of HH:mm times joined by underscores,
 * with the clock shifted to read noon.
 */
package com.dortaza.tools.gmp;

import static org.junit.Assert.assertTrue;

import java.time.LocalTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleManagerTest {

    /** Sets the schedule with an offset that puts the shifted clock at 12:00 today. */
    private static int delayAtNoon(String schedule) {
        ScheduleManager.getInstance();
        // Offset is now minus 43,200 seconds; at 15:00 it is 10,800.
        ScheduleManager.setSchedule(schedule, LocalTime.now().toSecondOfDay() - 12 * 3600);
        return ScheduleManager.nextDelay();
    }

    private static void assertAbout(int expected, int actual) {
        // Two seconds of slack allows for the clock ticking between setSchedule and nextDelay.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 2);
    }

    @Test
    public void nextDelayIsToTheNextListedTimeToday() {
        assertAbout(3600, delayAtNoon("08:00_13:00_14:00"));
    }

    @Test
    public void afterTheLastTimeNextDelayIsToTheFirstOneTomorrow() {
        // Both times have passed, so the next is 08:00 tomorrow: 12 h plus 8 h is 72,000 s.
        assertAbout(20 * 3600, delayAtNoon("08:00_09:30"));
    }

    @Test
    public void malformedEntryStandsForMidnight() {
        // "8h" counts as 00:00, and midnight comes 12 h later, before 09:30 tomorrow.
        assertAbout(12 * 3600, delayAtNoon("8h_09:30"));
    }
}
