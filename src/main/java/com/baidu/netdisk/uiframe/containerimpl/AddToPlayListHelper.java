/*
 * Opens the add-to-playlist screen for a set of cloud files, passing their ids, taken from the
 * option bar view, as a string list extra.
 */
package com.baidu.netdisk.uiframe.containerimpl;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.IOptionBarView;

import java.util.List;

public class AddToPlayListHelper {

    private   IOptionBarView optionBarView;
    private Context mContext;

    public AddToPlayListHelper(IOptionBarView optionBarView) {
        this.optionBarView = optionBarView;
        mContext= optionBarView.getContext();
    }

    public  void addToPlayList(List<CloudFile> records) {
        //跳转Activity，并把fileId信息放到Intent数据中
        Intent addToListActivity = new Intent(mContext,
                ConstantApiCaller.getAddToPlayListActivity());
        addToListActivity.putStringArrayListExtra(
                ConstantApiCaller.getAddToPlayListActivity2ParamFileIds(),
                optionBarView.getFileIds(records));
        // No new-task flag is set, so the context taken from the option bar view must be an
        // Activity context for this start to succeed.
        mContext.startActivity(addToListActivity);
    }



}
