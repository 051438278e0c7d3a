package com.brivafen.wrap.config;

/** What the config says about itself (msg is shown when it can't be used). */
public class ConfigData {
    /**
     * Filled by field name from the same top-level JSON as AppConfig.
     */
    public String msg;
}
