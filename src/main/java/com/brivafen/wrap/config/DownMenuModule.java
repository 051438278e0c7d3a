package com.brivafen.wrap.config;

import java.util.List;

/** Config of the dropdown menu (dropdownBar). */
public class DownMenuModule {
    public String open;
    public String backgroundColor;
    public String color;
    public String lineColor;
    /**
     * Items are read as ButtonItem, like every List field in the config.
     */
    public List<ButtonItem> list;
}
