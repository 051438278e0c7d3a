/*
 * Lets worker threads hand results to the UI thread. The constructor binds the handler to the main
 * looper whichever thread creates it, and handleMessage dispatches on msg.what to the QR-code,
 * WeChat and share follow-ups. The messages carry no payload: the QR case reads the static
 * Utils.QRCodeResult when the message is handled, so it must be set before the message is sent.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import app.share.WeChatManager;
import com.brivafen.app.MainActivity;
import com.brivafen.utils.Utils;

/** MainActivity's handler on the main looper for results posted from worker threads. */
public class MainHandler extends Handler {

    public MainActivity activity;

    public MainHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MainActivity.MESSAGE_QRCODE:
                // A null result means no code was recognised, so a toast is shown instead.
                if (Utils.QRCodeResult == null) {
                    Utils.safeShowToast(activity, "未识别到二维码");
                } else {
                    Utils.onQRCodeResult(Utils.QRCodeResult);
                }
                break;
            case MainActivity.MESSAGE_WX_DOWNLOAD:
                WeChatManager.onDownloadImg();
                break;
            case MainActivity.MESSAGE_SHARE_DOWNLOAD:
                Utils.onShareDownloadImgs();
                break;
            case MainActivity.MESSAGE_WX_AUTH:
                WeChatManager.sendAuthResult();
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
