package com.baidu.netdisk.account.model;

/**
 * The account's upload settings (the "upload" config of AccountUtils.getConfig).
 */
public class ConfigUpload {
}
