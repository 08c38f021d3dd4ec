/*
 * Downloads one byte range of the update file over HTTP into a shared weiqstore.apk on external
 * storage, with one instance per range. Each thread writes at its own offset in that file and
 * records its next offset in "<index>.position" after every chunk, so a later run resumes there.
 * It adds its bytes to UpdateManager.downloadedBytes for the progress dialog, and running totals
 * also persist in the "config" preferences under "progress". UpdateManager.handler gets message 2
 * on network loss or any exception, and message 3 once the last active thread finishes.
 */
package com.evlato.weiqstore.util.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Message;

import com.evlato.weiqstore.MainActivity;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.apps.UpdateManager;
import com.evlato.weiqstore.netWork.HttpManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新文件的线程
 */
public class DownloadThread extends Thread {
    /**
     * rangeStart and rangeEnd are inclusive byte offsets, as HTTP Range expects; position is the
     * next offset to write.
     */
    private int rangeStart, rangeEnd, threadIndex, position;
    String url;

    /**
     * Progress saved by an earlier session, read at construction and added to this session's count
     * for display.
     */
    private int savedProgress = 0;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public DownloadThread(int rangeStart, int rangeEnd, int threadIndex, String url) {

        this.threadIndex = threadIndex;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.url = url;
        System.out.println(threadIndex + "号线程下载的范围为:" + rangeStart + "   ~~   " + rangeEnd);
        this.position = rangeStart;


        prefs = Application.appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        savedProgress= prefs.getInt("progress", 0);

    }


    public void run() {
        try {

            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();

            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + threadIndex + ".position");
            RandomAccessFile raf = new RandomAccessFile(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/weiqstore.apk", "rw");
            // Resume example: range 0-999 with 512 stored requests bytes=512-999 and writes from
            // offset 512.
            if (file.exists() && file.length() > 0) {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(fis));
                String lastPositionStr = bufferedReader.readLine();
                int lastPosition = Integer.valueOf(lastPositionStr);
                conn.setRequestProperty("Range", "bytes=" + lastPosition + "-"
                        + rangeEnd);
                position = lastPosition;
                fis.close();
                raf.seek(position);
            } else {
                conn.setRequestProperty("Range", "bytes=" + rangeStart + "-"
                        + rangeEnd);
                raf.seek(rangeStart);
            }
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {

                // Checked before each write, so the chunk just read is dropped while the resume
                // file keeps the last written offset.
                if (!HttpManager.getInstance().isNetworkAvailable()) {
                    UpdateManager.downloadedBytes = 0;
                    Message message = new Message();
                    message.what = 2;
                    UpdateManager.handler.sendMessage(message);
                    return;
                }

                // Cancellation ends the thread without sending any message to the handler.
                if (Application.downloadCancelled) {
                    UpdateManager.downloadedBytes = 0;
                    return;
                }
                raf.write(buffer, 0, len);
                position += len;
                file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + threadIndex + ".position");
                // Rewritten from offset 0 on each chunk. Position only grows, so the new number is
                // never shorter than the old one and leaves no stale digits. Mode rwd writes the
                // content synchronously to storage.
                RandomAccessFile rsf = new RandomAccessFile(file, "rwd");
                rsf.write(String.valueOf(position).getBytes());
                rsf.close();
                // the parts share UpdateManager.downloadedBytes, so they count under one lock
                synchronized (MainActivity.class) {
                    updateProgress(len);
                }
            }
            raf.close();
            is.close();
            File f = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + threadIndex + ".position");
            // Renamed rather than deleted, so a later run finds no .position file for this index
            // and starts it from rangeStart.
            f.renameTo(new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + threadIndex + ".position.finish"));

            synchronized (MainActivity.class) {
                // Only the thread that brings the count to zero or below removes the markers,
                // resets stored progress and sends message 3.
                UpdateManager.activeThreads--;
                if (UpdateManager.activeThreads <= 0) {
                    for (int i = 0; i < UpdateManager.threadCount; i++) {
                        File complete = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + i + ".position.finish");
                        complete.delete();
                    }
                    prefsEditor.putInt("progress", 0);
                    prefsEditor.commit();

                    Message message = new Message();
                    message.what = 3;
                    UpdateManager.handler.sendMessage(message);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
            // a failed part ends the download: it never counts as done
            UpdateManager.downloadedBytes = 0;
            UpdateManager.handler.sendEmptyMessage(2);
        }
    }

    /**
     * 更新 progressDialog 的进度条
     */
    public synchronized void updateProgress(int downloadCount) {
        UpdateManager.downloadedBytes += downloadCount;

        int storedProgress = prefs.getInt("progress", 0);
        //本次下载量加上已保存进度不小于已保存的值时，保存进度值。
        if (UpdateManager.downloadedBytes + savedProgress >= storedProgress) {
            // The value stored is the dialog's progress before this chunk, since setProgress below
            // runs after it.
            prefsEditor.putInt("progress", UpdateManager.progressDialog.getProgress());
            prefsEditor.commit();
        } else {
            // When stored progress is ahead of this thread's total, the stored value becomes its
            // new base.
            savedProgress = prefs.getInt("progress", 0);
        }


        UpdateManager.progressDialog.setProgress(UpdateManager.downloadedBytes+savedProgress);
        float totalSize = (float) UpdateManager.progressDialog.getMax() / (1024 * 1024);
        float currentSize = (float) (UpdateManager.downloadedBytes+savedProgress) / (1024 * 1024);
        // Shows megabytes to two places: 3145728 of 10485760 bytes reads "3.00M/10.00M".
        UpdateManager.progressDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", currentSize, totalSize));
    }
}
