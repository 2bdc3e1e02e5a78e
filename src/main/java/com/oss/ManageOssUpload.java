/*
 * Stores and removes pictures with plain PUT and DELETE calls on the shared OkHttp client. The
 * upload URL is built from the server address and the file name, and the caller keeps that URL to
 * delete the picture later.
 */
package com.oss;

import android.content.Context;

import com.net.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The picture storage: a file is PUT under "oss/" of the server address and is then served at
 * that URL; deleting the URL removes it. Both calls block, so they run off the main thread.
 */
public class ManageOssUpload {
    public ManageOssUpload(Context context) {
    }

    /** Uploads the file and gives its URL, or null when the upload failed. */
    public String uploadFile(File file) {
        // Only the file name is used, so two files with the same name map to the same URL.
        String url = OkHttpUtils.getServerUrl() + "oss/" + file.getName();
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("image/png"), file)).build();
        try (Response response = OkHttpUtils.getOkHttpClient().newCall(request).execute()) {
            // Any status outside 200 to 299 gives null, the same as a network failure.
            return response.isSuccessful() ? url : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Deletes an uploaded file; true when it is gone. */
    public boolean uploadFile_del(String url) {
        // The URL is used exactly as given; it is normally one returned by uploadFile.
        Request request = new Request.Builder().url(url).delete().build();
        try (Response response = OkHttpUtils.getOkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
