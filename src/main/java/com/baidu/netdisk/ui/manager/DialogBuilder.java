/*
 * Turns resource ids or strings into a shown Android Dialog built from one shared layout,
 * dialog_common, whose parts are shown or hidden by whether their text is empty. Most public
 * methods are named entries that lead into the private show helpers, which call
 * createDialogInternal and then showDialogInternal. The list, check-box and image variants add to
 * the views that creation stored in the fields, and only then show the dialog. The fields hold the
 * last dialog and its views, so switch2LoadingMode, switch2NormalMode and dismissDialog act on
 * whichever dialog was made last. Loading dialogs take a separate path through LoadingDialog but
 * also replace mDialog.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds and shows the app's plain dialogs: a title, a message (or a custom layout, a list, a
 * check box), and an OK and a cancel button whose clicks go to the DialogCtrListener, which may be
 * set before or after building. A text id of -1 (or a null text) leaves that part out. A click on
 * a button closes the dialog, unless the OK click put it in loading mode (switch2LoadingMode):
 * then it stays with a spinning wheel until dismissDialog.
 */
public class DialogBuilder {

    /**
     * The dialog most recently made by createDialogInternal or createLoadingDialog. Each build
     * replaces it, so the mode switches and dismiss calls reach only that one.
     */
    protected Dialog mDialog;
    /**
     * Read when a button is clicked, not captured at creation, so a listener set after the dialog
     * is shown still gets the clicks.
     */
    protected DialogCtrListener mListener;
    /**
     * Kept from one build to the next. buildCustomDialog and buildListDialog overwrite it, and
     * every later dialog from the same builder takes that value until it is set again.
     */
    protected boolean mCancelable = true;
    /**
     * Checked by the OK click handler; each createDialogInternal resets it to false.
     */
    protected boolean mLoadingMode;

    /**
     * Views of the latest dialog_common dialog, looked up again by each createDialogInternal;
     * building a LoadingDialog does not update them.
     */
    protected TextView mTitleView;
    protected TextView mContentView;
    protected Button mOkButton;
    protected Button mCancelButton;
    protected FrameLayout mCustomContainer;
    protected ListView mListView;
    protected ProgressBar mLoadingView;

    /**
     * Both -1 and 0 count as no text, so text(ctx, -1) returns null and setText then hides the
     * view; any other id must name a string resource.
     */
    static CharSequence text(Context context, int resId) {
        return resId == -1 || resId == 0 ? null : context.getString(resId);
    }

    /**
     * An empty string hides the view just as null does.
     */
    static void setText(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Creates (without showing) the dialog with the given parts; layoutId -1 for none. */
    protected Dialog createDialogInternal(Context context, CharSequence title, CharSequence content,
            CharSequence ok, CharSequence cancel, int layoutId) {
        final Dialog dialog = new Dialog(context, R.style.NetDisk_Dialog);
        dialog.setContentView(R.layout.dialog_common);
        mTitleView = (TextView) dialog.findViewById(R.id.dialog_title);
        mContentView = (TextView) dialog.findViewById(R.id.dialog_content);
        mOkButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
        mCancelButton = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        mCustomContainer = (FrameLayout) dialog.findViewById(R.id.dialog_custom_container);
        mListView = (ListView) dialog.findViewById(R.id.dialog_list);
        mLoadingView = (ProgressBar) dialog.findViewById(R.id.dialog_loading);
        setText(mTitleView, title);
        setText(mContentView, content);
        setText(mOkButton, ok);
        setText(mCancelButton, cancel);
        // The footer hides only when both texts are null. An empty ok with a null cancel hides the
        // OK button but leaves the footer bar visible, because "" is not null.
        if (ok == null && cancel == null) {
            dialog.findViewById(R.id.dialog_footer).setVisibility(View.GONE);
        }
        // The custom view is inflated against the container to get its layout params, then
        // attached by addView so it sits in the container; -1 and 0 mean no layout.
        if (layoutId != -1 && layoutId != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutId, mCustomContainer, false);
            mCustomContainer.addView(custom);
            mCustomContainer.setVisibility(View.VISIBLE);
        }
        // Resets the flag so a loading mode left over from an earlier dialog does not keep this
        // one from closing.
        mLoadingMode = false;
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the mode check, so an onOkBtnClick that calls
                // switch2LoadingMode keeps the dialog open; closing first would lose that choice.
                if (mListener != null) {
                    mListener.onOkBtnClick();
                }
                if (!mLoadingMode) {
                    dialog.dismiss();
                }
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelBtnClick();
                }
                // Cancel closes the dialog without checking the mode; in loading mode the button
                // is disabled, so a tap does not reach this path.
                dialog.dismiss();
            }
        });
        // mCancelable is applied at creation; after that, only setCancelable or the mode switches
        // change this dialog.
        dialog.setCancelable(mCancelable);
        mDialog = dialog;
        return dialog;
    }

    /** Shows the dialog unless its activity is going away. */
    protected Dialog showDialogInternal(Context context, Dialog dialog) {
        // A non-Activity context is always shown, and a finishing Activity is skipped; the same
        // dialog is returned in both cases.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private Dialog show(Activity activity, CharSequence title, CharSequence content, CharSequence ok,
            CharSequence cancel, int layoutId) {
        return showDialogInternal(activity, createDialogInternal(activity, title, content, ok, cancel, layoutId));
    }

    /**
     * Resolves each id with text(), so a -1 leaves that part out; no custom layout is added.
     */
    private Dialog show(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, text(activity, titleId), text(activity, contentId), text(activity, okId),
                text(activity, cancelId), -1);
    }

    /**
     * The layout takes the message's place, so the content text is null and its view hidden.
     */
    private Dialog showLayout(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        return show(activity, text(activity, titleId), null, text(activity, okId), text(activity, cancelId),
                layoutId);
    }

    // ---- listeners and state ----

    public void setDialogCtrListener(DialogCtrListener listener) {
        mListener = listener;
    }

    public void setOnDialogCtrListener(DialogCtrListener listener) {
        mListener = listener;
    }

    public void setDialogListener(DialogCtrListener listener) {
        mListener = listener;
    }

    public void setListener(DialogCtrListener listener) {
        mListener = listener;
    }

    public void setCtrListener(DialogCtrListener listener) {
        mListener = listener;
    }

    /**
     * Also updates the live dialog if there is one, so it works before or after building;
     * switch2NormalMode later restores this value.
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        dismissDialog();
    }

    /**
     * Dismisses only a showing dialog, so calling it twice, or before any build, does nothing.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        dismissDialog();
    }

    /** The OK click keeps the dialog open with a spinning wheel and both buttons off. */
    public void switch2LoadingMode() {
        // With no dialog yet only the flag changes, and the next createDialogInternal resets it to
        // false. Otherwise it works on the views from the last createDialogInternal, and turning
        // cancelable off keeps the back key from closing the dialog while it loads.
        mLoadingMode = true;
        if (mDialog == null) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mOkButton.setEnabled(false);
        mCancelButton.setEnabled(false);
        mDialog.setCancelable(false);
    }

    public void switch2NormalMode() {
        mLoadingMode = false;
        if (mDialog == null) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        mOkButton.setEnabled(true);
        mCancelButton.setEnabled(true);
        // Restores the builder's cancelable setting, which is not necessarily true.
        mDialog.setCancelable(mCancelable);
    }

    /** Shows the dialog set up last, or a bare one with only an OK button. */
    public Dialog show(Activity activity) {
        // With nothing built yet, a dialog with only the default OK text is made; otherwise the
        // last dialog is shown again, even one already dismissed.
        if (mDialog == null) {
            createDialogInternal(activity, null, null, text(activity, R.string.dialog_default_ok), null, -1);
        }
        return showDialogInternal(activity, mDialog);
    }

    // ---- message dialogs ----

    public Dialog buildDialog(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    /** One button. */
    public Dialog buildDialog(Activity activity, String title, String content, String ok) {
        return show(activity, title, content, ok, null, -1);
    }

    /** One button, with an image above the title. */
    public Dialog buildDialog(Activity activity, String title, String content, String ok, int topImageId) {
        // The image is set between creation and showing, so it is there on the first draw;
        // topImageId is used as given, without the -1 check of text().
        Dialog dialog = createDialogInternal(activity, title, content, ok, null, -1);
        ImageView image = (ImageView) dialog.findViewById(R.id.dialog_top_image);
        image.setImageResource(topImageId);
        image.setVisibility(View.VISIBLE);
        return showDialogInternal(activity, dialog);
    }

    public Dialog build(Activity activity, String title, String content, String ok, String cancel) {
        return show(activity, title, content, ok, cancel, -1);
    }

    public Dialog build(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        return showLayout(activity, titleId, okId, cancelId, layoutId);
    }

    /** A message with a check box under it. */
    public Dialog build(Activity activity, String title, String content, String ok, String cancel,
            String checkText, boolean checked, CompoundButton.OnCheckedChangeListener checkListener) {
        // The check box goes into the same container a custom layout would use; its listener fires
        // on each toggle, apart from the OK and cancel callbacks.
        Dialog dialog = createDialogInternal(activity, title, content, ok, cancel, -1);
        CheckBox box = new CheckBox(activity);
        box.setText(checkText);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(checkListener);
        mCustomContainer.addView(box);
        mCustomContainer.setVisibility(View.VISIBLE);
        return showDialogInternal(activity, dialog);
    }

    /** A loading dialog without text. */
    public Dialog build(Activity activity) {
        return createDefaultLoadingDialog(activity);
    }

    public Dialog setup(Activity activity, String title, String content, String ok, String cancel) {
        return show(activity, title, content, ok, cancel, -1);
    }

    public Dialog configure(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    public Dialog setContent(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    public Dialog setContent(Activity activity, String title, String content, int okId, int cancelId) {
        return show(activity, title, content, text(activity, okId), text(activity, cancelId), -1);
    }

    public Dialog showDialog(Activity activity, String title, String content, String ok, String cancel) {
        return show(activity, title, content, ok, cancel, -1);
    }

    public Dialog createConfirmDialog(Activity activity, String title, String content, String ok, String cancel) {
        return show(activity, title, content, ok, cancel, -1);
    }

    public Dialog createDialog(Activity activity, String title, String content, String ok, String cancel) {
        return show(activity, title, content, ok, cancel, -1);
    }

    /**
     * (title, message, ok, cancel) ids; when the last id names a layout, the ids are (title, ok,
     * cancel, layout) and the layout stands in for the message.
     */
    public Dialog createDialog(Activity activity, int titleId, int second, int third, int fourth) {
        // Chooses by the resource type of the fourth id. When it names a layout, the call is read
        // as (title, ok, cancel, layout) and goes to showLayout; when it names a string, it is the
        // cancel text of a message dialog. For -1 and 0 the lookup is skipped.
        if (fourth != -1 && fourth != 0
                && "layout".equals(activity.getResources().getResourceTypeName(fourth))) {
            return showLayout(activity, titleId, second, third, fourth);
        }
        return show(activity, titleId, second, third, fourth);
    }

    /** A loading dialog showing the message. */
    public Dialog createDialog(Activity activity, int titleId, int messageId, int cancelId) {
        return createLoadingDialog(activity, titleId, messageId, cancelId);
    }

    public Dialog createDialogWithResources(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    public Dialog buildOkCancelDialog(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    public Dialog buildTwoButtonDialog(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    public Dialog buildTipsDialog(Activity activity, int titleId, int contentId, int okId, int cancelId) {
        return show(activity, titleId, contentId, okId, cancelId);
    }

    public Dialog buildOkDialog(Activity activity, int titleId, int contentId, int okId) {
        return show(activity, titleId, contentId, okId, -1);
    }

    public Dialog buildOneButtonDialog(Activity activity, int titleId, int contentId, int okId) {
        return show(activity, titleId, contentId, okId, -1);
    }

    public Dialog createSingleButtonDialog(Activity activity, int titleId, int contentId, int okId) {
        return show(activity, titleId, contentId, okId, -1);
    }

    // ---- custom layout dialogs ----

    public Dialog buildCustom(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        return showLayout(activity, titleId, okId, cancelId, layoutId);
    }

    public Dialog buildCustomDialog(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        return showLayout(activity, titleId, okId, cancelId, layoutId);
    }

    public Dialog buildCustomViewDialog(Activity activity, int titleId, int okId, int cancelId, int layoutId) {
        return showLayout(activity, titleId, okId, cancelId, layoutId);
    }

    /** A custom layout with the message id too; cancelable says whether back closes it. */
    public Dialog buildCustomDialog(Activity activity, int titleId, int contentId, int okId, int cancelId,
            int layoutId, boolean cancelable) {
        // Set before creation so createDialogInternal applies it; the value stays for later
        // dialogs from this builder.
        mCancelable = cancelable;
        return show(activity, text(activity, titleId), text(activity, contentId), text(activity, okId),
                text(activity, cancelId), layoutId);
    }

    // ---- loading dialogs ----

    public Dialog createLoadingDialog(Activity activity) {
        return createDefaultLoadingDialog(activity);
    }

    public Dialog createDefaultLoadingDialog(Activity activity) {
        // Title and cancel are -1, so only the loading text is shown.
        return createLoadingDialog(activity, -1, R.string.empty_view_loading, -1);
    }

    public Dialog buildLoadingDialog(Activity activity) {
        return createDefaultLoadingDialog(activity);
    }

    public Dialog create(Activity activity) {
        return createDefaultLoadingDialog(activity);
    }

    /** A loading dialog with the message (title and cancel ids are not shown). */
    public Dialog createLoadingDialog(Activity activity, int titleId, int messageId, int cancelId) {
        // Skips dialog_common, so the view fields keep pointing at the previous dialog's views
        // while mDialog now holds this LoadingDialog.
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage(text(activity, messageId));
        dialog.setCancelable(mCancelable);
        mDialog = dialog;
        return showDialogInternal(activity, dialog);
    }

    public Dialog buildTipsLoadingDialog(Activity activity, int titleId, int messageId, int cancelId) {
        return createLoadingDialog(activity, titleId, messageId, cancelId);
    }

    // ---- list dialogs ----

    /**
     * The items as a list under the title; a tap goes to the listener and closes the dialog. The
     * item at defaultIndex is checked; cancellable 0 keeps back from closing it.
     */
    public Dialog buildListDialog(Activity activity, int defaultIndex, int titleId, int negativeId,
            int cancellable, String[] items, int width, AdapterView.OnItemClickListener listener) {
        return buildListDialog(activity, defaultIndex, titleId, negativeId, cancellable, items, null, null,
                width, listener);
    }

    /** As above; itemImageRes gives an icon and itemText a text on the right for an item. */
    public Dialog buildListDialog(Activity activity, int defaultIndex, int titleId, int negativeId,
            int cancellable, String[] items, final Map<String, Integer> itemImageRes,
            final Map<String, String> itemText, int width, final AdapterView.OnItemClickListener listener) {
        // cancellable is an int flag: any non-zero value lets the back key close the dialog, and
        // the value stays for later dialogs.
        mCancelable = cancellable != 0;
        // The OK text is null, so the OK button is hidden; with a -1 negativeId both texts are
        // null and the footer is hidden too.
        final Dialog dialog = createDialogInternal(activity, text(activity, titleId), null, null,
                text(activity, negativeId), -1);
        final List<String> labels = new ArrayList<String>();
        // items wins over itemText. With no items, the labels are itemText's keys in the map's
        // iteration order; with neither, the list is empty.
        if (items != null) {
            for (String item : items) {
                labels.add(item);
            }
        } else if (itemText != null) {
            labels.addAll(itemText.keySet());
        }
        // A valid cancel id keeps the footer visible with only the cancel button in it.
        if (negativeId != -1 && negativeId != 0) {
            dialog.findViewById(R.id.dialog_footer).setVisibility(View.VISIBLE);
            mOkButton.setVisibility(View.GONE);
        }
        final int checked = defaultIndex;
        mListView.setAdapter(new ArrayAdapter<String>(activity, R.layout.dialog_list_item, R.id.dialog_list_item_text, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills in the label text. The icon and the right-hand text are
                // looked up by that label, so equal labels get the same icon and text.
                View view = super.getView(position, convertView, parent);
                String label = labels.get(position);
                ImageView icon = (ImageView) view.findViewById(R.id.dialog_list_item_icon);
                Integer iconId = itemImageRes == null ? null : itemImageRes.get(label);
                if (iconId != null) {
                    icon.setImageResource(iconId);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
                TextView right = (TextView) view.findViewById(R.id.dialog_list_item_extra);
                setText(right, itemText == null ? null : itemText.get(label));
                // Marks the defaultIndex row as selected each time a row is bound; taps do not
                // move it, since a tap closes the dialog.
                view.setSelected(position == checked);
                return view;
            }
        });
        mListView.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item listener runs before dismissal, and a tap always closes the dialog,
                // unlike the single-choice dialog.
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                dialog.dismiss();
            }
        });
        // A positive width, in pixels, fixes the window width with the height wrapping the
        // content; 0 or less keeps the width from the style.
        if (width > 0 && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return showDialogInternal(activity, dialog);
    }

    /**
     * Single choice: a tap checks the item and goes to the listener; OK and cancel go to the
     * DialogCtrListener. defaultChoice -1 checks none.
     */
    public Dialog buildSingleChoiceDialog(Activity activity, int titleId, int okId, int cancelId,
            String[] items, String message, int defaultChoice, final AdapterView.OnItemClickListener listener) {
        // message goes in as the content text above the list.
        Dialog dialog = createDialogInternal(activity, text(activity, titleId), message, text(activity, okId),
                text(activity, cancelId), -1);
        mListView.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_single_choice, items));
        // Single choice mode lets the list remember the checked row; a tap checks it but does not
        // close the dialog.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A negative defaultChoice, such as -1, checks nothing.
        if (defaultChoice >= 0) {
            mListView.setItemChecked(defaultChoice, true);
        }
        // The item listener is set as given, without the dismissing wrapper that buildListDialog
        // uses.
        mListView.setOnItemClickListener(listener);
        mListView.setVisibility(View.VISIBLE);
        return showDialogInternal(activity, dialog);
    }
}
