package com.brivafen.wrap.config;

/** Config of hiding the navigation bar (hideBottom). */
public class HideBottomModule {
    /**
     * A JSON number or boolean here is read as its text, so 1 becomes "1".
     */
    public String open;
}
