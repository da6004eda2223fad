package com.baidu.netdisk.uiframe.cardimpl;

/**
 * A card of the episode picker: the video's card data and whether it is the one playing.
 */
public class VideoSelectCardInfo {

    public CardInfo cardInfo;

    public boolean selected;
}
