/*
 * Checks how launch builds the screen from configuration. Three sources are covered: the bundled
 * config, a config stored in the files directory that is kept only while its version file matches
 * the bundled one, and configs that cannot be used, which send the launch to ErrorActivity with a
 * dialog. Tests write files under the files directory and call BFApplication.onCreate again by
 * hand, so the application reloads them before the activity is built.
 */
package com.brivafen.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.brivafen.utils.Utils;
import com.brivafen.wrap.config.AppConfig;
import com.solvinia.PSNLYYAZ.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File files = app.getFilesDir();

    /**
     * Joins a fixed header, the payload as unpadded URL-safe Base64, and an empty last part after
     * the final dot.
     */
    private static String jwt(String payload) {
        return "eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private void write(String path, String text) throws Exception {
        File f = new File(files, path);
        // Parent folders are created so that nested paths such as source/config.json can be
        // written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(files, path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Starts the activity from the package's launch intent, as the home screen would.
     */
    private MainActivity launch() {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void launcherBuildsScreenFromBundledConfig() {
        MainActivity a = launch();
        assertEquals("示例应用", ((TextView) a.findViewById(R.id.app_title)).getText().toString());
        int[] txt = {R.id.bottom_nav_txt1, R.id.bottom_nav_txt2, R.id.bottom_nav_txt3, R.id.bottom_nav_txt4};
        String[] labels = {"首页", "返回", "更多", "刷新"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) a.findViewById(txt[i])).getText().toString());
        }
        assertEquals(View.GONE, a.findViewById(R.id.bottom_nav_btn5).getVisibility());
        // The bundled config's home URL is loaded, and launch starts no other activity.
        assertEquals("https://example.com/", shadowOf(a.webViewHelper.webView).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedConfigFollowsVersionAndLocalSettingsSurvive() throws Exception {
        String bundledVersion = Utils.readAssetString(app, "source/version.txt");
        // A local setting written before the reloads must outlive the version change below.
        AppConfig.writeLocalConfig(MainActivity.LOCAL_KEY_GUIDE, "true");
        // A copy of the bundled version marks the stored config as current, so its appUrl is used.
        write("version.txt", bundledVersion);
        write("source/config.json", jwt("{\"appUrl\":\"http://127.0.0.1/stored\",\"msg\":\"m\"}"));
        write("source/image/img_ad.png", "x");
        ((BFApplication) app).onCreate();
        assertEquals("http://127.0.0.1/stored", AppConfig.Instance.appUrl);

        // A different version makes the stored files stale: after reload the bundled URL returns,
        // the bundled version is written back, and the stored source folder is removed.
        write("version.txt", jwt("{\"packVersion\":\"7\"}"));
        ((BFApplication) app).onCreate();
        assertEquals("https://example.com/", AppConfig.Instance.appUrl);
        assertEquals(bundledVersion, read("version.txt").trim());
        assertFalse(new File(files, "source").exists());
        assertEquals("true", AppConfig.getLocalConfig(MainActivity.LOCAL_KEY_GUIDE));
    }

    @Test
    public void unusableConfigEndsInErrorDialog() throws Exception {
        // The first token lacks appUrl, and its msg is expected as the dialog text; the second is
        // not a token and gets the fixed failure text.
        String[][] cases = {{jwt("{\"msg\":\"缺少首页\"}"), "缺少首页"},
                {"not a token", "配置加载失败"}};
        // A matching version makes the stored config.json the one that is read.
        write("version.txt", Utils.readAssetString(app, "source/version.txt"));
        for (String[] c : cases) {
            write("source/config.json", c[0]);
            ((BFApplication) app).onCreate();
            MainActivity main = launch();
            // MainActivity finishes and hands off to ErrorActivity, which is then built from that
            // intent to show the dialog.
            assertTrue(main.isFinishing());
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(ErrorActivity.class, next).setup();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(c[1], ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            assertEquals("提示", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            assertEquals("确定", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        }
    }
}
