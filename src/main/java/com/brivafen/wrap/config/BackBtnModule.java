package com.brivafen.wrap.config;

/** Config of the back key (exit). */
public class BackBtnModule {
    /**
     * Switches stay strings such as "1". Each name must equal its JSON key.
     */
    public String open;
    public String back;
    public String type;
    public String exitConfirm;
    public String stat;
    public String clearCookie;
}
