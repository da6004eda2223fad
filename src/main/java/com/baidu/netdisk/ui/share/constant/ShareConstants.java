package com.baidu.netdisk.ui.share.constant;

/**
 * Codes that tell where a share or a page visit started: a page number and a place on that page
 * made into one number, page * 100 + place (page 1 place 7 gives 107).
 */
public final class ShareConstants {

    private static final int PLACES_PER_PAGE = 100;

    private ShareConstants() {
    }

    /**
     * The code of a visit from place on page.
     */
    public static int combineRefer(int page, int place) {
        return page * PLACES_PER_PAGE + place;
    }

    /**
     * The code of a share started from place on page.
     */
    public static int buildShareFrom(int page, int place) {
        return combineRefer(page, place);
    }

    /**
     * The share type of a share of kind (1 link, 2 friends, ...) started from place.
     */
    public static int getShareType(int kind, int place) {
        return combineRefer(kind, place);
    }
}
