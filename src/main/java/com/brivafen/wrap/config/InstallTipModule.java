package com.brivafen.wrap.config;

/** Config of installing a downloaded APK (installTip). */
public class InstallTipModule {
    /**
     * Stays null when the key is absent, because fill() skips missing keys.
     */
    public String open;
}
