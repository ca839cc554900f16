/*
 * Handles callbacks from the WeChat client. onCreate and onNewIntent pass the incoming intent to
 * the WeChat API, which calls back onReq or onResp here. A successful authorization whose state
 * marks login or bind is routed through ARouter to the wechat_login_or_bind fragment with its
 * code; other outcomes show a toast at most. The activity finishes in onReq and in every onResp
 * branch.
 */
package com.galbetor.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.account.fragment.WechatLoginOrBindFragment;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity  implements IWXAPIEventHandler {

    private IWXAPI wxapi;

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null)
        {
            // Any non-null message only brings up the app's own launch activity; the message
            // content is not read.
            Intent iLaunchMyself = this.getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Only an app-extend media object is shown, as a toast of its extInfo; other messages are
        // ignored.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && (wxMediaMessage.mediaObject instanceof WXAppExtendObject))
        {
            WXAppExtendObject obj = (WXAppExtendObject) wxMediaMessage.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信发送过来的请求, 直接关闭
     */
	@Override
	public void onReq(BaseReq req)
	 {

		finish();
	}

    /**
     * 处理微信返回的结果
     */
	@Override
	public void onResp(BaseResp resp)
	 {
		// Every branch finishes the activity, and toasts appear only for SendAuth responses, so
		// other response types close silently.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//用户拒绝授权，
			if (resp instanceof SendAuth.Resp) {
				Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//用户取消授权，
			if (resp instanceof SendAuth.Resp) {
				Toast.makeText(this, "授权已取消", Toast.LENGTH_SHORT).show();

			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			//用户授权成功
			if (resp instanceof SendAuth.Resp) {
				// The token field of the auth response is what gets passed on as the code.
				String code = ((SendAuth.Resp) resp).token;
				String state = ((SendAuth.Resp) resp).state;
                // Both targets open the same host and fragment and differ only in type; any other
                // state navigates nowhere.
                if ("wechat_android_login".equals(state)){
                    ARouter.getInstance().build("/basic/toolbar")
                            .withString("fragment", "/account/wechat_login_or_bind")
                            .withString("code", code)
                            .withInt("type", WechatLoginOrBindFragment.LOGIN)
                            .navigation();
                }else if ("wechat_android_bind".equals(state)){
                    ARouter.getInstance().build("/basic/toolbar")
                            .withString("fragment", "/account/wechat_login_or_bind")
                            .withInt("type", WechatLoginOrBindFragment.BIND)
                            .withString("code", code)
                            .navigation();
                }
			}
			finish();
			break;
		default:
			//授权失败
			if (resp instanceof SendAuth.Resp) {
				Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		}

	}


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The third argument turns off the SDK's signature check; handleIntent then dispatches the
        // launch intent to onReq or onResp.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
        finish();
    }

}
