package com.brivafen.wrap.config;

/** Config of the no-network view (noNet). */
public class NoNetModule {
    /**
     * Holds text, never a boolean, like every module switch.
     */
    public String open;
}
