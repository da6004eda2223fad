/*
 * Serializable holder for a search tip's title and subtitle resource ids; the constructor always
 * sets mType to 0.
 */
package com.baidu.netdisk.ui.search;

import java.io.Serializable;

public class SearchTipTitleInfo implements Serializable {
    public int mType;

    public int mTitle;

    public int mSubtitleRes;


    public SearchTipTitleInfo(int titleRes, int subtitleRes) {
        mType = 0;
        mSubtitleRes = -1;
        mTitle = titleRes;
        mSubtitleRes = subtitleRes;
    }

}
