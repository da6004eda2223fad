/*
 * Holds the person, place, thing and time classes a search matched against the user's own photo
 * classes. It can travel between components as a Parcelable. intersectInfo fills a fresh instance
 * from local data and a parsed query. getLabel and isEmpty summarise what was filled.
 * writeToParcel and the private constructor must keep the same field order.
 */
package com.baidu.netdisk.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.ui.classification.ThingsItem;
import com.baidu.netdisk.cloudimage.ui.location.LocationItem;
import com.baidu.netdisk.ui.search.service.SearchResultQueryBin;
import com.baidu.netdisk.ui.search.service.SearchResultTimeBin;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture classes a search names, matched with the user's own photo classes: for each person
 * word the persons of that name, the places and things named, and the time spans. A photo belongs
 * to the result when it shows one person of every person word, one of the places, one of the
 * things and falls in one of the spans.
 */
public class PictureClassInfo implements Parcelable {

    /** getLabel bits: which classes the result holds (for the statistics). */
    private static final int LABEL_PERSON = 1;
    private static final int LABEL_LOCATION = 2;
    private static final int LABEL_THING = 4;
    private static final int LABEL_TIME = 8;

    /**
     * One inner list per person word that matched, holding every local person with that name.
     * Words with no match add nothing, so these indexes do not line up with the query's person
     * words.
     */
    public final List<List<ImagePerson>> mPersonItems = new ArrayList<List<ImagePerson>>();

    /**
     * Location items from all location words combined, each added once as judged by equals.
     */
    public final List<LocationItem> mLocationItems = new ArrayList<LocationItem>();

    public final List<ThingsItem> mThingItems = new ArrayList<ThingsItem>();

    public final List<SearchResultTimeBin> mTimeItems = new ArrayList<SearchResultTimeBin>();

    public PictureClassInfo() {
    }

    /**
     * Time spans count too, so an instance holding only times is not empty.
     */
    public boolean isEmpty() {
        return mPersonItems.isEmpty() && mLocationItems.isEmpty() && mThingItems.isEmpty()
                && mTimeItems.isEmpty();
    }

    /**
     * Example: persons and times present with no locations or things gives 1 | 8 = 9.
     */
    public int getLabel() {
        int label = 0;
        if (!mPersonItems.isEmpty()) {
            label |= LABEL_PERSON;
        }
        if (!mLocationItems.isEmpty()) {
            label |= LABEL_LOCATION;
        }
        if (!mThingItems.isEmpty()) {
            label |= LABEL_THING;
        }
        if (!mTimeItems.isEmpty()) {
            label |= LABEL_TIME;
        }
        return label;
    }

    /**
     * Fills out with the local classes that the query's words name. Returns true when every word
     * of the query found a class and the query named something; out holds whatever matched
     * either way.
     */
    public static boolean intersectInfo(SearchLocalResultInfo local, SearchResultQueryBin query,
            PictureClassInfo out) {
        // With any null argument the method returns false and out is left untouched.
        if (local == null || query == null || out == null) {
            return false;
        }
        boolean allMatched = true;
        // Person names must equal the word exactly, so case and spacing count.
        for (String word : query.mPersons) {
            List<ImagePerson> persons = new ArrayList<ImagePerson>();
            for (ImagePerson person : local.mPersonItems) {
                if (word.equals(person.name)) {
                    persons.add(person);
                }
            }
            if (persons.isEmpty()) {
                allMatched = false;
            } else {
                out.mPersonItems.add(persons);
            }
        }
        // A location word matches a city, province or country name, so one word such as a province
        // can pull in several items.
        for (String word : query.mLocations) {
            boolean found = false;
            for (LocationItem item : local.mLocationItems) {
                if (word.equals(item.cityName) || word.equals(item.provinceName)
                        || word.equals(item.countryName)) {
                    if (!out.mLocationItems.contains(item)) {
                        out.mLocationItems.add(item);
                    }
                    found = true;
                }
            }
            // A single location word with no match makes the whole result false, though the other
            // words' matches stay in out.
            allMatched &= found;
        }
        for (String word : query.mThings) {
            boolean found = false;
            for (ThingsItem item : local.mThingItems) {
                if (word.equals(item.tagName)) {
                    if (!out.mThingItems.contains(item)) {
                        out.mThingItems.add(item);
                    }
                    found = true;
                }
            }
            allMatched &= found;
        }
        // Times are copied from the query as given and never checked against local data, so a
        // query with only times returns true.
        out.mTimeItems.addAll(query.mTimes);
        // Example with a fresh out: person word A has no local match and place X matches one item,
        // so out holds X and the result is false. A query naming nothing leaves out empty and also
        // gives false.
        return allMatched && !out.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is a count followed by entries for persons (a nested count per group),
        // locations, things and times, and the parcel constructor must read in exactly this order.
        dest.writeInt(mPersonItems.size());
        for (List<ImagePerson> persons : mPersonItems) {
            dest.writeInt(persons.size());
            for (ImagePerson person : persons) {
                dest.writeString(person.personId);
                dest.writeString(person.name);
                dest.writeString(person.coverUrl);
                dest.writeString(person.relation);
                dest.writeLong(person.uk);
            }
        }
        dest.writeInt(mLocationItems.size());
        for (LocationItem item : mLocationItems) {
            dest.writeString(item.imagePath);
            dest.writeString(item.fileName);
            dest.writeString(item.md5);
            dest.writeString(item.key);
            dest.writeString(item.countryName);
            dest.writeString(item.provinceName);
            dest.writeString(item.cityName);
            dest.writeInt(item.dateTaken);
        }
        dest.writeInt(mThingItems.size());
        for (ThingsItem item : mThingItems) {
            dest.writeString(item.tagId);
            dest.writeString(item.coverUrl);
            dest.writeString(item.tagName);
            // The boolean is written as 1 or 0 and read back by comparing with 1.
            dest.writeInt(item.isRecommend ? 1 : 0);
        }
        dest.writeInt(mTimeItems.size());
        for (SearchResultTimeBin time : mTimeItems) {
            dest.writeLong(time.mFrom);
            dest.writeLong(time.mTo);
        }
    }

    /**
     * Rebuilds the four lists by reading back the sequence writeToParcel wrote; any change there
     * must be mirrored here.
     */
    private PictureClassInfo(Parcel in) {
        int lists = in.readInt();
        for (int i = 0; i < lists; i++) {
            int count = in.readInt();
            List<ImagePerson> persons = new ArrayList<ImagePerson>(count);
            for (int j = 0; j < count; j++) {
                ImagePerson person = new ImagePerson();
                person.personId = in.readString();
                person.name = in.readString();
                person.coverUrl = in.readString();
                person.relation = in.readString();
                person.uk = in.readLong();
                persons.add(person);
            }
            mPersonItems.add(persons);
        }
        int locations = in.readInt();
        for (int i = 0; i < locations; i++) {
            // Java evaluates arguments left to right, so the eight values arrive in the order
            // written, and the constructor's parameters must follow that order.
            mLocationItems.add(new LocationItem(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readInt()));
        }
        int things = in.readInt();
        for (int i = 0; i < things; i++) {
            mThingItems.add(new ThingsItem(in.readString(), in.readString(), in.readString(),
                    in.readInt() == 1));
        }
        int times = in.readInt();
        for (int i = 0; i < times; i++) {
            SearchResultTimeBin time = new SearchResultTimeBin();
            time.mFrom = in.readLong();
            time.mTo = in.readLong();
            mTimeItems.add(time);
        }
    }

    /**
     * Required by Parcelable so the system can recreate the object from a parcel.
     */
    public static final Creator<PictureClassInfo> CREATOR = new Creator<PictureClassInfo>() {
        @Override
        public PictureClassInfo createFromParcel(Parcel in) {
            return new PictureClassInfo(in);
        }

        @Override
        public PictureClassInfo[] newArray(int size) {
            return new PictureClassInfo[size];
        }
    };
}
