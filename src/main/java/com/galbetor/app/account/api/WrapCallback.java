/*
 * Retrofit callback base that sends successful bodies to onResult and parses error bodies into a
 * list of Error. processError reads the body once as a string, parses it as a single object or as
 * an array, and always returns at least one entry.
 */
package com.galbetor.app.account.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbezo.http.okhttp.Error;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every code other than 2xx, 5xx included, goes to onError; only 2xx goes to onResult with
 * response.body().
 */
public abstract class WrapCallback<T> implements Callback<T> {
	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		if (!response.isSuccessful()) {
			onError(processError(response.errorBody()));
		} else {
			onResult(response.body());
		}
	}

	/**
	 * No-op by default, so subclasses that don't override it ignore errors.
	 */
	protected void onError(List<Error> error) {

	}

	private List<Error> processError(ResponseBody body) {
		List<Error> errors = new ArrayList<>();
		try {
			// string() consumes the body, so it cannot be read again. A null body throws here and
			// falls through to the default error.
			String errorBodyString = body.string();
			Gson gson = new Gson();
			// A leading "{" means a single object. Anything else is parsed as a JSON array, and a
			// null parse result makes addAll throw into the catch.
			if (errorBodyString.startsWith("{")) {
				Error error = gson.fromJson(errorBodyString, Error.class);
				errors.add(error);
			} else {
				Type type = new TypeToken<ArrayList<Error>>(){}.getType();
				ArrayList<Error> errorArray = gson.fromJson(errorBodyString, type);
				errors.addAll(errorArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Guarantees a non-empty list, so onError callers can read the first element.
		if (errors.isEmpty()) {
			Error error = new Error("default", "操作失败");
			errors.add(error);
		}
		return errors;
	}

	protected abstract void onResult(T t);
}
