/*
 * Adapts Retrofit results to a zenbezo Callback held through a WeakReference, so if the callback
 * has been garbage-collected, failures are dropped silently. Subclasses still supply onResult for
 * successful bodies.
 */
package com.galbetor.app.account.api;

import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class FailureWiredCallback<T> extends WrapCallback<T> {
	private WeakReference<Callback> wrCallback;
	public FailureWiredCallback(Callback callback) {
		wrCallback = new WeakReference<>(callback);
	}

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		Callback callback = wrCallback.get();
		if (callback != null) {
			List<Error> errors = new ArrayList<>();
			// A transport failure becomes one Error named by the exception's simple class name,
			// carrying its message.
			errors.add(new Error(t.getClass().getSimpleName(), t.getMessage()));
			callback.onFail(errors);
		}
	}

	@Override
	protected void onError(List<Error> error) {
		Callback callback = wrCallback.get();
		if (callback != null) {
			callback.onFail(error);
		}
	}
}
