package com.brivafen.wrap.config;

/** Config of swipe back (skidBack). */
public class SwipeBackModule {
    /**
     * Null when skidBack is missing or null in the config.
     */
    public String open;
}
