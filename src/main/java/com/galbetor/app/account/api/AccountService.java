/*
 * Declares the Retrofit endpoints for the account: avatar upload, fetching the profile, editing
 * it, and ending the session. The paths are relative, so they resolve against the base URL of the
 * Retrofit instance that creates the service.
 */
package com.galbetor.app.account.api;

import android.support.annotation.Nullable;

import com.galbetor.app.account.modle.User;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;

public interface AccountService {
	/**
	 * Sends the image as a single multipart part, and the raw response body is returned.
	 */
	@Multipart
	@POST("v1/user-profile/uploadavatar")
	Call<ResponseBody> uploadAvatar(@Part MultipartBody.Part file);

	@GET("v1/user")
	Call<User> getProfile();

	@FormUrlEncoded
	@PUT("v1/user-profile")
	Call<String> patchProfile(@Field("realname") @Nullable String realName,
							 @Field("gender") Integer gender,
							 @Field("province") @Nullable String province,
							 @Field("city") @Nullable String city,
							 @Field("introduce") @Nullable String introduce);

	@FormUrlEncoded
	@HTTP(method = "DELETE", path = "v1/authentication", hasBody = true)
	Call<String> logout(@Field("access_token") String accessToken);
}
