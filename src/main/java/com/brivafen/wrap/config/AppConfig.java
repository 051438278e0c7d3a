/*
 * Holds the parsed app configuration in a static Instance whose public fields mirror JSON keys,
 * plus a ConfigData read from the same JSON and a SharedPreferences store for small local string
 * settings. parseConfigInternal replaces Instance and fills it by reflection through fill, which
 * recurses into module objects and button lists. initLocalConfig must run before getLocalConfig or
 * writeLocalConfig, because both use the store it opens.
 */
package com.brivafen.wrap.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** The app's config (one public field per JSON key) and its small local settings. */
public class AppConfig {
    /**
     * Starts as an empty object, so readers never meet a null Instance, but its module fields stay
     * null until a parsed config sets them.
     */
    public static AppConfig Instance = new AppConfig();
    /** Set only when a config was read. */
    public static ConfigData data;
    private static SharedPreferences localConfig;

    public String appUrl;
    public ADModule advertising;
    public GuideModule guide;
    public PrivacyModule agreement;
    public AppBarModule header;
    public StatusBarModule statusBar;
    public BottomNavModule footer;
    public NavMenuModule drawer;
    public DownMenuModule dropdownBar;
    public BottomDialogModule bottomBar;
    public RefreshModule fresh;
    public LoadingStyleModule loadStyle;
    public UserAgentModule userAgent;
    public SwipeBackModule skidBack;
    public HideBottomModule hideBottom;
    public BackBtnModule exit;
    public LongPressModule longPress;
    public NoNetModule noNet;
    public InstallTipModule installTip;
    public X5Module useX5;
    public LaunchMiniProgramModule launchMiniProgram;
    public ShareModule share;
    public ScanModule scan;

    public String packageName;
    public String versionName;

    /**
     * Call this after parseConfigInternal, since parsing swaps in a new Instance and would drop
     * these values. A config with packageName or versionName keys would also overwrite them,
     * because fill sets every public field.
     */
    public void initbufan(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }

    public static void initLocalConfig(Context context) {
        localConfig = context.getSharedPreferences("local_config", Context.MODE_PRIVATE);
    }

    public static String getLocalConfig(String key) {
        return localConfig.getString(key, null);
    }

    public static void writeLocalConfig(String key, String value) {
        // commit writes synchronously, so the value is stored by the time this returns.
        localConfig.edit().putString(key, value).commit();
    }

    /** Fills a new Instance and data from the config JSON; an empty or unreadable config leaves data null. */
    public static void parseConfigInternal(String json) {
        // Resetting both first means a failed or empty parse never leaves stale values from an
        // earlier config.
        Instance = new AppConfig();
        data = null;
        try {
            JSONObject obj = new JSONObject(json);
            // An empty object such as {} counts as no config: Instance stays empty and data stays
            // null.
            if (obj.length() == 0) return;
            fill(Instance, obj);
            ConfigData configData = new ConfigData();
            // The same JSON fills ConfigData, so its msg comes from the top-level msg key.
            fill(configData, obj);
            data = configData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sets each public field of target from the JSON value of the same name: String, List of ButtonItem or a module object. */
    private static void fill(Object target, JSONObject obj) throws Exception {
        for (Field f : target.getClass().getFields()) {
            String name = f.getName();
            // Static fields such as Instance and data are skipped. Keys that are absent or JSON
            // null are also skipped, so those fields keep their current values.
            if (Modifier.isStatic(f.getModifiers()) || !obj.has(name) || obj.isNull(name)) continue;
            Class<?> type = f.getType();
            if (type == String.class) {
                // getString coerces non-string values, so a JSON number 3 is stored as "3".
                f.set(target, obj.getString(name));
            } else if (type == List.class) {
                JSONArray arr = obj.getJSONArray(name);
                List<ButtonItem> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    ButtonItem item = new ButtonItem();
                    fill(item, arr.getJSONObject(i));
                    list.add(item);
                }
                f.set(target, list);
            } else {
                // Any other field type needs a public no-argument constructor and a JSON object
                // value; otherwise the exception ends the parse.
                Object module = type.getConstructor().newInstance();
                fill(module, obj.getJSONObject(name));
                f.set(target, module);
            }
        }
    }
}
