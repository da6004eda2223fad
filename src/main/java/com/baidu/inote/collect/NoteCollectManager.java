package com.baidu.inote.collect;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.inote.NoteApplicationLike;
import com.baidu.inote.NoteChannelActivity;
import com.baidu.inote.NoteChannelManager;
import com.baidu.inote.R;
import com.baidu.inote.api.caller.NoteApiCaller;
import com.baidu.inote.api.provider.GuideListener;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a URL found on the clipboard or in shared text into a favorite note. It goes through the
 * Flutter method channel when one exists, and otherwise through NoteChannelActivity.
 */
public class NoteCollectManager {
    private CollectDialogManager dialogManager;
    private GuideListener guideListener;
    private NoteApplicationLike imContext;

    public NoteCollectManager(NoteApplicationLike imContext) {
        this.imContext = imContext;
        dialogManager = new CollectDialogManager(imContext);
    }

    /**
     * Looks only at the first clipboard item. Returns true only when a collect dialog was shown.
     * The listener is kept so that onNoteSaved can resolve it later. Any exception is swallowed
     * and the result is false.
     */
    public boolean handleCheckValidUrl(Activity activity, GuideListener guideListener) {
        this.guideListener = guideListener;
        boolean z = false;
        ClipData clipData = ClipboardTextUtils.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            try {
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence text = item.getText();
                CharSequence label = clipData.getDescription() != null ? clipData.getDescription().getLabel() : null;
                String string = imContext.getResources().getString(R.string.app_name);
                // Clips labelled with the app name are ignored, so text carrying that label never
                // prompts.
                if (label == null || !string.equals(label.toString())) {
                    if (text != null) {
                        List<String> completeUrl = getCompleteUrl(text.toString());
                        // Exactly one URL is required. Zero or several URLs clear the stored
                        // collect URL.
                        if (completeUrl.size() == 1) {
                            String str = completeUrl.get(0);
                            if (isValidUrl(str)) {
                                String collectUrl = imContext.getNoteStore().getLastCollectUrl();
                                String previousCollectUrl = imContext.getNoteStore().getLastShareCollectUrl();
                                Logger2.d("NoteCollectManager", "handleCheckValidUrl: oldUrl = " + collectUrl);
                                Logger2.d("NoteCollectManager", "handleCheckValidUrl: newUrl = " + str);
                                // A URL equal to the current or previous collect URL does not
                                // prompt again.
                                if (!(str.equals(collectUrl)
                                        || str.equals(previousCollectUrl))) {
                                    z = true;
                                }
                                if (z) {
                                    Logger2.d("NoteCollectManager", "handleCheckValidUrl: handled = " + z);
                                    // Stored before the dialog opens, so a second check of the
                                    // same clip returns false.
                                    imContext.getNoteStore().setLastCollectUrl(str);
                                    dialogManager.showCollectDialog(activity, str, guideListener);
                                }
                                return z;
                            }
                        } else {
                            imContext.getNoteStore().setLastCollectUrl(null);
                        }
                    } else {
                        Logger2.d("NoteCollectManager", "handleCheckValidUrl: handled text = null");
                    }
                } else {
                    Logger2.d("NoteCollectManager", "handleCheckValidUrl: handled appname = " + string);
                }
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return z;
    }

    /**
     * Handles ACTION_SEND only. Only the first URL in EXTRA_TEXT is used. Text with no URL becomes
     * a share note and returns true. A null or empty extra returns false.
     */
    public boolean handleCheckValidUrl(Intent intent) {
        boolean z = false;
        if ("android.intent.action.SEND".equals(intent.getAction())) {
            String stringExtra = intent.getStringExtra("android.intent.extra.TEXT");
            List<String> completeUrl = getCompleteUrl(stringExtra);
            Logger2.d("NoteCollectManager", "collect text = " + stringExtra);
            Logger2.d("NoteCollectManager", "collect Intent = " + intent.toString());
            if (completeUrl.size() > 0) {
                String str = completeUrl.get(0);
                z = isValidUrl(str);
                Logger2.d("NoteCollectManager", "handleCheckValidUrl: handled = " + z);
                if (z) {
                    // Passing true marks this as the share path, so onNoteSaved shows the tip
                    // without resolving the guide listener.
                    saveFavoriteNote(str, "", "", true);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_to_cut_favorite", str);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_create_new_favorite_note");
                }
            } else if (!TextUtils.isEmpty(stringExtra)) {
                createShareNote(stringExtra);
                z = true;
            }
        }
        return z;
    }

    /**
     * Null and pan.baidu.com hosts are rejected. Everything else counts as valid, including
     * strings with no host.
     */
    private boolean isValidUrl(String str) {
        if (str != null) {
            try {
                if ("pan.baidu.com".equals(Uri.parse(str).getHost())) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * The channel arguments are always [url, title or "", icon or ""]. Success, error and
     * notImplemented all count as saved.
     */
    public void createFavoriteNote(String str, String str2, String str3, boolean z) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(str);
        if (TextUtils.isEmpty(str2)) {
            arrayList.add("");
        } else {
            arrayList.add(str2);
        }
        if (TextUtils.isEmpty(str3)) {
            arrayList.add("");
        } else {
            arrayList.add(str3);
        }
        MethodChannel channel = NoteChannelManager.getInstance().getChannel();
        if (channel != null) {
            channel.invokeMethod("createFavoriteNote", arrayList, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object obj) {
                    onNoteSaved(z);
                }

                @Override
                public void error(String str, @Nullable String str2, @Nullable Object obj) {
                    onNoteSaved(z);
                }

                @Override
                public void notImplemented() {
                    onNoteSaved(z);
                }
            });
            return;
        }
        // Only the activity route carries z, as a fourth argument "true" or "false". The channel
        // route keeps z in the callback.
        arrayList.add(String.valueOf(z));
        Intent intent = new Intent(this.imContext.getApplicationContext(), NoteChannelActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK. It is required when starting an activity from the
        // application context.
        intent.addFlags(268435456);
        intent.putExtra("intent.extra.method", "createFavoriteNote");
        intent.putStringArrayListExtra("intent.extra.args", arrayList);
        this.imContext.getApplicationContext().startActivity(intent);
    }

    /**
     * z false is the clipboard-dialog path. There the guide listener gets guideResult(true, true)
     * once and is then cleared, so it cannot fire twice.
     */
    public void onNoteSaved(boolean z) {
        if (!z) {
            dialogManager.showSavedTip(imContext.getApplicationContext(), false);
            if (guideListener != null) {
                guideListener.guideResult(true, true);
                guideListener = null;
            }
        } else {
            dialogManager.showSavedTip(imContext.getApplicationContext(), true);
        }
        NoteApiCaller.collectSuccess(imContext.getApplicationContext());
    }

    /**
     * Null or empty text does nothing. Every channel outcome is reported as saved.
     */
    public void createShareNote(String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            arrayList.add(str);
            MethodChannel channel = NoteChannelManager.getInstance().getChannel();
            if (channel != null) {
                channel.invokeMethod("createShareNote", arrayList, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object obj) {
                        onNoteSaved(true);
                    }

                    @Override
                    public void error(String str, @Nullable String str2, @Nullable Object obj) {
                        onNoteSaved(true);
                    }

                    @Override
                    public void notImplemented() {
                        onNoteSaved(true);
                    }
                });
                return;
            }
            Intent intent = new Intent(this.imContext.getApplicationContext(), NoteChannelActivity.class);
            intent.addFlags(268435456);
            intent.putExtra("intent.extra.method", "createShareNote");
            intent.putStringArrayListExtra("intent.extra.args", arrayList);
            this.imContext.getApplicationContext().startActivity(intent);
        }
    }

    public void saveFavoriteNote(String str, String str2, String str3, boolean z) {
        createFavoriteNote(str, str2, str3, z);
    }

    public CollectDialogManager getDialogManager() {
        return dialogManager;
    }

    public static List<String> getCompleteUrl(String str) {
        List<String> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            Matcher matcher = Pattern.compile("((https|http)?:\\/\\/)[^\\s]+").matcher(str);
            while (matcher.find()) {
                String group = matcher.group();
                if (!TextUtils.isEmpty(group)) {
                    arrayList.add(group);
                }
            }
        }
        return arrayList;
    }
}
