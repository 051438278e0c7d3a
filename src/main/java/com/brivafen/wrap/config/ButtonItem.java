package com.brivafen.wrap.config;

/** One configured button or menu item: its action code, target and look. */
public class ButtonItem {
    /**
     * Filled by field name from one JSON array element. Keys that are absent stay null.
     */
    public String action;
    public String url;
    public String msg;
    public String icon;
    public String label;
}
