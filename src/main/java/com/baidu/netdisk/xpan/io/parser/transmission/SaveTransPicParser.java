/*
 * Reads an image response into a Bitmap and writes it as a PNG under the destination folder and
 * file name taken from the task bean. It reports success and the resulting path as a pair. An
 * existing file is never overwritten: in that case the pair is false with that file's path, which
 * a caller can tell apart from a failure, which has a null path.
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

@Instrumented
public class SaveTransPicParser implements IApiResultParseable<Pair<Boolean, String>> {

    /**
     * Supplies destPath and fileName for the saved image.
     */
    private CreateTransTaskBean transTaskBean;

    public SaveTransPicParser(CreateTransTaskBean transTaskBean) {
        this.transTaskBean = transTaskBean;
    }


    @Override
    public Pair<Boolean, String> parse(NetResponse response) throws JSONException, RemoteException, IOException {
        // The cleanup flag is passed as true, so the bitmap is recycled after a successful write;
        // a null bitmap from decoding is reported as a failure.
        Bitmap bitmap = XrayBitmapInstrument.decodeStream(response.getInputStream());
        return saveBitmap(bitmap, transTaskBean.fileName, transTaskBean.destPath, true);
    }


    /**
     * Save {@code Bitmap} to the specific file path.
     *
     * @param bitmap           the {@code bitmap} to save
     * @param fileName         the file name to save the given {@code bitmap}
     * @param filePath         the file path to save the given {@code bitmap}
     * @param shouldCleanCache recycle the {@code bitmap} after saved
     */
    private Pair<Boolean, String> saveBitmap(Bitmap bitmap, String fileName,
                                          String filePath, boolean shouldCleanCache) {
        try {
            File pathFile = new File(filePath);
            // Parent directories are created first. If creation fails, opening the output stream
            // below throws FileNotFoundException, which is caught and reported as a failure.
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            File file = new File(filePath, fileName);
            // Checked before the bitmap, so an existing file wins even when decoding produced
            // nothing; the bitmap is not recycled on this path.
            if (file.exists()) {
                return Pair.create(false, file.getAbsolutePath());
            }
            if (bitmap == null) {
                return Pair.create(false, null);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the file handle even if compress or flush throws.
                out.close();
            }
            // Recycling happens only after a successful write, so the early returns above leave
            // the bitmap usable.
            if (shouldCleanCache) {
                bitmap.recycle();
            }
            Logger2.i("SaveTransPicParser", "file uri ：" + file.getAbsolutePath());
            return Pair.create(true, file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an I/O error; the pair is false with a null path, the same as a
        // failed decode.
        return Pair.create(false, null);
    }
}
