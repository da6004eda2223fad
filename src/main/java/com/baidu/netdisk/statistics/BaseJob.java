package com.baidu.netdisk.statistics;

/**
 * A named job whose run times are reported (see {@link BaseReportJob}); the type the component
 * providers hand jobs out as.
 */
public class BaseJob extends BaseReportJob {

    public BaseJob(String name) {
        super(name);
    }
}
