package app.share;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivafen.app.MainActivity;
import com.brivafen.utils.Utils;
import com.brivafen.wrap.webview.WebViewInjectInterface;

import e.d.a.a;
import e.d.d.b_2;
import e.d.d.c_2;
import e.d.d.d_2;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Static QQ login bridge; the token and user info end up in the web view, not in this class.
 */
public class QqManager {

	public static MainActivity activity;

	public static boolean qqEnabled = false;

	public static c_2 qqAuth;
	public static a userInfoHelper;

	public static MainActivity getActivity() {
		return activity;
	}

	public static void init(MainActivity a) {
		activity = a;
		String appId = Utils.getMeta(activity, "QQ_APPID");
		if (appId != null && !appId.isEmpty()) {
			qqAuth = c_2.a(appId, activity);
			qqEnabled = true;
		} else {
			qqEnabled = false;
		}
	}

	public static boolean isQqEnabled() {
		return qqEnabled;
	}

	public static abstract class QqListenerAdapter implements b_2 {
		@Override
		public void a(Object response) {
			if (response == null) {
				return;
			}
			// Cast assumes the SDK delivers a JSONObject; any other type throws ClassCastException
			// here.
			JSONObject jsonResponse = (JSONObject) response;
			// An empty object counts as no result, so handleResult only ever sees a non-empty
			// response.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}

			handleResult(jsonResponse);
		}

		public abstract void handleResult(JSONObject response);

		@Override
		public void a() {

		}

		@Override
		public void a(d_2 e) {

		}

	}

	/**
	 * Login chain: save the token first, because the user info request is built from qqAuth state
	 * that saveToken fills.
	 */
	public static b_2 loginListener = new QqListenerAdapter() {
		@Override
		public void handleResult(JSONObject jsonObject) {
			Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_LONG).show();
			if (!saveToken(jsonObject)) return;
			userInfoHelper = new a(getActivity(), qqAuth.a_5());
			userInfoHelper.a(userInfoListener);
		}
	};

	public static b_2 userInfoListener = new b_2() {
		@Override
		public void a(Object response) {
			if (response instanceof JSONObject) {
				JSONObject userInfo = (JSONObject) response;
				sendLoginResult(qqAuth.a(), qqAuth.c(), userInfo);
			}
		}

		@Override
		public void a(d_2 e) {
			Toast.makeText(getActivity(), e.a_5 + "--------------",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void a() {

		}
	};

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 11101 is forwarded to the QQ SDK; all other results are ignored.
		if (requestCode == 11101) {
			c_2.a(requestCode, resultCode, data, loginListener);
		}
	}

	public static void login() {
		if (!isQqEnabled()) {
			return;
		}
		if (!qqAuth.a_6(activity)) {
			Utils.safeShowToast(activity, "未安装QQ");
			return;
		}
		qqAuth.a(activity, "all", loginListener);
	}

	public static void sendLoginResult(String accessToken, String openId,
			JSONObject userInfo) {
		// On encoding failure the web view still gets called, with an empty string.
		String result = "";
		JSONObject json = new JSONObject();
		try {
			json.put("openid", openId);
			json.put("access_token", accessToken);
			json.put("userinfo", userInfo);
			result = URLEncoder.encode(json.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebViewInjectInterface.instance.onQQLoginResult(result);
	}

	public static boolean saveToken(JSONObject jsonObject) {
		try {
			String accessToken = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// All three fields must be non-empty, otherwise nothing is stored and the login stops
			// there; missing keys throw and stop it the same way.
			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				qqAuth.a(accessToken, expires);
				qqAuth.a(openId);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
