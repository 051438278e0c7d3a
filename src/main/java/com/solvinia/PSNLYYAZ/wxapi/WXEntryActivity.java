/*
 * Receives the results the WeChat SDK returns after login or share requests, then closes itself.
 * onCreate builds the IWXAPI from the WX_APPID metadata value and passes the launching intent to
 * handleIntent, which calls back onReq or onResp; onNewIntent does the same for later intents.
 * onResp passes auth codes and share results to WeChatManager and shows a toast for any other
 * response. Each callback ends with finish.
 */
package com.solvinia.PSNLYYAZ.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.brivafen.utils.Utils;
import com.solvinia.PSNLYYAZ.R;

import app.share.WeChatManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信登录后回调
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent for later intents.
     */
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a missing or empty app id, onCreate finishes without handling the intent.
        String appId = Utils.getMeta(this, "WX_APPID");
        if (appId == null || appId.isEmpty()) {
            finish();
            return;
        }
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent instead of the one that launched the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        // This finish also covers the case where handleIntent delivers no callback.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;

        // Maps the error code to a string resource, for example ERR_USER_CANCEL to errcode_cancel
        // and any unlisted code to errcode_unknown. The text appears only in the toast for
        // response types other than auth and share.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getString(R.string.errcode_deny);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getString(R.string.errcode_cancel);
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = getString(R.string.errcode_success);
                break;
            default:
                result = getString(R.string.errcode_unknown);
                break;
        }

        // Auth responses pass their code to WeChatManager.onAuthResult, and share responses
        // go to dismissShare. Neither branch uses the errCode text.
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            Log.i("onResp", "   code    :" + code);
            // The auth code is handed on unchanged, whatever errCode the response carries.
            WeChatManager.onAuthResult(code);
        } else if (resp instanceof SendMessageToWX.Resp) {
            // The share outcome is passed as the numeric errCode written in decimal.
            String resultInfo = String.valueOf(resp.errCode);
            WeChatManager.dismissShare(resultInfo);
        } else {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }

        // Finishing here returns control to the screen that started the WeChat request.
        finish();
    }
}
