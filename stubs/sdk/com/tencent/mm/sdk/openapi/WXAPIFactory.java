/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. No WeChat app or
 * sign-in service is reached: sendReq of a SendAuth.Req answers as WeChat would once the user
 * agrees, by starting the app's .wxapi.WXEntryActivity with a response that carries AUTH_CODE and
 * the request's state; handleIntent turns that intent back into a SendAuth.Resp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    /** The auth code handed over on sign-in; the replacement server's seed knows it as carol's WeChat. */
    public static String AUTH_CODE = "wx-carol";

    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_CODE = "wx_resp_code";
    private static final String EXTRA_STATE = "wx_resp_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored, whereas WeChat's factory uses it to verify the signature of the
     * WeChat app it talks to.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only sign-in requests are answered; WeChat's sendReq also carries sharing and
                // other request kinds.
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent().setClassName(context,
                        context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                        .putExtra(EXTRA_CODE, AUTH_CODE)
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.token = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
