/*
 * Checks that the QR share card is drawn and written to the configured image path, and that
 * nothing is written when the QR picture file is missing. Native graphics mode makes bitmaps
 * really encode and decode, which the pixel checks rely on. The input pictures are one-colour PNGs
 * in a temporary folder. The written card is decoded again and sampled at the QR code's centre and
 * near a corner.
 */
package com.baidu.netdisk.ui.cloudp2p.qrcodeimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The share card of the account's QR code: drawn from the stored QR picture, written as a picture
 * file; nothing without a QR picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawQrcodePictureUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Makes a 100x100 ARGB bitmap filled with one colour and stores it as PNG; PNG is lossless, so
     * the quality value of 100 has no effect.
     */
    private File picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        FileOutputStream out = new FileOutputStream(file);
        bytes.writeTo(out);
        out.close();
        return file;
    }

    @Test
    public void theCardHoldsTheQrCodeInItsMiddle() throws Exception {
        File qrcode = picture("qrcode.png", Color.BLACK);
        File avatar = picture("avatar.png", Color.RED);
        File card = new File(folder.getRoot(), "cards/card.jpg");
        Info info = new Info();
        info.setImagePath(card.getAbsolutePath());
        // The QR content is given as the path of the QR picture file, not as text to encode.
        info.setQrcodeContent(qrcode.getAbsolutePath());
        info.setAvatarPath(avatar.getAbsolutePath());
        info.setUserName("alice");

        assertTrue(new DrawQrcodePictureUtil(RuntimeEnvironment.getApplication()).setData(info).draw());

        byte[] bytes = java.nio.file.Files.readAllBytes(card.toPath());
        Bitmap drawn = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(drawn);
        assertEquals(DrawQrcodePictureUtil.WIDTH, drawn.getWidth());
        // The QR's top edge sits below the top margin, the avatar, half a margin, the name text
        // and one more margin. Its centre is half the QR size below that, at the card's horizontal
        // middle.
        int qrTop = DrawQrcodePictureUtil.MARGIN + DrawQrcodePictureUtil.AVATAR + DrawQrcodePictureUtil.MARGIN / 2
                + DrawQrcodePictureUtil.NAME_TEXT + DrawQrcodePictureUtil.MARGIN;
        int center = drawn.getPixel(drawn.getWidth() / 2, qrTop + DrawQrcodePictureUtil.QRCODE / 2);
        // A red channel under 40 at the centre means the black QR picture was drawn there. A red
        // channel above 215 at pixel (4,4) means a near-white background.
        assertTrue("QR area not dark: " + Integer.toHexString(center), Color.red(center) < 40);
        int corner = drawn.getPixel(4, 4);
        assertTrue("background not white: " + Integer.toHexString(corner), Color.red(corner) > 215);
        // no temporary file is left
        assertFalse(new File(card.getAbsolutePath() + ".tmp").exists());
    }

    @Test
    public void nothingIsDrawnWithoutAQrPicture() {
        File card = new File(folder.getRoot(), "card.jpg");
        Info info = new Info();
        info.setImagePath(card.getAbsolutePath());
        // This path names a file that is never created.
        info.setQrcodeContent(new File(folder.getRoot(), "missing.png").getAbsolutePath());
        info.setUserName("alice");

        assertFalse(new DrawQrcodePictureUtil(RuntimeEnvironment.getApplication()).setData(info).draw());
        // draw reports failure and leaves no card file behind.
        assertFalse(card.exists());
    }
}
