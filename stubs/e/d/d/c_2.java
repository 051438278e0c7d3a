// Stand-in for the QQ SDK's client (e.d.d.c_2, QQ SDK, not served): login through the QQ app
// (com.tencent.mobileqq) for request 11101, its result from the returned intent, and the token it gives.
package e.d.d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/** QQ login client. */
public class c_2 {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;

    public final QQToken token;
    public b_2 loginListener;

    public c_2(String appId) {
        token = new QQToken(appId);
    }

    public static c_2 a(String appId, Context context) {
        return new c_2(appId);
    }

    /** Whether the QQ app is installed. */
    public boolean a_6(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the QQ app's login; its result comes back to the activity for request 11101. */
    public void a(Activity activity, String scope, b_2 listener) {
        loginListener = listener;
        Intent intent = new Intent();
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("client_id", token.appId);
        intent.putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.a(new d_2("QQ login not available: " + e.getMessage()));
        }
    }

    /** Hands the login result carried by data (extra "key_response", JSON) to the listener. */
    public static void a(int requestCode, int resultCode, Intent data, b_2 listener) {
        if (requestCode != REQUEST_LOGIN) return;
        String text = data == null ? null : data.getStringExtra("key_response");
        if (resultCode == Activity.RESULT_CANCELED || text == null) {
            listener.a();
            return;
        }
        try {
            listener.a(new JSONObject(text));
        } catch (JSONException e) {
            listener.a(new d_2("bad login response: " + e.getMessage()));
        }
    }

    public void a(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public void a(String openId) {
        token.openId = openId;
    }

    /** The access token. */
    public String a() {
        return token.accessToken;
    }

    /** The open id. */
    public String c() {
        return token.openId;
    }

    public QQToken a_5() {
        return token;
    }
}
