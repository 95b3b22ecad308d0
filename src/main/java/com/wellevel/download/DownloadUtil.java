/*
 * Downloads a URL with the given OkHttp client into a local file, writing first to a timestamped
 * temporary file that is renamed onto the target only after a non-empty write. downloaFile deletes
 * any old target, runs the request through the Firebase performance wrapper and passes a
 * successful response to writeFile. On every failure path it deletes the target again and returns
 * false.
 */
package com.wellevel.download;

import android.text.TextUtils;

import com.app.core.utils.FileHelper;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Returns true only when the response is successful and writeFile produced a non-empty file.
     * The target is removed before the request, so a failed download leaves no earlier copy
     * behind.
     */
    public static boolean downloaFile(OkHttpClient client, String downloadUrl, String localfile) {
        try {
            File file = new File(localfile);
            if (file.exists()) {
                new File(localfile).delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An empty URL returns false, but the old file has already been removed by then.
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }

        Request request = new Request.Builder().url(downloadUrl).build();
        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            if (response.isSuccessful()) {
                // The temporary name appends ".tmp" and the current millis, for example "a.bin"
                // becomes "a.bin.tmp12345", so a partial write never sits at the target path.
                String tempPath = localfile + ".tmp" + System.currentTimeMillis();
                if (writeFile(response, tempPath)) {
                    FileHelper.renameFile(tempPath, localfile);
                    return true;
                }
            } else {
                // Responses outside the 2xx range are closed here and fall through to the cleanup
                // below.
                response.close();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached after an exception or an empty write, so no partial or stale target remains.
        try {
            File file = new File(localfile);
            if (file.exists()) {
                new File(localfile).delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Streams the body to localPath in 1024-byte chunks and deletes the file if reading or writing
     * throws. Success is decided by checking the file again afterwards: it must exist with a
     * length above zero, so an empty body returns false.
     */
    private static boolean writeFile(Response response, String localPath) {

        File f = new File(localPath);
        try {
            if (null != f && f.exists()) {
                f.delete();
            }
            FileHelper.creatDirs(f.getParent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;

        try {
            is = response.body().byteStream();
            response.body().contentLength();
            fos = new FileOutputStream(f);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            f.delete();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        f = new File(localPath);
        if (f != null && f.exists() && f.length() > 0) {
            return true;
        }
        return false;
    }


}
