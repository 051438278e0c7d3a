package com.brivafen.wrap.config;

/** Config of the share switch (share). */
public class ShareModule {
    /**
     * Switch value as text, filled only from a JSON object named share.
     */
    public String open;
}
