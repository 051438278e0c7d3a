// Stand-in for the QQ SDK's token holder (QQ SDK, not served): what a login gave, kept by Tencent.
package com.tencent.connect.auth;

/** App id, access token, its expiry and open id of a QQ login. */
public class QQToken {

    public final String appId;
    public String accessToken;
    public String expiresIn;
    public String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
