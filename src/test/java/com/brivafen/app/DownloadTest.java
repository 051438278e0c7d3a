/*
 * Tests the main screen's file download path against a local HTTP server. Each download is
 * triggered as the web view would trigger it, and the test then waits for the resulting
 * notification, install intent, toast or permission request. setUp serves a fixed 64 KiB body that
 * can be slowed per chunk. start prepares storage, permissions and the activity. await polls while
 * idling the main looper so that main-thread work posted by the download can run.
 */
package com.brivafen.app;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Seed 7 fixes the random bytes, so each saved file can be compared byte for byte against this
     * array.
     */
    byte[] body = new byte[64 * 1024];
    /**
     * Volatile because server threads read it while the test thread sets it. The body goes out as
     * 64 chunks of 1024 bytes, so a delay of 60 ms per chunk stretches the response to about 3.8
     * seconds.
     */
    volatile int delay;
    HttpServer server;
    MainActivity act;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which pageDownload reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            try (OutputStream out = ex.getResponseBody()) {
                // HEAD gets only the length header; a length of -1 tells the server to send no
                // body.
                if (ex.getRequestMethod().equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", "" + body.length);
                    ex.sendResponseHeaders(200, -1);
                    return;
                }
                ex.sendResponseHeaders(200, body.length);
                // The body size is a multiple of 1024, so every chunk write is full.
                for (int i = 0; i < body.length; i += 1024) {
                    out.write(body, i, 1024);
                    out.flush();
                    if (delay > 0) Thread.sleep(delay);
                }
            } catch (Exception ignored) { }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void start(boolean granted) {
        // a device creates the manifest's providers (OkDownloadProvider) at start, Robolectric on first use
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.liulishuo.okdownload");
        // Reports 1<<20 total, free and available blocks for external storage, so the device
        // appears to have ample room for the body.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // Permissions are granted before the activity is built, so the download sees them from its
        // first step.
        if (granted) shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void pageDownload(String name, String mime) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
        // Calls the web view's download listener directly, passing the body size as the content
        // length.
        shadowOf(act.webViewHelper.webView).getDownloadListener().onDownloadStart(url, "ua", null, mime, body.length);
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1500 times at 20 ms intervals, about 30 seconds in all, idling the main
        // looper on each pass. It returns false on timeout rather than throwing, so the caller's
        // assert reports the failure.
        for (int i = 0; i < 1500; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    Notification note() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Only the first posted notification is examined; null while none is posted.
        return all.isEmpty() ? null : all.get(0);
    }

    String text() {
        // Throws if no notification has been posted yet, because note() is not null-checked here.
        return String.valueOf(note().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    File downloaded(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Download/" + name);
    }

    @Test
    public void progressNotificationAndItsCancelAction() throws Exception {
        delay = 60;
        start(true);
        pageDownload("big.bin", "application/octet-stream");
        // Progress above zero shows that bytes have arrived while the slowed server still has most
        // of the body to send.
        assertTrue(await(() -> note() != null && note().extras.getInt(Notification.EXTRA_PROGRESS) > 0));
        Notification n = note();
        assertEquals("big.bin", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(body.length, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // Sends the notification's first action as a tap on it would, then waits for the
        // notification text to become the cancelled message.
        n.actions[0].actionIntent.send();
        boolean cancelled = await(() -> "下载已取消".equals(text()));
        assertTrue(text(), cancelled);
    }

    @Test
    public void apkEndsInInstallIntentOtherFilesInPathMessage() throws Exception {
        start(true);
        pageDownload("app.apk", "application/vnd.android.package-archive");
        Intent[] started = new Intent[1];
        // Each poll takes the next recorded activity start, so the loop runs until a VIEW intent
        // appears.
        assertTrue(await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
            && Intent.ACTION_VIEW.equals(started[0].getAction())));
        assertArrayEquals(body, Files.readAllBytes(downloaded("app.apk").toPath()));
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The APK is expected to be offered through the app's file provider under a download path,
        // with the package-archive type.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/download/app.apk",
            started[0].getData().toString());

        pageDownload("note.txt", "text/plain");
        // A file that is not an APK is expected to end in a toast naming the absolute saved path,
        // not in an intent.
        String done = "下载已完成，文件已下载至" + downloaded("note.txt").getAbsolutePath();
        assertTrue(await(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        assertArrayEquals(body, Files.readAllBytes(downloaded("note.txt").toPath()));
    }

    @Test
    public void withoutStoragePermissionItAsksThenDownloads() throws Exception {
        start(false);
        pageDownload("late.txt", "text/plain");
        // Without permission, the download stops at a request that uses the activity's download
        // request code.
        ShadowActivity.PermissionsRequest req = shadowOf(act).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_DOWNLOAD_PERM, req.requestCode);
        assertTrue(Arrays.asList(req.requestedPermissions).contains(WRITE_EXTERNAL_STORAGE));

        shadowOf(app).grantPermissions(req.requestedPermissions);
        // A zero-filled result array reports every permission as granted, since PERMISSION_GRANTED
        // is 0.
        act.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
        assertTrue(await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载已完成")));
    }
}
