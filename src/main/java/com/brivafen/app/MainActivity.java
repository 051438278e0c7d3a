/*
 * Hosts a web page inside a configurable shell. onCreate reads the shared AppConfig.Instance,
 * where nearly every feature counts as enabled only when its module is non-null and its open field
 * equals "1". From it, onCreate sets up the toolbar, bottom tabs, side drawer, dropdown menu,
 * status bar, ad splash, guide pager and privacy panel, then loads appUrl through WebViewHelper.
 * Taps from the header, footer, drawer, dropdown and bottom dialog each resolve a ButtonItem plus
 * a location string and pass both to Utils.doBtnAction. Permission-gated actions store their input
 * in fields first, then run an @AfterPermissionGranted task, either at once or after
 * EasyPermissions reports the grant.
 */
package com.brivafen.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.download.DownloadProgressListener;
import app.net.NetStateUtils;
import app.share.GeTuiManager;
import app.share.QqManager;
import app.share.WeChatManager;
import app.ui.GuidePagerAdapter;
import app.ui.MainHandler;
import app.ui.drawer.DrawerItemClickListener;
import app.ui.drawer.DrawerMenuAdapter;
import app.ui.dropdown.DropdownItemClickListener;
import app.ui.dropdown.DropdownMenuAdapter;
import app.ui.startup.StartupChecker;
import app.web.WebViewHelper;

import butterknife.ButterKnife;

import com.solvinia.PSNLYYAZ.R;
import com.brivafen.network.NetBroadcastReceiver;
import com.brivafen.service.KillSelfService;
import com.brivafen.utils.CheckPermissionUtils;
import com.brivafen.utils.IconFontUtils;
import com.brivafen.utils.Utils;
import com.brivafen.wrap.config.ADModule;
import com.brivafen.wrap.config.AppBarModule;
import com.brivafen.wrap.config.AppConfig;
import com.brivafen.wrap.config.BackBtnModule;
import com.brivafen.wrap.config.BottomDialogModule;
import com.brivafen.wrap.config.BottomNavModule;
import com.brivafen.wrap.config.ButtonItem;
import com.brivafen.wrap.config.DownMenuModule;
import com.brivafen.wrap.config.GuideModule;
import com.brivafen.wrap.config.HideBottomModule;
import com.brivafen.wrap.config.InstallTipModule;
import com.brivafen.wrap.config.LoadingStyleModule;
import com.brivafen.wrap.config.LongPressModule;
import com.brivafen.wrap.config.NavMenuModule;
import com.brivafen.wrap.config.NoNetModule;
import com.brivafen.wrap.config.PrivacyModule;
import com.brivafen.wrap.config.RefreshModule;
import com.brivafen.wrap.config.StatusBarModule;
import com.brivafen.wrap.config.SwipeBackModule;
import com.brivafen.wrap.config.UserAgentModule;
import com.brivafen.wrap.config.X5Module;
import com.brivafen.wrap.webview.WebViewInjectInterface;
import com.google.android.material.navigation.NavigationView;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.UnifiedListenerManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.connect.common.Constants;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.progress.WebProgress;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Single screen of the app. It reports network changes to itself through NetEvent and drives the
 * first-run guide pager as its OnPageChangeListener.
 */
public class MainActivity extends BaseActivity implements
    EasyPermissions.PermissionCallbacks,
    NetBroadcastReceiver.NetEvent,
    ViewPager.OnPageChangeListener {
    public static final int REQUEST_CAMERA_PERM = 101;
    /**
     * Preference key that setupPrivacy reads; onPrivacyBtnClick writes "true" under it when the
     * user agrees.
     */
    public static String LOCAL_KEY_PRIVACY = "LOCAL_KEY_PRIVACY";
    /**
     * What-codes for messages. This class only forwards such codes to MainHandler through
     * sendEmptyMessage.
     */
    public static final int MESSAGE_QRCODE = 1;
    public static final int MESSAGE_WX_DOWNLOAD = 2;
    public static final int MESSAGE_SHARE_DOWNLOAD = 3;
    public static final int MESSAGE_WX_AUTH = 4;
    public static final int MESSAGE_WXSHARE_DOWNLOAD = 5;
    public static final int REQUEST_DOWNLOAD_PERM = 102;
    public static final int REQUEST_SAVE_PERM = 103;
    public static final int REQUEST_SYSTEM_SHARE = 104;
    public static final int REQUEST_SYSTEM_SHARE_IMG = 105;
    public static final int REQUEST_SYSTEM_SHARE_IMGS = 106;
    public static final int REQUEST_IMG_PICKER = 107;
    public static final int REQUEST_CAMERA_PICKER = 108;
    public static final int REQUEST_VIDEO_PICKER_PERM = 201;
    public static final int REQUEST_SCAN = 111;
    public static final int REQUEST_CAMERA_PICKER_PERM = 109;
    public static final int REQUEST_SHARE_PERM = 110;
    public static final int REQUEST_WXSHARE_PERM = 300;

    /**
     * Static hook assigned to the running activity in onCreate; onNetChange then records each
     * reported state in netState.
     */
    public static NetBroadcastReceiver.NetEvent netEvent;
    /**
     * Preference key written as "true" the first time setupGuide builds the pager, so later
     * launches hide the guide.
     */
    public static String LOCAL_KEY_GUIDE = "LOCAL_KEY_GUIDE";
    /**
     * Static reference to the latest created activity; onLongPressMenuClick passes it as the
     * Context for Utils calls.
     */
    public static MainActivity instance;

    static {
        // Runs once when the class is first loaded. If the native library is missing,
        // System.loadLibrary throws UnsatisfiedLinkError and the activity is never created.
        System.loadLibrary("tbs");
    }

    /**
     * Output location for the camera capture, set by openCameraTask; onActivityResult hands it to
     * the page when the camera returns RESULT_OK.
     */
    public Uri cameraImageUri;
    /**
     * Created only when the swipe-back module is open; while it stays null, onGestureTouchEvent
     * returns false.
     */
    public GestureDetector gestureDetector;
    public ViewGroup rootView;
    public ImageView guidePoint;
    /**
     * The one registered cancel receiver. okDownloadFile replaces it for every new download and
     * onDestroy unregisters it.
     */
    public CancelDownloadReceiver cancelDownloadReceiver;
    public NetBroadcastReceiver netBroadcastReceiver;
    public StartupChecker startupChecker;
    public DownloadProgressListener downloadListener;
    public WebViewHelper webViewHelper;
    /**
     * Most recently started download. The task-end runnable reads this field, so it always reports
     * on whichever task was started last.
     */
    public DownloadTask currentDownloadTask;
    public File cameraImageFile;
    /**
     * Decoded guide pages in page order; onPageSelected uses its size to decide which dot to mark
     * and when the last page is reached.
     */
    public List<Bitmap> guideBitmaps;
    public ImageView[] guidePoints;
    public Uri videoUri;
    public File videoFile;
    public List<View> guideViews;
    /**
     * downloadUrl, downloadExtra and downloadFileName are stored by downloadFile so downloadTask
     * can run without arguments, including after a delayed permission grant.
     */
    public String downloadUrl;
    public String downloadExtra;
    /**
     * Latest network state from NetStateUtils, taken at startup and updated by onNetChange;
     * isNetConnect compares it with NETWORK_NONE.
     */
    public int netState;
    public String downloadFileName;
    public Button guideIbStart;
    public Button guideNext;
    public Button guidePre;
    public ViewPager guideVp;
    public LinearLayout llGuidePoint;
    public ConstraintLayout mADView;
    public RecyclerView mDownList;
    public DrawerLayout mDrawLayout;
    public RelativeLayout mGuideView;
    public ConstraintLayout mMenuView;
    public NavigationView mMenudown;
    public RecyclerView mNavList;
    public NavigationView mNavMenu;
    public Button mPrivacyAgree;
    public TextView mPrivacyContent;
    public Button mPrivacyRefuse;
    public TextView mPrivacyTitle;
    public TextView mPrivacyURL1;
    public TextView mPrivacyURL2;
    public ConstraintLayout mPrivacyView;
    public Button mTimerAD;
    public Toolbar mToolbar;
    public AVLoadingIndicatorView mWebLoadingAni;
    public WebProgress mWebProgress;
    public ConstraintLayout mWebViewNoNet;
    public SmartRefreshLayout mWebviewRoot;
    /**
     * Created in onCreate; sendEmptyMessage called before that would dereference null.
     */
    public MainHandler handler = null;
    /**
     * Seconds still shown on the ad splash. setupAd overwrites the default of 3 with the
     * configured time.
     */
    public int adCountdown = 3;
    public Handler adHandler = new Handler();
    /**
     * Ticks once per second on adHandler: it decrements the count, hides the ad when the count
     * reaches zero, and otherwise relabels the timer button and posts itself again. With time "3":
     * setupAd shows 3, after 1 s the label shows 2, after 2 s it shows 1, and after 3 s the ad is
     * hidden.
     */
    public Runnable adTimerRunnable = new Runnable() {
        @Override
        public void run() {
            adCountdown--;
            if (adCountdown <= 0) {
                hideAd();
            } else {
                mTimerAD.setText("\u8df3\u8fc7 " + adCountdown);
                adHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Stays at -1 until setupGuidePager stores the page count. With -1, updateGuideButtons hides
     * "next" because no position is below -2.
     */
    public int guidePageCount = -1;
    /**
     * Probe order for image files. When several extensions exist for the same name, .jpg wins over
     * .png, which wins over .jpeg.
     */
    public String[] imageExtensions = {".jpg", ".png", ".jpeg"};
    /**
     * bottomNavButtons, bottomNavIcons and bottomNavTexts are parallel lists filled in slot order
     * by setupBottomNav, so index i in each refers to the same tab.
     */
    public List<LinearLayoutCompat> bottomNavButtons = new ArrayList<>();
    public List<TextView> bottomNavIcons = new ArrayList<>();
    public List<TextView> bottomNavTexts = new ArrayList<>();
    /**
     * Maps the five footer view ids to tab indexes 0 to 4; any other id is ignored.
     */
    public View.OnClickListener bottomNavClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_nav_btn1:
                    onBottomNavClick(0);
                    break;
                case R.id.bottom_nav_btn2:
                    onBottomNavClick(1);
                    break;
                case R.id.bottom_nav_btn3:
                    onBottomNavClick(2);
                    break;
                case R.id.bottom_nav_btn4:
                    onBottomNavClick(3);
                    break;
                case R.id.bottom_nav_btn5:
                    onBottomNavClick(4);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Items handed to the dropdown adapter by setupDropdownMenu; onDropdownItemClick re-reads
     * AppConfig directly instead of this list.
     */
    public List<ButtonItem> dropdownItems = null;
    /**
     * Side the dropdown last opened on. Closing reuses it, so the hide animation and anchoring
     * match the side the menu opened from.
     */
    public String menuDownLocation = "right";
    /**
     * Set to true as soon as the show animation starts and to false as soon as the hide animation
     * starts, while the view itself only becomes GONE when the hide animation ends.
     */
    public boolean isMenuDownShown = false;
    /**
     * Attached to the dim overlay behind the dropdown. It returns true for every event, so touches
     * never reach views underneath, and lifting a finger closes the menu when it is shown.
     */
    public View.OnTouchListener menuTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    if (isMenuDownShown) {
                        toggleMenuDown(menuDownLocation);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Shared by all four toolbar buttons; onHeaderButtonClick tells them apart by view id.
     */
    public View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHeaderButtonClick(v);
        }
    };
    /**
     * Set from outside through cacheDownloadPath. downloadReceiver ignores completions while it is
     * null and installs this path, not the file of the completed download ID.
     */
    public String cachedDownloadPath = null;
    /**
     * Registered in onResume and unregistered in onPause for DownloadManager broadcasts. On
     * completion it looks up the MIME type by download ID and installs the cached path only for
     * the APK type. On a notification click it opens the system downloads list. Any exception is
     * printed and swallowed.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                String action = intent.getAction();
                if (action == null) return;
                Log.d("MainActivity", "downloadReceiver action:" + action);
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // Falls back to -1 when the broadcast carries no ID; an ID DownloadManager
                    // does not know yields a null type, and the null check below then returns.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    Log.d("MainActivity", "downloadReceiver downloadID:" + downloadId);
                    String type = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                    if (cachedDownloadPath == null || type == null) return;
                    Log.d("MainActivity", "downloadReceiver: path:" + cachedDownloadPath + " mimie:" + type);
                    if (type.equals("application/vnd.android.package-archive")) {
                        installApk(cachedDownloadPath);
                    }
                } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                    Intent viewDownloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    // NEW_TASK lets the downloads screen start from the receiver's Context, which
                    // need not be an Activity.
                    viewDownloads.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewDownloads);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };
    public List<ButtonItem> drawerItems = null;
    /**
     * True during the one-second window after a first back press; a second press inside the window
     * exits.
     */
    public boolean exitPending = false;
    /**
     * URL or text from the last long press. The long-press menu actions read it later, and
     * onLongPressMenuClick does nothing while it is null or empty.
     */
    public String longPressContent = null;
    /**
     * Image URL stored by saveUrlToPicture so saveUrlToPictureTask can run after a permission
     * grant.
     */
    public String saveImageUrl = null;
    /**
     * Image URLs stored by systemShareWithPermission; systemShareTask clears the list after
     * handing it off.
     */
    public List<String> shareImageUrls = null;
    /**
     * Latched by forceShowNonet. Once set, setNoNetShow(false) is ignored, so the no-network panel
     * stays up for the rest of the activity's life.
     */
    public boolean forceShow = false;
    /**
     * scrollDistanceX and scrollDistanceY sum the scroll deltas of one gesture; swipeFromEdge
     * records whether that gesture began near the left edge. onDown resets all three.
     */
    public float scrollDistanceX = 0.0F;
    public float scrollDistanceY = 0.0F;
    public boolean swipeFromEdge = false;
    /**
     * Detects a swipe-back gesture: onDown arms it, onScroll accumulates distance, and onFling
     * decides. Each callback returns false, so the detector never reports a touch as consumed.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("MainActivity", "onDown x:" + e.getX());
            scrollDistanceX = 0.0F;
            scrollDistanceY = 0.0F;
            // swipe back only when the gesture starts near the left edge
            swipeFromEdge = e.getX() < 90.0F;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (swipeFromEdge) {
                // GestureDetector reports distance as previous position minus current, so dragging
                // to the right makes scrollDistanceX negative. Gestures that started away from the
                // edge keep both sums at zero.
                scrollDistanceX += distanceX;
                scrollDistanceY += distanceY;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("MainActivity", "onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The gesture needs more than 150 px of rightward travel with vertical drift inside
            // ±300 px. Example: from x=40 to x=260 with 50 px vertical movement gives -220 and
            // -50, so the page goes back; if there is no history, a toast is shown instead.
            if (scrollDistanceX < -150 && scrollDistanceY > -300 && scrollDistanceY < 300) {
                WebViewHelper helper = webViewHelper;
                if (helper != null) {
                    if (helper.canGoBack()) {
                        goBack();
                    } else {
                        Utils.safeShowToast(MainActivity.this, "\u5df2\u7ecf\u5230\u8fbe\u6700\u4e0a\u5c42");
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };
    /**
     * fileChooserRequestCode, cameraRequestCode and videoRequestCode stay at -1 until
     * openFileChooserForTypes, openCamera or openVideo record the caller's code; results come back
     * to onActivityResult under these values.
     */
    public int fileChooserRequestCode = -1;
    /**
     * Reset when the chooser dialog opens and set after an item is routed, so the cancel listener
     * can tell the page that nothing was chosen.
     */
    public boolean fileChooserItemClicked = false;
    public int cameraRequestCode = -1;
    public int videoRequestCode = -1;

    /**
     * Looks up a static int field by name on c, for example "bottom_nav_btn3" on R.id. Because the
     * field is static, getInt ignores its argument. Any lookup failure is printed and yields -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Decides whether a chooser option appears for the page's accepted MIME types. The file option
     * always shows; camera and picture need an entry starting with "image/"; movie and video need
     * one starting with "video/"; unknown ids are hidden. Example: {"image/png"} shows file,
     * camera and picture but hides movie and video. An empty array shows only the file option.
     */
    public final boolean isFileTypeAllowed(String[] list, int which) {
        String requiredMimeType = "";
        switch (which) {
            case R.id.filechooser_dialog_btn_file:
                requiredMimeType = "*";
                break;
            case R.id.filechooser_dialog_btn_camera:
                requiredMimeType = "image/";
                break;
            case R.id.filechooser_dialog_btn_picture:
                requiredMimeType = "image/";
                break;
            case R.id.filechooser_dialog_btn_movie:
                requiredMimeType = "video/";
                break;
            case R.id.filechooser_dialog_btn_video:
                requiredMimeType = "video/";
                break;
            default:
                break;
        }
        if (requiredMimeType.equals("*")) return true;
        if (requiredMimeType.equals("")) return false;
        for (int i = 0; i < list.length; ++i) {
            String fileMimeType = list[i];
            if (fileMimeType.startsWith(requiredMimeType)) return true;
        }
        return false;
    }

    /**
     * Routes a chooser option. Only the camera branch uses its own code, REQUEST_CAMERA_PICKER.
     * The other options reuse fileChooserRequestCode, so their results reach whichever
     * onActivityResult branch matches that code.
     */
    public final void onFileChooserItemClick(int id) {
        Log.i("MainActivity", "onFileChooserDialogItemClick id:" + id);
        switch (id) {
            case R.id.filechooser_dialog_btn_file:
                openFileChooserActivity("image/*,video/*,audio/*", fileChooserRequestCode);
                break;
            case R.id.filechooser_dialog_btn_camera:
                openCamera(REQUEST_CAMERA_PICKER);
                break;
            case R.id.filechooser_dialog_btn_picture:
                openFileChooserActivity("image/*", fileChooserRequestCode);
                break;
            case R.id.filechooser_dialog_btn_movie:
                openFileChooserActivity("video/*", fileChooserRequestCode);
                break;
            case R.id.filechooser_dialog_btn_video:
                openVideo(fileChooserRequestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes the previous/next visibility on every scroll callback, so the buttons follow
     * swipes as well as taps.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d("MainActivity", "onPageScrolled position:" + position);
        updateGuideButtons();
    }

    @Override
    public void onPageSelected(int position) {
        int size = guideBitmaps.size();
        for (int i = 0; i < size; i++) {
            guidePoints[position].setBackgroundResource(R.drawable.guide_dot_select);
            if (position != i) {
                guidePoints[i].setBackgroundResource(R.drawable.guide_dot_unselect);
            }
        }
        if (position == guideBitmaps.size() - 1) {
            guideIbStart.setVisibility(View.VISIBLE);
        } else {
            guideIbStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Example with 3 pages: at position 0 "next" shows and "previous" hides; at 1 both show; at 2
     * only "previous" shows.
     */
    public final void updateGuideButtons() {
        int position = guideVp.getCurrentItem();
        guideNext.setVisibility(position < guidePageCount - 1 ? View.VISIBLE : View.GONE);
        guidePre.setVisibility(position <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Looks in the app's files directory for img_guide_1 to img_guide_10, taking the first
     * extension that exists for each number. A number with no file is skipped and the scan goes
     * on. After a decode exception that number is dropped and the scan moves to the next one.
     */
    public final void loadGuideImages() {
        guideBitmaps = new ArrayList<>();

        for (int j = 1; j <= 10; ++j) {
            for (int k = 0; k < imageExtensions.length; ++k) {
                File file = new File(getFilesDir() + "/source/image", "img_guide_" + j + imageExtensions[k]);
                if (!file.exists()) continue;

                try (FileInputStream in = new FileInputStream(file)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    guideBitmaps.add(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // fall back to the images bundled in assets
        if (guideBitmaps.size() == 0) {
            // The asset fallback stops at the first number that has none of the three extensions,
            // so bundled images must be numbered from 1 without gaps. Example: assets img_guide_1,
            // _2 and _4 give two pages.
            boolean flag = false;
            for (int n = 1; n <= 10; ++n) {
                for (int k = 0; k < imageExtensions.length; ++k) {
                    Bitmap bitmap = loadAssetBitmap("source/image/img_guide_" + n + imageExtensions[k]);
                    if (bitmap != null) {
                        guideBitmaps.add(bitmap);
                        break;
                    }
                    if (k == imageExtensions.length - 1) flag = true;
                }
                if (flag) break;
            }
        }
    }

    /**
     * Builds one full-screen, center-cropped page per bitmap, records the count and registers this
     * activity for page events. It starts on page 0, so "next" shows and "previous" hides.
     * setupGuideDots depends on guideViews, so this must run first.
     */
    public final void setupGuidePager() {
        loadGuideImages();
        guideViews = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        int count = guideBitmaps.size();
        for (int i = 0; i < count; ++i) {
            ImageView view = new ImageView(this);
            view.setImageBitmap(guideBitmaps.get(i));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(params);
            guideViews.add(view);
        }
        guidePageCount = count;
        guideVp.setAdapter(new GuidePagerAdapter(guideViews));
        guideVp.addOnPageChangeListener(this);
        guideNext.setVisibility(View.VISIBLE);
        guidePre.setVisibility(View.GONE);
    }

    /**
     * Downloads into the public Downloads directory through okdownload.
     * setPassIfAlreadyCompleted(false) fetches the file again even if it is already there.
     * Progress callbacks come at most every 80 ms, and mobile data is allowed. displayName goes to
     * the progress listener, and fileName becomes the file's name on disk.
     */
    public void okDownloadFile(String url, String fileName, String displayName, String extra) {
        File destination = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        downloadListener.setFileName(displayName);
        DownloadTask.Builder taskBuilder = new DownloadTask.Builder(url, destination);
        taskBuilder.setFilename(fileName);
        taskBuilder.setPassIfAlreadyCompleted(false);
        taskBuilder.setMinIntervalMillisCallbackProcess(80);
        taskBuilder.setWifiRequired(false);
        currentDownloadTask = taskBuilder.build();
        // Any broadcast with action "cancelOkdownload" cancels the new task. The previous receiver
        // is unregistered first, so only one cancel receiver is registered at a time.
        IntentFilter filter = new IntentFilter("cancelOkdownload");
        if (cancelDownloadReceiver != null) unregisterReceiver(cancelDownloadReceiver);
        cancelDownloadReceiver = new CancelDownloadReceiver(currentDownloadTask);
        registerReceiver(cancelDownloadReceiver, filter);
        // Enqueues the task with the listener, detaches every listener bound to the task's id,
        // then attaches the same listener again. After these three calls the progress listener is
        // bound to the task.
        DownloadHub.getInstance().start(currentDownloadTask, downloadListener);
        DownloadHub.getInstance().remove(currentDownloadTask.getId());
        DownloadHub.getInstance().attach(currentDownloadTask, downloadListener);
    }

    /**
     * Builds the progress listener and its task-end runnable. On completion it schedules the
     * task's removal from the listener 2 s later. An .apk file is installed right away when the
     * install tip module is open. Every other case, including an APK with the tip closed, shows a
     * toast with the saved path.
     */
    public final void setupDownloadListener() {
        downloadListener = new DownloadProgressListener(this);
        downloadListener.attachTaskEndRunnable(new Runnable() {
            @Override
            public void run() {
                String path = currentDownloadTask.getFile().getAbsolutePath();

                Log.d("MainActivity", "attachTaskEndRunnable::run path:" + path);
                dispatchDelayedMessage(currentDownloadTask.getId());
                if (path.endsWith(".apk")) {
                    InstallTipModule install = AppConfig.Instance.installTip;
                    if (install != null && install.open.equals("1")) {
                        installApk(path);
                        return;
                    }
                }
                Utils.safeShowToast(MainActivity.this, "\u4e0b\u8f7d\u5df2\u5b8c\u6210\uff0c\u6587\u4ef6\u5df2\u4e0b\u8f7d\u81f3" + path);
            }
        });
        downloadListener.init();
    }

    /**
     * Ignores taps when the dropdown module is closed or the index is past the list. It closes the
     * menu before acting. Action "97" gets location "left" for indexes 0 and 1 and "right"
     * otherwise; action "5" gets "menu"; anything else gets "". Example: index 3 with action "97"
     * gives "right".
     */
    public final void onDropdownItemClick(int index) {
        Log.i("MainActivity", "onDownMenuClick index:" + index);
        DownMenuModule down = AppConfig.Instance.dropdownBar;
        if (down == null || !down.open.equals("1")) return;
        List<ButtonItem> list = down.list;
        if (list == null || index >= list.size()) return;
        if (isMenuDownShown) {
            toggleMenuDown(menuDownLocation);
        }

        ButtonItem item = down.list.get(index);
        String location = "";
        if (item.action.equals("97")) {
            location = index < 2 ? "left" : "right";
        } else if (item.action.equals("5")) {
            location = "menu";
        }
        Utils.doBtnAction(this, item, location);

    }

    /**
     * Same routing as the dropdown, except that action "97" from the drawer always maps to
     * "right".
     */
    public final void onDrawerItemClick(int index) {

        NavMenuModule drawer = AppConfig.Instance.drawer;
        if (drawer == null || !drawer.open.equals("1")) return;
        List<ButtonItem> list = drawer.list;
        if (list == null || index >= list.size()) return;

        ButtonItem item = drawer.list.get(index);
        String location = "";
        if (item.action.equals("97")) {
            location = "right";
        } else if (item.action.equals("5")) {
            location = "menu";
        }
        Utils.doBtnAction(this, item, location);

    }

    /**
     * Only stores the state. The no-network panel changes only when checkNetStateModule or
     * forceShowNonet runs.
     */
    @Override
    public void onNetChange(int netMobile) {

        Log.i("MainActivity", "onNetChange: " + netMobile);
        netState = netMobile;
    }

    /**
     * Posts, rather than sends, a 2-second delayed removal of the given task id from the progress
     * listener.
     */
    public final void dispatchDelayedMessage(final int messageId) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadListener.removeTask(messageId);
            }
        }, 2000);
    }

    /**
     * Highlights the tapped tab before running its action, so the highlight moves even if the
     * action leaves the page. Indexes past the configured list are ignored.
     */
    public final void onBottomNavClick(int i) {

        Log.i("MainActivity", "onBottomNavMenuClick index:" + i);
        BottomNavModule footer = AppConfig.Instance.footer;
        if (footer == null || !footer.open.equals("1")) return;
        List<ButtonItem> list = AppConfig.Instance.footer.list;
        if (list == null || i >= list.size()) return;
        updateBottomNavColors(i);
        ButtonItem item = AppConfig.Instance.footer.list.get(i);
        String location = "";
        if (item.action.equals("97")) {
            location = i < 2 ? "left" : "right";
        } else if (item.action.equals("5")) {
            location = "menu";
        }
        Utils.doBtnAction(this, item, location);

    }

    /**
     * Parses both colors on every call; Color.parseColor throws IllegalArgumentException for a
     * malformed string. Every tab is reset to the normal color, then index i gets the selected
     * color when 0 <= i < size. A negative i therefore leaves no tab highlighted.
     */
    public final void updateBottomNavColors(int i) {
        BottomNavModule foot = AppConfig.Instance.footer;
        if (foot == null || !foot.open.equals("1")) {
            return;
        }

        int unselectedColor = Color.parseColor(foot.color);
        int selectedColor = Color.parseColor(foot.selectedColor);
        int size = bottomNavButtons.size();

        for (int idx = 0; idx < size; ++idx) {
            bottomNavIcons.get(idx).setTextColor(unselectedColor);
            bottomNavTexts.get(idx).setTextColor(unselectedColor);
        }

        if (i >= 0 && i < size) {
            bottomNavIcons.get(i).setTextColor(selectedColor);
            bottomNavTexts.get(i).setTextColor(selectedColor);
        }
    }

    /**
     * Releases the download resources: the cancel receiver exists only after a download has
     * started, while downloadListener is created at the end of onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cancelDownloadReceiver != null) {
            unregisterReceiver(cancelDownloadReceiver);
        }
        downloadListener.release();
    }

    /**
     * Bound to one task at construction; any broadcast it receives cancels that task.
     */
    public static class CancelDownloadReceiver extends BroadcastReceiver {
        public DownloadTask task;

        public CancelDownloadReceiver(DownloadTask theTask) {
            task = theTask;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            task.cancel();
        }
    }

    /**
     * Process-wide holder of a single UnifiedListenerManager, so every download registers its
     * listener in the same manager.
     */
    public static class DownloadHub {
        public UnifiedListenerManager manager = new UnifiedListenerManager();

        public static class DownloadHubHolder {
            /**
             * Created by class initialization the first time getInstance touches
             * DownloadHubHolder.
             */
            public static final DownloadHub INSTANCE = new DownloadHub();

            public static DownloadHub getInstance() {
                return INSTANCE;
            }
        }

        public DownloadHub() {
        }

        public void attach(DownloadTask task, DownloadListener listener) {
            manager.attachListener(task, listener);
        }

        public static DownloadHub getInstance() {
            return DownloadHubHolder.getInstance();
        }

        public void remove(int taskId) {
            this.manager.detachListener(taskId);
        }

        public void start(DownloadTask task, DownloadListener listener) {
            this.manager.enqueueTaskWithUnifiedListener(task, listener);
        }
    }

    /**
     * Exits on a second press within one second. Example: a press at t=0 shows a toast, and a
     * press at t=0.6 s kills the process. A press at t=1.2 s finds the flag already reset and
     * shows the toast again.
     */
    public final void handleBackPress() {

        if (exitPending) {
            Process.killProcess(Process.myPid());
            return;
        }
        exitPending = true;
        Utils.safeShowToast(this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u9000\u51fa\u7a0b\u5e8f");
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 1000);
    }

    /**
     * Only the first event of a back key press is handled here; auto-repeats and other keys fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackKeyDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back-key policy. When the exit module is closed, the page goes back if it can, otherwise the
     * double-press exit applies. When the module is open, back "0" disables the key entirely, and
     * type then selects the behavior, as traced below.
     */
    public final void onBackKeyDown() {
        final BackBtnModule exitConfig = AppConfig.Instance.exit;
        if (exitConfig != null && exitConfig.open.equals("1")) {
            if (exitConfig.back.equals("0")) {
                return;
            }
            // Web history is used only for type "0" or "1" and only while the page can go back.
            // Types "2" and any other value never navigate the page.
            if (!exitConfig.type.equals("0") && !exitConfig.type.equals("1") || !webViewHelper.canGoBack()) {
                // Types "0" and "2" need a second press within one second; type "1" and unknown
                // types exit on the first press that reaches here. Exiting either shows a confirm
                // dialog (exitConfirm "1") or acts at once: stat "1" kills the process, optionally
                // clearing cookies, while any other stat just sends the user to the home screen.
                if (!exitConfig.type.equals("0") && !exitConfig.type.equals("2") || exitPending) {
                    if (exitConfig.exitConfirm.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("\u63d0\u793a");
                        builder.setMessage("\u662f\u5426\u786e\u8ba4\u9000\u51fa\u7a0b\u5e8f\uff1f");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (exitConfig.stat.equals("1")) {
                                    exitApp(exitConfig.clearCookie.equals("1"));
                                } else {
                                    launchHome();
                                }
                            }
                        });
                        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        // Runs after either button closes the dialog and re-applies the
                        // navigation-bar hiding through setupDecorBar.
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                MainActivity.this.setupDecorBar();
                            }
                        });
                        builder.create().show();
                    } else if (exitConfig.stat.equals("1")) {
                        exitApp(exitConfig.clearCookie.equals("1"));
                    } else {
                        launchHome();
                    }
                    return;
                }
                Utils.safeShowToast(this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u9000\u51fa\u7a0b\u5e8f");
                exitPending = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 1000);
                return;
            }
            webViewHelper.goBack();
            return;
        }
        if (webViewHelper.canGoBack()) {
            webViewHelper.goBack();
        } else {
            handleBackPress();
        }
    }

    /**
     * Order matters here. AppConfig is initialized before any module is read, and ButterKnife.bind
     * must precede any use of the m* views. webViewHelper must exist before setupLoadingStyle,
     * setupUserAgent and setupLongPress call it. The user agent is set before the first loadUrl.
     * The ad and guide overlays are set up after the load starts, and onResume later calls
     * onContentReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        instance = this;
        AppConfig.Instance.initbufan(Utils.getPackageName(), Utils.getVersionName());
        netEvent = this;
        checkNetState();
        handler = new MainHandler(this);
        WebViewInjectInterface.init(this);
        WeChatManager.init(this);
        QqManager.init(this);
        GeTuiManager.init(this);
        IconFontUtils.init(this);
        setupStatusBar();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setupBottomNav();
        rootView = findViewById(R.id.root_view);
        X5Module useX5 = AppConfig.Instance.useX5;
        webViewHelper = new WebViewHelper(mWebviewRoot, this,
            (useX5 != null && useX5.open.equals("1")));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setupHeader();
        setupNavDrawer();
        setupDropdownMenu();
        initRefresh();
        setupLoadingStyle();
        setupUserAgent();
        setupSwipeBack();
        setupDecorBar();
        setupPrivacy();
        setupLongPress();
        webViewHelper.loadUrl(AppConfig.Instance.appUrl);
        setupAd();
        setupGuide();
        Log.i("MainActivity", "app name:" + Utils.getPackageName());
        Log.i("MainActivity", "app version:" + Utils.getVersionName());
        startupChecker = new StartupChecker(this);
        startupChecker.start();
        setupDownloadListener();
    }

    public final void checkNetState() {
        // Takes the starting network state so isNetConnect is meaningful before any change
        // broadcast arrives.
        netState = NetStateUtils.getNetState(this);
    }

    /**
     * Sends the user to the home screen while the process keeps running; the stat "1" exits are
     * what kill the process.
     */
    public final void launchHome() {

        Intent launchHomeIntent = new Intent("android.intent.action.MAIN");
        launchHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchHomeIntent.addCategory("android.intent.category.HOME");
        startActivity(launchHomeIntent);
    }

    /**
     * Runs 100 ms after onContentReady, forcing a redraw of the root and a new layout pass for the
     * bottom nav container.
     */
    public final void refreshContent() {
        rootView.invalidate();
        ((ConstraintLayout) findViewById(R.id.nav_view)).requestLayout();
    }

    /**
     * Pairs with onResume. Both receivers are registered there, so each resume creates and
     * registers a fresh NetBroadcastReceiver.
     */
    @Override
    public void onPause() {

        super.onPause();
        Log.d("MainActivity", "onPause");
        unregisterReceiver(netBroadcastReceiver);
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Listens for Wi-Fi and connectivity broadcasts and for DownloadManager completion and
     * notification clicks, then tries onContentReady, which does nothing while an ad or guide
     * overlay is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume");
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        networkFilter.addAction("android.net.wifi.STATE_CHANGE");
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netBroadcastReceiver = new NetBroadcastReceiver();
        registerReceiver(netBroadcastReceiver, networkFilter);
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(downloadReceiver, downloadFilter);
        onContentReady();
    }

    /**
     * Load-more is always off; pull-to-refresh is enabled only when the refresh module is open. A
     * refresh reloads the page and finishes the spinner after 1000 ms, whether or not the page has
     * finished loading.
     */
    public void initRefresh() {

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        RefreshModule refresh = AppConfig.Instance.fresh;
        if (refresh == null || !refresh.open.equals("1")) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            return;
        }
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reload();
                refreshlayout.finishRefresh(1000);
            }
        });
    }

    /**
     * Styles the drawer from config. When showIcon is not "1", the header view is hidden and the
     * list moves down 50 dp. Both branches lock the drawer closed, which blocks edge swipes, so
     * only toggleSlideMenu's openDrawer call shows it.
     */
    public void setupNavDrawer() {
        NavMenuModule navConfig = AppConfig.Instance.drawer;
        if (navConfig != null && navConfig.open.equals("1")) {
            mNavMenu.setBackgroundColor(Color.parseColor(navConfig.backgroundColor));
            if (!navConfig.showIcon.equals("1")) {
                mNavMenu.getHeaderView(0).setVisibility(View.GONE);
                ViewGroup.LayoutParams params = mNavList.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = Utils.dpToPx(this, 50);
                    mNavList.setLayoutParams(params);
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mNavList.setLayoutManager(layoutManager);
            drawerItems = navConfig.list;
            DrawerMenuAdapter adapter = new DrawerMenuAdapter(this, drawerItems,
                Color.parseColor(navConfig.color),
                Color.parseColor(navConfig.lineColor));
            mNavList.setAdapter(adapter);
            adapter.setOnItemClickListener(new DrawerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    onDrawerItemClick(position);
                    // The drawer closes after each item's action runs.
                    MainActivity.this.toggleSlideMenu();
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
            mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        } else {
            mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }

    /**
     * Layout click handler for the retry control; the clicked view is not inspected.
     */
    public void onReloadClicked(View view) {

        reload();
    }

    /**
     * EasyPermissions calls this again once REQUEST_CAMERA_PERM is granted. With the camera
     * permission it opens the scanner for REQUEST_SCAN; without it, it asks again with a
     * rationale.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    private void onCameraTask() {
        Log.i("MainActivity", "onCameraTask()...");
        if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_SCAN);
        } else {
            EasyPermissions.requestPermissions(this, "\u9700\u8981\u8bf7\u6c42camera\u6743\u9650",
                REQUEST_CAMERA_PERM, new String[]{Manifest.permission.CAMERA});
        }
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PICKER_PERM)
    private void openCameraTask() {
        File fileDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        cameraImageFile = new File(fileDir, System.currentTimeMillis() + ".jpg");

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", cameraImageFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraImageUri = Uri.fromFile(cameraImageFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(cameraIntent, cameraRequestCode);
    }

    /**
     * The list is cleared after the hand-off, so a later grant callback for the same code finds
     * nothing and returns.
     */
    @AfterPermissionGranted(REQUEST_SHARE_PERM)
    private void systemShareTask() {
        if (shareImageUrls == null || shareImageUrls.size() == 0) return;
        Utils.downloadShareImgs(shareImageUrls);
        shareImageUrls = null;
    }

    /**
     * Same flow as the photo capture, but with a timestamped .mp4 in the public Movies directory;
     * the result returns under videoRequestCode.
     */
    @AfterPermissionGranted(REQUEST_VIDEO_PICKER_PERM)
    private void openVideoTask() {
        File fileDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
        videoFile = new File(fileDir, System.currentTimeMillis() + ".mp4");

        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", videoFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            videoUri = Uri.fromFile(videoFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        startActivityForResult(cameraIntent, videoRequestCode);
    }

    /**
     * Reads the URL stored by saveUrlToPicture, so a grant that arrives later still saves the
     * right image.
     */
    @AfterPermissionGranted(REQUEST_SAVE_PERM)
    private void saveUrlToPictureTask() {
        Log.d("MainActivity", "saveUrlToPictureTask");
        if (saveImageUrl == null || saveImageUrl.isEmpty()) return;
        Utils.saveUrlToPicture(saveImageUrl);
    }

    /**
     * Starts the ad countdown from the configured time; Integer.parseInt throws
     * NumberFormatException if the value is not numeric. The first tick comes one second after the
     * ad appears.
     */
    public final void setupAd() {
        ADModule ad = AppConfig.Instance.advertising;
        if (ad == null || !ad.open.equals("1")) {
            mADView.setVisibility(View.GONE);
            return;
        }
        adCountdown = Integer.parseInt(ad.time);
        mADView.setVisibility(View.VISIBLE);
        mTimerAD.setText("\u8df3\u8fc7 " + adCountdown);
        adHandler.postDelayed(adTimerRunnable, 1000);
        loadAdImage();
    }

    /**
     * The toolbar is shown only when the header module is open and the status bar is not
     * translucent type "2". Each side has up to two buttons, showing icon-font glyphs in the
     * header color, and a side with one item hides its second button. Otherwise the toolbar is
     * hidden and the top margins of the refresh and progress layouts drop to zero so the page
     * fills the space.
     */
    public void setupHeader() {
        AppConfig config = AppConfig.Instance;
        AppBarModule header = config.header;
        StatusBarModule bar = config.statusBar;
        if (header != null && header.open.equals("1")
            && (bar == null
            || !bar.open.equals("1")
            || !bar.type.equals("2"))) {

            TextView titleText = findViewById(R.id.app_title);

            titleText.setText(header.title);
            mToolbar.setBackgroundColor(Color.parseColor(header.backgroundColor));
            titleText.setTextColor(Color.parseColor(header.color));

            Button btn1 = findViewById(R.id.btn_bar_left_1);
            Button btn2 = findViewById(R.id.btn_bar_left_2);
            Button btn3 = findViewById(R.id.btn_bar_right_1);
            Button btn4 = findViewById(R.id.btn_bar_right_2);

            btn1.setOnClickListener(headerClickListener);
            btn2.setOnClickListener(headerClickListener);
            btn3.setOnClickListener(headerClickListener);
            btn4.setOnClickListener(headerClickListener);

            ButtonItem leftItem1 = null;
            ButtonItem leftItem2 = null;
            ButtonItem rightItem1 = null;
            ButtonItem rightItem2 = null;

            List<ButtonItem> leftButtons = header.left;
            if (leftButtons != null && leftButtons.size() != 0) {
                leftItem1 = header.left.get(0);
                if (header.left.size() >= 2) {
                    leftItem2 = header.left.get(1);
                }

                btn1.setVisibility(Utils.checkButtonItemOpen(leftItem1) ? View.VISIBLE : View.GONE);
                btn1.setText(Html.fromHtml(IconFontUtils.getFontString(leftItem1.icon)));
                btn1.setTextColor(Color.parseColor(header.color));
                if (leftItem2 != null) {
                    btn2.setVisibility(Utils.checkButtonItemOpen(leftItem2) ? View.VISIBLE : View.GONE);
                    btn2.setText(Html.fromHtml(IconFontUtils.getFontString(leftItem2.icon)));
                    btn2.setTextColor(Color.parseColor(header.color));
                } else {
                    btn2.setVisibility(View.GONE);
                }
            } else {
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
            }

            List<ButtonItem> rightButtons = header.right;
            if (rightButtons != null && rightButtons.size() != 0) {
                rightItem1 = header.right.get(0);
                if (header.right.size() >= 2) {
                    rightItem2 = header.right.get(1);
                }

                btn3.setVisibility(Utils.checkButtonItemOpen(rightItem1) ? View.VISIBLE : View.GONE);
                btn3.setText(Html.fromHtml(IconFontUtils.getFontString(rightItem1.icon)));
                btn3.setTextColor(Color.parseColor(header.color));
                if (rightItem2 != null) {
                    btn4.setVisibility(Utils.checkButtonItemOpen(rightItem2) ? View.VISIBLE : View.GONE);
                    btn4.setText(Html.fromHtml(IconFontUtils.getFontString(rightItem2.icon)));
                    btn4.setTextColor(Color.parseColor(header.color));
                } else {
                    btn4.setVisibility(View.GONE);
                }
            } else {
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
            }
        } else {
            mToolbar.setVisibility(View.GONE);

            SmartRefreshLayout smartRefreshLayout = findViewById(R.id.refreshLayout);
            ConstraintLayout progressLayout = findViewById(R.id.web_progress_layout);
            ViewGroup.LayoutParams smartParams = smartRefreshLayout.getLayoutParams();
            ViewGroup.LayoutParams progressParams = progressLayout.getLayoutParams();
            if (smartParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) smartParams).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) progressParams).topMargin = 0;
                smartRefreshLayout.setLayoutParams(smartParams);
            }
        }
    }

    /**
     * Collects the five tab slots through reflective id lookup, highlights tab 0, then shows one
     * slot per configured item, up to five. Example: three items leave slots 4 and 5 hidden.
     * showType "2" hides the labels, "3" hides the icons and sets the labels to 14 sp, and "1"
     * keeps both.
     */
    public final void setupBottomNav() {
        ConstraintLayout navBar = findViewById(R.id.nav_view);
        BottomNavModule nav = AppConfig.Instance.footer;
        if (nav == null || !nav.open.equals("1")) {
            navBar.setVisibility(View.GONE);
            return;
        }
        int normalColor = Color.parseColor(nav.color);
        int selectedColor = Color.parseColor(nav.selectedColor);

        for (int i = 1; i <= 5; ++i) {
            LinearLayoutCompat btn = findViewById(getResId("bottom_nav_btn" + i, R.id.class));
            TextView icon = findViewById(getResId("bottom_nav_icon" + i, R.id.class));
            TextView text = findViewById(getResId("bottom_nav_txt" + i, R.id.class));
            bottomNavButtons.add(btn);
            bottomNavIcons.add(icon);
            bottomNavTexts.add(text);
            btn.setOnClickListener(bottomNavClickListener);
        }

        updateBottomNavColors(0);
        navBar.setBackgroundColor(Color.parseColor(nav.backgroundColor));
        for (int j = 0; j < bottomNavButtons.size(); ++j) {
            bottomNavButtons.get(j).setVisibility(View.GONE);
        }

        if (nav.list != null) {
            for (int j = 0; j < nav.list.size() && j < bottomNavButtons.size(); ++j) {
                bottomNavButtons.get(j).setVisibility(View.VISIBLE);
                TextView icon = bottomNavIcons.get(j);
                TextView text = bottomNavTexts.get(j);
                ButtonItem item = nav.list.get(j);
                icon.setText(Html.fromHtml(IconFontUtils.getFontString(item.icon)));
                text.setText(item.label);
            }
        }

        if (nav.showType.equals("1")) {
        } else if (nav.showType.equals("2")) {
            for (int i = 0; nav.list != null && i < nav.list.size() && i < bottomNavButtons.size(); ++i) {
                bottomNavTexts.get(i).setVisibility(View.GONE);
            }
        } else if (nav.showType.equals("3")) {
            for (int i = 0; nav.list != null && i < nav.list.size() && i < bottomNavButtons.size(); ++i) {
                bottomNavTexts.get(i).setTextSize(14);
                bottomNavIcons.get(i).setVisibility(View.GONE);
            }
        }
        if (!nav.open.equals("1")) {
            navBar.setVisibility(View.GONE);
        }
    }

    /**
     * The menu always starts hidden. When the dropdown module is open, the overlay gets the
     * touch-to-close listener and the list is styled with the configured colors.
     */
    public final void setupDropdownMenu() {
        mMenuView.setVisibility(View.GONE);
        isMenuDownShown = false;
        DownMenuModule dropMenu = AppConfig.Instance.dropdownBar;
        if (dropMenu != null && dropMenu.open.equals("1")) {
            mMenuView.setOnTouchListener(menuTouchListener);
            mMenudown.setBackgroundColor(
                Color.parseColor(dropMenu.backgroundColor));
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mDownList.setLayoutManager(layoutManager);
            dropdownItems = dropMenu.list;
            DropdownMenuAdapter adapter = new DropdownMenuAdapter(this, dropdownItems,
                Color.parseColor(dropMenu.color),
                Color.parseColor(dropMenu.lineColor));
            mDownList.setAdapter(adapter);
            adapter.setOnItemClickListener(new DropdownItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    onDropdownItemClick(position);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
        }
    }

    /**
     * The timer button skips the ad. Tapping the ad with action "6" loads its URL in this web view
     * and hides the ad; action "7" opens the URL through Utils.doOpenWeb, leaving the ad and its
     * countdown running; action "0" does nothing.
     */
    public void onADViewClicked(View view) {
        switch (view.getId()) {
            case R.id.timer_ad:
                Log.i("MainActivity", "on ignore click");
                hideAd();
                break;
            case R.id.btn_ad:
                Log.i("MainActivity", "on ad click");
                String adAction = AppConfig.Instance.advertising.action;
                if (adAction.equals("0")) {
                } else if (adAction.equals("6")) {
                    loadUrl(AppConfig.Instance.advertising.url);
                    hideAd();
                } else if (adAction.equals("7")) {
                    Utils.doOpenWeb(getApplicationContext(),
                        AppConfig.Instance.advertising.url);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refusing kills the process at once. Agreeing hides the panel and stores "true", which skips
     * the panel next launch only for type "1".
     */
    public void onPrivacyBtnClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_btn_refuse:
                Process.killProcess(Process.myPid());
                break;
            case R.id.privacy_btn_agree:
                mPrivacyView.setVisibility(View.GONE);
                AppConfig.writeLocalConfig(LOCAL_KEY_PRIVACY, "true");
                break;
            case R.id.privacy_btn_url1:
                Utils.doOpenWeb(this,
                    AppConfig.Instance.agreement.leftLink);
                break;
            case R.id.privacy_btn_url2:
                Utils.doOpenWeb(this,
                    AppConfig.Instance.agreement.rightLink);
                break;
            default:
                break;
        }
    }

    /**
     * Type "1" is shown until the user agrees once; other types appear on every launch. Each link
     * is hidden when its URL or text is null or empty. The content is URL-decoded as UTF-8, so
     * "a%20b+c" shows as "a b c"; if decoding throws, the raw content is shown.
     */
    public final void setupPrivacy() {
        PrivacyModule privacy = AppConfig.Instance.agreement;
        if (privacy != null && privacy.open.equals("1")) {
            String isPrivacyAgreed = AppConfig.getLocalConfig(LOCAL_KEY_PRIVACY);
            // type "1" is shown only until the user has agreed once
            if (isPrivacyAgreed != null && isPrivacyAgreed.equals("true") && privacy.type.equals("1")) {
                mPrivacyView.setVisibility(View.GONE);
                return;
            }
            String leftLink = privacy.leftLink;
            if (leftLink == null || privacy.leftText == null || leftLink.isEmpty() || privacy.leftText.isEmpty()) {
                mPrivacyURL1.setVisibility(View.GONE);
            }
            String rightLink = privacy.rightLink;
            if (rightLink == null || privacy.rightText == null || rightLink.isEmpty() || privacy.rightText.isEmpty()) {
                mPrivacyURL2.setVisibility(View.GONE);
            }
            mPrivacyView.setVisibility(View.VISIBLE);
            mPrivacyTitle.setText(privacy.title);
            try {
                mPrivacyContent.setText(URLDecoder.decode(privacy.content, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                mPrivacyContent.setText(privacy.content);
            }
            mPrivacyRefuse.setText(privacy.cancleBtn);
            mPrivacyAgree.setText(privacy.confirmBtn);
            return;
        }
        mPrivacyView.setVisibility(View.GONE);
    }

    /**
     * Only ever hides the navigation bar; when the module is closed, nothing is restored.
     */
    public void setupDecorBar() {
        HideBottomModule flag = AppConfig.Instance.hideBottom;
        if (flag != null && flag.open.equals("1")) hideNavigationBar();
    }

    /**
     * Type "1" hides the spinner and gives the helper a progress bar tinted with the raw color
     * string. Type "2" gives it a spinner tinted with the parsed color. Any other type leaves both
     * views as they are. When the module is closed the spinner is hidden.
     */
    public final void setupLoadingStyle() {
        mWebProgress.reset();
        LoadingStyleModule loading = AppConfig.Instance.loadStyle;
        if (loading != null && loading.open.equals("1")) {
            if (loading.type.equals("1")) {
                mWebLoadingAni.hide();
                mWebProgress.setColor(loading.color);
                webViewHelper.setWebProgress(mWebProgress);
            } else if (loading.type.equals("2")) {
                mWebLoadingAni.setIndicatorColor(Color.parseColor(loading.color));
                webViewHelper.setLoadingView(mWebLoadingAni);
            }
            return;
        }
        mWebLoadingAni.hide();
    }

    /**
     * Always ends with the "bufanapp" marker. Example with base "Mozilla/5.0 X" and content "
     * foo": type "1" gives "Mozilla/5.0 X foobufanapp", and type "2" gives " foobufanapp". Other
     * types leave the agent unchanged. A closed module gives "Mozilla/5.0 Xbufanapp".
     */
    public final void setupUserAgent() {
        UserAgentModule agent = AppConfig.Instance.userAgent;
        if (agent != null && agent.open.equals("1")) {
            String content = agent.content;
            if (agent.type.equals("1")) {
                String curUA = webViewHelper.getUserAgent() + content + "bufanapp";
                webViewHelper.setUserAgent(curUA);
            } else if (agent.type.equals("2")) {
                String curUA = content + "bufanapp";
                webViewHelper.setUserAgent(curUA);
            }
            return;
        }
        String curUA = webViewHelper.getUserAgent() + "bufanapp";
        webViewHelper.setUserAgent(curUA);
    }

    public final void setupSwipeBack() {
        SwipeBackModule swipe = AppConfig.Instance.skidBack;
        if (swipe != null && swipe.open.equals("1")) {
            gestureDetector = new GestureDetector(this, gestureListener);
            // With long press off, a held finger does not cut the gesture short with onLongPress,
            // so the scroll sums keep growing.
            gestureDetector.setIsLongpressEnabled(false);
        }
    }

    /**
     * Shows the guide only until it has been built once. The "true" flag is written right after
     * building, before the user finishes, so closing the app mid-guide still skips it on the next
     * launch. A non-empty color sets a 2 px stroke and the text color on the start button, whose
     * background must be a GradientDrawable for the cast to succeed.
     */
    public final void setupGuide() {
        GuideModule guide = AppConfig.Instance.guide;
        if (guide == null || !guide.open.equals("1")) {
            mGuideView.setVisibility(View.GONE);
            return;
        }
        String isGuideDone = AppConfig.getLocalConfig(LOCAL_KEY_GUIDE);
        if (isGuideDone == null || !isGuideDone.equals("true")) {
            setupGuidePager();
            setupGuideDots();
            if (!AppConfig.Instance.guide.color.isEmpty()) {
                int color = Color.parseColor(
                    AppConfig.Instance.guide.color);
                GradientDrawable gradient = (GradientDrawable) guideIbStart
                    .getBackground();
                gradient.setStroke(2, color);
                guideIbStart.setTextColor(color);
            }
            AppConfig.writeLocalConfig(LOCAL_KEY_GUIDE, "true");
        } else {
            mGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the stored network state to the no-network panel, but only when that module is open.
     */
    public void checkNetStateModule() {
        NoNetModule notNet = AppConfig.Instance.noNet;
        if (notNet != null && notNet.open.equals("1")) {
            setNoNetShow(!isNetConnect());
        }
    }

    public boolean isNetConnect() {
        return netState != NetStateUtils.NETWORK_NONE;
    }

    /**
     * Shows the panel and latches forceShow, so later "connected" updates cannot hide it.
     */
    public void forceShowNonet() {
        NoNetModule notNet = AppConfig.Instance.noNet;
        if (notNet != null && notNet.open.equals("1")) {
            setNoNetShow(true);
            forceShow = true;
        }
    }

    /**
     * Touches routed here reach the swipe-back detector; the result is always false while
     * swipe-back is off.
     */
    public boolean onGestureTouchEvent(MotionEvent event) {
        if (gestureDetector == null) return false;
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The drawer takes priority over the dropdown. It returns true when something was closed, so
     * the caller can treat the tap as used up.
     */
    public final boolean closeOpenMenus() {
        if (mDrawLayout.isDrawerOpen(GravityCompat.START)) {
            toggleSlideMenu();
            return true;
        }
        if (mMenuView.getVisibility() != View.GONE) {
            toggleMenuDown(menuDownLocation);
            return true;
        }
        return false;
    }

    /**
     * A tap while a menu is open only closes that menu. Otherwise the button's config item runs,
     * with action "97" mapped to the button's own side and "5" to "menu".
     */
    public void onHeaderButtonClick(View view) {

        if (closeOpenMenus()) {
            return;
        }
        ButtonItem item;
        String location;
        switch (view.getId()) {
            case R.id.btn_bar_left_1:
                if (AppConfig.Instance.header.left.size() <= 0) return;
                item = AppConfig.Instance.header.left.get(0);
                location = "";
                if (item.action.equals("97")) {
                    location = "left";
                } else if (item.action.equals("5")) {
                    location = "menu";
                }
                Utils.doBtnAction(this, item, location);

                break;
            case R.id.btn_bar_left_2:
                if (AppConfig.Instance.header.left.size() <= 1) return;
                item = AppConfig.Instance.header.left.get(1);
                location = "";
                if (item.action.equals("97")) {
                    location = "left";
                } else if (item.action.equals("5")) {
                    location = "menu";
                }
                Utils.doBtnAction(this, item, location);

                break;
            case R.id.btn_bar_right_1:
                if (AppConfig.Instance.header.right.size() <= 0) return;
                item = AppConfig.Instance.header.right.get(0);
                location = "";
                if (item.action.equals("97")) {
                    location = "right";
                } else if (item.action.equals("5")) {
                    location = "menu";
                }
                Utils.doBtnAction(this, item, location);

                break;
            case R.id.btn_bar_right_2:
                if (AppConfig.Instance.header.right.size() <= 1) return;
                item = AppConfig.Instance.header.right.get(1);
                location = "";
                if (item.action.equals("97")) {
                    location = "right";
                } else if (item.action.equals("5")) {
                    location = "menu";
                }
                Utils.doBtnAction(this, item, location);

                break;
            default:
                break;
        }
    }

    /**
     * Hands the command to Runtime.exec without waiting for it or reading its result, and prints
     * any IOException. exec(String) splits the command on whitespace, so a path containing spaces
     * arrives as several arguments.
     */
    public final void chmodPath(String path) {

        String command = "chmod 777 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void installApk(String path) {

        chmodPath(path);
        Intent intentInstall = new Intent(Intent.ACTION_VIEW);
        intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apkFile = new File(path);
            Uri apkUri = FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", apkFile);
            intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intentInstall.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        }
        startActivity(intentInstall);
    }

    /**
     * Optionally clears cookies, then kills the process 200 ms later rather than at once.
     */
    public final void exitApp(boolean clearCache) {
        if (clearCache) {
            webViewHelper.clearCookies();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        }, 200);
    }

    /**
     * Same routing as the other menus; action "97" from the bottom dialog always maps to "right".
     */
    public final void onBottomDialogItemClick(int id) {

        BottomDialogModule bottomDialog = AppConfig.Instance.bottomBar;
        if (bottomDialog == null || !bottomDialog.open.equals("1")) return;
        List<ButtonItem> list = bottomDialog.list;
        if (list == null || id >= list.size()) return;
        ButtonItem item = bottomDialog.list.get(id);
        String location = "";
        if (item.action.equals("97")) {
            location = "right";
        } else if (item.action.equals("5")) {
            location = "menu";
        }
        Utils.doBtnAction(this, item, location);

    }

    @Override
    public void hideNavigationBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat the flags are replaced outright by the value View.GONE.
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            // Adds the hide-navigation and sticky-immersive flags to the current flags, so the
            // existing status bar bits stay set.
            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Runs onCameraTask directly when nothing is missing. Otherwise the request result goes
     * through onRequestPermissionsResult, and EasyPermissions calls onCameraTask on a grant.
     */
    public void openScanQRCode() {
        Log.i("MainActivity", "openScanQRCode()...");
        String[] perms = CheckPermissionUtils.checkPermissionScan(this);
        if (perms.length == 0) {
            onCameraTask();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_CAMERA_PERM);
        }
    }

    public void cacheDownloadPath(String path) {
        cachedDownloadPath = path;
    }

    /**
     * Stores the arguments before checking permissions, so downloadTask finds them after a delayed
     * grant. A second call before the grant overwrites them.
     */
    public void downloadFile(String url, String fileName, String extra) {
        downloadUrl = url;
        downloadExtra = extra;
        downloadFileName = fileName;
        String[] perms = CheckPermissionUtils.checkPermissionDownload(this);
        if (perms.length == 0) {
            downloadTask();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_DOWNLOAD_PERM);
        }
    }

    /**
     * Asks for the same permission set as downloads, since saving an image is a download.
     */
    public final void saveUrlToPicture(String url) {
        if (url == null || url.isEmpty()) return;
        saveImageUrl = url;
        String[] perms = CheckPermissionUtils.checkPermissionDownload(this);
        if (perms.length == 0) {
            saveUrlToPictureTask();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_SAVE_PERM);
        }
    }

    /**
     * Null or empty input returns before any permission prompt.
     */
    public void systemShareWithPermission(List<String> imageUrls) {
        if (imageUrls == null || imageUrls.size() == 0) return;
        shareImageUrls = imageUrls;
        String[] perms = CheckPermissionUtils.checkPermissionDownload(this);
        if (perms.length == 0) {
            systemShareTask();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_SHARE_PERM);
        }
    }

    /**
     * Returns "" instead of null before the helper exists.
     */
    public String getUrl() {
        if (webViewHelper != null) {
            return webViewHelper.getUrl();
        }
        return "";
    }

    public void loadMainPage() {
        if (webViewHelper != null) {
            webViewHelper.loadUrl(AppConfig.Instance.appUrl);
        }
    }

    public void loadUrl(String url) {
        if (webViewHelper != null) {
            webViewHelper.loadUrl(url);
        }
    }

    /**
     * Starts KillSelfService with the package name and delay, then kills this process immediately,
     * leaving any relaunch to that service.
     */
    public void restartSelf(long delayMillis) {
        Intent startIntent = new Intent(this, KillSelfService.class);
        startIntent.putExtra("packageName", MainActivity.this.getPackageName());
        startIntent.putExtra("delayed", delayMillis);

        startService(startIntent);

        Process.killProcess(Process.myPid());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.i("MainActivity", "\u6267\u884conPermissionsGranted()...");
    }

    /**
     * Shows the settings prompt only when a permission was permanently denied. The request code is
     * passed on, so returning from settings reaches onActivityResult; for example, code 101 lands
     * in the REQUEST_CAMERA_PERM logging branch.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.i("MainActivity", "onPermissionsDenied()...");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setRationale("\u5f53\u524dApp\u9700\u8981\u7533\u8bf7\u76f8\u5e94\u6743\u9650\u624d\u80fd\u6b63\u5e38\u8fd0\u884c,\u9700\u8981\u6253\u5f00\u8bbe\u7f6e\u9875\u9762\u4e48?");
            builder.setTitle("\u6743\u9650\u7533\u8bf7");
            builder.setPositiveButton("\u786e\u8ba4");
            builder.setNegativeButton("\u53d6\u6d88");
            builder.setRequestCode(requestCode);
            builder.build().show();
        }
    }

    /**
     * Opens a system chooser over ACTION_GET_CONTENT limited to openable content of the given
     * type; the result returns under requestCode.
     */
    public void openFileChooserActivity(String mimeType, int requestCode) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(mimeType);
        startActivityForResult(
            Intent.createChooser(i, "\u9009\u62e9\u6587\u4ef6"),
            requestCode);
    }

    /**
     * Records the caller's code, inflates the chooser menu and hides the options that
     * isFileTypeAllowed rejects for the page's MIME types, then hands the menu, a click handler
     * and a cancel handler to dlg.
     */
    @SuppressLint("RestrictedApi")
    public void openFileChooserForTypes(String[] mimeTypes, int requestCode) {
        fileChooserRequestCode = requestCode;
        fileChooserItemClicked = false;
        SupportMenuInflater menuInflater = new SupportMenuInflater(this);
        MenuBuilder menu = new MenuBuilder(this);
        menuInflater.inflate(R.menu.menu_filechooser_grid, menu);
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            item.setVisible(isFileTypeAllowed(mimeTypes, item.getItemId()));
        }
        g.a.a.a dlg = new g.a.a.a(this);
        dlg.a("\u9009\u62e9\u6587\u4ef6");
        dlg.b(1);
        dlg.c(1);
        dlg.a(menu, new g.a.a.c_2() {
            @Override
            public void a(g.a.a.b_2 item) {
                Log.i("MainActivity", "OnItemClickListener id:" + item.a());
                onFileChooserItemClick(item.a());
                // Set after routing, so a cancel that follows a pick does not report an empty
                // choice to the page.
                fileChooserItemClicked = true;
            }
        });
        dlg.a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("MainActivity", "DialogInterface onCancel");
                // Re-hides the navigation bar when the module asks for that.
                MainActivity.this.setupDecorBar();
                // cancelled without picking: tell the page no file was chosen
                if (!fileChooserItemClicked) {
                    webViewHelper.onFileChosen(null);
                }
            }
        });
        dlg.a();
    }

    /**
     * Uses the scan permission set; the code is stored first so openCameraTask can read it after a
     * delayed grant.
     */
    public void openCamera(int requestCode) {
        cameraRequestCode = requestCode;
        String[] perms = CheckPermissionUtils.checkPermissionScan(this);
        if (perms.length == 0) {
            openCameraTask();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_CAMERA_PICKER_PERM);
        }
    }

    /**
     * Uses its own video permission set and stores the code for openVideoTask.
     */
    public void openVideo(int requestCode) {
        videoRequestCode = requestCode;
        String[] perms = CheckPermissionUtils.checkPermissionVideo(this);
        if (perms.length == 0) {
            openVideoTask();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_VIDEO_PICKER_PERM);
        }
    }

    /**
     * Routes returning activities. Scanner results carry result_type: 1 passes the decoded string
     * to Utils.onQRCodeResult, and 2 shows a failure toast. The three share returns call back into
     * the page after 1 s. Codes with no branch here, including whatever videoRequestCode holds
     * unless it matches one, get only the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {

                String result = bundle.getString("result_string");
                Log.i("MainActivity", "\u626b\u7801\u6210\u529f:" + result);
                Utils.onQRCodeResult(result);
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(MainActivity.this, "\u89e3\u6790\u4e8c\u7ef4\u7801\u5931\u8d25",
                    Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CAMERA_PERM) {
            Log.i("MainActivity", "\u4ece\u8bbe\u7f6e\u9875\u9762\u8fd4\u56de...");
        } else if (requestCode == REQUEST_SYSTEM_SHARE) {
            Log.i("MainActivity", "\u7cfb\u7edf\u5206\u4eab\u8fd4\u56de requestCode:" + requestCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewInjectInterface.instance.onSystemShareBack();
                }
            }, 1000);

        } else if (requestCode == REQUEST_SYSTEM_SHARE_IMG) {
            Log.i("MainActivity", "\u7cfb\u7edf\u5206\u4eab\u8fd4\u56de requestCode:" + requestCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewInjectInterface.instance.onSystemShareImgBack();
                }
            }, 1000);

        } else if (requestCode == REQUEST_SYSTEM_SHARE_IMGS) {
            Log.i("MainActivity", "\u7cfb\u7edf\u5206\u4eab\u8fd4\u56de requestCode:" + requestCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewInjectInterface.instance.onSystemShareImgsBack();
                }
            }, 1000);

        } else if (requestCode == REQUEST_CAMERA_PICKER) {
            Log.i("MainActivity", "\u76f8\u673a\u8fd4\u56de\u8fd4\u56de resultCode:" + resultCode);
            // The photo was written to the EXTRA_OUTPUT location, so the stored cameraImageUri is
            // reported and the returned data is not read.
            if (resultCode == RESULT_OK) {
                webViewHelper.onFileChosen(cameraImageUri);
            } else {
                webViewHelper.onFileChosen(null);
            }
        } else if (requestCode == REQUEST_IMG_PICKER) {
            Log.i("MainActivity", "\u9009\u62e9\u6587\u4ef6\u8fd4\u56de resultCode:" + resultCode);
            // Only the success path reads data; a cancel reports null so the page's pending file
            // request still ends.
            if (resultCode == RESULT_OK) {
                Uri result = data.getData();
                Log.i("MainActivity", "\u9009\u62e9\u6587\u4ef6\u8fd4\u56de result:" + result);
                webViewHelper.onFileChosen(result);
            } else {
                webViewHelper.onFileChosen(null);
            }
        } else if (requestCode == Constants.REQUEST_LOGIN) {
            // The QQ login result is forwarded for the SDK to handle.
            QqManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void reload() {

        if (webViewHelper != null) {
            webViewHelper.reload();
        }
    }

    /**
     * Called from onResume, hideAd and hideGuide; whichever overlay closes last gets past the
     * check. It then shows the action bar, clears the fullscreen and translucent flags, re-applies
     * the status bar, header and decor settings, and redraws 100 ms later.
     */
    public final void onContentReady() {
        // wait until both the ad and the guide screens are gone
        if (mADView.getVisibility() == View.VISIBLE
            || mGuideView.getVisibility() == View.VISIBLE) {
            return;
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        restoreSystemBar();
        setupStatusBar();
        setupHeader();
        setupDecorBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshContent();
            }
        }, 100);
    }

    /**
     * Does nothing below Android M. true adds the light-status-bar flag, which gives dark icons;
     * false clears it and keeps the other bits.
     */
    public void setStatusBarLightMode(boolean mode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Window window = getWindow();
        int decor = window.getDecorView().getSystemUiVisibility();
        if (mode) {
            decor |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            decor &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(decor);
    }

    /**
     * When the module is closed, the window goes fullscreen, and onContentReady clears that flag
     * later. Type "1" paints the configured color on Lollipop and later, and type "2" makes the
     * bar translucent. A barStyle of "dark-content" turns on dark icons.
     */
    public final void setupStatusBar() {

        StatusBarModule statusBar = AppConfig.Instance.statusBar;
        if (statusBar == null || !statusBar.open.equals("1")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        String styleStr = AppConfig.Instance.statusBar.barStyle;
        String typeStr = AppConfig.Instance.statusBar.type;
        if (typeStr.equals("1")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(
                    Color.parseColor(AppConfig.Instance.statusBar.backgroundColor));
            }
        } else if (typeStr.equals("2")) {
            setTranslucentStatusBar();
        }
        setStatusBarLightMode(styleStr.equals("dark-content"));

    }

    /**
     * Unlike most checks, which look for "1", showAppbar and hideAppbar act on any open value
     * other than "0".
     */
    public void showAppbar() {
        AppBarModule header = AppConfig.Instance.header;
        if (header != null && !header.open.equals("0")) {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideAppbar() {
        AppBarModule header = AppConfig.Instance.header;
        if (header != null && !header.open.equals("0")) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the grid menu, hides every entry, then shows the first N entries for the N
     * configured items, using each item's label and the drawable named by its icon; getIdentifier
     * returns 0 when no drawable has that name. A tap passes item.b() to onBottomDialogItemClick.
     */
    @SuppressLint("RestrictedApi")
    public void showBottomDialog() {
        BottomDialogModule bottomDialog = AppConfig.Instance.bottomBar;
        if (bottomDialog == null || !bottomDialog.open.equals("1")) return;
        SupportMenuInflater menuInflater = new SupportMenuInflater(this);
        MenuBuilder menu = new MenuBuilder(this);
        menuInflater.inflate(R.menu.menu_bottom_grid, menu);
        List<MenuItem> list = new ArrayList<>();
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            item.setVisible(false);
            list.add(item);
        }
        if (bottomDialog.list != null) {
            for (int i = 0; i < bottomDialog.list.size() && i < list.size(); ++i) {
                MenuItem item = list.get(i);
                item.setVisible(true);
                ButtonItem button = bottomDialog.list.get(i);
                int imgId = getResources().getIdentifier(button.icon,
                    "drawable", getPackageName());
                item.setIcon(imgId);
                item.setTitle(button.label);
            }
        }
        g.a.a.a dlg = new g.a.a.a(this);
        dlg.a(
            Color.parseColor(bottomDialog.backgroundColor));
        dlg.d(
            Color.parseColor(bottomDialog.color));
        dlg.b(1);
        dlg.c(1);
        dlg.a(menu, new g.a.a.c_2() {
            @Override
            public void a(g.a.a.b_2 item) {
                Log.i("MainActivity", "OnItemClickListener id:" + item.a());
                onBottomDialogItemClick(item.b());
            }
        });
        dlg.a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("MainActivity", "DialogInterface onCancel");
                MainActivity.this.setupDecorBar();
            }
        });
        dlg.a();
    }

    /**
     * The stored file name serves as both the on-disk name and the display name.
     */
    @AfterPermissionGranted(REQUEST_DOWNLOAD_PERM)
    private void downloadTask() {
        if (downloadUrl == null || downloadUrl.isEmpty()) return;
        String name = downloadFileName;
        okDownloadFile(downloadUrl, name, name, downloadExtra);
        Utils.safeShowToast(this, "\u5f00\u59cb\u4e0b\u8f7d " + downloadFileName);
    }

    /**
     * Only the image-related entries are shown. The list is built by id, longpress_btn_(i+1) at
     * index i, so the indexes are fixed: 0 QR code, 1 WeChat share, 2 save, 3 copy, 6 share.
     * Example: downloadImg "1" makes longpress_btn_3 visible. Either QR flag shows entry 0.
     */
    @SuppressLint("RestrictedApi")
    public void onLongClickImage(String imgUrl) {
        Log.i("MainActivity", "onLongClickImage: " + imgUrl);
        LongPressModule pressBtn = AppConfig.Instance.longPress;
        if (pressBtn == null || !pressBtn.open.equals("1")) return;

        longPressContent = imgUrl;
        SupportMenuInflater menuInflater = new SupportMenuInflater(this);
        MenuBuilder menu = new MenuBuilder(this);
        menuInflater.inflate(R.menu.menu_longpress, menu);
        List<MenuItem> list = new ArrayList<>(menu.size());
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.findItem(getResId(
                "longpress_btn_" + (i + 1), R.id.class));
            item.setVisible(false);
            list.add(item);
        }
        if (pressBtn.downloadImg.equals("1")) {
            if (list.size() > 2) list.get(2).setVisible(true);
        }
        if (pressBtn.qrcode.equals("1")
            || pressBtn.qecodeOpenWeb.equals("1")) {
            if (list.size() > 0) list.get(0).setVisible(true);
        }
        if (pressBtn.copyImgUrl.equals("1")) {
            if (list.size() > 3) list.get(3).setVisible(true);
        }
        if (pressBtn.wxShareImg.equals("1")) {
            if (list.size() > 1) list.get(1).setVisible(true);
        }
        if (pressBtn.shareImg.equals("1")) {
            if (list.size() > 6) list.get(6).setVisible(true);
        }
        g.a.a.a dlg = new g.a.a.a(this);
        dlg.b(0);
        dlg.c(1);
        dlg.a(menu, new g.a.a.c_2() {
            @Override
            public void a(g.a.a.b_2 item) {
                onLongPressMenuClick(item.a());
            }
        });
        dlg.a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setupDecorBar();
            }
        });
        dlg.a();
    }

    /**
     * Records the text without opening a menu; a later menu action can act on it.
     */
    public void onLongClickText(String text) {
        Log.i("MainActivity", "onLongClickText: " + text);
        LongPressModule pressBtn = AppConfig.Instance.longPress;
        if (pressBtn != null && pressBtn.open.equals("1")) {
            longPressContent = text;
        }
    }

    /**
     * Same fixed indexing as for images, exposing only entry 4 (open in browser, longpress_btn_5)
     * and entry 5 (copy, longpress_btn_6).
     */
    @SuppressLint("RestrictedApi")
    public void onLongClickURL(String url) {
        Log.i("MainActivity", "onLongClickURL: " + url);
        LongPressModule pressBtn = AppConfig.Instance.longPress;
        if (pressBtn == null || !pressBtn.open.equals("1")) return;
        longPressContent = url;
        SupportMenuInflater menuInflater = new SupportMenuInflater(this);
        MenuBuilder menu = new MenuBuilder(this);
        menuInflater.inflate(R.menu.menu_longpress, menu);
        List<MenuItem> list = new ArrayList<>(menu.size());
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.findItem(getResId(
                "longpress_btn_" + (i + 1), R.id.class));
            item.setVisible(false);
            list.add(item);
        }
        if (pressBtn.openWeb.equals("1")) {
            if (list.size() > 4) list.get(4).setVisible(true);
        }
        if (pressBtn.copyUrl.equals("1")) {
            if (list.size() > 5) list.get(5).setVisible(true);
        }
        g.a.a.a dlg = new g.a.a.a(this);
        dlg.b(0);
        dlg.c(1);
        dlg.a(menu, new g.a.a.c_2() {
            @Override
            public void a(g.a.a.b_2 item) {
                onLongPressMenuClick(item.a());
            }
        });
        dlg.a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setupDecorBar();
            }
        });
        dlg.a();
    }

    /**
     * Acts on the stored long-press content. longpress_btn_4 and longpress_btn_6 both copy to the
     * clipboard; WeChat sharing shows a toast and stops when WeChat is disabled; saving goes
     * through the permission flow in saveUrlToPicture.
     */
    public final void onLongPressMenuClick(int id) {

        if (longPressContent == null || longPressContent.isEmpty()) return;
        Log.i("MainActivity", "onLongPressMenuClick id:" + id);
        switch (id) {
            case R.id.longpress_btn_1:
                Utils.decodeQRCodeFromUrl(longPressContent);
                break;
            case R.id.longpress_btn_2:
                if (!WeChatManager.isWxEnabled()) {
                    Utils.safeShowToast(this, "\u5fae\u4fe1\u5206\u4eab\u529f\u80fd\u672a\u6253\u5f00");
                    return;
                }
                WeChatManager.shareImage(longPressContent);
                break;
            case R.id.longpress_btn_3:
                saveUrlToPicture(longPressContent);
                break;
            case R.id.longpress_btn_4:
            case R.id.longpress_btn_6:
                if (Utils.copyToClipboard(longPressContent)) {
                    Utils.safeShowToast(this, "\u590d\u5236\u6210\u529f");
                } else {
                    Utils.safeShowToast(this, "\u590d\u5236\u5931\u8d25");
                }
                break;
            case R.id.longpress_btn_5:
                Utils.doOpenWeb(instance, longPressContent);
                break;
            case R.id.longpress_btn_7:
                Utils.systemShareImg(instance, longPressContent);
                break;
            default:
                break;
        }
    }

    /**
     * While forceShow is latched, hide requests are dropped and show requests still go through.
     */
    public void setNoNetShow(boolean show) {
        if (forceShow && !show) return;
        int visibility = show ? View.VISIBLE : View.GONE;
        mWebViewNoNet.setVisibility(visibility);
    }

    /**
     * Builds one dot per guide page with 20 px side margins. The first dot starts selected and is
     * tinted with the guide color when one is set. guidePoint ends up holding the last dot
     * created.
     */
    public final void setupGuideDots() {
        llGuidePoint = findViewById(R.id.ll_guide_point);
        guidePoints = new ImageView[guideViews.size()];
        int count = guideViews.size();
        for (int i = 0; i < count; ++i) {
            guidePoint = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 20, 0);
            guidePoint.setLayoutParams(params);
            guidePoints[i] = guidePoint;
            if (i == 0) {
                guidePoint.setBackgroundResource(R.drawable.guide_dot_select);
                if (!AppConfig.Instance.guide.color.isEmpty()) {
                    int color = Color.parseColor(AppConfig.Instance.guide.color);
                    Drawable wrappedDrawable = DrawableCompat.wrap(guidePoint.getBackground());
                    DrawableCompat.setTint(wrappedDrawable, color);
                }
            } else {
                guidePoint.setBackgroundResource(R.drawable.guide_dot_unselect);
            }
            llGuidePoint.addView(guidePoints[i]);
        }
    }

    /**
     * Returns null when the asset is missing or cannot be opened; the stream is closed either way.
     */
    public final Bitmap loadAssetBitmap(String path) {
        try (InputStream in = getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setupBottomDialog() {
        BottomDialogModule bottomDialog = AppConfig.Instance.bottomBar;
        if (bottomDialog != null && !bottomDialog.open.equals("1")) {
        }
    }

    /**
     * Previous and next move with animation and stay within 0 to guidePageCount-1; start closes
     * the guide.
     */
    public void onGuideViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guide_ib_pre:
                int preIndex = guideVp.getCurrentItem();
                Log.d("MainActivity", "onGuideViewClicked 1 index:" + preIndex);
                if ((preIndex - 1) >= 0) guideVp.setCurrentItem(preIndex - 1, true);
                break;
            case R.id.guide_ib_next:
                int nextIndex = guideVp.getCurrentItem();
                Log.d("MainActivity", "onGuideViewClicked 2 index1:" + nextIndex);
                if ((nextIndex + 1) < guidePageCount) guideVp.setCurrentItem(nextIndex + 1, true);
                break;
            case R.id.guide_ib_start:
                hideGuide();
                break;
            default:
                break;
        }
    }

    /**
     * Hiding an overlay is followed by onContentReady, which restores the bars only if the other
     * overlay is already gone.
     */
    public final void hideGuide() {
        mGuideView.setVisibility(View.GONE);
        onContentReady();
    }

    public final void hideAd() {
        mADView.setVisibility(View.GONE);
        onContentReady();
    }

    /**
     * Tries img_ad in the files directory in extension order, moving to the next extension after a
     * decode exception, then falls back to the assets. The view is stretched to fill its parent
     * and center-cropped whichever source wins.
     */
    public final void loadAdImage() {
        ImageView adImageView = findViewById(R.id.img_ad);
        boolean flag = false;
        for (int j = 0; j < imageExtensions.length; ++j) {
            File file = new File(getFilesDir() + "/source/image", "img_ad" + imageExtensions[j]);
            if (!file.exists()) continue;

            try (FileInputStream in = new FileInputStream(file)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                adImageView.setImageBitmap(bitmap);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
            if (flag) break;
        }

        // fall back to the image bundled in assets
        if (!flag) {
            for (int k = 0; k < imageExtensions.length; ++k) {
                Bitmap bitmap = loadAssetBitmap("source/image/img_ad" + imageExtensions[k]);
                if (bitmap != null) {
                    adImageView.setImageBitmap(bitmap);
                    break;
                }
            }
        }

        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = adImageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        adImageView.setLayoutParams(params);
    }

    /**
     * Forwards to MainHandler; handler must already be set by onCreate.
     */
    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public ViewGroup getRootViewGroup() {
        return rootView;
    }

    /**
     * Text copying on long press is enabled only when both the module and its copyText option are
     * "1".
     */
    public final void setupLongPress() {
        LongPressModule longpress = AppConfig.Instance.longPress;
        if (longpress != null && longpress.open.equals("1")) {
            webViewHelper.setCopyTextEnabled(longpress.copyText.equals("1"));
            return;
        }
        webViewHelper.setCopyTextEnabled(false);
    }

    /**
     * The forward and back helpers check the helper for null and for history first, so calls
     * before onCreate or at the end of history do nothing.
     */
    public void goForward() {
        if (webViewHelper != null && webViewHelper.canGoForward()) {
            webViewHelper.goForward();
        }
    }

    public boolean canGoForward() {
        if (webViewHelper != null) {
            return webViewHelper.canGoForward();
        }
        return false;
    }

    public void goBack() {
        if (webViewHelper != null && webViewHelper.canGoBack()) {
            webViewHelper.goBack();
        }
    }

    public boolean canGoBack() {
        if (webViewHelper != null) {
            return webViewHelper.canGoBack();
        }
        return false;
    }

    /**
     * Does nothing when the drawer module is closed; otherwise it flips the drawer that opens from
     * the start edge.
     */
    public void toggleSlideMenu() {
        NavMenuModule navConfig = AppConfig.Instance.drawer;
        if (navConfig == null || !navConfig.open.equals("1")) return;

        if (mDrawLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Anchors the menu to the requested edge with a 5 dp margin and unsets the other edge. A GONE
     * menu becomes visible with a slide-in from that side and a background fade. Otherwise the
     * hide animations run and the view is set to GONE only in onAnimationEnd, so it stays visible
     * until the slide-out finishes.
     */
    public void toggleMenuDown(String location) {

        menuDownLocation = location;
        if (location.equals("left")) {
            ViewGroup.LayoutParams attr = mMenudown.getLayoutParams();
            if (attr instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) attr).leftToLeft =
                    ConstraintLayout.LayoutParams.PARENT_ID;
                ((ConstraintLayout.LayoutParams) attr).rightToRight =
                    ConstraintLayout.LayoutParams.UNSET;
                ((ConstraintLayout.LayoutParams) attr).leftMargin =
                    Utils.dpToPx(this, 5);
                ((ConstraintLayout.LayoutParams) attr).rightMargin = -1;
                mMenudown.setLayoutParams(attr);
            }
        } else {
            ViewGroup.LayoutParams attr = mMenudown.getLayoutParams();
            if (attr instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) attr).leftToLeft =
                    ConstraintLayout.LayoutParams.UNSET;
                ((ConstraintLayout.LayoutParams) attr).rightToRight =
                    ConstraintLayout.LayoutParams.PARENT_ID;
                ((ConstraintLayout.LayoutParams) attr).leftMargin = -1;
                ((ConstraintLayout.LayoutParams) attr).rightMargin =
                    Utils.dpToPx(this, 5);
                mMenudown.setLayoutParams(attr);
            }
        }

        if (mMenuView.getVisibility() == View.GONE) {
            mMenuView.setVisibility(View.VISIBLE);
            isMenuDownShown = true;
            Animation menuShowAnim;
            if (location.equals("left")) {
                menuShowAnim = AnimationUtils.loadAnimation(this, R.anim.ani_menu_show_left);
                mMenudown.startAnimation(menuShowAnim);
            } else {
                menuShowAnim = AnimationUtils.loadAnimation(this, R.anim.ani_menu_show_right);
                mMenudown.startAnimation(menuShowAnim);
            }
            Animation menuBackgroundShowAnim = AnimationUtils.loadAnimation(this, R.anim.ani_menu_bg_show);
            mMenuView.startAnimation(menuBackgroundShowAnim);
        } else {
            isMenuDownShown = false;
            Animation menuHideAnim;
            if (location.equals("left")) {
                menuHideAnim = AnimationUtils.loadAnimation(this, R.anim.ani_menu_hide_left);
                mMenudown.startAnimation(menuHideAnim);
            } else {
                menuHideAnim = AnimationUtils.loadAnimation(this, R.anim.ani_menu_hide_right);
                mMenudown.startAnimation(menuHideAnim);
            }
            Animation menuBackgroundHideAnim = AnimationUtils.loadAnimation(this, R.anim.ani_menu_bg_hide);
            mMenuView.startAnimation(menuBackgroundHideAnim);
            menuHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.i("MainActivity", "toggleMenuDown onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.i("MainActivity", "toggleMenuDown onAnimationEnd");
                    mMenuView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.i("MainActivity", "toggleMenuDown onAnimationRepeat");
                }
            });
        }
    }
}
