/*
 * Adds a POST body to RequestBuilder from text fields collected with addBody and files collected
 * with addPart. Without files it sends a URL-encoded form. With at least one file, the fields and
 * files all go into one multipart form, each file typed from its extension.
 */
package com.zenbezo.http.okhttp;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostBuilder extends RequestBuilder<PostBuilder> {

    /**
     * Keyed by name, so adding the same key again replaces the earlier value; the same holds for
     * file parts.
     */
    private Map<String, String> body = new HashMap<>();

    private Map<String, File> parts = new HashMap<>();

    public PostBuilder addBody(String key, String value) {
        this.body.put(key, value);
        return this;
    }


    public PostBuilder addPart(String key, File file) {
        this.parts.put(key, file);
        return this;
    }


    @Override
    Request build() {

        Request.Builder builder = new Request.Builder()
                .post(buildRequestBody())
                .url(buildUrl());

        return buildHeaders(builder)
                .build();
    }

    private RequestBody buildRequestBody() {
        // With no fields and no files, this still sends an empty form body.
        return !parts.isEmpty() ? buildMultiPartBody() : buildSimpleBody();
    }

    private RequestBody buildSimpleBody() {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        return formBodyBuilder.build();
    }

    private RequestBody buildMultiPartBody() {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : body.entrySet()) {
            // Each text field is a part under its own name, as form-data parsers read them.
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : parts.entrySet()) {
            String name = entry.getKey();

            File file = entry.getValue();

            // The file is read from disk when the request is written, so it must still exist then.
            RequestBody requestFile = RequestBody.create(MediaType.parse(guessMimeType(file.getPath())), file);

            // The part carries the form field name plus the file's own name as its filename; for
            // example, key avatar with dir/a.png gives filename a.png.
            MultipartBody.Part part = MultipartBody.Part.createFormData(name,
                    file.getName(),
                    requestFile);
            builder.addPart(part);
        }
        return builder.build();

    }


    /**
     * Falls back to application/octet-stream when no MIME type is known for the file's extension.
     */
    private String guessMimeType(String filePath) {
        // getFileExtensionFromUrl reads the extension from the path string; for example, photo.jpg
        // gives jpg.
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String type = null;
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type != null ? type : "application/octet-stream";
    }


}
