/*
 * Finishes the photo flow after the camera or gallery returns. The activity supplies the content
 * resolver for copying. ManageOssUpload does the blocking upload, and UploadImgResult receives the
 * URL. The caller passes the same target file it handed to the camera, so both paths end with the
 * picture in that file before the upload.
 */
package com.common.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oss.ManageOssUpload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the result of the camera (request 8: the picture is in the target file) or of the gallery
 * (request 9: the picture's Uri, copied into the target file), uploads the file and reports its
 * URL on the main thread. Other requests, a cancel and a missing result are ignored.
 */
public class PhotoSelectActivityResult<T extends Activity> {
    private final T activity;
    private final ManageOssUpload manageOssUpload;
    private final UploadImgResult uploadImgResult;

    public PhotoSelectActivityResult(T activity, ManageOssUpload manageOssUpload, UploadImgResult uploadImgResult) {
        this.activity = activity;
        this.manageOssUpload = manageOssUpload;
        this.uploadImgResult = uploadImgResult;
    }

    public void setCrop(boolean crop) {
    }

    /**
     * Returns at once for a failed or cancelled result, a null target, an unknown request code, or
     * a gallery result without a Uri. For example, request 9 with null data does nothing.
     */
    public void photoSelectActivityResult(final File target, final int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || target == null || (requestCode != 8 && requestCode != 9)
                || (requestCode == 9 && (data == null || data.getData() == null))) {
            return;
        }
        // The Uri is read on the calling thread and captured, so the worker never touches the
        // Intent.
        final Uri picked = requestCode == 9 ? data.getData() : null;
        // A new thread per call, because the copy and uploadFile both block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (picked != null) {
                        // The gallery picture overwrites whatever the target file held.
                        copy(picked, target);
                    }
                    final String url = manageOssUpload.uploadFile(target);
                    // A null URL means the upload failed. Then the callback is never called.
                    if (url != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                uploadImgResult.uploadImgResult(url);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * FileOutputStream truncates the file first. Both streams close on every path through
     * try-with-resources.
     */
    private void copy(Uri from, File to) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            // The file is copied in 8 KB chunks until read reports the end of the stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /**
     * Receives the uploaded picture's URL, always on the main thread.
     */
    public interface UploadImgResult {
        void uploadImgResult(String urlImg);
    }
}
