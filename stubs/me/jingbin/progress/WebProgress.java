// Stand-in for the WebProgress library (me.jingbin.progress, not served): the page progress bar, a thin bar
// drawn progress% wide in its colour.
package me.jingbin.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Thin page progress bar. */
public class WebProgress extends View {

    public int progress = 0;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2483D9"));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Hides the bar and resets its progress. */
    public void reset() {
        progress = 0;
        hide();
        invalidate();
    }

    public void setWebProgress(int newProgress) {
        // Jumps straight to the clamped value, unlike the library, which animates the bar.
        progress = Math.max(0, Math.min(100, newProgress));
        invalidate();
    }

    /** colour as "#RRGGBB". */
    public void setColor(String colour) {
        paint.setColor(Color.parseColor(colour));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
