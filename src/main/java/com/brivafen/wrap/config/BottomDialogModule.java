package com.brivafen.wrap.config;

import java.util.List;

/** Config of the bottom grid dialog (bottomBar); item icons are drawable names. */
public class BottomDialogModule {
    public String open;
    public String backgroundColor;
    public String color;
    /**
     * Each element is filled by field name from one JSON array object.
     */
    public List<ButtonItem> list;
}
