/*
 * Runs QQ login for the web layer. login starts the SDK login with loginListener, and
 * onActivityResult hands the returned result back to that same listener. The listener keeps the
 * token and openid on the shared Tencent instance and then asks for the user's profile.
 * userInfoListener passes the token, openid and profile on to WebViewInjectInterface. init must
 * have found a non-empty QQ_APPID first, or login does nothing.
 */
package app.share;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivafen.app.MainActivity;
import com.brivafen.utils.Utils;
import com.brivafen.wrap.webview.WebViewInjectInterface;

import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;

import org.json.JSONObject;

public class QqManager {

	public static MainActivity activity;

	public static boolean qqEnabled = false;

	public static Tencent qqAuth;
	public static UserInfo userInfoHelper;

	public static MainActivity getActivity() {
		return activity;
	}

	public static void init(MainActivity a) {
		activity = a;
		String appId = Utils.getMeta(activity, "QQ_APPID");
		if (appId != null && !appId.isEmpty()) {
			qqAuth = Tencent.createInstance(appId, activity);
			qqEnabled = true;
		} else {
			qqEnabled = false;
		}
	}

	public static boolean isQqEnabled() {
		return qqEnabled;
	}

	/**
	 * Null and empty JSON responses are dropped, so subclasses only ever see a non-empty object in
	 * handleResult; cancel and error are ignored.
	 */
	public static abstract class QqListenerAdapter implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (response == null) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}

			handleResult(jsonResponse);
		}

		public abstract void handleResult(JSONObject response);

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError e) {

		}

	}

	public static IUiListener loginListener = new QqListenerAdapter() {
		@Override
		public void handleResult(JSONObject jsonObject) {
			Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_LONG).show();
			// A response without a usable token ends the flow here, after the success toast has
			// already been shown.
			if (!saveToken(jsonObject)) return;
			// The profile request reuses the token that saveToken has just set on qqAuth.
			userInfoHelper = new UserInfo(getActivity(), qqAuth.getQQToken());
			userInfoHelper.getUserInfo(userInfoListener);
		}
	};

	public static IUiListener userInfoListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			if (response instanceof JSONObject) {
				JSONObject userInfo = (JSONObject) response;
				// The token and openid come from qqAuth, not from this response, so they are the
				// values saveToken stored.
				sendLoginResult(qqAuth.getAccessToken(), qqAuth.getOpenId(), userInfo);
			}
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(getActivity(), e.errorMessage + "--------------",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {

		}
	};

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the login request code is forwarded to the QQ SDK; all other results are ignored.
		if (requestCode == Constants.REQUEST_LOGIN) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
	}

	public static void login() {
		if (!isQqEnabled()) {
			return;
		}
		// Without SSO support a toast is shown and no login is started.
		if (!qqAuth.isSupportSSOLogin(activity)) {
			Utils.safeShowToast(activity, "未安装QQ");
			return;
		}
		qqAuth.login(activity, "all", loginListener);
	}

	public static void sendLoginResult(String accessToken, String openId,
			JSONObject userInfo) {
		// If building or encoding the JSON fails, the empty string is still sent, so the web side
		// gets an empty result rather than no call.
		String result = "";
		JSONObject json = new JSONObject();
		try {
			json.put("openid", openId);
			json.put("access_token", accessToken);
			json.put("userinfo", userInfo);
			// The JSON holds openid, access_token and userinfo and is URL-encoded as UTF-8 before
			// it is handed over.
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
				qqAuth.setAccessToken(accessToken, expires);
				qqAuth.setOpenId(openId);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
