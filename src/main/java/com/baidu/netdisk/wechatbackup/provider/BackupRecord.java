/*
 * Mutable holder pairing an MD5 string with integer status and category values; setters store
 * values unchanged without validation, and unset fields read as null or 0.
 */
package com.baidu.netdisk.wechatbackup.provider;

public class BackupRecord {
    private String mMd5;
    private int mStatus;
    private int mCategory;


    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }



    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        this.mMd5= md5;
    }



    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus= status;
    }
}
