package com.baidu.netdisk.ui.search;

import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.ui.classification.ThingsItem;
import com.baidu.netdisk.cloudimage.ui.location.LocationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user's photos are known to show, as read from the local photo tables: the named
 * persons, the places and the things. The search page matches a query against it.
 */
public class SearchLocalResultInfo {

    public final List<ImagePerson> mPersonItems = new ArrayList<ImagePerson>();

    public final List<LocationItem> mLocationItems = new ArrayList<LocationItem>();

    public final List<ThingsItem> mThingItems = new ArrayList<ThingsItem>();
}
