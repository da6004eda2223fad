package com.baidu.netdisk.ui.search.card;

/**
 * The place a location word stands for.
 */
public class FilterParmInfo {

    public String countryName;

    public String provinceName;

    public String cityName;
}
