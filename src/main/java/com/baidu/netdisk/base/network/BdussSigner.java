package com.baidu.netdisk.base.network;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the signed login cookie of an account: the cookie text, then "; sign=..." (a SHA-1 of
 * the account's BDUSS and that text), then the form it is sent in.
 */
public class BdussSigner {

    private static final String COOKIE_HEADER = "Cookie:";

    private static final String SIGN_KEY = "sign=";

    private final String mBduss;

    public BdussSigner(String bduss) {
        mBduss = bduss == null ? "" : bduss;
    }

    /**
     * The cookie text without surrounding blanks and a trailing ";" ("" for null).
     */
    public String prepareCookie(String cookie) {
        if (cookie == null) {
            return "";
        }
        String text = cookie.trim();
        while (text.endsWith(";")) {
            text = text.substring(0, text.length() - 1).trim();
        }
        return text;
    }

    /**
     * cookie with its sign appended; an empty cookie stays empty.
     */
    public String signCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        return cookie + "; " + SIGN_KEY + sign(cookie);
    }

    /**
     * The value of the Cookie header for a signed cookie.
     */
    public String wrapCookie(String signedCookie) {
        return TextUtils.isEmpty(signedCookie) ? "" : signedCookie + ";";
    }

    /**
     * The cookie text of a header line "Cookie: ...".
     */
    public String buildCookie(String headerLine) {
        if (headerLine == null) {
            return "";
        }
        String text = headerLine.trim();
        if (text.regionMatches(true, 0, COOKIE_HEADER, 0, COOKIE_HEADER.length())) {
            text = text.substring(COOKIE_HEADER.length());
        }
        return prepareCookie(text);
    }

    public String appendSign(String cookie) {
        return signCookie(cookie);
    }

    /**
     * The header line "Cookie: ..." for a signed cookie; empty for an empty one.
     */
    public String buildHeader(String signedCookie) {
        return TextUtils.isEmpty(signedCookie) ? "" : COOKIE_HEADER + " " + signedCookie;
    }

    private String sign(String cookie) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest((mBduss + "\n" + cookie).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
