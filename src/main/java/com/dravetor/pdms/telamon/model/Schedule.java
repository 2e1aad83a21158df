/*
 * Describes a schedule as either a cron expression or a count of time units. convertInterval2Ms
 * turns the unit form into milliseconds and refuses the cron form.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.util.StringUtil;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.concurrent.TimeUnit;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Schedule {
    private String cronExpression;
    private IntervalUnit intervalUnit;
    private int interval;

    public long convertInterval2Ms() {
        // A non-empty cron expression makes the interval fields irrelevant, so conversion is
        // rejected even if a unit is also set.
        if (!StringUtil.isNullOrEmpty(cronExpression)) {
            throw new RuntimeException("cron expression not support convert to interval");
        }
        if (intervalUnit != null) {
            switch (intervalUnit) {
                case MILLISECOND:
                    // The int is widened to long on return, with no scaling.
                    return interval;
                case SECOND:
                    return TimeUnit.SECONDS.toMillis(interval);
                case MINUTE:
                    return TimeUnit.MINUTES.toMillis(interval);
                case HOUR:
                    return TimeUnit.HOURS.toMillis(interval);
                case DAY:
                    return TimeUnit.DAYS.toMillis(interval);
                case WEEK:
                    // Week is fixed at 7 days: interval 2 gives 2*7*24*3600*1000 = 1,209,600,000
                    // ms.
                    return interval * 7 * 24 * 3600 * 1000L;
                case MONTH:
                    // Month is fixed at 30 days: interval 1 gives 2,592,000,000 ms, whatever the
                    // calendar month.
                    return interval * 24 * 3600 * 1000L * 30;
                case YEAR:
                    // Year is fixed at 365 days, ignoring leap years.
                    return interval * 24 * 3600 * 1000L * 365;
            }
        }
        // Every unit returns inside the switch, so -1 is reached only when intervalUnit is null.
        return -1;
    }

    public enum IntervalUnit {
        MILLISECOND, SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR
    }
}
