/*
 * Downloads one file from a URL passed in the start intent into the directory from
 * LocalStorage.getImageDir, showing progress in an ongoing notification. onStart sets the URL and
 * target path and asks DownloadBinder to begin, which shows the notification and starts a worker
 * thread unless one is still alive. The worker streams the response to the file and posts numbered
 * messages to the handler: 1 for progress, 0 for done, 3 and 2 when the file cannot be opened. The
 * handler updates the notification and the app's download flag, stops the service at 100 percent,
 * and opens an ACTION_VIEW intent for the saved package.
 */
package com.ixrolin.program.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载Service
 *
 */
public class DownloadService extends Service {
    /**
     * downloadUrl, saveDir and saveFile start with fixed values, but onStart overwrites all three
     * before any download begins.
     */
    private String downloadUrl = "";
    private String saveDir = "/sdcard/updatedhffcw/";
    private String saveFile = "/sdcard/updatedhffcw/ixrolin.apk";
    private NotificationManager notificationManager;
    private DownloadBinder binder;
    private MyApp app;
    private boolean downloadComplete = false;
    private Context context = this;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, so
     * messages posted by the worker thread are handled there, and the notification and app flag
     * are changed only on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    app.setDownload(false);
                    installApk();
                    break;
                case 1:
                    int rate = msg.arg1;

                    app.setDownload(true);
                    // Below 100 only the percent text and bar change; at 100 or more the
                    // notification switches to its finished text, gets a tap action for the saved
                    // file if it exists, and the service asks to stop itself.
                    if (rate < 100) {
                        RemoteViews contentView = notification.contentView;
                        contentView.setTextViewText(R.id.tv_progress, rate
                                + "%");
                        contentView.setProgressBar(R.id.progressbar, 100, rate,
                                false);
                    } else {
                        // 下载完毕后变换通知形式
                        notification.contentView
                                .setTextViewText(R.id.name, "下载完毕!");
                        notification.contentView.setTextViewText(R.id.tv_progress,
                                rate + "%");
                        notification.contentView.setProgressBar(R.id.progressbar, 100,
                                rate, false);
                        File file = new File(saveFile);
                        if (file.exists()) {
                            Intent actionIntent = new Intent(Intent.ACTION_VIEW);
                            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            actionIntent.setDataAndType(
                                Uri.parse("file://" + file.toString()),
                                "application/vnd.android.package-archive");
                            PendingIntent contentIntent = PendingIntent
                                .getActivity(context, 0, actionIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            // 点击状态栏的图标出现的提示信息设置
                            notification.contentIntent = contentIntent;
                        }
                        downloadComplete = true;
                        stopSelf();
                    }
                    notificationManager.notify(0, notification);
                    break;
                // The worker sends message 2 right after message 3 when the target file cannot be
                // opened, so the toast is followed by clearing the flag and removing notification
                // 0.
                case 2:
                    app.setDownload(false);
                    notificationManager.cancel(0);
                    break;
                case 3:
                    ToastUtil.showToast(context, "SD卡不存在或APP没有获取到文件读写权限，无法下载！", 3000);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * progress is the latest computed percent; lastProgress is the last percent actually sent, and
     * it is used to throttle the updates.
     */
    private int progress;// 进度
    Notification notification;
    private int lastProgress = 0;// 临时进度
    private boolean downloadFinish;

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("是否执行了 onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        app = (MyApp) getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("downloadservice ondestroy");
        app.setDownload(false);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("downloadservice onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        System.out.println("downloadservice onRebind");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        downloadUrl = intent.getExtras().getString("url");
        saveDir = LocalStorage.getImageDir(context);
        // The saved name is the URL's last path segment with its leading slash, appended to the
        // image directory; a URL ending in /files/app.apk saves as that directory plus /app.apk,
        // and a URL with no slash makes substring(-1) throw.
        saveFile = LocalStorage.getImageDir(context) + downloadUrl.substring(downloadUrl.lastIndexOf("/"));
        binder.startDownload();
    }

    /**
     * 内部类继承Binder，外部使用startService时会执行这里的onStart方法
     *
     */
    public class DownloadBinder extends Binder {

        public void startDownload() {
            if (downloadThread == null || !downloadThread.isAlive()) {
                // 没有正在运行的下载线程时才开始下载
                progress = 0;
                showProgressNotification();// 显示进度通知
                prepareDownload();
            }
        }
    }

    private void prepareDownload() {
        // The read loop ends as soon as it sees this flag true, so a value left over from an
        // earlier download would cut the next one short.
        downloadFinish = false; // 记住要初始化下载标志
        startDownloadThread(); // 先开线程下载
    }

    private void showProgressNotification() {
        String tickerText = "开始下载";// 这个会在通知栏的底部显示
        long when = System.currentTimeMillis();
        // The notification must exist before the worker posts progress, because the handler's
        // progress case edits notification.contentView; startDownload therefore calls this before
        // prepareDownload.
        notification = new Notification(R.drawable.logo_icon,
            tickerText, when);
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // 下面这个layout会被显示到通知栏的任务列表中
        RemoteViews contentView = new RemoteViews(this.getPackageName(),
            R.layout.view_download_notification);
        contentView.setTextViewText(R.id.name, "正在下载...");
        notification.contentView = contentView;

        notificationManager.notify(0, notification);
    }

    private Thread downloadThread;

    private void startDownloadThread() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    private void installApk() {
        File file = new File(saveFile);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    private boolean stopDownload = false;// 停止下载标志
    private int fileLength = 0;// 文件长度
    private int downloadedLength = 0;// 已下载部分
    private boolean firstConnect = true;
    private Runnable downloadRunnable = new Runnable() {
        public void run() {

            stopDownload = false;
            fileLength = 0;
            downloadedLength = 0;
            lastProgress = 0;
            firstConnect = true;// 标志下载开始
            FileOutputStream fos = null;

            File file;
            try {
                String sdCardDir = saveFile;
                file = new File(sdCardDir);

                // Opening the stream truncates any earlier file at saveFile; if it cannot be
                // opened, messages 3 and 2 are sent and the thread ends without connecting.
                fos = new FileOutputStream(file);
            } catch (Exception e) {
                handler.sendEmptyMessage(3);
                handler.sendEmptyMessage(2);
                return;
            }
            // An IOException while connecting or reading leaves stopDownload false, so after the
            // one-second sleep the thread reconnects, asks through Range only for bytes from
            // downloadedLength on, and writes them into the same open stream.
            while (!stopDownload) {
                HttpURLConnection httpConnection = null;
                InputStream is = null;
                try {

                    httpConnection = (HttpURLConnection) new URL(
                        downloadUrl).openConnection();
                    // 从已下载的位置继续请求
                    httpConnection.setRequestProperty("Range", "bytes="
                        + downloadedLength + "-");
                    httpConnection.connect();
                    int contentLength = httpConnection.getContentLength();
                    // fileLength comes from the first response only, since a ranged response on a
                    // retry reports just the remaining bytes; a server that sends no length makes
                    // it -1.
                    if (firstConnect) {
                        fileLength = contentLength;
                        firstConnect = false;
                    }

                    is = httpConnection.getInputStream();

                    byte buffer[] = new byte[1024];
                    int len = 0;
                    int temp = 0;
                    do {
                        len = is.read(buffer);
                        temp += len;
                        downloadedLength += len;
                        // The percent is downloadedLength over fileLength times 100, cut to an
                        // int: with a fileLength of 2048000, 512000 bytes give 25 and 1024000 give
                        // 50.
                        progress = (int) (((float) downloadedLength / (float) fileLength) * 100.0f);
                        Message msg = handler
                            .obtainMessage();
                        msg.what = 1;
                        msg.arg1 = progress;
                        // A message is sent only when the percent has risen by at least one since
                        // the last one sent, so the handler gets one update per whole percent
                        // instead of one per 1024-byte read.
                        if (progress >= lastProgress + 1) {
                            handler.sendMessage(msg);
                            lastProgress = progress;
                        }
                        // A read of 0 or -1 ends the download: if the length was never known, an
                        // explicit 100 percent update is sent, then both loops are stopped and
                        // message 0 starts the install.
                        if (len <= 0) {
                            if (fileLength <= 0) {
                                handler.sendMessage(handler.obtainMessage(1, 100, 0));
                            }
                            stopDownload = true;
                            handler.sendEmptyMessage(0);
                            downloadFinish = true;
                            break;
                        }

                        fos.write(buffer, 0, len);

                    } while (!downloadFinish);

                    // The file stream is closed only here, after the end of data; the finally
                    // block closes the response stream and disconnects on every pass, whether it
                    // succeeded or failed.
                    fos.close();

                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

}
