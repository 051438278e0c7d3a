// Stand-in for the QQ SDK's user info helper (QQ SDK, not served): answers from the token it holds;
// there is no QQ server here, so no names or avatars.
package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/** QQ user info request. */
public class UserInfo {

    public final Context context;
    public final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    /** Answers the user info (open id, app id, expiry) or an error when no login is held. */
    public void getUserInfo(IUiListener listener) {
        if (token == null || TextUtils.isEmpty(token.accessToken) || TextUtils.isEmpty(token.openId)) {
            listener.onError(new UiError("no QQ access token or open id"));
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("openid", token.openId);
            info.put("appid", token.appId);
            info.put("expires_in", token.expiresIn);
            listener.onComplete(info);
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage()));
        }
    }
}
