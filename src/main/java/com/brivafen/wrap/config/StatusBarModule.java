package com.brivafen.wrap.config;

/** Config of the status bar (statusBar). */
public class StatusBarModule {
    /**
     * Every field is a string, colors included. Absent keys stay null.
     */
    public String open;
    public String type;
    public String backgroundColor;
    public String barStyle;
}
