/*
 * Fixed catalogue of eight document kinds. Each constant carries a numeric type id from 1 to 8, a
 * title string, gradient start and end colours, an icon, and main and second card images. Types 4
 * to 8 pass 0 as the second image, which is not a valid resource id, and types 7 and 8 share the
 * same main image. fromTypeId turns an id into a constant, and getStatisticsKey turns the same ids
 * into statistics keys. Both switch on literal ids, so any id outside 1 to 8 makes them throw
 * IllegalArgumentException.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

public enum CardType {

    //身份证
    ID_LICENSE(1, R.string.id_license,
            R.color.id_license_gradient_start,
            R.color.id_license_gradient_end,
            R.drawable.ic_id_license,
            R.drawable.card_id_license_main,
            R.drawable.card_id_license_second),

    //驾驶证
    DRIVER_LICENSE(2, R.string.driver_license,
            R.color.driver_license_gradient_start,
            R.color.driver_license_gradient_end,
            R.drawable.ic_driver_license,
            R.drawable.card_driver_license_main,
            R.drawable.card_driver_license_second),

    //行驶证
    DRIVING_LICENSE(3, R.string.driving_license,
            R.color.driving_license_gradient_start,
            R.color.driving_license_gradient_end,
            R.drawable.ic_driving_card_license,
            R.drawable.card_driving_license_main,
            R.drawable.card_driving_license_second),

    //社保卡
    SOCIAL_SECURITY_CARD(4, R.string.social_security_card,
            R.color.social_security_card_gradient_start,
            R.color.social_security_card_gradient_end,
            R.drawable.ic_social_security_card,
            R.drawable.card_social_security,
            0),

    //护照
    PASSPORT(5, R.string.passport,
            R.color.passport_gradient_start,
            R.color.passport_gradient_end,
            R.drawable.ic_passport,
            R.drawable.card_passport,
            0),

    //港澳通行证
    HK_MACAO_PASS(6, R.string.hong_kong_and_macao_pass,
            R.color.hong_kong_and_macao_pass_gradient_start,
            R.color.hong_kong_and_macao_pass_gradient_end,
            R.drawable.ic_hong_kong_and_macao_pass,
            R.drawable.card_hk_macao,
            0),

    //产证
    PROPERTY_OWNERSHIP_CERTIFICATE(7, R.string.property_ownership_certificate,
            R.color.property_ownership_certificate_gradient_start,
            R.color.property_ownership_certificate_gradient_end,
            R.drawable.ic_property_ownership_certificate,
            R.drawable.card_continue,
            0),

    //房产证
    REAL_ESTATE_CERTIFICATE(8, R.string.real_estate_certificate,
            R.color.real_estate_certificate_gradient_start,
            R.color.real_estate_certificate_gradient_end,
            R.drawable.ic_real_estate_certificate,
            R.drawable.card_continue,
            0);

    /**
     * Has no getter. The static lookups switch on literals rather than reading this field, so a
     * new constant also needs a new case in fromTypeId and in getStatisticsKey.
     */
    private int mTypeId;//类型id
    private int titleResId;
    private int gradientStartColorResId;
    private int gradientEndColorResId;
    private int mIconResId;
    private int mainCardResId;//正卡资源
    /**
     * Holds 0 for SOCIAL_SECURITY_CARD, PASSPORT, HK_MACAO_PASS and both certificate types, so
     * callers must check for 0 before using it as a drawable.
     */
    private int secondCardResId;//副卡资源

    /**
     * Arguments follow the declaration order of every constant above: id, title, gradient start,
     * gradient end, icon, main card image, second card image.
     */
    CardType(int typeId, int titleResId,
             int gradientStartColorResId, int gradientEndColorResId,
             int iconResId, int mainCardResId, int secondCardResId) {
        this.mTypeId = typeId;
        this.titleResId = titleResId;
        this.gradientStartColorResId = gradientStartColorResId;
        this.gradientEndColorResId = gradientEndColorResId;
        this.mIconResId = iconResId;
        this.mainCardResId = mainCardResId;
        this.secondCardResId = secondCardResId;
    }

    /**
     * Read by CardPackageListItem.initCard for the row title.
     */
    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Both gradient getters feed CardPackageListItem.setBackground, which draws start on the left
     * and end on the right.
     */
    public int getGradientStartColorResId() {
        return gradientStartColorResId;
    }

    public int getGradientEndColorResId() {
        return gradientEndColorResId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    /**
     * Main card artwork. PROPERTY_OWNERSHIP_CERTIFICATE and REAL_ESTATE_CERTIFICATE both return
     * card_continue here.
     */
    public int getMainCardResId() {
        return mainCardResId;
    }

    public int getSecondCardResId() {
        return secondCardResId;
    }

    /**
     * Maps an id to its constant, for example 3 gives DRIVING_LICENSE. The mapping mirrors the
     * first constructor argument but is written out by hand, so the two must be kept in step.
     */
    public static CardType fromTypeId(int typeId) {
        switch (typeId) {
            case 1:
                return ID_LICENSE;

            case 2:
                return DRIVER_LICENSE;

            case 3:
                return DRIVING_LICENSE;

            case 4:
                return SOCIAL_SECURITY_CARD;

            case 5:
                return PASSPORT;

            case 6:
                return HK_MACAO_PASS;

            case 7:
                return PROPERTY_OWNERSHIP_CERTIFICATE;

            case 8:
                return REAL_ESTATE_CERTIFICATE;

            default:
                // Ids such as 0, 9 or negative values reach this case and throw without a message.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Maps id n to LICENSE_TYPES[n - 1], for example 6 gives LICENSE_TYPES[5]. An array shorter
     * than eight entries would throw ArrayIndexOutOfBoundsException for the higher ids.
     */
    public static String getStatisticsKey(int typeId) {
        switch (typeId) {
            case 1:
                return NetdiskStatisticsLogForMutilFields.StatisticsKeys.LICENSE_TYPES[0];

            case 2:
                return NetdiskStatisticsLogForMutilFields.StatisticsKeys.LICENSE_TYPES[1];

            case 3:
                return NetdiskStatisticsLogForMutilFields.StatisticsKeys.LICENSE_TYPES[2];

            case 4:
                return NetdiskStatisticsLogForMutilFields.StatisticsKeys.LICENSE_TYPES[3];

            case 5:
                return NetdiskStatisticsLogForMutilFields.StatisticsKeys.LICENSE_TYPES[4];

            case 6:
                return NetdiskStatisticsLogForMutilFields.StatisticsKeys.LICENSE_TYPES[5];

            case 7:
                return NetdiskStatisticsLogForMutilFields.StatisticsKeys.LICENSE_TYPES[6];

            case 8:
                return NetdiskStatisticsLogForMutilFields.StatisticsKeys.LICENSE_TYPES[7];
            default:
                throw new IllegalArgumentException();
        }

    }
}
