/*
 * Turns okdownload callbacks into one system notification per task, keyed by the task id. On
 * success it hands control to the attached Runnable on the main thread. init must run before show
 * posts anything, since show does nothing while builder is null. All tasks share that single
 * builder, so their title is whatever setFileName last set. taskIds records every id posted so
 * release can cancel them all, after which the listener holds no context, manager or builder.
 */
package app.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationCompat;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import java.util.HashSet;
import java.util.Set;

/** okdownload listener that shows a task's progress in a notification and runs a Runnable when it completes. */
public class DownloadProgressListener extends DownloadListener1 {

    /**
     * Id shared by the channel created in init and the builder that posts to it.
     */
    public static final String CHANNEL_ID = "okdownload";

    public Context context;
    public NotificationManager manager;
    public NotificationCompat.Builder builder;
    public Runnable taskEndRunnable;
    public String fileName = "";
    /**
     * Ids of notifications posted and not yet removed; release cancels each of them.
     */
    public Set<Integer> taskIds = new HashSet<>();

    public DownloadProgressListener(Context context) {
        this.context = context;
    }

    public void attachTaskEndRunnable(Runnable runnable) {
        taskEndRunnable = runnable;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public void init() {
        // Channels exist only from API 26 (O); on older systems the builder's channel id is
        // ignored.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // setPackage limits the cancel broadcast to receivers in this app; FLAG_IMMUTABLE keeps
        // whoever sends the pending intent from filling in its contents.
        Intent cancel = new Intent("cancelOkdownload").setPackage(context.getPackageName());
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 0, cancel, PendingIntent.FLAG_IMMUTABLE);
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOnlyAlertOnce(true)
            .addAction(0, "取消", cancelIntent);
    }

    public void show(DownloadTask task, String text, int max, int progress, boolean ongoing) {
        if (builder == null) {
            return;
        }
        // With max and progress both 0 and not indeterminate, the bar is removed, which the start
        // and end states use; connected and progress pass byte counts, e.g. 300 of 1200 draws a
        // quarter-full bar.
        builder.setContentTitle(fileName).setContentText(text).setProgress(max, progress, false)
            .setOngoing(ongoing);
        taskIds.add(task.getId());
        // Using the task id as the notification id makes each update replace the previous one
        // instead of stacking.
        manager.notify(task.getId(), builder.build());
    }

    public void removeTask(int id) {
        // The int is boxed, so this removes the id value from the set.
        taskIds.remove(id);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public void release() {
        if (manager != null) {
            for (int id : taskIds) {
                manager.cancel(id);
            }
        }
        taskIds.clear();
        manager = null;
        builder = null;
        taskEndRunnable = null;
        context = null;
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        // No length is known yet, so the bar stays hidden; ongoing keeps the notification from
        // being swiped away while downloading.
        show(task, "下载中", 0, 0, true);
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        show(task, "下载中", (int) totalLength, (int) currentOffset, true);
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        show(task, "下载中", (int) totalLength, (int) currentOffset, true);
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        if (cause == EndCause.COMPLETED) {
            show(task, "下载完成", 0, 0, false);
            // Read once so the null check and the run or post use the same Runnable, even if
            // release clears the field meanwhile.
            final Runnable runnable = taskEndRunnable;
            if (runnable == null) {
                return;
            }
            // Already on the main thread it runs at once; from a download thread it is posted to
            // the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        } else {
            // Any end cause other than completed or canceled, such as an error, shows the failure
            // text; ongoing false makes the notification dismissable.
            show(task, cause == EndCause.CANCELED ? "下载已取消" : "下载失败", 0, 0, false);
        }
    }
}
