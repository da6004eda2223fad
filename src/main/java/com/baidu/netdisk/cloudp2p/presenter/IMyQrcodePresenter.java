package com.baidu.netdisk.cloudp2p.presenter;

/**
 * Shares pictures to the social platforms, for the parts outside the main module (notes, reader,
 * share): made by {@code MCreateObjectApi.createMyQrcodePresenter}.
 *
 * <p>Types: 4 WeChat, 5 WeChat timeline, 9 QQ, 10 QQ zone, 11 Weibo; other types do nothing.
 */
public interface IMyQrcodePresenter {

    /**
     * Shares the picture file at this path to the platform of this type.
     */
    void shareImageFile(int type, String filePath);

    /**
     * Same as {@link #shareImageFile}.
     */
    default void shareImage(int type, String filePath) {
        shareImageFile(type, filePath);
    }
}
