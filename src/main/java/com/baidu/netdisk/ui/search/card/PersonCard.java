package com.baidu.netdisk.ui.search.card;

import android.database.Cursor;

import com.baidu.netdisk.cloudimage.io.model.ImagePerson;

/**
 * Person item of the search page, read from a row of the person table (PersonQuery projection).
 */
public class PersonCard {

    public ImagePerson parseCursor(Cursor cursor) {
        ImagePerson person = new ImagePerson();
        person.personId = cursor.getString(1);
        person.name = cursor.getString(2);
        person.coverUrl = cursor.getString(3);
        person.relation = cursor.getString(4);
        person.uk = cursor.getLong(5);
        return person;
    }
}
