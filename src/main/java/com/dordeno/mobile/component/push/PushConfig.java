/*
 * Holds the push client's settings, collected by a builder and copied once into public final
 * fields by the private constructor, so a built config never changes. A setting left unset stays
 * null. TimeWindow turns its start and end into minutes of the day and tests a calendar time
 * against them, reading a start later than the end as a window that wraps past midnight.
 */
package com.dordeno.mobile.component.push;

import java.util.Calendar;

/**
 * Settings of the push client: the quiet window in which no message is shown, the message listener, the
 * heartbeat and the event reporter.
 */
public class PushConfig {

    public final TimeWindow timeWindow;
    public final PushMessageListener pushListener;
    public final PushHeartbeatCallback heartbeatCallback;
    public final PushEventReporter eventReporter;

    private PushConfig(Builder builder) {
        this.timeWindow = builder.timeWindow;
        this.pushListener = builder.pushListener;
        this.heartbeatCallback = builder.heartbeatCallback;
        this.eventReporter = builder.eventReporter;
    }

    /**
     * A daily window from start to end (local time); it may run over midnight, e.g. 21:00 to 8:30.
     */
    public static class TimeWindow {
        public final int startHour;
        public final int startMinute;
        public final int endHour;
        public final int endMinute;

        /**
         * Hours and minutes are not range-checked; they are used only through the minute sums in
         * contains.
         */
        public TimeWindow(int startHour, int startMinute, int endHour, int endMinute) {
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        public boolean contains(Calendar time) {
            // Minutes since local midnight, e.g. 21:15 gives 21*60+15 = 1275; seconds are ignored.
            int minute = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
            int start = startHour * 60 + startMinute;
            int end = endHour * 60 + endMinute;
            // A start not after the end is a same-day window, half open: 8:00 to 9:00 contains
            // 8:00 but not 9:00. When start equals end, no minute is contained.
            if (start <= end) {
                return minute >= start && minute < end;
            }
            // Wrapping window: 21:00 to 8:30 is 1260 to 510, so 23:00 (1380) and 7:00 (420) are
            // inside while 12:00 (720) is not.
            return minute >= start || minute < end;
        }
    }

    public static class Builder {
        private TimeWindow timeWindow;
        private PushMessageListener pushListener;
        private PushHeartbeatCallback heartbeatCallback;
        private PushEventReporter eventReporter;

        public Builder setTimeWindow(TimeWindow timeWindow) {
            this.timeWindow = timeWindow;
            return this;
        }

        public Builder setPushListener(PushMessageListener pushListener) {
            this.pushListener = pushListener;
            return this;
        }

        public Builder setHeartbeatCallback(PushHeartbeatCallback heartbeatCallback) {
            this.heartbeatCallback = heartbeatCallback;
            return this;
        }

        public Builder setEventReporter(PushEventReporter eventReporter) {
            this.eventReporter = eventReporter;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
