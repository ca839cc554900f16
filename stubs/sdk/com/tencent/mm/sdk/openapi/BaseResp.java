/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseResp: a result from WeChat and its codes. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    /**
     * WeChat's ErrCode also defines ERR_COMM, ERR_SENT_FAILED and ERR_UNSUPPORT.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
