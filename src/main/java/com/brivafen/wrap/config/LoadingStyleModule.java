package com.brivafen.wrap.config;

/** Config of the loading indicator (loadStyle). */
public class LoadingStyleModule {
    /**
     * Renaming a field here stops its JSON key from being read.
     */
    public String open;
    public String type;
    public String color;
}
