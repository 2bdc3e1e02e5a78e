/*
 * Callbacks for a download: its start with file name, path and id, progress and speed updates,
 * errors by code and message, and the finished File.
 */
package com.sellatix.cn.interfaces;

import java.io.File;

/**
 * 主要是用于回调处理结果
 */

public interface IDListener {
    /**
     * 开始下载时的回调
     */
    void onStart(String fileName, String realPath, int id);

    /**
     * 下载进度的回调
     */
    void onProgress(int id, int progress, int speed);

    /**
     * 下载出错的回调
     */
    void onError(int errCode, String errMsg);

    /**
     * 下载完成的回调
     *
     * @param file 文件
     */
    void onFinish(File file);

    void onPrepare();

    void onStop(int id);
}
