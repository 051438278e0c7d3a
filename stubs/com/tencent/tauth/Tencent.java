// Stand-in for the QQ SDK's client (QQ SDK, not served): login through the QQ app
// (com.tencent.mobileqq) for request 11101, its result from the returned intent, and the token it gives.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/** QQ login client. */
public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public final QQToken token;
    public IUiListener loginListener;

    public Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Whether the QQ app is installed. */
    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the QQ app's login; its result comes back to the activity for request 11101. */
    public void login(Activity activity, String scope, IUiListener listener) {
        loginListener = listener;
        Intent intent = new Intent();
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("client_id", token.appId);
        intent.putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError("QQ login not available: " + e.getMessage()));
        }
    }

    /** Hands the login result carried by data (extra "key_response", JSON) to the listener. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN) return;
        String text = data == null ? null : data.getStringExtra("key_response");
        if (resultCode == Activity.RESULT_CANCELED || text == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(text));
        } catch (JSONException e) {
            listener.onError(new UiError("bad login response: " + e.getMessage()));
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    /** The access token. */
    public String getAccessToken() {
        return token.accessToken;
    }

    /** The open id. */
    public String getOpenId() {
        return token.openId;
    }

    public QQToken getQQToken() {
        return token;
    }
}
