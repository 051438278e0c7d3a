// Stand-in for the QQ SDK's user info helper (e.d.a.a, QQ SDK, not served): answers from the token it holds;
// there is no QQ server here, so no names or avatars.
package e.d.a;

import android.content.Context;
import android.text.TextUtils;

import e.d.d.QQToken;
import e.d.d.b_2;
import e.d.d.d_2;

import org.json.JSONException;
import org.json.JSONObject;

/** QQ user info request. */
public class a {

    public final Context context;
    public final QQToken token;

    public a(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    /** Answers the user info (open id, app id, expiry) or an error when no login is held. */
    public void a(b_2 listener) {
        if (token == null || TextUtils.isEmpty(token.accessToken) || TextUtils.isEmpty(token.openId)) {
            listener.a(new d_2("no QQ access token or open id"));
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("openid", token.openId);
            info.put("appid", token.appId);
            info.put("expires_in", token.expiresIn);
            listener.a(info);
        } catch (JSONException e) {
            listener.a(new d_2(e.getMessage()));
        }
    }
}
