/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.SendAuth: the sign-in request and its answer (the auth code in token). */
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String token;
        public String state;
    }
}
