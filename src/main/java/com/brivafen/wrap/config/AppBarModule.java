package com.brivafen.wrap.config;

import java.util.List;

/** Config of the header bar (header). */
public class AppBarModule {
    public String open;
    public String title;
    public String backgroundColor;
    public String color;
    /**
     * A missing or JSON-null key leaves this list null rather than empty.
     */
    public List<ButtonItem> left;
    public List<ButtonItem> right;
}
