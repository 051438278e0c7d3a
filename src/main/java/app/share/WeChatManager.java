/*
 * Handles WeChat sharing and login for the web layer through static state that every method
 * shares. Image and webpage shares first park their data in the pending fields and show a
 * two-button sheet. The chosen scene then drives sharePending, which either downloads the image on
 * a background thread and signals the activity with MESSAGE_WX_DOWNLOAD, or sends the webpage at
 * once. onDownloadImg sends whatever bitmap the download left. Login runs authorize, then
 * onAuthResult with the returned code, then an optional token and profile fetch on a worker thread
 * that ends in MESSAGE_WX_AUTH, or else goes straight to sendAuthResult.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import com.solvinia.PSNLYYAZ.R;
import com.brivafen.app.MainActivity;
import com.brivafen.utils.Utils;
import com.brivafen.wrap.config.AppConfig;
import com.brivafen.wrap.config.LaunchMiniProgramModule;
import com.brivafen.wrap.webview.WebViewInjectInterface;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeChatManager {

	public static MainActivity activity = null;
	public static boolean wxEnabled = false;
	public static String appId = "";
	public static String appSecret = "";
	public static String accessToken = "";
	public static String openId = "";
	public static String code = "";
	public static String userInfo = "";
	/**
	 * Written by the download thread and read by onDownloadImg, which clears it after each use.
	 */
	public static Bitmap shareBitmap = null;

	/**
	 * These fields carry a share across the scene menu. An image url wins over a webpage title in
	 * sharePending, and cancelling the menu clears all of them except pendingScene.
	 */
	public static String pendingImageUrl = null;
	public static String pendingScene = null;
	public static String pendingTitle = null;
	public static String pendingDescription = null;
	public static String pendingUrl = null;

	public static IWXAPI wxApi = null;

	public static void init(MainActivity a) {
		activity = a;
		appId = Utils.getMeta(activity, "WX_APPID");
		if (appId != null && !appId.isEmpty()) {
			// The secret is read only when an app id exists; an empty secret later makes
			// onAuthResult skip the token request and report the raw code.
			appSecret = Utils.getMeta(activity, "WX_APPKEY");
			wxEnabled = true;
			wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
			wxApi.registerApp(appId);
		} else {
			wxEnabled = false;
		}
	}

	/**
	 * An image share takes priority over a pending webpage share; shareType is the chosen scene,
	 * kept in pendingScene until the image is downloaded.
	 */
	public static void sharePending(String shareType) {
		if (pendingImageUrl != null) {
			pendingScene = shareType;
			downloadShareImage(pendingImageUrl);
			// Cleared right after the thread starts, since the thread holds its own copy of the
			// url; pendingScene stays set for onDownloadImg.
			pendingImageUrl = null;
		} else if (pendingTitle != null) {
			shareWebpage(pendingTitle, pendingDescription, pendingUrl, shareType);
			pendingTitle = null;
			pendingDescription = null;
			pendingUrl = null;
		}
	}

	@SuppressLint("RestrictedApi")
	public static void showShareMenu() {
		SupportMenuInflater menuInflater = new SupportMenuInflater(MainActivity.instance);
		MenuBuilder menu = new MenuBuilder(MainActivity.instance);
		menuInflater.inflate(R.menu.menu_wxshare,menu);
		List<MenuItem> visibleList = new ArrayList<MenuItem>(menu.size());
		for (int i = 0; i < menu.size(); i++) {
			// Each item id is looked up by name, e.g. i = 0 resolves "bottom_wxshare_btn_1", so
			// the menu resource must define one such id per item, in order.
			int resId = MainActivity.getResId("bottom_wxshare_btn_" + (i + 1),
					R.id.class);
			MenuItem item = menu.findItem(resId);
			item.setVisible(true);
			visibleList.add(item);
		}

		g.a.a.a bottomSheet = new g.a.a.a(MainActivity.instance);
		bottomSheet.a("分享到");
		bottomSheet.b(0);
		bottomSheet.c(0);
		bottomSheet.a(true);
		bottomSheet.a(menu, new g.a.a.c_2() {
			@Override
			public void a(g.a.a.b_2 menuItem) {
				switch (menuItem.a()) {
				// The first button passes "2", which sharePicture and shareWebpage send to a
				// single chat because only "1" selects the timeline; the second button passes "1".
				case R.id.bottom_wxshare_btn_1:
					onShareTypeChosen("2");
					break;
				case R.id.bottom_wxshare_btn_2:
					onShareTypeChosen("1");
					break;
				}
			}
		});
		bottomSheet
				.a(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Closing the sheet drops the pending share and restores the activity's decor bars.
						pendingImageUrl = null;
						pendingTitle = null;
						pendingDescription = null;
						pendingUrl = null;
						MainActivity.instance.setupDecorBar();
					}
				});
		bottomSheet.a();
	}

	//
	// Step 1. Keep the image url and ask the share type
	//
	public static void shareImage(String imgUrl) {
		if (!isWxEnabled()) {
			return;
		}
		if (!wxApi.isWXAppInstalled()) {
			Utils.safeShowToast(activity, "未安装微信");
			return;
		}
		pendingImageUrl = imgUrl;
		showShareMenu();
	}

	//
	// Step 2. Download the image and decode it to bitmap, then notify the
	// activity
	//
	public static void downloadShareImage(String imgUrl) {
		// Cleared first, so a failed or non-200 download leaves null and onDownloadImg then shares
		// nothing.
		shareBitmap = null;
		Log.d("WXManager", "downloadShareImg url:" + imgUrl);

		new Thread() {
			public void run() {
				try {
					// Data URLs are decoded locally from the part starting at the comma; any other
					// url is fetched with a GET and a 5 second connect timeout.
					if (imgUrl.startsWith("data:")) {
						String base64Data = imgUrl.substring(imgUrl
								.indexOf(","));
						Log.d("WXManager", "decodeQRCodeFromUrl base64:"
								+ base64Data);
						byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
						setShareBitmap(BitmapFactory.decodeByteArray(
								decodedBytes, 0, decodedBytes.length));
					} else {
						URL url = new URL(imgUrl);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						connection.setConnectTimeout(5000);
						connection.setRequestMethod("GET");
						int code = connection.getResponseCode();
						// Any response other than 200 leaves shareBitmap null without raising an
						// exception.
						if (code == HttpURLConnection.HTTP_OK) {
							try (InputStream in = connection.getInputStream()) {
								setShareBitmap(BitmapFactory.decodeStream(in));
							}
						}
						connection.disconnect();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					setShareBitmap(null);
				} finally {
					// Sent from finally, so the activity is notified after a success, an HTTP
					// failure or an exception alike.
					getActivity().handler
							.sendEmptyMessage(MainActivity.MESSAGE_WX_DOWNLOAD);
				}
			}
		}.start();
	}

	public static MainActivity getActivity() {
		return activity;
	}

	//
	// Step 3. Share the downloaded picture
	//
	public static void onDownloadImg() {
		Log.d("WXManager", "onDownloadImg");
		// A null bitmap means the download or decode failed, and the share is silently dropped.
		if (shareBitmap != null) {
			// Downloaded images go out with the scene of the button that was chosen.
			sharePicture(pendingScene, shareBitmap);
		}
		shareBitmap = null;
	}

	public static void sharePicture(String sceneType, Bitmap bitmap) {
		if (!isWxEnabled()) {
			return;
		}

		if (!wxApi.isWXAppInstalled()) {
			Utils.safeShowToast(activity, "未安装微信");
			return;
		}

		Log.i("WXManager", "********** begin doSharePic ********** ");

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Wider images are scaled to 800 pixels wide with the aspect ratio kept, e.g. 1600x1200
		// becomes 800x600.
		if (width > 800) {
			Log.i("WXManager", "********** picWidth > 800 scale the image ********** ");
			bitmap = Bitmap.createScaledBitmap(bitmap, 800, height * 800 / width, true);
		}

		WXImageObject imgObj = new WXImageObject(bitmap);
		final WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		final int THUMB_SIZE = 150;
		// The thumbnail height uses the original width and height, so the 1600x1200 example gives
		// a 150x112 thumbnail.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
				height * THUMB_SIZE / width, true);
		bitmap.recycle();

		// thumbnail is kept within 32KB where possible
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Falls back to PNG when the quality-100 JPEG is over 32768 bytes.
		if (baos.size() > 32*1024) {
			baos = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		}

		int i = 0;
		// Makes at most seven more JPEG tries, at qualities 88, 76, 64, 52, 40, 28 and 16; the
		// last output is used even if it is still over the limit.
		while (baos.size() > 32*1024) {
			if (i >= 7) {
				break;
			}

			baos = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100 - (i + 1) * 12, baos);
			i++;
		}

		msg.thumbData = baos.toByteArray();
		thumbBmp.recycle();

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "WECHAT_SHARE_IMAGE";
		req.message = msg;
		// Only "1" selects the timeline; every other value, including "2", goes to a single chat.
		req.scene = sceneType.equals("1") ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		if (wxApi != null) {
			wxApi.sendReq(req);
		} else {
			Log.i("WeChatManager", "********** no weChatapi ********** ");
		}
	}

	/**
	 * Stores the page data and shows the menu; shareWebpage runs only once a scene button is
	 * chosen.
	 */
	public static void requestWebpageShare(String title, String description,
			String url, String type) {
		if (!isWxEnabled()) {
			return;
		}
		if (!wxApi.isWXAppInstalled()) {
			Utils.safeShowToast(activity, "未安装微信");
			return;
		}
		pendingTitle = title;
		pendingDescription = description;
		pendingUrl = url;
		showShareMenu();
	}

	public static void shareWebpage(String title, String description,
			String url, String type) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
		mediaMessage.title = title;
		mediaMessage.description = description;
		Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.share_img);
		// The bundled share_img drawable is used as the thumbnail, compressed toward 32 KB as far
		// as compressBitmap can reach.
		mediaMessage.thumbData = compressBitmap(thumb, 32);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appends the current milliseconds to "webpage", so requests made in different
		// milliseconds get different transaction strings.
		req.transaction = appendTimestamp("webpage");
		req.message = mediaMessage;
		req.scene = type.equals("1") ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	public static String appendTimestamp(String transaction) {
		// A null prefix yields the bare millisecond count.
		if (transaction == null) {
			transaction = String.valueOf(System.currentTimeMillis());
		} else {
			transaction += System.currentTimeMillis();
		}
		return transaction;
	}

	public static boolean isWxEnabled() {
		return wxEnabled;
	}

	public static void shareMiniProgram(String userName, String path) {
		LaunchMiniProgramModule config = AppConfig.Instance.launchMiniProgram;
		// The launch happens only when AppConfig's launchMiniProgram module exists with open set
		// to "1"; an empty path leaves the request's default path.
		if (config == null || !config.open.equals("1")) {
			return;
		}
		WXLaunchMiniProgram.Req miniProgram = new WXLaunchMiniProgram.Req();
		miniProgram.userName = userName;
		if (path != null && !path.isEmpty()) {
			miniProgram.path = path;
		}
		miniProgram.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		wxApi.sendReq(miniProgram);
	}

	//
	// 微信登录(授权微信账号)
	//

	public static void authorize() {
		if (!isWxEnabled()) {
			return;
		}
		if (!wxApi.isWXAppInstalled()) {
			Utils.safeShowToast(activity, "未安装微信");
			return;
		}
		// Clearing these first makes a later sendAuthResult report only this attempt's data, and
		// makes requestUserInfo skip its fetch if no new token arrives.
		code = "";
		userInfo = "";
		accessToken = "";
		openId = "";
		final SendAuth.Req req = new SendAuth.Req();
		req.scope="snsapi_message,snsapi_userinfo,snsapi_friend,snsapi_contact" ;
		req.state = "wechat_sdk_auth";
		wxApi.sendReq(req);
	}

	public static String getAppId() {
		return appId;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static String getCode() {
		return code;
	}

//
// Token Request
//
	public static void requestAccessToken() {
		new Thread() {
			public void run() {
				try {
					// The authorization code from onAuthResult is exchanged for a token, together
					// with the app id and secret read in init.
					String accessTokenUrl = String
							.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
									getAppId(), getAppSecret(), getCode());

					Log.d("WXManager", "getAccessToekn request");
					URL url = new URL(accessTokenUrl);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setConnectTimeout(5000);
					connection.setRequestMethod("GET");
					// This local HTTP status shadows the static authorization code; the URL above
					// was built with getCode() before this line.
					int code = connection.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						String line;
						StringBuilder sb = new StringBuilder();

						try (BufferedReader in = new BufferedReader(
								new InputStreamReader(
										connection.getInputStream()))) {
							while ((line = in.readLine()) != null)
								sb.append(line);
						}
						String backLine = sb.toString();
						Log.d("WXManager", "getAccessToekn back");
						JSONObject json = new JSONObject(backLine);
						// A reply without access_token leaves accessToken and openId unchanged.
						if (json.has("access_token")) {
							String newAccessToken = json.getString("access_token");
							String openid = json.getString("openid");
							WeChatManager.setAccessToken(newAccessToken);
							WeChatManager.setOpenId(openid);
						}
					}
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs in finally, so the user-info step follows even after a network or JSON
					// failure; it runs on this worker thread.
					onTokenReady();
				}

			}
		}.start();
	}

	public static void requestUserInfo() {
		// With no token no request is made, but the activity is still signalled, so either branch
		// ends with MESSAGE_WX_AUTH.
		if (accessToken == null || accessToken.isEmpty()) {
			activity.handler.sendEmptyMessage(MainActivity.MESSAGE_WX_AUTH);
			return;
		}

		try {
			String userInfoUrl = String
					.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
							accessToken, openId);

			Log.d("WXManager", "getUserInfo request");

			URL url = new URL(userInfoUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				String line;
				StringBuilder sb = new StringBuilder();

				try (BufferedReader in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()))) {
					while ((line = in.readLine()) != null)
						sb.append(line);
				}

				String backLine = sb.toString();
				backLine = new String(backLine.getBytes("UTF-8"));
				Log.d("WXManager", "getUserInfo 111 back:" + backLine);
				// Only a 200 reply updates userInfo, which sendAuthResult later parses as JSON.
				userInfo = backLine;
			}
			connection.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(MainActivity.MESSAGE_WX_AUTH);
		}
	}

	public static void onTokenReady() {
		requestUserInfo();
	}

	public static void onAuthResult(String authCode) {
		// A null code counts as a cancelled authorization and becomes the empty string.
		if (authCode != null) {
			Toast.makeText(activity, "授权成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
			authCode = "";
		}
		code = authCode;
		// An empty code or a missing app secret skips the network steps and reports straight away;
		// otherwise the token thread ends by posting MESSAGE_WX_AUTH instead.
		if (code.isEmpty()) {
			sendAuthResult();
		} else if (appSecret != null && !appSecret.isEmpty()) {
			requestAccessToken();
		} else {
			sendAuthResult();
		}
	}

	public static void sendAuthResult() {
		// With profile data, the web side gets URL-encoded JSON of code, openid, access_token and
		// the parsed userinfo; without it, it gets only the raw code, which is empty after a
		// cancel.
		if (!userInfo.isEmpty()) {
			String result = "";
			JSONObject json = new JSONObject();
			try {
				json.put("code", code);
				json.put("openid", openId);
				json.put("access_token", accessToken);
				json.put("userinfo", new JSONObject(userInfo));
				// If encoding or parsing fails, the empty string is still sent.
				result = URLEncoder.encode(json.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			WebViewInjectInterface.instance.onWXAuthResult(result);
		} else {
			WebViewInjectInterface.instance.onWXAuthResult(code);
		}
	}

	public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
		// The first try is PNG. Each pass then re-encodes as JPEG at 100, 90 and so on down to 20,
		// stopping when the output fits in maxKb*1024 bytes or quality reaches 10, so the result
		// may still be larger than the limit.
		while (baos.toByteArray().length > maxKb * 1024 && quality != 10) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		return baos.toByteArray();
	}

	public static void onShareTypeChosen(String shareType) {
		sharePending(shareType);
	}

	//
	// to js
	//
	public static void dismissShare(String result) {
		WebViewInjectInterface.instance.onWXShareBack();
	}

	public static Bitmap setShareBitmap(Bitmap bitmap) {
		shareBitmap = bitmap;
		return shareBitmap;
	}

	public static String setAccessToken(String token) {
		accessToken = token;
		return accessToken;
	}

	public static String setOpenId(String id) {
		openId = id;
		return openId;
	}
}
