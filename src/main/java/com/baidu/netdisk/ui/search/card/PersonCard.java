/*
 * Shows one person from the user's photos as a face and a name in the search results. parseCursor
 * turns a person-table row into an ImagePerson. onCreateView looks up the views once, and
 * onBindView fills them for each item and posts the name to the container when the card is tapped.
 */
package com.baidu.netdisk.ui.search.card;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.preview.FaceImageLoader;
import com.baidu.netdisk.uiframe.card.BaseCard;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * Person item of the search page (card type 12), read from a row of the person table (PersonQuery
 * projection): the face and the name. A tap on a named person searches the name (event 1029, as
 * the word cards do).
 */
public class PersonCard extends BaseCard {

    private View mView;
    private ImageView mAvatar;
    private TextView mName;

    /**
     * Columns are read by position 1 to 5, so the cursor's projection must keep that order; column
     * 0 is not read.
     */
    public ImagePerson parseCursor(Cursor cursor) {
        ImagePerson person = new ImagePerson();
        person.personId = cursor.getString(1);
        person.name = cursor.getString(2);
        person.coverUrl = cursor.getString(3);
        person.relation = cursor.getString(4);
        person.uk = cursor.getLong(5);
        return person;
    }

    @Override
    protected int layout() {
        return R.layout.item_classification_people;
    }

    @Override
    protected void onCreateView(View convertView) {
        mView = convertView;
        mAvatar = (ImageView) convertView.findViewById(R.id.avatar_image);
        mName = (TextView) convertView.findViewById(R.id.name);
    }

    @Override
    public void onBindView(Object cardInfo, int position) {
        final ImagePerson person = (ImagePerson) cardInfo;
        mName.setText(person.name);
        new FaceImageLoader().displayImage(person.coverUrl, R.drawable.ic_person_placeholder, mAvatar);
        // The listener is set again on every bind because the view is reused for other persons;
        // the closure holds the person of this bind.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A person without a name has nothing to search for, so a tap does nothing.
                if (TextUtils.isEmpty(person.name)) {
                    return;
                }
                UiEvent event = new UiEvent();
                event.what = 1029;
                event.obj = person.name;
                postEventToContainer(event);
            }
        });
    }
}
