package com.brivafen.wrap.config;

/** Config of the user agent (userAgent). */
public class UserAgentModule {
    /**
     * Field names must equal the keys of the userAgent JSON object.
     */
    public String open;
    public String type;
    public String content;
}
