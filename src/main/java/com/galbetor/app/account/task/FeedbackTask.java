/*
 * Submits user feedback in two stages: onRun first uploads each pending local file in its own
 * request and appends every filename the server returns to the uploaded list, then send posts
 * title, content, a client description and all collected names as one multipart form. The uploaded
 * list is grown in place, so it must be mutable, and names already in it are sent too. onRun
 * returns send's result, and isSuccess compares the inherited status with Status.SUCCESS.
 */
package com.galbetor.app.account.task;

import android.os.Build;

import com.galbetor.app.basic.Constant;
import com.zenbezo.commons.Androids;
import com.zenbezo.http.okhttp.OkHttp;
import com.zenbezo.task.Status;
import com.zenbezo.task.Task;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackTask extends Task {
  private List<String> uploaded;
  private List<String> pending;
  private String title;
  private String content;

  public FeedbackTask(List<String> uploaded, List<String> pending, String title, String content) {
    this.uploaded = uploaded;
    this.pending = pending;
    this.title = title;
    this.content = content;
  }

  @Override
  protected boolean onRun() {
    if (!pending.isEmpty()) {
      for (String path : pending) {
        upload(path);
      }
    }
    return send();
  }

  private void upload(String path) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);

    File file = new File(path);
    String filename = file.getName();
    // The part's content type comes from the file extension through guessMimeType.
    RequestBody body = RequestBody.create(MediaType.parse(guessMimeType(filename)), file);
    builder.addFormDataPart("file", filename, body);

    body = builder.build();
    String url = Constant.HTTPS_API_HOST + "/v1/client-feedback/upload";
    Request request = new Request.Builder().url(url).post(body).build();

    try {
      Response response = OkHttp.getOkHttpClient().newCall(request).execute();
      String json = response.body().string();
      JSONObject object = new JSONObject(json);
      // Only a JSON reply carrying "filename" records the file; after a network error, a non-JSON
      // body or a reply without that key, send still runs without that file.
      if (object.has("filename")) {
        uploaded.add(object.getString("filename"));
      }
    } catch (IOException | JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Looks the type up in the platform's extension map, so "photo.png" gives image/png, while an
   * extension the map lacks falls back to application/octet-stream.
   */
  private String guessMimeType(String filename) {
    FileNameMap fileNameMap = URLConnection.getFileNameMap();
    String contentTypeFor = fileNameMap.getContentTypeFor(filename);
    if (contentTypeFor == null) {
      contentTypeFor = "application/octet-stream";
    }
    return contentTypeFor;
  }

  private boolean send() {
    boolean ret = false;
    final String CLIENTINFO_FORMAT = "platform=%s&device=%s&sdk=%d&app=%s";
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    builder.addFormDataPart("title", title);
    builder.addFormDataPart("content", content);
    // Builds for example "platform=android&device=Pixel 3&sdk=28&app=2.1.0"; the fixed locale
    // keeps the %d digits independent of the device language.
    builder.addFormDataPart(
        "client",
        String.format(
            Locale.CHINESE,
            CLIENTINFO_FORMAT,
            "android",
            Build.MODEL,
            Build.VERSION.SDK_INT,
            Androids.getAppVersionName()));
    // Each name becomes its own "pics[]" part; an empty list sends no picture parts.
    for (String name : uploaded) {
      builder.addFormDataPart("pics[]", name);
    }
    RequestBody requestBody = builder.build();
    String url = Constant.HTTPS_API_HOST + "/v1/client-feedback/create";
    Request request = new Request.Builder().url(url).post(requestBody).build();
    try (Response response = OkHttp.getOkHttpClient().newCall(request).execute()) {
      // Only a 2xx status counts as success; the reply is closed unread.
      ret = response.isSuccessful();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return ret;
  }

  @Override
  public String getName() {
    return "feedback";
  }

  public boolean isSuccess() {
    return status == Status.SUCCESS;
  }
}
