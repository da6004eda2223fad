package com.baidu.netdisk.statistics;

/**
 * The job type the image API callers hand out for deleting local files, and the base the named
 * service jobs extend: a {@link BaseJob} whose run times are reported under its name.
 */
public class DeleteLocalFileJob extends BaseJob {

    public DeleteLocalFileJob(String name) {
        super(name);
    }
}
