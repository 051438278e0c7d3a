package app.ui.startup;

import android.content.Intent;

import com.brivafen.app.ErrorActivity;
import com.brivafen.app.MainActivity;
import com.brivafen.wrap.config.AppConfig;

/** Sends the app to ErrorActivity when the config was not read or has no appUrl. */
public class StartupChecker {
    private final MainActivity activity;

    public StartupChecker(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * When the config data is missing or appUrl is null or empty, this opens ErrorActivity and
     * finishes the calling activity. Otherwise it does nothing.
     */
    public void start() {
        String url = AppConfig.Instance.appUrl;
        if (AppConfig.data == null || url == null || url.isEmpty()) {
            activity.startActivity(new Intent(activity, ErrorActivity.class));
            activity.finish();
        }
    }
}
