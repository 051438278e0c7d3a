package com.brivafen.wrap.config;

/** Config of pull to refresh (fresh). */
public class RefreshModule {
    /**
     * Null when the config has no fresh object.
     */
    public String open;
}
