/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq: the base of requests to WeChat. */
package com.tencent.mm.sdk.openapi;

/**
 * Empty here, while WeChat's BaseReq has a transaction field and abstract type, bundle and
 * argument-check methods.
 */
public abstract class BaseReq {
}
