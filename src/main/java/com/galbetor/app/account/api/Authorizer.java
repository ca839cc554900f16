/*
 * OkHttp interceptor that attaches the stored bearer token to each outgoing request while the user
 * is logged in. After the response, it takes a renewed token from the Authorization header, and on
 * 401 it clears the login and posts "login_overdue".
 */
package com.galbetor.app.account.api;

import android.text.TextUtils;

import com.galbetor.app.account.LoginUser;
import com.zenbezo.messenger.EventCenter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Authorizer implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request original = chain.request();
		Request.Builder requestBuilder = original.newBuilder();

		LoginUser loginUser = LoginUser.getInstance();

		if (loginUser.isLogin()) {
			// The stored token is prefixed with "Bearer ", so it is saved without that prefix.
			requestBuilder.header("Authorization", "Bearer " + loginUser.getToken());
		}

		Request request = requestBuilder.build();
		Response response = chain.proceed(request);
		if (loginUser.isLogin()) {
			try {
				String token = response.headers().get("Authorization");
				if (!TextUtils.isEmpty(token)) {
					// The header value is stored as-is and persisted by setToken.
					loginUser.setToken(token);
				}

				// The response is still returned to the caller after logout.
				if (response.code() == 401) {
					loginUser.logout();
					EventCenter.getInstance().post("login_overdue");
				}
			} catch (Exception e) {

			}
		}
		return response;
	}
}
