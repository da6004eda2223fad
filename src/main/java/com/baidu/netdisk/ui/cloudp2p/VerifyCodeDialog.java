package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.service.CloudP2PService;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

/**
 * Asks the user to type a captcha: fetches one from the server (tapping the picture fetches
 * another), and hands its id with what was typed to the listener.
 */
public class VerifyCodeDialog {

    /** The captcha errno of a wrong code given before. */
    private static final int CAPTCHA_WRONG = -20;

    private final Dialog mDialog;

    private final ImageView mImage;

    private final VerifyCodeEditText mInput;

    private final String mPrefix;

    private String mVcode;

    private VerifyCodeDialog(Context context, int titleId, int tipsId, String prefix,
            final VerifyCodeEditText.OnVerifyCodeEditTextListener listener) {
        mPrefix = prefix;
        mDialog = new Dialog(context, R.style.BaiduNetDiskDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.verify_code_dialog, null);
        mDialog.setContentView(view);
        ((TextView) view.findViewById(R.id.verify_code_title)).setText(titleId);
        ((TextView) view.findViewById(R.id.verify_code_tips)).setText(tipsId);
        mImage = (ImageView) view.findViewById(R.id.verify_code_image);
        mInput = (VerifyCodeEditText) view.findViewById(R.id.verify_code_input);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCaptcha();
            }
        });
        view.findViewById(R.id.verify_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.verify_code_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(listener, mInput.getText().toString());
            }
        });
        mInput.setOnCodeCompleteListener(new VerifyCodeEditText.OnCodeCompleteListener() {
            @Override
            public void onCodeComplete(String code) {
                finish(listener, code);
            }
        });
    }

    private void finish(VerifyCodeEditText.OnVerifyCodeEditTextListener listener, String input) {
        if (!mDialog.isShowing()) {
            return;
        }
        mDialog.dismiss();
        if (listener != null) {
            listener.onVerifyCodeEditTextFinish(mVcode, input);
        }
    }

    private void fetchCaptcha() {
        mInput.setText("");
        CloudP2PGroupService.getCaptcha(mDialog.getContext().getApplicationContext(),
                new CaptchaReceiver(this, new Handler()), mPrefix);
    }

    /**
     * Shows the dialog.
     *
     * @param titleId       the title
     * @param tipsId        the text under it
     * @param captchaErrno  the errno by which the server asked for the captcha (-20: the code given
     *                      was wrong, which the dialog says in place of the tips)
     * @param prefix        the product the captcha is for ("mbox")
     */
    public static void show(Context context, int titleId, int tipsId, int captchaErrno, String prefix,
            VerifyCodeEditText.OnVerifyCodeEditTextListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        VerifyCodeDialog dialog = new VerifyCodeDialog(context, titleId,
                captchaErrno == CAPTCHA_WRONG ? R.string.vcode_invalide : tipsId, prefix, listener);
        dialog.mDialog.show();
        dialog.fetchCaptcha();
    }

    private static class CaptchaReceiver extends BaseResultReceiver<VerifyCodeDialog> {

        CaptchaReceiver(VerifyCodeDialog dialog, Handler handler) {
            super(dialog, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull VerifyCodeDialog dialog, @Nullable Bundle resultData) {
            if (resultData == null) {
                return;
            }
            dialog.mVcode = resultData.getString(CloudP2PService.EXTRA_VCODE);
            String image = resultData.getString(CloudP2PService.EXTRA_INFO);
            if (!TextUtils.isEmpty(image)) {
                byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    dialog.mImage.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        protected boolean onFailed(@NonNull VerifyCodeDialog dialog, @NonNull ErrorType errType, int errno,
                @NonNull Bundle resultData) {
            dialog.mImage.setImageResource(R.drawable.verify_code_placeholder);
            return true;
        }
    }
}
