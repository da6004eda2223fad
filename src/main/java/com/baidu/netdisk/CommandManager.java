/*
 * Lazily created singleton that turns clipboard text into commands. decodeCommand runs the text
 * through StringCodec and then URL-decodes it as UTF-8, returning null for empty input or any
 * failure. consumeCommand clears the clipboard when the decoded clipboard command contains the
 * given text. refreshClipboardText caches the latest non-empty clipboard text for
 * getClipboardText.
 */
package com.baidu.netdisk;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.codec.StringCodec;

import java.net.URLDecoder;

/**
 * 管理命令:比如解析命令,处理命令
 *
 */
public class CommandManager {
    // 管理命令
    private static CommandManager instance;

    // 当前剪切板内容
    private CharSequence clipboardText;

    /**
     * 单例获取
     */
    public static CommandManager getInstance() {
        if (instance == null) {
            // The check is repeated inside the lock, so two threads that both saw null still
            // create only one instance.
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }
        return instance;
    }

    // get & set method
    public void setClipboardText(CharSequence text) {
        clipboardText = text;
    }

    public CharSequence getClipboardText() {
        return clipboardText;
    }

    /**
     * 刷新剪切板数据
     */
    public void refreshClipboardText() {
        CharSequence text = ClipboardTextUtils.getCopiedText(BaseApplication.mContext);
        // An empty clipboard leaves the previously cached text in place.
        if (!TextUtils.isEmpty(text)) {
            setClipboardText(text);
        }
    }

    /**
     * 将剪切板数据置空
     *
     * @param text
     */
    public void consumeCommand(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        CharSequence clipboardText = ClipboardTextUtils.getCopiedText(BaseApplication.mContext);
        if (TextUtils.isEmpty(clipboardText)) {
            return;
        }

        String command = decodeCommand(clipboardText);
        if (TextUtils.isEmpty(command)) {
            return;
        }
        // This is a substring match: with the command "a?code=x" and text "code=x", the clipboard
        // is cleared.
        if (command.contains(text)) {
            ClipboardTextUtils.copyToClipboard("", BaseApplication.mContext);
        }
    }

    /**
     * 跟剪切板文本解析
     *
     * @param text
     */
    public String decodeCommand(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        String inviteCode = null;
        try {
            byte[] codeBytes = StringCodec.decode(String.valueOf(text));
            if (codeBytes != null) {
                // The bytes become a String in the platform default charset before URL decoding.
                // Any exception is logged, and null is returned.
                inviteCode = URLDecoder.decode(new String(codeBytes), "UTF8");
            }
        } catch (Exception e) {
            Logger2.e("CommandManager", e.getMessage(), e);
        }
        return inviteCode;
    }
}
