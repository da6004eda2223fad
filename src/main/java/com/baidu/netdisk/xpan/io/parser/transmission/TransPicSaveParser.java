/*
 * Decodes a streamed image reply into a Bitmap and writes it as a PNG file, named by the task
 * bean's fileName, inside its destPath. In the returned pair, the Boolean tells whether a new file
 * was written, and the String holds the path or null. An existing file is not overwritten; it is
 * reported as false with its path.
 */
package com.baidu.netdisk.xpan.io.parser.transmission;

import android.graphics.Bitmap;
import android.util.Pair;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

/**
 * 保存流到本地文件系统
 */
@Instrumented
public class TransPicSaveParser implements IApiResultParseable<Pair<Boolean, String>> {

    /**
     * Supplies fileName and destPath; it must be non-null when parse runs.
     */
    private CreateTransTaskBean transTaskBean;

    public TransPicSaveParser(CreateTransTaskBean transTaskBean) {
        this.transTaskBean = transTaskBean;
    }

    @Override
    public Pair<Boolean, String> parse(NetResponse result) throws JSONException, RemoteException, IOException {
        // A null bitmap here is reported by saveBitmap as false with a null path.
        Bitmap bitmap = XrayBitmapInstrument.decodeStream(result.getInputStream());
        return saveBitmap(bitmap, transTaskBean.fileName, transTaskBean.destPath, true);
    }

    private Pair<Boolean, String> saveBitmap(Bitmap bitmap, String fileName, String destPath, boolean recycle) {
        try {
            File path = new File(destPath);
            // If the folder cannot be created, the FileOutputStream constructor below throws
            // FileNotFoundException, which ends in false with a null path.
            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(destPath, fileName);
            // This check runs before the bitmap check, so an earlier file is reported even when
            // decoding failed.
            if (file.exists()) {
                return Pair.create(false, file.getAbsolutePath());
            }
            if (bitmap == null) {
                return Pair.create(false, null);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The quality value of 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // Recycling happens only after the stream is closed, and it frees the pixels; the
            // bitmap must not be used afterwards.
            if (recycle) {
                bitmap.recycle();
            }
            Logger2.i("SaveTransPicParser", "file uri ：" + file.getAbsolutePath());
            return Pair.create(true, file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Pair.create(false, null);
    }
}
