/*
 * Starts the app under Robolectric as a launcher would, then reports the resulting screen twice:
 * as an indented text outline on standard output and as a PNG drawn with native graphics. start
 * drives the run, and print walks the view tree recursively, adding indent only below named
 * containers.
 */
package com.brivafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start, not a test: Robolectric creates BFApplication from the manifest, this starts the
 * launcher activity, idles the main looper, prints what the screen shows and saves it as target/screen.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest rather than being named here, so its class
        // is loaded by reflection. A package with no launcher entry gives a null intent, and the
        // run fails at this point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        android.app.Activity activity = (android.app.Activity) Robolectric
                .buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();
        // Idling runs the work posted during create and resume, so the outline and picture show
        // the screen after those callbacks.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        print(root, "");

        // The decor view is measured and laid out by hand at 1080 by 1920 so it fills the bitmap
        // of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are turned into resource entry names; NO_ID and other non-positive ids
        // give null.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        // A web view is shown by the last URL it loaded, a non-empty text view by its id or the
        // word text plus its content, and a named container by its id alone.
        if (view instanceof WebView) {
            System.out.println(indent + "page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (id != null ? id : "text") + ": " + ((TextView) view).getText());
        } else if (id != null && view instanceof ViewGroup) {
            System.out.println(indent + id);
            // Only named containers deepen the indent, so children of unnamed layouts print at
            // their parent's level.
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
