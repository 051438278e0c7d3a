package com.brivafen.wrap.config;

/** Config of the privacy notice (agreement); content is URL-encoded. */
public class PrivacyModule {
    public String open;
    public String type;
    public String title;
    public String content;
    public String leftText;
    public String leftLink;
    public String rightText;
    public String rightLink;
    /**
     * Matched to the JSON key by its exact name, so renaming it drops the value.
     */
    public String cancleBtn;
    public String confirmBtn;
}
