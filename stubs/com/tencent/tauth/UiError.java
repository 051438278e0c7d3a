// Stand-in for the QQ SDK's error (QQ SDK, not served).
package com.tencent.tauth;

/** A failed QQ request. */
public class UiError {

    /** The error message. */
    public String errorMessage;

    /**
     * Only a message is kept; the QQ SDK's UiError also carries a code and a detail.
     */
    public UiError(String message) {
        this.errorMessage = message;
    }
}
