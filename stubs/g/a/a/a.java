// Stand-in for the bottom-sheet menu dialog library (g.a.a, not served): a dialog at the bottom of the
// screen showing a Menu's visible items (icon and title) as a list or a grid; a tap reports the item.
package g.a.a;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Bottom-sheet menu dialog. */
public class a {

    public final Context context;
    public String title;
    /** 0: list, 1: grid. */
    public int layout = 0;
    /** 0: icon beside the title, 1: icon above the title. */
    public int itemLayout = 0;
    public boolean cancelOnTouchOutside = true;
    public int backgroundColor = Color.WHITE;
    public int textColor = Color.DKGRAY;
    public Menu menu;
    public c_2 listener;
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;

    public a(Context context) {
        this.context = context;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(int layout) {
        this.layout = layout;
    }

    public void c(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void a(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void a(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void d(int textColor) {
        this.textColor = textColor;
    }

    public void a(Menu menu, c_2 listener) {
        this.menu = menu;
        this.listener = listener;
    }

    public void a(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /** Builds and shows the dialog. */
    public void a() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        root.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(textColor);
            titleView.setTextSize(16);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, pad);
            root.addView(titleView);
        }
        ViewGroup items;
        if (layout == 1) {
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(4);
            items = grid;
        } else {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            items = list;
        }
        for (int i = 0; menu != null && i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView view = itemView(item, i);
            if (layout == 1) {
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                params.width = 0;
                items.addView(view, params);
            } else {
                items.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        root.addView(items);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView itemView(final MenuItem item, final int index) {
        TextView view = new TextView(context);
        view.setText(item.getTitle());
        view.setTextColor(textColor);
        view.setPadding(dp(8), dp(12), dp(8), dp(12));
        view.setCompoundDrawablePadding(dp(8));
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon.setBounds(0, 0, dp(32), dp(32));
        }
        if (itemLayout == 1) {
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawables(null, icon, null, null);
        } else {
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setCompoundDrawables(icon, null, null, null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(new b_2(item.getItemId(), index));
                }
                dialog.dismiss();
            }
        });
        return view;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
