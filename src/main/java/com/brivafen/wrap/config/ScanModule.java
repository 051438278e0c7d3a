package com.brivafen.wrap.config;

/** Config of the scan switch (scan). */
public class ScanModule {
    /**
     * Switch value as text, filled only from a JSON object named scan.
     */
    public String open;
}
