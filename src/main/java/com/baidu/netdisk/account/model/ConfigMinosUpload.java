package com.baidu.netdisk.account.model;

import java.util.List;

/**
 * The log agent's print and upload settings for the signed-in account: which tags are printed and
 * at what level, which tags are uploaded ("name" and "level" of each), and whether uploading is on
 * ("1") or off ("0"). An empty upload tag list means the default tags for the account's level.
 */
public class ConfigMinosUpload {

    public String mPrintTag = "";

    public String mPrintLogLevel = "0";

    public List<UploadTag> mUploadTagList;

    public String mUploadEnable = "0";

    public static class UploadTag {
        public String name;
        public String level;
    }
}
