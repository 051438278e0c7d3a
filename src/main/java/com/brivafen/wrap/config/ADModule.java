package com.brivafen.wrap.config;

/** Config of the splash ad (advertising). */
public class ADModule {
    public String open;
    /**
     * Countdown seconds as text. With "3" the skip label shows 3, then 2 one second later.
     */
    public String time;
    public String action;
    public String url;
}
