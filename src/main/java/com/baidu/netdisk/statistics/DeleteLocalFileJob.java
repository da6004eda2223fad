package com.baidu.netdisk.statistics;

/**
 * The job type the image API callers hand out for deleting local files, and the base the named
 * service jobs extend: a {@link BaseReportJob} whose run times are reported under its name.
 */
public class DeleteLocalFileJob extends BaseReportJob {

    public DeleteLocalFileJob(String name) {
        super(name);
    }
}
