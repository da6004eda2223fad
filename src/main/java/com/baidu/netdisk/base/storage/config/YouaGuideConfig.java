/*
 * Holds guide settings for story lists, story details, an album header and close page, refresh
 * view backgrounds and a transfer list guide, all read from one JSON string. The string
 * constructor skips parsing for null or empty text. Otherwise init parses into a temporary
 * instance and copies every field across in one block. isStoryListGuideValid and
 * isStoryDetailGuideValid each combine a switch with the URLs it needs.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class YouaGuideConfig {
    /**
     * TAG is static but not final, so reassigning it changes the tag on every instance's log
     * lines.
     */
    private static String TAG = "ConfigYouaGuide";
    @SerializedName("story_list_guide_key")
    public boolean storyListGuideKey = false;
    @SerializedName("story_list_guide_image_url")
    public String storyListGuideImageUrl;
    @SerializedName("story_detail_guide_key")
    public boolean storyDetailGuideKey = false;
    @SerializedName("story_detail_guide_text")
    public String storyDetailGuideText;

    @SerializedName("album_guide_header_title")
    public String albumGuideHeaderTitle;
    @SerializedName("album_guide_header_text")
    public String albumGuideHeaderText;
    @SerializedName("album_guide_header_button_text")
    public String albumGuideHeaderButtonText;
    @SerializedName("album_guide_header_icon_url")
    public String albumGuideHeaderIconUrl;

    @SerializedName("album_close_page_text")
    public String albumClosePageText;
    @SerializedName("album_close_page_sub_text")
    public String albumClosePageSubText;
    @SerializedName("album_close_page_img_url")
    public String albumClosePageImgUrl;
    @SerializedName("album_close_page_btn_text")
    public String albumClosePageBtnText;
    /**
     * The serialized names on this field and the next must stay as written, album_cloase_page, to
     * match the incoming keys, even though the Java names differ.
     */
    @SerializedName("album_cloase_page_installed_days")
    public int albumClosePageInstalledDays = 3;
    @SerializedName("album_cloase_page_uninstalled_days")
    public int albumClosePageUninstalledDays = 1;

    @SerializedName("show_album_refresh_view_bg")
    public boolean showAlbumRefreshViewBg = false;

    @SerializedName("show_home_page_refresh_view_bg")
    public boolean showHomePageRefreshViewBg = true;

    @SerializedName("guide_jump_url")
    public String guideJumpUrl;

    @SerializedName("show_transfer_list_guide")
    public boolean showTransferListGuide = true;

    @SerializedName("transfer_list_picture")
    public String transferListPicture = "";

    @SerializedName("show_transfer_list_close_button")
    public boolean showTransferListCloseButton = true;

    @SerializedName("transfer_list_guide_title")
    public String transferListGuideTitle = "";

    @SerializedName("transfer_list_guide_context")
    public String transferListGuideContext = "";
    
    @SerializedName("youa_guide_load_url")
    public String youaGuideLoadUrl = "";

    @SerializedName("show_transfer_list_picture_after_n_days")
    public int showTransferListPictureAfterNDays = 3;

    @SerializedName("show_transfer_list_picture_after_n_days_with_uninstall")
    public int showTransferListPictureAfterNDaysWithUninstall = 1;

    /**
     * There is no no-argument constructor, so Gson creates its temporary instance without field
     * initializers. Any key missing from the JSON is copied in as false, 0 or null, replacing
     * defaults such as true, 3 or the empty string.
     */
    public YouaGuideConfig(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    public boolean isStoryDetailGuideValid() {
        // The detail guide needs its switch plus a non-empty guideJumpUrl. storyDetailGuideText is
        // not checked, so it may be null when this returns true.
        return storyDetailGuideKey && !TextUtils.isEmpty(guideJumpUrl);
    }

    public boolean isStoryListGuideValid() {
        // Example: switch true and guideJumpUrl set but storyListGuideImageUrl empty gives false,
        // because all three must hold for true.
        return storyListGuideKey && !TextUtils.isEmpty(guideJumpUrl) && !TextUtils.isEmpty(storyListGuideImageUrl);
    }

    private void init(String value) {
        try {
            Gson gson = new Gson();
            YouaGuideConfig youaGuideConfig = gson.fromJson(value, this.getClass());
            // A null parse result, such as for the JSON text null, skips the copy and keeps all
            // defaults.
            if (youaGuideConfig != null) {
                // Every declared instance field is copied, so a field added to the class needs its
                // own line here or it will keep its initial value after parsing.
                this.storyListGuideKey = youaGuideConfig.storyListGuideKey;
                this.storyListGuideImageUrl = youaGuideConfig.storyListGuideImageUrl;
                this.storyDetailGuideKey = youaGuideConfig.storyDetailGuideKey;
                this.storyDetailGuideText = youaGuideConfig.storyDetailGuideText;

                this.albumGuideHeaderTitle = youaGuideConfig.albumGuideHeaderTitle;
                this.albumGuideHeaderText = youaGuideConfig.albumGuideHeaderText;
                this.albumGuideHeaderButtonText = youaGuideConfig.albumGuideHeaderButtonText;
                this.albumGuideHeaderIconUrl = youaGuideConfig.albumGuideHeaderIconUrl;

                this.albumClosePageText = youaGuideConfig.albumClosePageText;
                this.albumClosePageSubText = youaGuideConfig.albumClosePageSubText;
                this.albumClosePageImgUrl = youaGuideConfig.albumClosePageImgUrl;
                this.albumClosePageBtnText = youaGuideConfig.albumClosePageBtnText;

                this.albumClosePageInstalledDays = youaGuideConfig.albumClosePageInstalledDays;
                this.albumClosePageUninstalledDays = youaGuideConfig.albumClosePageUninstalledDays;
                this.showAlbumRefreshViewBg = youaGuideConfig.showAlbumRefreshViewBg;
                this.showHomePageRefreshViewBg = youaGuideConfig.showHomePageRefreshViewBg;
                this.guideJumpUrl = youaGuideConfig.guideJumpUrl;
                this.showTransferListGuide = youaGuideConfig.showTransferListGuide;
                this.transferListPicture = youaGuideConfig.transferListPicture;
                this.showTransferListCloseButton = youaGuideConfig.showTransferListCloseButton;
                this.transferListGuideTitle = youaGuideConfig.transferListGuideTitle;
                this.youaGuideLoadUrl = youaGuideConfig.youaGuideLoadUrl;
                this.transferListGuideContext = youaGuideConfig.transferListGuideContext;
                this.showTransferListPictureAfterNDays = youaGuideConfig.showTransferListPictureAfterNDays;
                this.showTransferListPictureAfterNDaysWithUninstall = youaGuideConfig.showTransferListPictureAfterNDaysWithUninstall;
            }
        } catch (JsonSyntaxException jsonExcption) {
            // Gson, null-pointer and illegal-argument failures are logged at debug level and
            // swallowed. Every field stays at its default because the copy block runs only after
            // parsing has succeeded.
            Logger2.d(TAG, "init.JsonSyntaxException.e:" + jsonExcption.getMessage());
        } catch (JsonIOException IOException) {
            Logger2.d(TAG, "init.IOException.e:" + IOException.getMessage());
        } catch (NullPointerException nullPointerExcption) {
            Logger2.d(TAG, "init.NullPointerException.e:" + nullPointerExcption.getMessage());
        } catch (JsonParseException parseExcption) {
            Logger2.d(TAG, "init.JsonParseException.e:" + parseExcption.getMessage());
        } catch (IllegalArgumentException illegalException) {
            Logger2.d(TAG, "init.IllegalArgumentException.e:" + illegalException.getMessage());
        } catch (Exception e) {
            // Any other exception is logged as a warning and rethrown only when Logger2.isDebug()
            // is true. throw e needs no throws clause because the try block throws only unchecked
            // exceptions.
            Logger2.w(TAG, "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
