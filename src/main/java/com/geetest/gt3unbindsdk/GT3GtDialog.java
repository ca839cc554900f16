/*
 * Shows a verification web page as a dialog's whole content, sized from the screen and an aspect
 * value. The constructor stores the parameters and calls init. init creates the web view,
 * registers JsBridge and starts loading, so loading begins before show. onCreate then places the
 * web view and sizes it by orientation. Page scripts call JsBridge on a background thread; it
 * posts runnables to the Activity's UI thread and notifies GtDialogListener. dismiss destroys the
 * web view.
 */
package com.geetest.gt3unbindsdk;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GtDialog extends Dialog {

    protected static final String ACTIVITY_TAG = "GtDialog";

    public interface GtDialogListener {

        public void onError(String error, String strerr);

        public void onSuccess();

        public void onCancel();

        public void onClose();

        public void onStatus(boolean status,String error);

        public void onReady(Boolean bReady);

        public void onRetry();
    }

    private GT3GtWebView webView;

    private String baseURL = "https://static.geetest.com/static/appweb/app3-index.html";

    private String product = "embed";

    // 默认显示中文
    private String language = "zh-cn";

    private Boolean debug = false;
    private Context mContext;
    private String gt;
    private String challenge;
    private String api_server;
    private String static_servers;
    private String result;
    private String slide;
    private String pathUrl;
    private String static_servers2;
    GtDialogListener gtListener;
    Dialog mDialog = this;
    private int mTimeout = 10000;
    public Boolean isShowing = false;
    boolean iserror = false;
    boolean isshow = false;
    private TelephonyManager tm;
    private int mWidth;
    private int mHeight;
    private String click;


    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * mContext must be an Activity, because show, dismiss and the bridge cast it. api_server and
     * static_servers must be non-null, because equals and replace are called on them.
     */
    public GT3GtDialog(Context mContext, String gt, String challenge, String api_server, String static_servers, String result, String slide, String language,int height,int timeout) {
        super(mContext);
        this.language = language;
        this.height = height;
        this.mContext = mContext;
        tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        this.gt = gt;
        this.challenge = challenge;

        if (api_server.equals("") || api_server.length() == 0) {
            this.api_server = "api.geetest.com";
        } else {
            this.api_server = api_server;
        }

        // Brackets are stripped, e.g. "[s1,s2]" becomes "s1,s2".
        this.static_servers = static_servers.replace("[", "").replace("]", "");
        this.result = result;
        this.slide = slide;
        this.init(mContext,timeout);
    }

    private void init(Context context, int timeout) {
        webView = new GT3GtWebView(context.getApplicationContext());
        //将超时时间传递给WebView
        webView.setTimeout(timeout);
        // The web view listener and the bridge are attached before loadUrl, so early page events
        // reach them.
        webView.setGtWebViewListener(new DialogWebViewListener(this));
        webView.addJavascriptInterface(new JsBridge(), "JSInterface");
        // Values are concatenated without encoding. result appears both as a key and as the type
        // value.
        this.pathUrl = "?&gt=" + gt + "&challenge=" + challenge + "&lang=" + language + "&title=&" + result + "=" + slide + "&type=" + result + "&api_server=" + api_server + "&static_servers=" + static_servers + "&width=100%&timoout=15000";
        // Sizes are computed here, before onCreate reads mWidth.
        mWidth = getDeviceWidth();
        mHeight = getDeviceHeight();
        String url = baseURL + pathUrl;
        Log.i(ACTIVITY_TAG, "url: " + url);
        webView.loadUrl(url);
        webView.buildLayer();

    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    // 获取设备的density
    private float getDeviceScale() {
        return this.getContext().getResources().getDisplayMetrics().density;
    }

    // 获取设备屏幕长宽的规则
    public int getDeviceWidth() {

        int sw = DisplayUtil.getScreenWidth(this.getContext());
        int sh = DisplayUtil.getScreenHeight(this.getContext());
        float density = getDeviceScale();
        int bw;
        if (sw < sh) {
            bw = sw * 3 / 4;
        } else {
            bw = sh;
        }
        int w = bw * 4 / 5;
        if ((int) (w / density + 0.5f) < 290) {
            w = (int) (289.5f * density);
        }
        return w;
    }

    /**
     * Always 500 dp in pixels, e.g. 1000 px at density 2.
     */
    public int getDeviceHeight() {

        DisplayUtil.getScreenWidth(this.getContext());
        DisplayUtil.getScreenHeight(this.getContext());

        float density = getDeviceScale();
        return (int) (500 * density);
    }

    public void setGtListener(GtDialogListener gtListener) {
        this.gtListener = gtListener;
    }

    /**
     * Aspect value in percent of the width. 0 means the other dimension wraps its content.
     */
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(webView);

        // In portrait the width is fixed and the height is derived, e.g. height 50 and mWidth 868
        // give 434 px.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.width = mWidth;
            if (height != 0) {
                params.height = (int) ((height / 100f) * mWidth);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            webView.setLayoutParams(params);


        } else {
            // In landscape mWidth becomes the height and the width is derived inversely, e.g.
            // mWidth 868 and height 50 give 1736 px.
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = mWidth;
            if (height != 0) {
                params.width = (int) (mWidth / (height / 100f));
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            webView.setLayoutParams(params);
        }

    }

    @Override
    public void show() {
        // The flag is set before the finishing check, so it can read true even when super.show was
        // skipped.
        isShowing = true;
        if (mContext != null) {
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        }

    }

    /**
     * Destroys the web view even when the window is not dismissed, so the dialog is not shown
     * again afterwards.
     */
    public void dismiss() {
        isShowing = false;
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface("JSInterface");
            webView.removeAllViews();

            webView.destroy();
        }
        if (mContext != null)
            if (!((Activity) mContext).isFinishing()) {
                super.dismiss();

            }
    }

    /**
     * 新建JS调用接口
     */
    public class JsBridge {


        @JavascriptInterface
        public void gtCallBack(String intstatus, String msg, String jsonError) {

            try {
                // Runs off the UI thread. A status that is not an integer is printed and ignored.
                int status = Integer.parseInt(intstatus);
                ((Activity) mContext).runOnUiThread(new CallBackRunnable(this, status, msg));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


        }


        @JavascriptInterface
        public void gtClose() {
            ((Activity) mContext).runOnUiThread(new CloseRunnable(this));
            // onClose runs on the bridge thread, possibly before the posted close runnable.
            if (gtListener != null) gtListener.onClose();

        }

        @JavascriptInterface
        public void gtReady() {

            // Once iserror is true, ready events are ignored.
            if (!iserror) {
                isshow = true;
                ((Activity) mContext).runOnUiThread(new ReadyRunnable(this));
                if (gtListener != null) gtListener.onReady(true);
            }

        }

        @JavascriptInterface
        public void gt3Error(String error) {

            ((Activity) mContext).runOnUiThread(new ErrorRunnable(this));

            try {
                JSONObject mJSONObject = new JSONObject(error);
                if (gtListener != null){

                        gtListener.onError(mJSONObject.getString("user_error"), mJSONObject.getString("error_code").replaceAll("[a-zA-Z]", ""));
                        // Letters are stripped before comparing, e.g. "x21" matches "21". In that
                        // case onRetry follows onError.
                        if ("21".equals(mJSONObject.getString("error_code").replaceAll("[a-zA-Z]", ""))){
                            gtListener.onRetry();
                        }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void shakeDialog() {
        // Two left-right swings of up to 4 px over 500 ms, ending at 0 so the web view returns to
        // its place.
        ObjectAnimator anim = ObjectAnimator.ofFloat(webView, "translationX", 0f, 2f, 4f, 2f, 0f, -2f, -4f, -2f, 0f, 2f, 4f, 2f, 0f, -2f, -4f,
                -2f, 0f);
        anim.setDuration(500);
        anim.start();
    }
}
