// Stand-in for the QQ SDK's constants (QQ SDK, not served).
package com.tencent.connect.common;

/** Request codes of the QQ SDK. */
public class Constants {
    /** The QQ app's login, started for a result. */
    public static final int REQUEST_LOGIN = 11101;
}
