package com.brivafen.wrap.config;

/** Config of the X5 engine switch (useX5). */
public class X5Module {
    /**
     * Filled from useX5. The field name itself is the lookup key.
     */
    public String open;
}
