/*
 * Composes a QR card image and writes it to disk. setData must be called first; draw() then
 * decodes the QR picture and the optional avatar from their files, lays them out with drawCard,
 * and writes a JPEG through a temporary file. drawCard stacks the elements from the top down by
 * advancing a running y offset, which comes to a fixed 720×822 canvas. startDraw runs the same
 * work on a new thread and drops its result.
 */
package com.baidu.netdisk.ui.cloudp2p.qrcodeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the account's QR card: on white, the avatar (round) at the top, the nick name under it,
 * then the QR code picture, then the "scan to add me" line. The card is 720 px wide; the QR code
 * is 480 px square.
 */
public class DrawQrcodePictureUtil {

    private static final String TAG = "DrawQrcodePictureUtil";

    static final int WIDTH = 720;
    static final int AVATAR = 120;
    static final int QRCODE = 480;
    static final int MARGIN = 40;
    static final int NAME_TEXT = 36;
    static final int TIP_TEXT = 26;

    private final Context mContext;

    private Info mInfo;

    public DrawQrcodePictureUtil(Context context) {
        // Keeps the application context when one exists, because drawing runs on background
        // threads that may outlive the caller.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DrawQrcodePictureUtil setData(Info info) {
        mInfo = info;
        return this;
    }

    /**
     * Draws on a new thread.
     */
    public void startDraw() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                draw();
            }
        }, TAG).start();
    }

    /**
     * Draws and writes the card; false when there is no QR code picture or the card cannot be
     * written.
     */
    public boolean draw() {
        // Without setData, or without a target path, nothing is decoded or written.
        if (mInfo == null || TextUtils.isEmpty(mInfo.getImagePath())) {
            return false;
        }
        Bitmap qrcode = decode(mInfo.getQrcodeContent());
        // A missing or unreadable QR picture aborts the draw. A missing avatar only switches to
        // the grey placeholder.
        if (qrcode == null) {
            return false;
        }
        Bitmap card = drawCard(qrcode, decode(mInfo.getAvatarPath()), mInfo.getUserName(),
                mContext.getString(R.string.my_qrcode_scan_tip));
        try {
            return write(card, mInfo.getImagePath());
        } finally {
            // The card and QR bitmaps are recycled whether the write succeeded, failed or threw.
            card.recycle();
            qrcode.recycle();
        }
    }

    static Bitmap drawCard(Bitmap qrcode, Bitmap avatar, String name, String tip) {
        // 40+120+20+36+40+480+20+26+40 = 822 px tall.
        int height = MARGIN + AVATAR + MARGIN / 2 + NAME_TEXT + MARGIN + QRCODE + MARGIN / 2 + TIP_TEXT + MARGIN;
        Bitmap card = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        int top = MARGIN;
        // Centred: left (720-120)/2 = 300, right 420, top 40, bottom 160.
        RectF avatarRect = new RectF((WIDTH - AVATAR) / 2f, top, (WIDTH + AVATAR) / 2f, top + AVATAR);
        if (avatar != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(avatar, AVATAR, AVATAR, true);
            Paint round = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Translating the shader aligns the scaled avatar's corner with the rect; drawOval
            // then paints only the circle, giving the round avatar.
            matrix.setTranslate(avatarRect.left, avatarRect.top);
            shader.setLocalMatrix(matrix);
            round.setShader(shader);
            canvas.drawOval(avatarRect, round);
        } else {
            paint.setColor(0xFFE5E5E5);
            canvas.drawOval(avatarRect, paint);
        }
        // top becomes 40+120+20 = 180.
        top += AVATAR + MARGIN / 2;

        TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(0xFF333333);
        text.setTextSize(NAME_TEXT);
        text.setTextAlign(Paint.Align.CENTER);
        if (!TextUtils.isEmpty(name)) {
            // Names wider than 640 px (the width minus both margins) are cut with an ellipsis at
            // the end.
            CharSequence shown = TextUtils.ellipsize(name, text, WIDTH - 2 * MARGIN, TextUtils.TruncateAt.END);
            // drawText's y is the baseline, so the name sits on 216, centred on x 360.
            canvas.drawText(shown.toString(), WIDTH / 2f, top + NAME_TEXT, text);
        }
        // top becomes 180+36+40 = 256.
        top += NAME_TEXT + MARGIN;

        // From x 120 to 600 and y 256 to 736; the null source rect scales the whole QR bitmap into
        // it.
        Rect qrRect = new Rect((WIDTH - QRCODE) / 2, top, (WIDTH + QRCODE) / 2, top + QRCODE);
        canvas.drawBitmap(qrcode, null, qrRect, paint);
        // top becomes 756, so the tip's baseline is 782, leaving the 40 px bottom margin.
        top += QRCODE + MARGIN / 2;

        if (!TextUtils.isEmpty(tip)) {
            text.setColor(0xFF999999);
            text.setTextSize(TIP_TEXT);
            canvas.drawText(tip, WIDTH / 2f, top + TIP_TEXT, text);
        }
        return card;
    }

    private static Bitmap decode(String path) {
        // Returns null for an empty path, a directory or a missing file.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            // read whole, then decoded: the pictures are small (a QR code, an avatar)
            byte[] bytes = readAll(new File(path));
            return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError e) {
            Logger2.w(TAG, "decode " + e.getMessage());
            return null;
        }
    }

    private static byte[] readAll(File file) {
        java.io.FileInputStream in = null;
        try {
            in = new java.io.FileInputStream(file);
            // Sized to the file length to avoid regrowing; a 0 length still gives a valid buffer.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, file.length()));
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger2.w(TAG, "read " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean write(Bitmap card, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // A failed mkdirs is not checked here; opening the output stream then throws, and
            // write returns false.
            parent.mkdirs();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed fully in memory before the disk is touched, so a failed compression leaves
        // the old card untouched.
        if (!card.compress(Bitmap.CompressFormat.JPEG, 100, bytes)) {
            return false;
        }
        // written whole to a temporary file first, so a reader never sees half a card
        File temp = new File(path + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            bytes.writeTo(out);
            out.close();
            // Nulled after an explicit close so the finally block does not close the stream again.
            out = null;
            // The old card is deleted first; if that delete fails, no rename happens and the
            // result is false.
            return (!file.exists() || file.delete()) && temp.renameTo(file);
        } catch (IOException e) {
            Logger2.w(TAG, "write " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // After a successful rename the temp file is gone, so this only removes leftovers of a
            // failed write.
            temp.delete();
        }
    }
}
