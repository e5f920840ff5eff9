/*
 * DownloadListener1 that mirrors one okdownload task in a notification whose id is the task id.
 * setAction and then initNotification must run before the task starts, because taskStart and
 * progress use the builder they prepare. End updates are posted to the main thread, which also
 * refreshes the downloads screen until releaseTaskEndRunnable is called.
 */
package com.selsavan.muzika;

// Notification for one okdownload task: progress while it runs, then the result.

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

public class NotificationDow extends DownloadListener1 {
    private static final String CHANNEL = "download";
    private final Context context;
    private final String fileName;
    private final NotificationManager manager;
    /**
     * Bound to the main looper, so every posted end update runs on the UI thread whatever thread
     * calls taskEnd.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NotificationCompat.Builder builder;
    private NotificationCompat.Action action;
    private Runnable taskEndRunnable;
    /**
     * Set by releaseTaskEndRunnable and never cleared. It also keeps end updates posted after the
     * release away from the activity.
     */
    private volatile boolean released;

    public NotificationDow(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setAction(NotificationCompat.Action action) {
        this.action = action;
    }

    public void initNotification() {
        // Notification channels exist only from Android O; on earlier versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Загрузки", NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing with an indeterminate bar until connected or progress arrives. The action is
        // added here, so setAction has to come first.
        builder = new NotificationCompat.Builder(context, CHANNEL)
                .setContentTitle(fileName)
                .setContentText("загрузка...")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setProgress(0, 0, true)
                .addAction(action);
    }

    @Override
    public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
        // Using the task id keeps concurrent tasks in separate notifications, and every later
        // update replaces this one.
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        // Shows the offset already present at connection, for example 0 of the total for a fresh
        // download.
        progress(task, currentOffset, totalLength);
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
        // Switches to a determinate bar; for example, 1,000,000 of 4,000,000 bytes shows a
        // quarter-full bar.
        builder.setProgress((int) totalLength, (int) currentOffset, false);
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                        @NonNull Listener1Assist.Listener1Model model) {
        final int id = task.getId();
        // A finished download has nothing to cancel.
        builder.mActions.clear();
        // COMPLETED and CANCELED each get their own text, and every other cause gets "Ошибка". The
        // bar is removed and the notification becomes dismissible.
        final Notification done = builder
                .setContentText(cause == EndCause.COMPLETED ? "Загружено"
                        : cause == EndCause.CANCELED ? "Отменено" : "Ошибка")
                .setProgress(0, 0, false)
                .setOngoing(false)
                .build();
        // Runs on the main thread; refreshes the downloads screen (fragmentid 3) if it is showing.
        taskEndRunnable = new Runnable() {
            @Override
            public void run() {
                manager.notify(id, done);
                if (!released && context instanceof Main2Activity && ((Main2Activity) context).fragmentid == 3) {
                    ((Main2Activity) context).fayllar();
                }
            }
        };
        // Only the latest runnable is kept in the field, and that is the one
        // releaseTaskEndRunnable can remove if it is still pending.
        handler.post(taskEndRunnable);
    }

    /**
     * Called from onDestroy, so a task ending later does not touch the destroyed activity.
     */
    public void releaseTaskEndRunnable() {
        released = true;
        // Drops a pending end update. Updates posted later still update the notification but skip
        // the activity, because released is set.
        handler.removeCallbacks(taskEndRunnable);
        taskEndRunnable = null;
    }
}
