package com.brivafen.wrap.config;

/** Config of the first-run guide (guide). */
public class GuideModule {
    /**
     * "1" sends the ad screen on to the guide, and "0" sends it straight to the main screen.
     */
    public String open;
    public String color;
}
