package com.baidu.netdisk.cloudp2p.network.model;

import java.io.Serializable;

/**
 * The detail of a file of a share conversation, handed to the image pager with the picture.
 */
public class FileDetailBean implements Serializable {
}
