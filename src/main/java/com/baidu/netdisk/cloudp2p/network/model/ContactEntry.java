package com.baidu.netdisk.cloudp2p.network.model;

/**
 * A contact of the phone's address book: the number searched and the name it has there.
 */
public class ContactEntry {

    public String input;

    public String contactName;
}
