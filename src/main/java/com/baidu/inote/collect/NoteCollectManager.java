/*
 * Decides whether copied or shared text becomes a note and hands the save to the Flutter side. The
 * clipboard check looks for one new link and opens the collect dialog. The share-intent check
 * saves the first link at once, or saves the plain text when it holds no link. Each save goes
 * through a MethodChannel when one exists, otherwise through NoteChannelActivity. Any channel
 * reply leads to onNoteSaved, which shows the saved tip. The guide listener passed to the
 * clipboard check stays in a field until onNoteSaved uses it.
 */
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

public class NoteCollectManager {
    /**
     * Built once per manager and used for both the clipboard dialog and the saved tip.
     */
    private CollectDialogManager dialogManager;
    /**
     * Set by each clipboard check and cleared by onNoteSaved after its first use.
     */
    private GuideListener guideListener;
    private NoteApplicationLike imContext;

    public NoteCollectManager(NoteApplicationLike imContext) {
        this.imContext = imContext;
        dialogManager = new CollectDialogManager(imContext);
    }

    public boolean handleCheckValidUrl(Activity activity, GuideListener guideListener) {
        this.guideListener = guideListener;
        boolean handled = false;
        ClipData clipData = ClipboardTextUtils.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            try {
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence text = item.getText();
                CharSequence label = clipData.getDescription() != null ? clipData.getDescription().getLabel() : null;
                String string = imContext.getResources().getString(R.string.app_name);
                if (label == null || !string.equals(label.toString())) {
                    if (text != null) {
                        List<String> completeUrl = getCompleteUrl(text.toString());
                        if (completeUrl.size() == 1) {
                            String url = completeUrl.get(0);
                            if (isValidUrl(url)) {
                                String collectUrl = imContext.getNoteStore().getLastCollectUrl();
                                String previousCollectUrl = imContext.getNoteStore().getLastShareCollectUrl();
                                Logger2.d("NoteCollectManager", "handleCheckValidUrl: oldUrl = " + collectUrl);
                                Logger2.d("NoteCollectManager", "handleCheckValidUrl: newUrl = " + url);
                                if (!(url.equals(collectUrl)
                                        || url.equals(previousCollectUrl))) {
                                    handled = true;
                                }
                                if (handled) {
                                    Logger2.d("NoteCollectManager", "handleCheckValidUrl: handled = " + handled);
                                    imContext.getNoteStore().setLastCollectUrl(url);
                                    dialogManager.showCollectDialog(activity, url, guideListener);
                                }
                                // Returns here for any single valid link, new or not; a single
                                // link that fails isValidUrl falls through to false and leaves the
                                // stored url unchanged.
                                return handled;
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
        return handled;
    }

    /**
     * Handles only ACTION_SEND. Unlike the clipboard path, the first link is used even when there
     * are more. A valid link is saved at once as a share, with empty title and icon. Text without
     * any link is saved as a share note. A link that fails isValidUrl returns false, and the text
     * is not saved. A null extra gives an empty link list and an empty text, so nothing is saved.
     */
    public boolean handleCheckValidUrl(Intent intent) {
        boolean handled = false;
        if ("android.intent.action.SEND".equals(intent.getAction())) {
            String stringExtra = intent.getStringExtra("android.intent.extra.TEXT");
            List<String> completeUrl = getCompleteUrl(stringExtra);
            Logger2.d("NoteCollectManager", "collect text = " + stringExtra);
            Logger2.d("NoteCollectManager", "collect Intent = " + intent.toString());
            if (completeUrl.size() > 0) {
                String url = completeUrl.get(0);
                handled = isValidUrl(url);
                Logger2.d("NoteCollectManager", "handleCheckValidUrl: handled = " + handled);
                if (handled) {
                    saveFavoriteNote(url, "", "", true);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_to_cut_favorite", url);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_create_new_favorite_note");
                }
            } else if (!TextUtils.isEmpty(stringExtra)) {
                createShareNote(stringExtra);
                handled = true;
            }
        }
        return handled;
    }

    private boolean isValidUrl(String url) {
        if (url != null) {
            try {
                if ("pan.baidu.com".equals(Uri.parse(url).getHost())) {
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
     * Sends [url, title, icon] to createFavoriteNote, with a null or empty title or icon sent as
     * "". On the channel route, success, error and not-implemented replies all call onNoteSaved,
     * so the tip shows whichever reply comes back.
     */
    public void createFavoriteNote(String url, String title, String iconUrl, boolean isShare) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(url);
        if (TextUtils.isEmpty(title)) {
            arrayList.add("");
        } else {
            arrayList.add(title);
        }
        if (TextUtils.isEmpty(iconUrl)) {
            arrayList.add("");
        } else {
            arrayList.add(iconUrl);
        }
        MethodChannel channel = NoteChannelManager.getInstance().getChannel();
        if (channel != null) {
            channel.invokeMethod("createFavoriteNote", arrayList, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    onNoteSaved(isShare);
                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    onNoteSaved(isShare);
                }

                @Override
                public void notImplemented() {
                    onNoteSaved(isShare);
                }
            });
            return;
        }
        // Only the activity route carries isShare, as a fourth argument "true" or "false". The channel
        // route keeps isShare in the callback.
        arrayList.add(String.valueOf(isShare));
        Intent intent = new Intent(this.imContext.getApplicationContext(), NoteChannelActivity.class);
        intent.addFlags(268435456);
        intent.putExtra("intent.extra.method", "createFavoriteNote");
        intent.putStringArrayListExtra("intent.extra.args", arrayList);
        this.imContext.getApplicationContext().startActivity(intent);
    }

    /**
     * isShare false is the clipboard-dialog path. There the guide listener gets guideResult(true, true)
     * once and is then cleared, so it cannot fire twice.
     */
    public void onNoteSaved(boolean isShare) {
        if (!isShare) {
            // Both branches show the tip; isShare is passed on so a tap on the tip is logged with
            // that flag.
            dialogManager.showSavedTip(imContext.getApplicationContext(), false);
            if (guideListener != null) {
                guideListener.guideResult(true, true);
                guideListener = null;
            }
        } else {
            dialogManager.showSavedTip(imContext.getApplicationContext(), true);
        }
        // Reported for both kinds of save.
        NoteApiCaller.collectSuccess(imContext.getApplicationContext());
    }

    /**
     * Null or empty text does nothing: no call is made and onNoteSaved never runs. Otherwise the
     * only argument is the text, and any channel reply counts as saved.
     */
    public void createShareNote(String text) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            arrayList.add(text);
            MethodChannel channel = NoteChannelManager.getInstance().getChannel();
            if (channel != null) {
                channel.invokeMethod("createShareNote", arrayList, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {
                        onNoteSaved(true);
                    }

                    @Override
                    public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                        onNoteSaved(true);
                    }

                    @Override
                    public void notImplemented() {
                        onNoteSaved(true);
                    }
                });
                return;
            }
            // Without a channel, NoteChannelActivity is started in a new task with the method name
            // and arguments as extras; this route does not call onNoteSaved here.
            Intent intent = new Intent(this.imContext.getApplicationContext(), NoteChannelActivity.class);
            intent.addFlags(268435456);
            intent.putExtra("intent.extra.method", "createShareNote");
            intent.putStringArrayListExtra("intent.extra.args", arrayList);
            this.imContext.getApplicationContext().startActivity(intent);
        }
    }

    public void saveFavoriteNote(String url, String title, String iconUrl, boolean isShare) {
        createFavoriteNote(url, title, iconUrl, isShare);
    }

    public CollectDialogManager getDialogManager() {
        return dialogManager;
    }

    public static List<String> getCompleteUrl(String text) {
        List<String> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = Pattern.compile("((https|http)?:\\/\\/)[^\\s]+").matcher(text);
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
