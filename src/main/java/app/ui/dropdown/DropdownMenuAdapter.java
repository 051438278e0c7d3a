package app.ui.dropdown;

import android.content.Context;
import app.ui.drawer.DrawerMenuAdapter;
import com.brivafen.wrap.config.ButtonItem;
import java.util.List;

/** RecyclerView adapter for the dropdown menu; the same rows as the drawer menu. */
public class DropdownMenuAdapter extends DrawerMenuAdapter {

    /**
     * Overrides nothing: rows, colours and click handling are exactly those of DrawerMenuAdapter.
     */
    public DropdownMenuAdapter(Context context, List<ButtonItem> items, int textColor, int lineColor) {
        super(context, items, textColor, lineColor);
    }
}
