// Stand-in for the Getui push SDK's Tag (com.igexin.sdk, not served).
package com.igexin.sdk;

/** A push tag. */
public class Tag {

    public String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
