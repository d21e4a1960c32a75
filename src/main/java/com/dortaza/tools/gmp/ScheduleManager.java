/*
 * Holds a daily schedule of times and computes the seconds until the next one. parseSchedule turns
 * a string such as "08:30_20:00" into millisecond offsets from midnight, and computeDelay compares
 * them with the current time, both shifted back by offset seconds. The static setSchedule and
 * nextDelay do nothing, nextDelay returning 0, until getInstance has created the singleton.
 */
package com.dortaza.tools.gmp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleManager {

    private static Logger LOG = new Logger(ScheduleManager.class.getSimpleName());
    
    private static ScheduleManager instance = null;
    
    long[] times;
    
    int index = 0;
    
    long offset = 0;
    
    ScheduleManager() {}

    public static ScheduleManager getInstance() {
        if (instance == null) {
            instance = new ScheduleManager();

        }
        return instance;
    }

    public static void setSchedule(String scheduleStr, int subTime) {
        if (instance != null) {
            instance.parseSchedule(scheduleStr, subTime);
        }
    }

    public static int nextDelay() {
        int delay = 0;
        if (instance != null) {
            delay = instance.computeDelay();
        }
        return delay;
    }
    
    public void parseSchedule(String scheduleStr, long subTime) {
        // offset is in seconds and is subtracted from the current time everywhere, so the schedule
        // follows a clock that runs offset seconds behind the device.
        this.offset = subTime;

        LOG.info("subtime:" + offset);
        
        String[] entries = scheduleStr.split("_");
        
        // One slot per entry; a malformed or non-numeric entry is skipped and keeps 0, which means
        // midnight.
        times = new long[entries.length];

        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];

            String[] hourMinute = entry.split(":");

            if (hourMinute.length < 2) {
                continue;
            }

            if (!isNumber(hourMinute[0]) || !isNumber(hourMinute[1])) {
                continue;
            }

            int hour = Integer.parseInt(hourMinute[0]);
            int minute = Integer.parseInt(hourMinute[1]);
            
            // Both Dates are built from the same shifted day, so their difference is the offset
            // from midnight, e.g. 08:30 gives 30600000 ms.
            Date date = new Date(System.currentTimeMillis() - offset * 1000);
            date.setHours(hour);
            date.setMinutes(minute);
            date.setSeconds(0);

            Date midnight = new Date(System.currentTimeMillis() - offset * 1000);
            midnight.setHours(0);
            midnight.setMinutes(0);
            midnight.setSeconds(0);
            
            SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss");
            String timeStr = sf.format(date);

            long diffTime = date.getTime() - midnight.getTime();
            // Date rolls out-of-range fields into the next day, so an hour such as 25 gives more
            // than a full day and is reset to midnight.
            if (diffTime > 24 * 60 * 60 * 1000) {
                diffTime = 0;
            }

            times[i] = diffTime; 

            LOG.info("count:"+i+" time:" + timeStr + "secound:"+ times[i] );
        }
        
    }

    /**
     * Accepts anything Integer.parseInt accepts, including a leading sign.
     */
    boolean isNumber(String test) {
        boolean flag = false;
        try {
            Integer.parseInt(test);
            flag = true;
        } catch (Exception e) { }
        return flag;
    }

    /**
     * Returns the seconds until the first entry later than now, scanning in stored order, so
     * entries are expected in ascending order. With "08:30_20:00", at 09:00 it returns 39600; at
     * 21:00 every entry has passed and it returns 41400, the time to 08:30 tomorrow. Integer
     * division means an entry less than a second away counts as passed, and an empty schedule
     * returns 0.
     */
    public int computeDelay() {
        int ret = 0;

        index = 0;
        for (; index < times.length; index++) {
            Date midnight = new Date(System.currentTimeMillis() - offset * 1000);
            midnight.setHours(0);
            midnight.setMinutes(0);
            midnight.setSeconds(0);

            ret = (int) ((midnight.getTime() + times[index] - (System.currentTimeMillis() - offset * 1000)) / 1000);

            LOG.info("show:"+ret);

            if (ret > 0) {
                break;
            }

            // all of today's times have passed: wait for the first one tomorrow
            if (index == times.length - 1) {
                midnight = new Date(System.currentTimeMillis() - offset * 1000 + 24 * 60 * 60 * 1000);
                midnight.setHours(0);
                midnight.setMinutes(0);
                midnight.setSeconds(0);

                ret = (int) ((midnight.getTime() + times[0] - (System.currentTimeMillis() - offset * 1000)) / 1000);
            }

        }

        return ret;
    }

}
