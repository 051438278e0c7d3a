/*
 * Holds the long-press menu switches, each a string taken from the same-named key of the longPress
 * config object.
 */
package com.brivafen.wrap.config;

/** Config of the long-press menus (longPress). */
public class LongPressModule {
    public String open;
    public String downloadImg;
    public String qrcode;
    public String qecodeOpenWeb;
    public String copyImgUrl;
    public String wxShareImg;
    public String shareImg;
    public String openWeb;
    public String copyUrl;
    public String copyText;
}
