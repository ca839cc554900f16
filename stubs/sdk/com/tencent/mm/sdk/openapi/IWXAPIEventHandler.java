/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler: receives what IWXAPI.handleIntent decodes. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
