/*
 * Stands in for the outside reading engine (com.baidu.bdreader): an entry of the reader's option
 * menu, set by the app (id, type, text and icons as resource ids, a red dot).
 */
package com.baidu.bdreader.bdnetdisk.event;

import android.os.Parcel;
import android.os.Parcelable;

public final class BDReaderOptionEvent implements Parcelable {

    private int mEventId;
    private int mEventType;
    private int mEventText;
    private int mEventIcon;
    private int mEventNightIcon;
    private boolean mShowRedIcon;

    private BDReaderOptionEvent() {
    }

    public int getmEventId() {
        return mEventId;
    }

    public int getmEventText() {
        return mEventText;
    }

    public static final class Builder {
        private final BDReaderOptionEvent mEvent = new BDReaderOptionEvent();

        public Builder setmEventId(int id) {
            mEvent.mEventId = id;
            return this;
        }

        public Builder setmEventType(int type) {
            mEvent.mEventType = type;
            return this;
        }

        public Builder setmEventText(int textRes) {
            mEvent.mEventText = textRes;
            return this;
        }

        public Builder setmEventIcon(int iconRes) {
            mEvent.mEventIcon = iconRes;
            return this;
        }

        public Builder setmEventNightIcon(int iconRes) {
            mEvent.mEventNightIcon = iconRes;
            return this;
        }

        public Builder setmShowRedIcon(boolean show) {
            mEvent.mShowRedIcon = show;
            return this;
        }

        public BDReaderOptionEvent build() {
            BDReaderOptionEvent event = new BDReaderOptionEvent();
            event.mEventId = mEvent.mEventId;
            event.mEventType = mEvent.mEventType;
            event.mEventText = mEvent.mEventText;
            event.mEventIcon = mEvent.mEventIcon;
            event.mEventNightIcon = mEvent.mEventNightIcon;
            event.mShowRedIcon = mEvent.mShowRedIcon;
            return event;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEventId);
        dest.writeInt(mEventType);
        dest.writeInt(mEventText);
        dest.writeInt(mEventIcon);
        dest.writeInt(mEventNightIcon);
        dest.writeInt(mShowRedIcon ? 1 : 0);
    }

    public static final Creator<BDReaderOptionEvent> CREATOR = new Creator<BDReaderOptionEvent>() {
        @Override
        public BDReaderOptionEvent createFromParcel(Parcel in) {
            BDReaderOptionEvent event = new BDReaderOptionEvent();
            event.mEventId = in.readInt();
            event.mEventType = in.readInt();
            event.mEventText = in.readInt();
            event.mEventIcon = in.readInt();
            event.mEventNightIcon = in.readInt();
            event.mShowRedIcon = in.readInt() == 1;
            return event;
        }

        @Override
        public BDReaderOptionEvent[] newArray(int size) {
            return new BDReaderOptionEvent[size];
        }
    };
}
