package com.baidu.netdisk.ui.xpan.classification;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.baidu.netdisk.R;
import com.baidu.netdisk.xpan.constants.SmartDeviceCategory;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceCustomizeAbility;
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceSceneAbility;

/**
 * Where a device's ability rows lead, and the names of the synced categories (video, audio,
 * photo) that the ability rows and the classification pages show.
 */
public final class ClassificationNavigator {

    private ClassificationNavigator() {
    }

    /**
     * The name of a category code; an unsupported code is named as plain files.
     */
    @StringRes
    public static int getCategoryNameRes(int category) {
        switch (SmartDeviceCategory.fromCode(category)) {
            case VIDEO:
                return R.string.classification_category_video;
            case AUDIO:
                return R.string.classification_category_audio;
            case PHOTO:
                return R.string.classification_category_photo;
            default:
                return R.string.classification_category_file;
        }
    }

    /**
     * The title of a classification page of a category: the category's name.
     */
    @StringRes
    public static int getTitleRes(int category) {
        return getCategoryNameRes(category);
    }

    /**
     * A sync ability opens the folders shared to the device in its category; an unsupported
     * category opens nothing.
     */
    public static void openSceneAbility(Activity activity, SmartDevice smartDevice,
                                        SmartDeviceSceneAbility ability) {
        if (!SmartDeviceCategory.isSupported(ability.category)) {
            return;
        }
        SmartXClassificationActivity.startShareDirectoryActivity(activity, ability.category, smartDevice);
    }

    /**
     * The customized-video ability opens its own page; the family album is opened by the ability
     * page itself once the device's album folder is known.
     */
    public static void openCustomizeAbility(Activity activity, SmartDevice smartDevice,
                                            SmartDeviceCustomizeAbility ability) {
        if (ability.type == SmartDeviceCustomizeAbility.TYPE_CUSTOMIZE) {
            SmartXCustomizeActivity.Companion.start(activity, smartDevice, ability);
        }
    }
}
