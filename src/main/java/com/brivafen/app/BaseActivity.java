package com.brivafen.app;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities: window and system bar modes. */
public class BaseActivity extends AppCompatActivity {

    /** Full-screen window of the ad, guide and error screens. */
    public void initWindow() {
        // This window flag hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Main screen window at start, while its ad or guide may cover it: full screen, translucent status bar. */
    public void setupWindow() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        // Adds to the existing flags instead of replacing them. With immersive sticky, a swipe
        // shows the bars briefly and they hide again.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Shows the status and navigation bars again. */
    public void restoreSystemBar() {
        View decorView = getWindow().getDecorView();
        // Clears only these five flags and keeps any others set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
            & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION));
    }

    /** Transparent status bar with the content drawn beneath it. */
    public void setTranslucentStatusBar() {
        Window window = getWindow();
        // The translucent flag must be cleared, and system bar backgrounds drawn, for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // Content is laid out under the status bar. LAYOUT_STABLE keeps the insets the same when
        // bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
