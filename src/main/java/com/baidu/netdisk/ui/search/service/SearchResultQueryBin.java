package com.baidu.netdisk.ui.search.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A search text split into what it names: persons, places, things and times. Each entry of a
 * list is one word of the text; the picture classes that match every word are the answer.
 */
public class SearchResultQueryBin implements Serializable {

    public final List<String> mPersons = new ArrayList<String>();

    public final List<String> mLocations = new ArrayList<String>();

    public final List<String> mThings = new ArrayList<String>();

    public final List<SearchResultTimeBin> mTimes = new ArrayList<SearchResultTimeBin>();

    /**
     * The text as typed, before the server has split it: the whole text may be a person, a place
     * or a thing.
     */
    public static SearchResultQueryBin fromQueryText(String text) {
        SearchResultQueryBin bin = new SearchResultQueryBin();
        if (text == null) {
            return bin;
        }
        String word = text.trim();
        if (word.length() == 0) {
            return bin;
        }
        bin.mPersons.add(word);
        bin.mLocations.add(word);
        bin.mThings.add(word);
        return bin;
    }
}
