/*
 * Push is turned on only when Utils.getMeta yields a non-empty GETUI_APP_ID, and the code then
 * passes alias binding and tag setting to the PushManager singleton with the stored activity. init
 * must run first, because until then pushEnabled is false and every other method returns false or
 * 0 without calling the SDK.
 */
package app.share;

import com.brivafen.app.MainActivity;
import com.brivafen.sdk.GeTuiIntentService;
import com.brivafen.sdk.GeTuiPushService;
import com.brivafen.utils.Utils;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

public class GeTuiManager {

	public static MainActivity activity = null;
	public static boolean pushEnabled = false;

	public static void init(MainActivity a) {
		activity = a;
		String appId = Utils.getMeta(activity, "GETUI_APP_ID");
		if (appId != null && !appId.isEmpty()) {
			pushEnabled = true;
			PushManager.getInstance().initialize(activity,
					GeTuiPushService.class);
			PushManager.getInstance().registerPushIntentService(activity,
					GeTuiIntentService.class);
		} else {
			pushEnabled = false;
		}
	}

	public static boolean unbindAlias(String alias) {
		if (!isPushEnabled()) {
			return false;
		}
		return PushManager.getInstance().unBindAlias(activity, alias, false);
	}

	public static boolean isPushEnabled() {
		return pushEnabled;
	}

	/**
	 * Returns 1 only when setTag reports 0, and 0 otherwise, including when push is off; each
	 * string becomes one named Tag, so an empty array sends an empty tag list.
	 */
	public static int setTags(String[] tags) {
		if (!isPushEnabled()) {
			return 0;
		}
		Tag[] tagsArray = new Tag[tags.length];
		for (int i = 0; i < tags.length; ++i) {
			Tag tag = new Tag();
			tag.setName(tags[i]);
			tagsArray[i] = tag;
		}
		// 以当前时间作为 sn
		String sn = System.currentTimeMillis() + "";
		int result = PushManager.getInstance().setTag(activity, tagsArray, sn);
		return result == 0 ? 1 : 0;
	}

	public static boolean bindAlias(String alias) {
		if (!isPushEnabled()) {
			return false;
		}
		return PushManager.getInstance().bindAlias(activity, alias);
	}
}
