/*
 * Runs an app update in three steps: a notice dialog, then a download dialog whose progress bar is
 * fed by a background thread, then an install intent for the saved APK. The worker thread and the
 * main thread share mInterceptFlag and talk only through mHandler messages, so all UI work stays
 * on the main looper. Declining, cancelling and a failed download all end in goOn, which for the
 * welcome flow routes to the next screen and finishes the activity. Callers construct it and call
 * showNoticeDialog; the later steps follow from button presses.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.MainActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.UserBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.GuidePageActivity;

/**
 * 版本更新: 提示框 -> 下载新版本(进度条) -> 安装
 * 从欢迎页调用(两个参数)时, 选择"以后再说"或下载失败/取消后像欢迎页一样进入引导页或主页并结束欢迎页;
 * 从设置页调用(flag 为 false)时只关闭对话框
 */
public class UpdateManager {
    private static final String APK_NAME = "xiangguwaimai.apk";
    private static final String FILE_PROVIDER_AUTHORITY = "mobileclient.xiangguwaimai.com.cn.xiangguwaimai.fileProvider";
    private static final String SERVER = "http://203.0.113.10:8080/group";
    /**
     * Message codes for mHandler; for DOWN_UPDATE, arg1 carries the percentage.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;

    private Context mContext;
    private String mApkUrl;
    private boolean mFromWelcome;
    private AlertDialog mDownloadDialog;
    private ProgressBar mProgressBar;
    private File mApkFile;
    /**
     * Set by Cancel on the main thread and read by the worker loop; volatile makes the change
     * visible there, so reading stops after the current chunk.
     */
    private volatile boolean mInterceptFlag = false;

    /**
     * Tied to the main looper so handleMessage can touch the dialogs and progress bar even though
     * the messages are sent from the worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgressBar.setProgress(msg.arg1);
                    break;
                case DOWN_OVER:
                    // The dialog closes before the installer starts; installApk returns quietly if
                    // the file is missing.
                    dismissDownloadDialog();
                    installApk();
                    break;
                case DOWN_FAIL:
                    dismissDownloadDialog();
                    Tools.showToast(mContext, "下载失败，请稍后再试");
                    goOn();
                    break;
            }
        }
    };

    public UpdateManager(Context context, String apkUrl) {
        // The two-argument form is the welcome-page flow, so goOn will route onward.
        this(context, apkUrl, true);
    }

    public UpdateManager(Context context, String apkUrl, boolean flag) {
        this.mContext = context;
        this.mApkUrl = apkUrl;
        this.mFromWelcome = flag;
    }

    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本");
        builder.setMessage("检测到新版本，是否立即更新？");
        // In the welcome flow the notice cannot be dismissed with Back or an outside tap, so the
        // user must pick a button and goOn decides the next screen; from settings it can be
        // cancelled with nothing further to do.
        builder.setCancelable(!mFromWelcome);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goOn();
            }
        });
        builder.create().show();
    }

    private void showDownloadDialog() {
        // A new bar is built for each dialog; the handler writes to this field, so it must exist
        // before downloadApk starts the thread, which is why the download starts last.
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
        mProgressBar.setPadding(padding, padding, padding, padding);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在下载新版本");
        builder.setView(mProgressBar);
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set first so the worker sends neither DOWN_OVER nor DOWN_FAIL; goOn
                // then moves on at once without waiting for the thread.
                mInterceptFlag = true;
                dialog.dismiss();
                goOn();
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();

        downloadApk();
    }

    private void dismissDownloadDialog() {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
    }

    private void downloadApk() {
        // A fixed name in the app cache directory, so each download overwrites the last;
        // installApk needs the FileProvider paths to cover this directory.
        mApkFile = new File(mContext.getCacheDir(), APK_NAME);
        // A relative path gets SERVER prefixed, e.g. "/apk/a.apk" → SERVER + "/apk/a.apk";
        // anything starting with "http", including https, passes unchanged, and a null URL fails
        // inside the worker and is reported as DOWN_FAIL.
        final String apkUrl = mApkUrl != null && !mApkUrl.startsWith("http") ? SERVER + mApkUrl : mApkUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    // A non-200 status is thrown as IOException so it takes the same DOWN_FAIL
                    // path as network errors.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    fos = new FileOutputStream(mApkFile);
                    byte[] buf = new byte[4096];
                    long count = 0;
                    int lastProgress = -1;
                    int numRead;
                    while (!mInterceptFlag && (numRead = is.read(buf)) != -1) {
                        fos.write(buf, 0, numRead);
                        count += numRead;
                        // Bytes read over Content-Length, e.g. 2,500,000 of 10,000,000 → 25; count
                        // is long so count*100 cannot overflow on large files. An unknown length
                        // (-1) keeps the bar at 0 until the final 100, and a message goes out only
                        // when the whole percentage changes.
                        int progress = length > 0 ? (int) (count * 100 / length) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
                        }
                    }
                    // Cancelling mid-download leaves the loop without either message, because the
                    // Cancel button has already called goOn.
                    if (!mInterceptFlag) {
                        mHandler.obtainMessage(DOWN_UPDATE, 100, 0).sendToTarget();
                        mHandler.sendEmptyMessage(DOWN_OVER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors after a cancel are not reported, so no failure toast or second goOn
                    // follows the user's choice.
                    if (!mInterceptFlag) {
                        mHandler.sendEmptyMessage(DOWN_FAIL);
                    }
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception ignored) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void installApk() {
        if (mApkFile == null || !mApkFile.exists()) {
            return;
        }
        // The FileProvider content Uri must use the authority declared for this app; the read
        // grant lets the installer open it, and NEW_TASK is set because mContext may not be an
        // Activity.
        Uri apkUri = FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, mApkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 欢迎页不更新时继续: 同欢迎页一样, 版本变更时清除登录信息, 首次使用进入引导页, 否则进入主页
     */
    private void goOn() {
        if (!mFromWelcome) {
            return;
        }
        // The stored version code is compared as text with 220; any mismatch, including none
        // stored yet, clears login and user info and then calls CommonUtil.setVersionCode.
        if (!String.valueOf(220).equals(CommonUtil.getVersionCode(mContext))) {
            CommonUtil.setLogin(false, mContext);
            CommonUtil.setUserInfo(mContext, new UserBean());
            CommonUtil.setVersionCode(mContext);
        }
        // A missing or false "isGuide" preference sends the user to the guide page; otherwise to
        // the main page.
        boolean isGuide = mContext.getSharedPreferences("isGuide", Context.MODE_PRIVATE).getBoolean("isGuide", false);
        if (isGuide) {
            mContext.startActivity(new Intent(mContext, MainActivity.class));
        } else {
            mContext.startActivity(new Intent(mContext, GuidePageActivity.class));
        }
        // Finishing the launching activity keeps Back from returning to the welcome screen.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
