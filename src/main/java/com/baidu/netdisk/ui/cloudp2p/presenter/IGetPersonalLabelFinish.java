package com.baidu.netdisk.ui.cloudp2p.presenter;

import com.baidu.netdisk.label.entity.CharacterLabel;

import java.util.List;

/**
 * A screen that shows a user's personal labels once they are fetched.
 */
public interface IGetPersonalLabelFinish {

    void onGetLabelFinish(List<CharacterLabel> labels);
}
