/*
 * Binds each ButtonItem to a row inflated from item_menu. The icon field becomes an icon-font
 * glyph through IconFontUtils and Html, the label is plain text, and the two colours given at
 * construction tint every row. Taps and long presses go to a single DrawerItemClickListener, which
 * may be set or replaced at any time because the row handlers read the field when clicked.
 */
package app.ui.drawer;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brivafen.utils.IconFontUtils;
import com.brivafen.wrap.config.ButtonItem;
import com.solvinia.PSNLYYAZ.R;
import java.util.List;

/** RecyclerView adapter showing ButtonItems as menu rows (icon glyph, label, divider). */
public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.Holder> {

    public Context context;
    public List<ButtonItem> items;
    public int textColor;
    public int lineColor;
    public DrawerItemClickListener listener;

    public DrawerMenuAdapter(Context context, List<ButtonItem> items, int textColor, int lineColor) {
        this.context = context;
        this.items = items;
        this.textColor = textColor;
        this.lineColor = lineColor;
    }

    public void setOnItemClickListener(DrawerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ButtonItem item = items.get(position);
        // IconFontUtils yields markup for the glyph, so it is parsed with Html.fromHtml rather
        // than set as raw text.
        holder.icon.setText(Html.fromHtml(IconFontUtils.getFontString(item.icon)));
        holder.icon.setTextColor(textColor);
        holder.label.setText(item.label);
        holder.label.setTextColor(textColor);
        holder.line.setBackgroundColor(lineColor);
        // The position is read from the holder at click time, not taken from the bound position,
        // so rows that moved after inserts or removals report their current index; it can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press even with no listener, so the same press
                // never also fires a click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    /** One menu row. */
    public static class Holder extends RecyclerView.ViewHolder {
        public TextView icon;
        public TextView label;
        public View line;

        /**
         * Looks up the three row views once so binding does not search the view tree again.
         */
        public Holder(View view) {
            super(view);
            icon = (TextView) view.findViewById(R.id.item_menu_icon);
            label = (TextView) view.findViewById(R.id.item_menu_label);
            line = view.findViewById(R.id.item_menu_line);
        }
    }
}
