/*
 * Keeps five text values of a baby album on this device in SharedPreferences, under keys built
 * from the folder's file id. The constructor loads them and posts show() to the main looper.
 * onClick opens an edit dialog for a text row, or the system image picker for the cover. ask() and
 * onActivityResult write the new value into its field, mark the info changed and save all five
 * values. Every read and write goes through the view's fragment and its activity, so nothing loads
 * or saves while the fragment is detached.
 */
package com.baidu.netdisk.ui.cloudfile.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.ui.cloudfile.view.IDirInfoBabyView;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * The baby album's info (name, gender, birthday, relationship, cover), kept per folder on this
 * device. Tapping a row asks for its value. Name, birthday and relationship are required.
 */
public class DirInfoBabyPresenter implements View.OnClickListener {

    /** The album type of a baby album. */
    static final int BABY_PROPERTY = 3;

    /**
     * Each value lives in this file under "<fileId>_<field>"; for example, file id 42 stores its
     * name under "42_name".
     */
    private static final String PREFERENCES = "dir_info_baby";

    private final IDirInfoBabyView mView;

    private final CloudFile mFile;

    private String mName;
    private String mGender;
    private String mBirthday;
    private String mRelationship;
    private String mCover;

    /**
     * Only ever set to true here, by a non-empty dialog answer or a picked cover.
     */
    private boolean mChanged;

    public DirInfoBabyPresenter(IDirInfoBabyView view, CloudFile file) {
        mView = view;
        mFile = file;
        SharedPreferences preferences = preferences();
        // If the fragment has no activity yet, nothing is loaded and all five values stay null.
        if (preferences != null && file != null) {
            String key = String.valueOf(file.getFileId());
            mName = preferences.getString(key + "_name", null);
            mGender = preferences.getString(key + "_gender", null);
            mBirthday = preferences.getString(key + "_birthday", null);
            mRelationship = preferences.getString(key + "_relationship", null);
            mCover = preferences.getString(key + "_cover", null);
        }
        // the page makes its views after its presenter: they show the info once they stand
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        // The posted run may come before the fragment's view exists or after it is gone; in either
        // case nothing is shown.
        if (mView.getFragment() == null || mView.getFragment().getView() == null) {
            return;
        }
        // A folder shared to the user by someone else is shown read-only.
        if (mFile != null && mFile.isSharedToMeDirectory()) {
            mView.disablePropertyEdit();
        }
        mView.updateBabyName(mName);
        mView.updateBabyGender(mGender);
        mView.updateBabyBirthday(mBirthday);
        mView.updateBabyRelationship(mRelationship);
        mView.updateCoverImage(mCover);
    }

    /**
     * Returns null without an attached fragment and activity, which turns both loading and saving
     * into no-ops.
     */
    private SharedPreferences preferences() {
        Activity activity = mView.getFragment() == null ? null : mView.getFragment().getActivity();
        return activity == null ? null : activity.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
    }

    /**
     * Writes all five values in one apply(), which is asynchronous; a null value removes its key.
     */
    private void save() {
        SharedPreferences preferences = preferences();
        if (preferences == null || mFile == null) {
            return;
        }
        String key = String.valueOf(mFile.getFileId());
        preferences.edit().putString(key + "_name", mName).putString(key + "_gender", mGender)
                .putString(key + "_birthday", mBirthday).putString(key + "_relationship", mRelationship)
                .putString(key + "_cover", mCover).apply();
    }

    /**
     * The album type the folder gets: a baby album.
     */
    public DirectoryAttribute getDirectoryAttribute() {
        // Falls back to id 0 when there is no file.
        return new DirectoryAttribute(mFile == null ? 0 : mFile.getFileId(), BABY_PROPERTY);
    }

    public boolean isChangeDirInfo() {
        return mChanged;
    }

    /**
     * Gender and cover are optional. For example, a name and birthday with an empty relationship
     * gives false.
     */
    public boolean isCompleteInformation() {
        return !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mBirthday) && !TextUtils.isEmpty(mRelationship);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that carries a data URI replaces the cover.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The URI's string form is what gets saved and shown.
            mCover = data.getData().toString();
            mChanged = true;
            save();
            mView.updateCoverImage(mCover);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each text row opens the same edit dialog prefilled with its current value; the answer
        // updates both the field and the view.
        if (id == R.id.edit_baby_name) {
            ask(R.string.baby_name, mName, new Answer() {
                public void on(String value) {
                    mName = value;
                    mView.updateBabyName(value);
                }
            });
        } else if (id == R.id.edit_baby_gender) {
            ask(R.string.files_baby_gender, mGender, new Answer() {
                public void on(String value) {
                    mGender = value;
                    mView.updateBabyGender(value);
                }
            });
        } else if (id == R.id.edit_baby_birthday) {
            ask(R.string.baby_birthday, mBirthday, new Answer() {
                public void on(String value) {
                    mBirthday = value;
                    mView.updateBabyBirthday(value);
                }
            });
        } else if (id == R.id.edit_baby_relationship) {
            ask(R.string.baby_relationship, mRelationship, new Answer() {
                public void on(String value) {
                    mRelationship = value;
                    mView.updateBabyRelationship(value);
                }
            });
        } else if (id == R.id.edit_cover_image) {
            // The picker is started through the fragment with request code 1, so its result comes
            // back to that fragment, which passes it to onActivityResult.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            if (mView.getFragment() != null) {
                mView.getFragment().startActivityForResult(pick, 1);
            }
        }
    }

    private interface Answer {
        void on(String value);
    }

    private void ask(int titleId, String value, final Answer answer) {
        // A dialog needs a live activity; without one the tap is ignored.
        final Activity activity = mView.getFragment() == null ? null : mView.getFragment().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final DialogBuilder2 builder = new DialogBuilder2();
        final Dialog dialog = builder.buildDialogWithLayout(activity, titleId, R.string.ok, android.R.string.cancel,
                R.layout.dialog_edit_name);
        final EditText editText = (EditText) dialog.findViewById(R.id.edit_name);
        editText.setText(value);
        builder.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                String input = editText.getText().toString().trim();
                // The dialog closes before the check, so empty input closes it without change; a
                // value can't be cleared this way.
                dialog.dismiss();
                if (!TextUtils.isEmpty(input)) {
                    // The answer sets the field first, so save() then writes the new value.
                    answer.on(input);
                    mChanged = true;
                    save();
                }
            }

            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
