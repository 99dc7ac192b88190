/*
 * Downloads a URL into a file on local storage and reports 0 for success, -1 for failure and -9999
 * for cancellation. downfile removes any old copy, opens the connection through getInputStream and
 * passes the stream to FileUtils to write. The connection is kept in a field, so cancelConn,
 * called from another thread, can disconnect it and raise the cancel flag that downfile checks
 * before returning.
 */
package com.obtenia.libs.base.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于从网络上下载文件
 */
public class HttpDownloader {
    private URL url = null;
    private HttpURLConnection urlConn = null;
    private boolean cancel = false;

    public void cancelConn() {
        cancel = true;
        if (urlConn != null) urlConn.disconnect();
    }

    // 下载到 path + fileName：成功返回0，失败返回-1，被取消返回-9999
    public int downfile(String urlStr, String path, String fileName) {
        int res = -9999;
        if (FileUtils.fileIsExists(path + fileName)) {
            FileUtils.delFile(path + fileName);
        }
        InputStream input = null;
        try {
            input = getInputStream(urlStr);
            File resultFile = FileUtils.write2SDFromInput(path, fileName, input);
            if (resultFile == null) {
                // A null result from the writer counts as a cancellation if cancelConn ran, and as
                // a failure otherwise.
                res = cancel ? -9999 : -1;
                return res;
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            res = cancel ? -9999 : -1;
            return res;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every exit, the early returns included, so the connection is always
            // released.
            if (urlConn != null) urlConn.disconnect();
        }
        // A copy that finished still reports -9999 if cancelConn was called in the meantime.
        res = cancel ? -9999 : 0;
        return res;
    }

    public InputStream getInputStream(String urlStr) throws IOException {
        InputStream is = null;
        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();

            urlConn.setConnectTimeout(60 * 1000);
            urlConn.setReadTimeout(60 * 1000);

            // Only logged; this is -1 when the server sends no length.
            int fileSize = urlConn.getContentLength();
            System.out.println("download fileSize=" + fileSize);

            is = urlConn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are swallowed and null is returned instead of an exception.
            if (urlConn != null) urlConn.disconnect();
            if (is != null) is.close();
            is = null;
        }
        return is;
    }
}
