package com.brivafen.wrap.config;

/** Config of WeChat mini-program launch (launchMiniProgram). */
public class LaunchMiniProgramModule {
    /**
     * While this is not "1", page requests to launch a mini program are not sent.
     */
    public String open;
}
