package app.ui.dropdown;

import app.ui.drawer.DrawerItemClickListener;

/** Tap and long-press callbacks for the dropdown menu rows. */
public interface DropdownItemClickListener extends DrawerItemClickListener {
}
