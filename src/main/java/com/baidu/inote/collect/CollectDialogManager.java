/*
 * Shows a dialog that offers to save a copied link as a note, and after a save shows a short
 * floating tip in an overlay window. showCutDialog builds the dialog, asks the Flutter side for
 * the link's title and icon, and wires the save, close, back-key and hint controls. The reply
 * reaches urlInfoListener, which fills the open dialog and stores the title and icon as view tags
 * for the save button to read. The dialog field is shared by all these callbacks and set to null
 * once the dialog closes. showSavedTip adds the tip, and DismissHandler removes it three seconds
 * later through dismissTip.
 */
package com.baidu.inote.collect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.inote.NoteApplicationLike;
import com.baidu.inote.NoteChannelActivity;
import com.baidu.inote.NoteChannelManager;
import com.baidu.inote.NoteMainActivity;
import com.baidu.inote.OnTaskStatusChangeListener;
import com.baidu.inote.R;
import com.baidu.inote.api.provider.GuideListener;
import com.baidu.inote.ui.ActivityNavigator;
import com.baidu.inote.ui.base.AActivity;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.toast.SafeToast;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class CollectDialogManager {
    /**
     * Carries message 1, which removes the tip; one instance serves every tip, so a new tip can
     * cancel the previous tip's pending removal.
     */
    private DismissHandler handler;
    private NoteApplicationLike imContext;
    /**
     * The tip view currently attached to the window manager, or null when no tip is showing;
     * dismissTip uses it to know what to remove.
     */
    private View mContentView;
    private WindowManager mWindowManager;
    /**
     * The open collect dialog. Callbacks check it and set it to null when they close the dialog,
     * so a reply or click that arrives after closing finds null and does nothing.
     */
    private Dialog dialog;
    /**
     * Receives the reply to the getUrlInfo request made in showCutDialog; the result is cast to a
     * list of strings.
     */
    public OnTaskStatusChangeListener urlInfoListener = new OnTaskStatusChangeListener() {

        @Override
        public void onTaskStatusChange(Object result) {
            updateUrlInfo((List) result);
        }

        // A non-empty element 0 becomes the shown title and the title view's tag. A non-empty
        // element 1 is stored as the icon view's tag under key -100 and loaded into the icon. For
        // example ["Docs", ""] sets only the title. If the dialog is already closed, nothing
        // changes. The save click reads both tags, so a save made before this reply passes null
        // title and icon.
        public void updateUrlInfo(List<String> list) {
            if (dialog != null && list != null) {
                TextView textView = (TextView) dialog.findViewById(R.id.cut_favorite_dialog_url_title);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.cut_favorite_dialog_icon);
                if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
                    textView.setText(list.get(0));
                    textView.setTag(list.get(0));
                }
                if (list != null && list.size() > 1 && !TextUtils.isEmpty(list.get(1))) {
                    imageView.setTag(-100, list.get(1));
                    ImageLoader.getInstance().displayImage(list.get(1), 0, true, imageView, null);
                }
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the manager; that thread must have a Looper, and the delayed dismissTip then runs
     * there.
     */
    private class DismissHandler extends Handler {
        private DismissHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only what == 1 is handled; showDoneTip sends it 3000 ms after adding the tip.
            if (message.what == 1) {
                dismissTip();
            }
        }
    }

    public CollectDialogManager(NoteApplicationLike imContext) {
        this.handler = new DismissHandler();
        this.imContext = imContext;
        // "window" is the window service name; the tip is added to this application-level window
        // manager, not to an activity's window.
        this.mWindowManager = (WindowManager) imContext.getSystemService("window");
    }

    public void showCollectDialog(Activity activity, String url, GuideListener guideListener) {
        showCutDialog(activity, url, guideListener);
    }

    public void showSavedTip(Context context, boolean isShare) {
        showDoneTip(context, isShare);
    }

    /**
     * Any earlier tip is removed first, so at most one tip view is attached. When the top activity
     * is not the main note screen, the tip uses the second text, shows the arrow and opens the
     * main note screen on tap. On the main screen it uses the first text, hides the arrow and has
     * no tap handler.
     */
    private void showDoneTip(Context context, boolean isShare) {
        dismissTip();
        this.mContentView = LayoutInflater.from(context).inflate(R.layout.note_tip, null);
        ImageView imageView = (ImageView) this.mContentView.findViewById(R.id.arrow);
        Activity topAvailableActivity = AActivity.getTopAvailableActivity();
        TextView textView = (TextView) this.mContentView.findViewById(R.id.text);
        if (topAvailableActivity == null || !"com.baidu.inote.NoteMainActivity".equals(topAvailableActivity.getLocalClassName())) {
            textView.setText(R.string.cut_favorite_done_tip2);
            this.mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    dismissTip();
                    ActivityNavigator.startActivity(imContext.getApplication(), NoteMainActivity.class);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_cut_favorite_done_click", String.valueOf(isShare));
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // 0 is View.VISIBLE and 8 is View.GONE.
            imageView.setVisibility(0);
        } else {
            textView.setText(R.string.cut_favorite_done_tip1);
            imageView.setVisibility(8);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // 2038 is the application overlay type, used from API 26. Below that, 2005 (toast type) is
        // used when the permission check does not return -1 (denied) and the maker is neither of
        // the two named. Otherwise 2002 (phone type) is used.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = 2038;
        } else if ((-1 != this.imContext.getPackageManager().checkPermission("android.permission_SYSTEM_ALERT_WINDOW", this.imContext.getPackageName())) && !"xiaomi".equals(Build.MANUFACTURER) && !"vivo".equals(Build.MANUFACTURER)) {
            layoutParams.type = 2005;
        } else if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = 2038;
        } else {
            layoutParams.type = 2002;
        }
        // -2 is WRAP_CONTENT on both sides and -3 a translucent pixel format.
        layoutParams.height = -2;
        layoutParams.width = -2;
        layoutParams.format = -3;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        // Gravity 81 is bottom with horizontal centering, so y lifts the tip 150 dp above the
        // bottom edge. Flags 136 make the window neither focusable nor touch-modal, so touches
        // outside the tip reach the app underneath.
        layoutParams.gravity = 81;
        layoutParams.flags = 136;
        layoutParams.y = 0 + DisplayUtils.dipToPx(150.0f, context);
        layoutParams.packageName = context.getPackageName();
        // A failing addView is ignored: no tip shows, yet the timer below is still set, and
        // dismissTip later swallows the failed removal too.
        try {
            if (this.mWindowManager != null) {
                this.mWindowManager.addView(this.mContentView, layoutParams);
            }
        } catch (Exception e) {
        }
        // Dropping any pending removal first restarts the 3000 ms countdown for this tip.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * May be called any number of times: after the first call the view is null, so later calls
     * only clear the pending message. The view is removed at once rather than queued, and its
     * click listener is dropped before the reference is released.
     */
    public void dismissTip() {
        if (!(this.mWindowManager == null || this.mContentView == null)) {
            try {
                this.mWindowManager.removeViewImmediate(this.mContentView);
            } catch (Exception e) {
            }
            this.mContentView.setOnClickListener(null);
            this.mContentView = null;
        }
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }
    }

    /**
     * Shows the collect dialog for url. If the activity is null or finishing, the listener gets
     * guideResult(false, true) and no dialog is built. Otherwise the hint, close icon and back key
     * each report guideResult(true, true), while the save button does not call the listener here.
     */
    public void showCutDialog(final Activity activity, final String url, final GuideListener guideListener) {
        if (activity == null || activity.isFinishing()) {
            if (guideListener != null) {
                guideListener.guideResult(false, true);
            }
            return;
        }
        // The dialog goes into the shared field before any listener is attached, because every
        // callback below reads and clears this field rather than a local.
        this.dialog = new DialogBuilder2().buildDialogWithLayout(activity, -1, -1, -1, R.layout.cut_favorite_dialog);
        this.dialog.findViewById(R.id.dialog_footer).setVisibility(8);
        LinearLayout findViewById = (LinearLayout) this.dialog.findViewById(R.id.contentLayout);
        LinearLayout.LayoutParams marginLayoutParams = (LinearLayout.LayoutParams) findViewById.getLayoutParams();
        // Only the top margin of the content layout is zeroed; the other three keep their layout
        // values.
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, 0, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        findViewById.setLayoutParams(marginLayoutParams);
        TextView textView = (TextView) this.dialog.findViewById(R.id.dialog_button_blue);
        textView.setVisibility(0);
        textView.setText(R.string.cut_favorite_dialog_save);
        ImageView imageView = (ImageView) this.dialog.findViewById(R.id.dialog_top_cancel);
        imageView.setVisibility(0);
        TextView textView2 = (TextView) this.dialog.findViewById(R.id.cut_favorite_dialog_url);
        TextView textView3 = (TextView) this.dialog.findViewById(R.id.text_under_button_one);
        if (this.dialog != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            // Title and icon are requested only for a non-empty url. With a Flutter channel the
            // reply goes to urlInfoListener. Without one, NoteChannelActivity is started in a new
            // task (flag 268435456) with the method name and arguments as extras, and no reply is
            // wired here.
            if (!TextUtils.isEmpty(url)) {
                arrayList.add(url);
                MethodChannel channel = NoteChannelManager.getInstance().getChannel();
                if (channel != null) {
                    channel.invokeMethod("getUrlInfo", arrayList, new MethodChannel.Result() {
                        @Override
                        public void success(@Nullable Object result) {
                            urlInfoListener.onTaskStatusChange(result);
                        }

                        @Override
                        public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                        }

                        @Override
                        public void notImplemented() {
                        }
                    });
                } else {
                    Intent intent = new Intent(imContext.getApplicationContext(), NoteChannelActivity.class);
                    intent.addFlags(268435456);
                    intent.putExtra("intent.extra.method", "getUrlInfo");
                    intent.putStringArrayListExtra("intent.extra.args", arrayList);
                    imContext.getApplicationContext().startActivity(intent);
                }
            }
            // Unit 1 is dip.
            textView2.setTextSize(1, 13.0f);
            textView2.setText(url);
            // The hint under the button shows only after three shows without a save. Counts 0, 1
            // and 2 hide it and store 1, 2 and 3. At 3 or more it shows, and the count stays as it
            // is until a save resets it to 0.
            int i = ConfigPreferences.getInstance().getInt("key_note_dialog_show_count", 0);
            if (i > 2) {
                textView3.setTextSize(1, 12.0f);
                textView3.setText(R.string.cut_favorite_dialog_tips);
                textView3.setVisibility(0);
            } else {
                textView3.setVisibility(8);
                ConfigPreferences.getInstance().putInt("key_note_dialog_show_count", i + 1);
                ConfigPreferences.getInstance().asyncCommit();
            }
            // The hint stores false under key_note_check_enable, reports guideResult(true, true),
            // closes the dialog and shows a long toast.
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    if (guideListener != null) {
                        guideListener.guideResult(true, true);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    SafeToast.makeText(imContext.getApplicationContext(), R.string.cut_favorite_tips_toast, 1).show();
                    ConfigPreferences.getInstance().putBoolean("key_note_check_enable", false);
                    ConfigPreferences.getInstance().asyncCommit();
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_cut_dialog_not_show_click");
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    if (dialog != null) {
                        // Both tags are read before dismissing; they are null if urlInfoListener
                        // has not filled them yet.
                        TextView textView = (TextView) dialog.findViewById(R.id.cut_favorite_dialog_url_title);
                        ImageView imageView = (ImageView) dialog.findViewById(R.id.cut_favorite_dialog_icon);
                        dialog.dismiss();
                        dialog = null;
                        imContext.getNoteManager().saveFavoriteNote(url, (String) textView.getTag(), (String) imageView.getTag(-100), false);
                        // Clearing the clipboard and resetting the show count happen only on save;
                        // the other ways of closing leave both unchanged.
                        ClipboardTextUtils.clearClipboard(activity);
                        ConfigPreferences.getInstance().putInt("key_note_dialog_show_count", 0);
                        ConfigPreferences.getInstance().asyncCommit();
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_cut_dialog_save_click");
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_create_new_favorite_note");
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // Close icon: reports guideResult(true, true) and dismisses without saving.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    if (guideListener != null) {
                        guideListener.guideResult(true, true);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Key code 4 is Back, and only its key-up event counts, so one press reports
                    // once. The field is cleared but the dialog is not dismissed here; returning
                    // false leaves the key to the dialog's own handling.
                    if (i == 4 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (guideListener != null) {
                            guideListener.guideResult(true, true);
                        }
                        dialog = null;
                    }
                    return false;
                }
            });
        }
        // Recorded on every call that passes the activity check, just before the dialog is shown.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_cut_dialog_show");
        if (this.dialog != null) {
            this.dialog.show();
        }
    }
}
