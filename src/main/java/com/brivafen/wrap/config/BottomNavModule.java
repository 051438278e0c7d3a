package com.brivafen.wrap.config;

import java.util.List;

/** Config of the bottom navigation (footer). */
public class BottomNavModule {
    public String open;
    public String showType;
    public String backgroundColor;
    public String color;
    public String selectedColor;
    /**
     * An absent list key leaves this null, so check before indexing.
     */
    public List<ButtonItem> list;
}
