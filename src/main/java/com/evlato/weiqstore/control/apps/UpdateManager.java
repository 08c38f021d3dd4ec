/*
 * Checks the server for a newer app release, prompts the user, downloads the package in parallel
 * byte ranges and hands it to the system installer. onStart queues the version request through
 * HttpManager; handleResponse opens UpdateActivity in forced mode when the reply carries a data
 * object, or in normal mode when compareVersion finds the installed version older. UpdateActivity
 * then calls showUpdateDialog or showNewFeatureDialog, whose download button leads to
 * showProgressDialog and downloadApk. The static handler, progressDialog and thread counters are
 * shared across threads, and handleResponse must set comment before showNewFeatureDialog reads it.
 */
package com.evlato.weiqstore.control.apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.CalloutManager;
import com.evlato.weiqstore.control.apps.updates.UpdateActivity;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.listener.LifecycleListener;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.model.common.DialogData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.version.UpdateInfoRequest;
import com.evlato.weiqstore.ui.customUi.dialogs.CommonDialog;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.download.DownloadThread;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The constructor registers the object with HttpManager, so the instance built by the static field
 * is already listening once the class is loaded.
 */
public class UpdateManager implements LifecycleListener, ResultListener {
    /**
     * The same keys are used to register and unregister, and onResult switches on this exact
     * string.
     */
    public static final String[] requestKeys = new String[]{
            "check update req",
    }; //监听器响应的所有请求key

    public static int downloadedBytes = 0;
    /**
     * Number of byte ranges the package is split into; each range gets its own download thread.
     */
    public static int threadCount = 3;//下载线程数
    /**
     * Reset to threadCount just before the range threads start, so the count covers every part of
     * the current download.
     */
    public static int activeThreads;
    /**
     * Message code 2 closes the progress dialog and shows the failure toast; code 3 starts
     * installation; any other code is ignored.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no Looper argument binds to the Looper of the thread that
            // creates it, here the thread that loads this class, so handleMessage runs there.
            switch (msg.what) {
                case 2:
                    // Dismisses the dialog stored by showProgressDialog, not the one passed to
                    // downloadApk; the two are the same when the download was started from
                    // showProgressDialog.
                    progressDialog.dismiss();
                    CalloutManager.getInstance()
                            .showHtmlToast("下载失败：中途断网或出现异常，请稍后重试");
                    break;
                case 3:
                    installApk();
                    break;
            }
        }
    };
    /**
     * Static so that the static handler and installApk can reach the dialog without an instance.
     */
    public static ProgressDialog progressDialog;
    /**
     * Created eagerly, so getInstance normally returns this object without entering the lock.
     */
    private static UpdateManager instance = new UpdateManager();//完成应用中的单例模式
    /**
     * Where the package is downloaded from: a setting, as HttpManager.baseUrl is.
     */
    public static String downloadUrl = "https://downloads.example/wap/down/app.apk";
    /**
     * Math.random runs once per download, so every part of one download requests the same URL.
     */
    private String apkUrl;//安装包下载地址

    /**
     * Set from data.comment by handleResponse and shown by showNewFeatureDialog; stays null until
     * a reply with a data object has been handled.
     */
    private String comment;

    /**
     * Each new instance adds itself as a listener; onStop is what removes it again.
     */
    public UpdateManager() {
        HttpManager.getInstance().addListener(requestKeys, this);//相应的网络监听器
    }

    /**
     * Double-checked locking only builds a new instance when the field is null; otherwise the
     * eager one is returned.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void onStart() {
        requestUpdate();//在监听中加入此请求
    }

    /**
     * Only queues the request; the reply arrives later through onResult.
     */
    public void requestUpdate() {
        HttpManager.getInstance().addRequest(UpdateInfoRequest.create());//添加最新版本请求
    }

    @Override
    public void onStop() {//移出此监听
        // After this call, replies for requestKeys no longer reach onResult.
        HttpManager.getInstance().removeListener(requestKeys, this);
    }

    @Override
    public void onResult(String key, String response) {//根据key值返回相应的处理结果
        // Keys other than "check update req" are ignored.
        switch (key) {
            case "check update req":
                handleResponse(response);
                break;
        }
    }

    private void handleResponse(String response) {
        Log.d("UpdateModule", response);

        if (!ResponseErrorChecker.hasError(response)) {

            try {
                JSONObject jo = new JSONObject(response);

                // getString throws when "status" is missing; the exception is caught below and the
                // reply is dropped with no prompt.
                String status = jo.getString("status");

                // Any status other than "success" ends handling without a prompt.
                if (status.equals("success")) {

                    String newVersion = JsonUtils.getString(jo, "newversion");
                    Log.d("UpdateModule", newVersion);

                    JSONObject dataObj = JsonUtils.getJsonObject(jo, "data");
                    // A data object forces the update prompt whatever the version numbers say.
                    if (null != dataObj) {//data不为空，显示更新信息展示框
                        Log.d("UpdateModule", "data is not null need update!!!");
                        // The download writes to external storage, so without that permission no
                        // prompt is shown at all.
                        if (!hasStoragePermission()) {
                            return;
                        }
                        comment = JsonUtils.getString(dataObj, "comment");
                        Intent updateinfo = new Intent(Application.getInstance().getApplicationContext(), UpdateActivity.class);
                        updateinfo.putExtra("show_type", "show_force_dialog");
                        // Starting an activity from the application context, not an activity,
                        // requires FLAG_ACTIVITY_NEW_TASK.
                        updateinfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Application.getInstance().getApplicationContext().startActivity(updateinfo);
                    } else {
                        // A negative result means the installed version is older; for example
                        // installed 2.3.1 against 2.4.0 gives -1 and opens the prompt.
                        if (compareVersion(newVersion) < 0) {//如果比较新版本大于当前版本，则显示更新版本框
                            Log.d("UpdateModule", "not newest version need update!!!");
                            if (!hasStoragePermission()) {
                                return;
                            }

                            Intent updateinfo = new Intent(Application.getInstance().getApplicationContext(), UpdateActivity.class);
                            updateinfo.putExtra("show_type", "show_update_dialog");
                            updateinfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Application.getInstance().getApplicationContext().startActivity(updateinfo);
                        }

                    }
                }
            } catch (Exception ex) {

            }


        }
    }

    /**
     * Returns true only when PackageManager reports PERMISSION_GRANTED for WRITE_EXTERNAL_STORAGE;
     * any other value gives false.
     */
    private boolean hasStoragePermission() {
        boolean result = false;
        int permission = Application.getInstance().getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                Application.getInstance().getPackageName());
        if (permission == PackageManager.PERMISSION_GRANTED)
            result = true;

        return result;
    }

    // 当前版本低于apkVersion时返回-1，否则返回1
    private int compareVersion(String apkVersion) {
        // Starts at 1, so identical version strings skip the comparison and count as up to date.
        int result = 1;

        String curVersionName = Application.getInstance().getVersionName();
        if (!curVersionName.equals(apkVersion)) {
            int apkMajor = Application.getInstance().parseMajorVersion(apkVersion);
            int apkMinor = Application.getInstance().parseMinorVersion(apkVersion);
            int apkPatch = Application.getInstance().parsePatchVersion(apkVersion);
            int majorVer = Application.getInstance().getMajorVersion();
            int minorVer = Application.getInstance().getMinorVersion();
            int patchVer = Application.getInstance().getPatchVersion();

            // Compares major, then minor, then patch; for example installed 2.3.5 against 2.3.1
            // ties on major and minor, and 5 is not less than 1, so the result stays 1.
            if (majorVer > apkMajor) {
                result = 1;
            } else if (majorVer == apkMajor) {
                if (minorVer > apkMinor) {
                    result = 1;
                } else if (minorVer == apkMinor) {
                    if (patchVer < apkPatch) {
                        result = -1;
                    }
                } else {
                    result = -1;
                }
            } else {
                result = -1;
            }

        }

        return result;
    }


    /**
     * Non-cancelable, so the user must press a button: the primary listener closes the activity
     * without downloading, the secondary one starts the download.
     */
    public void showUpdateDialog(final UpdateActivity activity) {
        final DialogData data = new DialogData();
        data.title = "温馨提示";
        data.content = "有新版本啦！";
        data.btnLabel1 = "稍后再说";
        data.btnLabel2 = "马上更新";

        final CommonDialog dialog = CommonDialog.newInstance(data);
        dialog.setCancelable(false);
        VdsAgent.showDialogFragment(dialog, activity.getFragmentManager(), "CommonDialog");
        dialog.setPrimaryListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                // After closing, the page event that UpdateActivity.check caught while the prompt
                // was up is posted again so that navigation still happens.
                activity.finish();
                if (activity.pageEvent != null)
                    EventDispatcher.postEvent(activity.pageEvent);
            }
        });

        dialog.setSecondaryListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                Log.d("UpdateModule", "显示加载进度兑换框");
                showProgressDialog(activity);
            }
        });

    }

    /**
     * Has a single button and cannot be cancelled, so the only way out is to start the download.
     */
    public void showNewFeatureDialog(final UpdateActivity activity) {
        final DialogData data = new DialogData();
        data.title = "WEIQ-APP新功能:";
        data.content = comment;
        data.btnLabel1 = "立即更新";

        final CommonDialog dialog = CommonDialog.newInstance(data);
        dialog.setCancelable(false);
        VdsAgent.showDialogFragment(dialog, activity.getFragmentManager(), "CommonDialog");
        dialog.setPrimaryListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                Log.d("UpdateModule", "显示加载进度兑换框");
                showProgressDialog(activity);
            }
        });

    }

    /**
     * Stores the dialog in the static field before the download starts, so handler and installApk
     * can dismiss it later.
     */
    public void showProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在加载中....");
        VdsAgent.showDialog(progressDialog);
        downloadApk(progressDialog);
    }

    public void downloadApk(final ProgressDialog dialog) {
        Log.d("UpdateModule", "down apk");
        // A new random query string is built on each call.
        apkUrl = downloadUrl + "?" + Math.random();

        // The network calls run on a new thread, off the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 连接服务器，获取服务器的文件大小；
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    Log.d("UpdateModule", "down apk 1 code:" + conn.getResponseCode() + " path:" + apkUrl);
                    // Any status other than 200 posts message code 2, which closes the dialog and
                    // shows the failure toast.
                    if (conn.getResponseCode() == 200) {
                        // 获得服务器响应的数据的大小
                        int serverLength = conn.getContentLength();
                        System.out.println("length:" + serverLength);
                        // 设置进度条的最大刻度值；
                        dialog.setMax(serverLength);

                        // Fixed path, the same one installApk reads from.
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "weiqstore.apk");
                        //判断文件是否存在，如果存在则删除；
                        if (file.exists()) {
                            file.delete();
                        }

                        Log.d("UpdateModule", "down apk 2");


                        //实例化随机存取文件的工具类(随机存取文件可同时有数据的读写的操作)
                        RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
                        //指定下载文件的大小;（声明要下载文件的路径和大小）
                        accessFile.setLength(serverLength);
                        accessFile.close();

                        // 计算每个线程下载的数据的大小
                        int blockSize = serverLength / threadCount;
                        //设置激活的线程数为线程数
                        activeThreads = threadCount;

                        // 下载文件
                        for (int threadId = 0; threadId < threadCount; threadId++) {
                            int startIndex = threadId * blockSize;
                            // End offsets are inclusive, hence the minus one.
                            int endIndex = (threadId + 1) * blockSize - 1;
                            if (threadId == (threadCount - 1)) {  // 最后一个线程下载到文件末尾，因为总文件大小不一定能被线程数整除
                                endIndex = serverLength - 1;
                            }
                            // 开启线程下载
                            DownloadThread downThread = new DownloadThread
                                    (startIndex, endIndex, threadId, apkUrl);
                            new Thread(downThread).start();
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a timeout or an I/O error, ends in the same failure
                    // message as a bad status.
                    handler.sendEmptyMessage(2);
                }
            }

        }.start();
    }

    //安装
    protected static void installApk() {
        File apkFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "weiqstore.apk");
        // A package that fails the check is deleted, and the user sees the same failure toast as a
        // broken download.
        if (!hasSameSignature(apkFile)) {
            apkFile.delete();
            progressDialog.dismiss();
            CalloutManager.getInstance()
                    .showHtmlToast("下载失败：中途断网或出现异常，请稍后重试");
            return;
        }
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        Application.getInstance().getApplicationContext().startActivity(it);
        // Ends this app's own process right after handing the file to the installer activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 安装包必须与当前应用包名相同且签名一致
    private static boolean hasSameSignature(File apkFile) {
        // Returns true only when the archive has our package name, carries signatures, and its
        // signature array equals the installed one element by element, in order; any exception
        // gives false.
        try {
            PackageManager pm = Application.getInstance().getPackageManager();
            String packageName = Application.getInstance().getPackageName();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (Exception e) {
            return false;
        }
    }
}
