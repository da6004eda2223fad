package com.baidu.netdisk.secondpwd.cardpackage.storge;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The card package kept on the device, per account (the account's BDUSS is a query parameter of
 * every uri; CardPackageProvider keeps each account's rows apart).
 */
public final class CardPackageContract {

    public static final String AUTHORITY = "com.baidu.netdisk.cardpackage";

    static final String PARAM_BDUSS = "bduss";

    private CardPackageContract() {
    }

    /**
     * The card types the account may add (the server's valid types).
     */
    public static final class CardPackageType {

        static final String TABLE = "card_package_type";

        public static final String ID = "_id";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String CARD_OPT_SOURCE = "card_opt_source";
        /** 1 when the type can be added now */
        public static final String VALIDATE = "validate";
        public static final String VIEW_POSITION = "view_position";
        public static final String VIEW_TYPE = "view_type";

        private CardPackageType() {
        }

        /**
         * The column order callers read by index: 1 name, 3 option source, 4 validate, 5 position,
         * 6 view type.
         */
        public interface Query {
            String[] PROJECTION = {ID, NAME, TYPE, CARD_OPT_SOURCE, VALIDATE, VIEW_POSITION, VIEW_TYPE};
        }

        /** @return null without an account */
        public static Uri buildUri(String bduss) {
            if (TextUtils.isEmpty(bduss)) {
                return null;
            }
            return Uri.parse("content://" + AUTHORITY + "/types").buildUpon()
                    .appendQueryParameter(PARAM_BDUSS, bduss).build();
        }
    }
}
