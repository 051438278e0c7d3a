// Stand-in for the QQ SDK's token holder (QQ SDK, not served): what a login gave, kept by e.d.d.c_2.
package e.d.d;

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
