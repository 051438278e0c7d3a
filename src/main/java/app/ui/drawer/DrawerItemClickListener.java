package app.ui.drawer;

import android.view.View;

/** Tap and long-press callbacks for the menu list rows. */
public interface DrawerItemClickListener {
    /**
     * position is an index into the adapter's item list.
     */
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
