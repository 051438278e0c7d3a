package com.brivafen.wrap.config;

import java.util.List;

/** Config of the side drawer (drawer). */
public class NavMenuModule {
    public String open;
    public String showIcon;
    public String backgroundColor;
    public String color;
    public String lineColor;
    /**
     * A missing key leaves the list null, and a JSON-null key does the same.
     */
    public List<ButtonItem> list;
}
