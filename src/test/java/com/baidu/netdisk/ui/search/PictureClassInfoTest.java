/*
 * Unit tests of PictureClassInfo.intersectInfo, which matches a query's names, places, things and
 * time ranges against the classes in a SearchLocalResultInfo and fills a PictureClassInfo with the
 * matches. Each test builds a query field by field or parses typed text with
 * SearchResultQueryBin.fromQueryText. It then checks the returned boolean together with the
 * result's lists, isEmpty and getLabel. The last test also writes a filled result to a Parcel and
 * reads it back through CREATOR.
 */
package com.baidu.netdisk.ui.search;

import android.app.Application;
import android.os.Parcel;

import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.ui.classification.ThingsItem;
import com.baidu.netdisk.cloudimage.ui.location.LocationItem;
import com.baidu.netdisk.ui.search.service.SearchResultQueryBin;
import com.baidu.netdisk.ui.search.service.SearchResultTimeBin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The search page's picture row: which of the user's own photo classes a search names, when the
 * row may show (every word found for a server answer, anything found for the typed text) and the
 * classes handed to the timeline screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PictureClassInfoTest {

    /**
     * Rebuilt before each test: two persons, two places (the first with equal province and city,
     * the second with a city unlike its province) and one thing.
     */
    private SearchLocalResultInfo mLocal;

    @Before
    public void setUp() {
        mLocal = new SearchLocalResultInfo();
        mLocal.mPersonItems.add(person("p1", "小明"));
        mLocal.mPersonItems.add(person("p2", "小红"));
        mLocal.mLocationItems.add(new LocationItem("/a.jpg", "a.jpg", "m1", "k1", "中国", "北京", "北京", 1));
        mLocal.mLocationItems.add(new LocationItem("/b.jpg", "b.jpg", "m2", "k2", "中国", "四川", "成都", 2));
        mLocal.mThingItems.add(new ThingsItem("t1", "c1", "猫", false));
    }

    /**
     * Only id and name are set; these tests match persons by name and read the id back.
     */
    private static ImagePerson person(String id, String name) {
        ImagePerson person = new ImagePerson();
        person.personId = id;
        person.name = name;
        return person;
    }

    @Test
    public void serverAnswerShowsOnlyWhenEveryWordIsFound() {
        SearchResultQueryBin query = new SearchResultQueryBin();
        query.mPersons.add("小明");
        query.mThings.add("猫");
        PictureClassInfo info = new PictureClassInfo();
        // Both the person and the thing are found, so the result is true and holds p1 and one
        // thing item; the label is 1 | 4, which is 5.
        assertTrue(PictureClassInfo.intersectInfo(mLocal, query, info));
        assertEquals(1, info.mPersonItems.size());
        assertEquals("p1", info.mPersonItems.get(0).get(0).personId);
        assertEquals(1, info.mThingItems.size());
        assertEquals(1 | 4, info.getLabel());

        // A name no local person has makes the result false, yet the classes already matched still
        // land in partly, so it is not empty.
        query.mPersons.add("小刚");
        PictureClassInfo partly = new PictureClassInfo();
        assertFalse(PictureClassInfo.intersectInfo(mLocal, query, partly));
        assertFalse(partly.isEmpty());
    }

    @Test
    public void typedTextMatchesAPlaceByProvinceOrCity() {
        PictureClassInfo info = new PictureClassInfo();
        // Typed text with surrounding spaces still matches the second place through its province,
        // though that place's city name differs.
        PictureClassInfo.intersectInfo(mLocal, SearchResultQueryBin.fromQueryText(" 四川 "), info);
        assertFalse(info.isEmpty());
        assertEquals(1, info.mLocationItems.size());
        assertEquals("成都", info.mLocationItems.get(0).cityName);
        assertTrue(info.mPersonItems.isEmpty());

        PictureClassInfo nothing = new PictureClassInfo();
        // A place no local item has leaves every list empty.
        PictureClassInfo.intersectInfo(mLocal, SearchResultQueryBin.fromQueryText("上海"), nothing);
        assertTrue(nothing.isEmpty());
    }

    @Test
    public void classesReachTheTimelineScreenWhole() {
        SearchResultQueryBin query = new SearchResultQueryBin();
        query.mPersons.add("小红");
        query.mLocations.add("北京");
        SearchResultTimeBin time = new SearchResultTimeBin();
        time.mFrom = 100;
        time.mTo = 200;
        query.mTimes.add(time);
        PictureClassInfo info = new PictureClassInfo();
        // The query's person, place and one time range from 100 to 200 all go into info, and the
        // result is true.
        assertTrue(PictureClassInfo.intersectInfo(mLocal, query, info));

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The read position must return to 0 after writing, or createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        PictureClassInfo copy = PictureClassInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("p2", copy.mPersonItems.get(0).get(0).personId);
        assertEquals("北京", copy.mLocationItems.get(0).cityName);
        assertEquals(100, copy.mTimeItems.get(0).mFrom);
        assertEquals(200, copy.mTimeItems.get(0).mTo);
        assertEquals(info.getLabel(), copy.getLabel());
    }
}
