/*
 * Shows a verification web page inside a dialog, with native waiting and success screens around
 * it. Callers build the dialog, set a listener, call toadd with the bind parameters and then show
 * it. toadd stores the values and calls init, which builds the query string and starts loading the
 * page. Page scripts call back through JsBindBridge on a WebView background thread. Each callback
 * hands its work to a runnable posted on the Activity's UI thread, and these share the flags
 * iserror and isshow. dismiss destroys the web view, so an instance is not shown again after that.
 */
package com.geetest.gt3unbindsdk.Bind;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.gt3unbindsdk.DisplayUtil;
import com.geetest.gt3unbindsdk.GT3GtWebView;
import com.geetest.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GtDialogBind extends Dialog {

    protected static final String ACTIVITY_TAG = "GtDialog";

    /**
     * Callbacks reported to the host. Within this file, onClose, onReady and onError are invoked
     * directly on the bridge thread, not on the UI thread.
     */
    public interface GtDialogBindListener {

        public void onError(String error, String strerr);

        public void onSuccess();

        public void onCancel();

        public void onFinish();

        public void onClose();

        public void onStatus(boolean status, String error);

        public void onReady(Boolean bReady);

        public void onRetry();
    }

    /**
     * Built in the constructor from the application context rather than the dialog's context, and
     * destroyed in dismiss.
     */
    final GT3GtWebView webView;

    private String product = "embed";
    private String language = "zh-cn";
    private Boolean debug = false;
    Context mContext;
    private String gt;
    private String challenge;
    private String api_server;
    private String static_servers;
    private String result;
    private String slide;
    private String pathUrl;
    GtDialogBindListener gtListener;
    int mWidth;
    private int mhight;
    private Dialog mDialog = this;
    /**
     * Public flag set by show, hide and dismiss. It is separate from isShowing(), which asks the
     * window itself.
     */
    public Boolean isShowing = false;
    /**
     * While true, gtReady ignores ready events from the page.
     */
    boolean iserror = false;
    /**
     * Set to true when the page reports ready and iserror is false.
     */
    boolean isshow = false;
    private TelephonyManager tm;
    //gif等待动画背景布局
    private RelativeLayout relativeLayout;
    private RelativeLayout relativeLayout2;
    RelativeLayout relativeLayout3;
    //对话框背景布局
    private View view1;
    private View view2;
    View view3;
    //验证已失败显示文本
    TextView textViewerror;
    TextView tverror;
    private GT3GifView gt3GifView;
    int height;

    public void setLanguage(String language) {
        this.language = language;
    }


    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * The bridge, dismiss and setErrDialog all cast mContext to Activity, so it must be an
     * Activity or those calls throw ClassCastException.
     */
    public GT3GtDialogBind(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // Creating the web view here lets toadd start loading the page before the dialog is first
        // shown.
        webView = new GT3GtWebView(mContext.getApplicationContext());
    }

    private void init(Context context, int timeout) {
        // The bridge is registered before loadUrl so the page finds JSInterface when its scripts
        // first run.
        webView.addJavascriptInterface(new JsBindBridge(), "JSInterface");
        webView.setTimeout(timeout);
        // Values are joined without encoding, so they must already be query-safe. result is used
        // both as a key and as the type, e.g. result "r" and slide "s" give "&r=s&type=r".
        this.pathUrl = "?&gt=" + gt + "&challenge=" + challenge + "&lang=" + language + "&title=&" + result + "=" + slide + "&type=" + result + "&api_server=" + api_server + "&static_servers=" + static_servers + "&width=100%&timoout=10000";
        mWidth = getDeviceWidth();
        mhight = getDeviceHeight();
        String url = "https://static.geetest.com/static/appweb/app3-index.html" + pathUrl;
        Log.i(ACTIVITY_TAG, "url: " + url);
        webView.loadUrl(url);
        webView.buildLayer();
        webView.setGtWebViewListener(new BindWebViewListener(this));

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
    private int getDeviceWidth() {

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
     * Fixed at 500 dp converted to pixels, e.g. 1500 px at density 3. The two screen-size reads do
     * not affect the result.
     */
    private int getDeviceHeight() {

        DisplayUtil.getScreenWidth(this.getContext());
        DisplayUtil.getScreenHeight(this.getContext());
        float density = getDeviceScale();

        return (int) (500 * density);
    }

    public void setGtListener(GtDialogBindListener gtListener) {
        this.gtListener = gtListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.gt3_wait_progressdialog);
        relativeLayout = findViewById(R.id.gt3_wait_ll);
        gt3GifView = (GT3GifView) findViewById(R.id.gt3_wait_iv);
        gt3GifView.start();
        GifResources gifResources = new GifResources();
        gt3GifView.setGifResource(gifResources.getGifResource());
        view1 = findViewById(R.id.gt3_wait_view1);
        ShowChecker showChecker = new ShowChecker();
        // When shouldShow is false, the wait layout and its background are INVISIBLE, so they keep
        // their space in the layout but draw nothing.
        if (showChecker.shouldShow()) {
            relativeLayout.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.INVISIBLE);
            view1.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Replaces the whole content with the success layout, so the views found in onCreate leave the
     * screen. The success animation reports back through GT3ViewListener.
     */
    public void startfinish() {
        setContentView(R.layout.gt3_success_progressdialog);
        view2 = findViewById(R.id.gt3_success_view2);
        relativeLayout2 = findViewById(R.id.gt3_success_lll);
        ShowChecker showChecker = new ShowChecker();
        if (showChecker.shouldShow()) {
            relativeLayout2.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        } else {
            relativeLayout2.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.INVISIBLE);
        }
        GT3View gt3View = (GT3View) findViewById(R.id.gt3_success_iv);
        gt3View.start();
        gt3View.setGtListener(new GT3ViewListener(this));
    }

    /**
     * Calls init, so loading starts here. equals and replace are called on the getter results, so
     * a null api server or static servers value throws NullPointerException.
     */
    public void toadd(BindParams bindParams, int timeout) {
        this.gt = bindParams.getGt();
        this.challenge = bindParams.getChallenge();

        // An empty api server falls back to the default host.
        if (bindParams.getApiServer().equals("") || bindParams.getApiServer().length() == 0) {
            this.api_server = "api.geetest.com";
        } else {
            this.api_server = bindParams.getApiServer();
        }

        // Square brackets are stripped, e.g. "[s1,s2]" becomes "s1,s2".
        this.static_servers = bindParams.getStaticServers().replace("[", "").replace("]", "");
        this.result = bindParams.getResult();
        this.slide = bindParams.getSlide();
        this.height = bindParams.getHeight();
        this.init(mContext, timeout);
    }

    @Override
    public void show() {
        isShowing = true;
        super.show();
    }

    /**
     * The web view is torn down even when the window is not dismissed. super.dismiss runs only
     * while the Activity is not finishing.
     */
    public void dismiss() {
        isShowing = false;
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface("JSInterface"); //取消JavaScript 脚本接口
            webView.removeAllViews(); //移除所有View
            webView.destroy(); //销毁WebView
        }
        if (mContext != null)
            if (!((Activity) mContext).isFinishing()) {
                super.dismiss();

            }
    }

    @Override
    public void hide() {
        isShowing = false;
        super.hide();
    }

    /**
     * 新建JS调用接口
     */
    class JsBindBridge {

        private JsBindBridge() {}

        @JavascriptInterface
        public void gtCallBack(String intstatus, String msg, String jsonError) {

            try {
                // Bridge methods run off the UI thread, so UI work is posted to the Activity. A
                // status that is not an integer is printed and dropped.
                int status = Integer.parseInt(intstatus);
                ((Activity) mContext).runOnUiThread(new CallBackBindRunnable(this, status, msg));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


        }


        @JavascriptInterface
        public void gtClose() {
            ((Activity) mContext).runOnUiThread(new CloseBindRunnable(this));
            // onClose runs here on the bridge thread and may run before the posted close runnable.
            if (gtListener != null) gtListener.onClose();

        }

        @JavascriptInterface
        public void gtReady() {

            // Once iserror is true, later ready events neither post the runnable nor call onReady.
            if (!iserror) {
                isshow = true;
                ((Activity) mContext).runOnUiThread(new BindReadyRunnable(this));
                if (gtListener != null) gtListener.onReady(true);
            }

        }

        @JavascriptInterface
        public void gt3Error(String error) {

            JSONObject mJSONObject = null;
            try {
                mJSONObject = new JSONObject(error);

                // Letters are removed from the error code, e.g. "x21" becomes "21". setErrDialog
                // takes the message first, while ErrorBindRunnable receives the code first.
                setErrDialog(mJSONObject.getString("user_error"), mJSONObject.getString("error_code").replaceAll("[a-zA-Z]", ""));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener hears of the error only when the string parsed as JSON. The same two
            // fields are read again for it.
            if (gtListener != null && mJSONObject != null) {
                try {

                    gtListener.onError(mJSONObject.getString("user_error"), mJSONObject.getString("error_code").replaceAll("[a-zA-Z]", ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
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

    /**
     * Callable from the bridge thread because the work is posted to the UI thread.
     */
    public void setErrDialog(String strerror, String strerrcode) {
        ((Activity) mContext).runOnUiThread(new ErrorBindRunnable(this, strerrcode, strerror));
    }
}
