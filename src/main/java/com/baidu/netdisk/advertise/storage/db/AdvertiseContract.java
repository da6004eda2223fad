package com.baidu.netdisk.advertise.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The advert store: the advert table fetched from the advert server (Schedule) and the adverts each
 * user has been shown (Shown). Served by {@link AdvertiseProvider}.
 */
public final class AdvertiseContract {

    public static final String AUTHORITY = "com.baidu.netdisk.advertise";

    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    private AdvertiseContract() {
    }

    interface ScheduleColumns {
        String AD_ID = "ad_id";
        String POS_ID = "pos_id";
        /** Seconds. */
        String START = "start_time";
        /** Seconds. */
        String END = "end_time";
        /** The advert as the server sent it (JSON). */
        String DATA = "data";
    }

    interface ShownColumns {
        String AD_ID = "ad_id";
        String UID = "uid";
        /** Milliseconds. */
        String SHOWN_TIME = "shown_time";
    }

    public static final class Schedule implements ScheduleColumns, BaseColumns {

        static final String TABLE = "advertise_schedule";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("schedule").build();
    }

    public static final class Shown implements ShownColumns, BaseColumns {

        static final String TABLE = "advertise_shown";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("shown").build();
    }
}
