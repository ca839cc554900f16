/*
 * Decodes the whole response body stream into a Bitmap; BitmapFactory yields null for undecodable
 * bytes, and no error is recorded here.
 */
package com.zenbezo.http.okhttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public class BitmapTransformer implements Transformer<Bitmap> {

    @Override
    public Bitmap transform(Response response, List<Error> errors) throws IOException {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
