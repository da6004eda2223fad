/*
 * Holds the novel reader settings: a text size limit, a book-store flag, a TTS flag, and name and
 * URL pairs for a text resource and five voice resources to download, each with a built-in
 * default. Settings come in as JSON through the string constructor or jsonToObject, with keys set
 * by SerializedName. objectToJson turns them back into JSON, and the Parcelable methods move them
 * between components. The string constructor copies parsed values over the defaults and keeps the
 * defaults when parsing fails. writeToParcel and the Parcel constructor must keep the same field
 * order and types.
 */
package com.baidu.netdisk.bdreader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class ConfigNovel implements Parcelable, NoProguard {

  private static final String TAG = "ConfigNovel";

  /**
   * 50 * 1024L evaluates to 51200, used when the JSON gives no txt_size_limit.
   */
  @SerializedName("txt_size_limit") private long txtSizeLimit = 50 * 1024L;

  @SerializedName("show_book_store") private boolean showBookStore = true;

  @SerializedName("enable_novel_tts") public boolean enableNovelTTS = true;

  @SerializedName("txt_download_name") public String txt_download_name =
      "bd_etts_common_text_txt_all_mand_eng_middle_big_v4.0.0_20191014.dat";
  @SerializedName("txt_download_url") public String txt_download_url =
      "http://cdn.example/issue/netdisk/android_tts_resource/wenben/bd_etts_common_text_txt_all_mand_eng_middle_big_v4.0.0_20191014.dat";

  @SerializedName("magnetic_man_download_name") public String magnetic_man_download_name =
      "bd_etts_common_speech_wyg_mand_eng_high_am-emph16k-convert_v4.0.0_20191101.dat";
  @SerializedName("magnetic_man_download_url") public String magnetic_man_download_url =
      "http://cdn.example/issue/netdisk/android_tts_resource/dubowen_cixingnansheng/bd_etts_common_speech_wyg_mand_eng_high_am-emph16k-convert_v4.0.0_20191101.dat";

  @SerializedName("kongfuboy_download_name") public String kongfuboy_download_name =
      "bd_etts_common_speech_yyjw_mand_eng_high_am-emph16k-convert_v4.0.0_20191101.dat";
  @SerializedName("kongfuboy_download_url") public String kongfuboy_download_url =
      "http://cdn.example/issue/netdisk/android_tts_resource/duxiaoyao_wuxianansheng/bd_etts_common_speech_yyjw_mand_eng_high_am-emph16k-convert_v4.0.0_20191101.dat";


  @SerializedName("magnetic_woman_download_name") public String magnetic_woman_download_name =
      "bd_etts_common_speech_f12_mand_eng_high_am-emph24k-convert_v4.0.0_20191101.dat";
  @SerializedName("magnetic_woman_download_url") public String magnetic_woman_download_url =
      "http://cdn.example/issue/netdisk/android_tts_resource/duxiaoqiao_cixingnvsheng/bd_etts_common_speech_f12_mand_eng_high_am-emph24k-convert_v4.0.0_20191101.dat";

  @SerializedName("city_girl_download_name") public String city_girl_download_name =
      "bd_etts_common_speech_gezi_mand_eng_high_am-emph16k-convert_v4.0.0_20191101.dat";
  @SerializedName("city_girl_download_url") public String city_girl_download_url =
      "http://cdn.example/issue/netdisk/android_tts_resource/duxiaowen_dushinvsheng/bd_etts_common_speech_gezi_mand_eng_high_am-emph16k-convert_v4.0.0_20191101.dat";


  @SerializedName("child_download_name") public String child_download_name =
      "bd_etts_common_speech_miduo_mand_eng_high_am-sp-convert_v4.0.0_20191101.dat";
  @SerializedName("child_download_url") public String child_download_url =
      "http://cdn.example/issue/netdisk/android_tts_resource/miduo_luoli/bd_etts_common_speech_miduo_mand_eng_high_am-sp-convert_v4.0.0_20191101.dat";


  public long getTxtSizeLimit() {
    return txtSizeLimit;
  }

  public void setTxtSizeLimit(long txtSizeLimit) {
    this.txtSizeLimit = txtSizeLimit;
  }

  public boolean isShowBookStore() {
    return showBookStore;
  }

  public void setShowBookStore(boolean showBookStore) {
    this.showBookStore = showBookStore;
  }

  public ConfigNovel() {}

  /**
   * Parses into a separate instance first and copies fields only after parsing succeeds, so a
   * parse error leaves every field at its default.
   */
  private void init(String jsonString) {

    try {
      // Gson builds the instance through the no-argument constructor, so keys missing from the
      // JSON keep their field defaults. For example, {"txt_size_limit":100} yields limit 100 and
      // showBookStore still true.
      ConfigNovel config = new Gson().fromJson(jsonString, getClass());
      // fromJson returns null for input such as the JSON literal null, and then the defaults stay.
      if (config == null) {
        return;
      }
      this.txtSizeLimit = config.txtSizeLimit;
      this.showBookStore = config.showBookStore;
      this.enableNovelTTS = config.enableNovelTTS;
      txt_download_name = config.txt_download_name;
      txt_download_url = config.txt_download_url;

      magnetic_man_download_name = config.magnetic_man_download_name;
      magnetic_man_download_url = config.magnetic_man_download_url;
      kongfuboy_download_name = config.kongfuboy_download_name;
      kongfuboy_download_url = config.kongfuboy_download_url;
      magnetic_woman_download_name = config.magnetic_woman_download_name;
      magnetic_woman_download_url = config.magnetic_woman_download_url;
      city_girl_download_name = config.city_girl_download_name;
      city_girl_download_url = config.city_girl_download_url;
      child_download_name = config.child_download_name;
      child_download_url = config.child_download_url;

    } catch (JsonSyntaxException e) {
      Logger2.d(TAG, "init.JsonSyntaxException.e:" + e.getMessage());
    } catch (JsonIOException e) {
      Logger2.d(TAG, "init.IOException.e:" + e.getMessage());
    } catch (NullPointerException e) {
      Logger2.d(TAG, "init.NullPointerException.e:" + e.getMessage());
    } catch (JsonParseException e) {
      Logger2.d(TAG, "init.JsonParseException.e:" + e.getMessage());
    } catch (IllegalArgumentException e) {
      Logger2.d(TAG, "init.IllegalArgumentException.e:" + e.getMessage());
    } catch (Exception e) {
      // Unexpected exceptions are logged, then rethrown in debug builds only; release builds go on
      // with the defaults.
      Logger2.w(TAG, "配置项初始化错误", e);
      if (Logger2.isDebug()) {
        throw e;
      }
    }
  }

  public ConfigNovel(@Nullable String jsonString) {
    // A null or empty string skips parsing, so the instance has only the defaults.
    if (!TextUtils.isEmpty(jsonString)) {
      init(jsonString);
    }
  }


  /**
   * Unlike the string constructor, this catches nothing: malformed JSON throws to the caller, and
   * a null body returns null instead of a default instance.
   */
  public static ConfigNovel jsonToObject(String body) {
    Gson gson = new Gson();

    //把json格式转成对象
    ConfigNovel config = gson.fromJson(body, ConfigNovel.class);
    Logger2.d(TAG, String.valueOf(config));
    return config;
  }

  /**
   * Fields are written under their SerializedName keys, so the output can be read back by the
   * string constructor or jsonToObject. Static fields such as TAG and CREATOR are left out.
   */
  public static String objectToJson(ConfigNovel config) {
    Gson gson = new Gson();

    String jsonStr = gson.toJson(config);
    Logger2.d(TAG, jsonStr);
    return jsonStr;
  }

  /**
   * ============================== Parcelable相关接口 =================================
   */

  public static final Parcelable.Creator<ConfigNovel> CREATOR =
      new Parcelable.Creator<ConfigNovel>() {
        // Delegates to the Parcel constructor, which reads the fields in the order writeToParcel
        // wrote them.
        public ConfigNovel createFromParcel(Parcel source) {
          return new ConfigNovel(source);
        }

        // The array holds only nulls, as the Parcelable contract expects.
        public ConfigNovel[] newArray(int size) {
          return new ConfigNovel[size];
        }
      };

  /**
   * Reads a long, two bytes for the booleans, then twelve strings. The order must match
   * writeToParcel exactly, or later values shift into the wrong fields.
   */
  public ConfigNovel(Parcel in) {
    super();
    txtSizeLimit = in.readLong();
    // Only the byte 1 reads as true; writeToParcel writes 1 or 0.
    showBookStore = in.readByte() == 1;
    enableNovelTTS = in.readByte() == 1;
    txt_download_name = in.readString();
    txt_download_url = in.readString();

    magnetic_man_download_name = in.readString();
    magnetic_man_download_url = in.readString();
    kongfuboy_download_name = in.readString();
    kongfuboy_download_url = in.readString();
    magnetic_woman_download_name = in.readString();
    magnetic_woman_download_url = in.readString();
    city_girl_download_name = in.readString();
    city_girl_download_url = in.readString();
    child_download_name = in.readString();
    child_download_url = in.readString();


  }

  @Override
  public int describeContents() {
    // Zero means no file descriptors or other special objects are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel desc, int flags) {
    // Any new field must be written here and read in the Parcel constructor at the same position.
    desc.writeLong(txtSizeLimit);
    desc.writeByte((byte) (showBookStore ? 1 : 0));
    desc.writeByte((byte) (enableNovelTTS ? 1 : 0));
    desc.writeString(txt_download_name);
    desc.writeString(txt_download_url);
    desc.writeString(magnetic_man_download_name);
    desc.writeString(magnetic_man_download_url);
    desc.writeString(kongfuboy_download_name);
    desc.writeString(kongfuboy_download_url);

    desc.writeString(magnetic_woman_download_name);
    desc.writeString(magnetic_woman_download_url);
    desc.writeString(city_girl_download_name);
    desc.writeString(city_girl_download_url);
    desc.writeString(child_download_name);
    desc.writeString(child_download_url);

  }

}
