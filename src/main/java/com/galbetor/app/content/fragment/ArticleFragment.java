/*
 * Shows one article inside a web view built from an HTML template, and keeps the toolbar, status
 * bar and bottom action bar in step with scrolling. The article is first read from the local
 * database by the id argument. The template is loaded next, from the downloaded copy if there is
 * one and otherwise from the assets. Once the template finishes, the article JSON and body are
 * pushed into page functions through javascript: URLs built by Agent.invoke. The page answers by
 * navigating to app-scheme URLs, which Client intercepts and Agent.respond dispatches to handlers
 * for rendering, images, tags, users, comments, related articles and likes. Network refreshes
 * replace the shared article field and re-render only when the serialized article or its body
 * changed, while likes and comments refresh just the bottom bar and the matching page list.
 */
package com.galbetor.app.content.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.basic.Constant;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.basic.model.Image;
import com.galbetor.app.basic.model.ImageDao;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.statusbar.StatusBarBackgroundUtil;
import com.galbetor.app.basic.util.statusbar.StatusBarIconUtil;
import com.galbetor.app.content.api.Http;
import com.galbetor.app.content.cache.ImageCacheTask;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.content.view.ArticleBottomBar;
import com.galbetor.app.content.view.ObservableWebView;
import com.galbetor.app.content.view.ReplyWindow;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.stat.StatService;
import com.zenbezo.commons.Androids;
import com.zenbezo.commons.Ios;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.OkHttp;
import com.zenbezo.task.Task;
import com.zenbezo.task.TaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Registered under the same route that handleClickRelateArticles navigates to, so a related
 * article opens in a new instance of this fragment with its own id argument.
 */
@Route(path = "/content/article/web")
public class ArticleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ReplyWindow.OnClickListener<Comment> {
    private static final String BASE_URL = "http://local/template.html";
    private static final String BASE_URL_ONLINE = BASE_URL + "?version=online";
    private static final String BASE_URL_LOCAL = BASE_URL + "?version=local";
    /**
     * The template is always loaded with this URL; onPageFinished recognises that load by finding
     * the VERSION_TEMPLATE query inside the finished URL.
     */
    private static final String BASE_URL_TEMPLATE = BASE_URL + "?version=template";

    private static final String PROTOCOL_HOST_HTTP = "http://host.example";
    private static final String VERSION_LOCAL = "?version=local";
    private static final String VERSION_ONLINE = "?version=online";
    private static final String VERSION_TEMPLATE = "?version=template";
    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    /**
     * Trailing empty paragraph that handleContent strips from the body before the body reaches the
     * page.
     */
    private static final String BR_STRING = "<p><br/></p>";
    /**
     * Selectors for updateArticle, choosing whether the refreshed like list or the refreshed
     * comment list is pushed to the page.
     */
    private static final int UPDATE_LIKE = 0;
    private static final int UPDATE_COMMENT = 1;
    private ObservableWebView wvDetail;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private ArticleBottomBar bottomBar;
    private LinearLayout llToolbar;
    /**
     * Toolbar标题的线
     */
    private View toolbarDivide;
    private View vStatusBar;
    /**
     * Current article. It starts as the database copy and is replaced by loadArticleIntoWebView
     * and by the login/logout refresh, so every handler reads the latest one.
     */
    private Article article;
    /**
     * Bridge to the page; it also owns the image task lists that onDestroyView withdraws.
     */
    private Agent agent = new Agent();
    /**
     * Built lazily by getGson; read it through that method rather than through this field.
     */
    private Gson gson;
    /**
     * 对Toolbar进行动画
     */
    private ViewPropertyAnimatorCompat animatorToolbar;
    /**
     * 底部输入框动画
     */
    private ViewPropertyAnimatorCompat animator;
    //判断是否存在状态栏
    boolean hasStatusBar = false;

    //Toolbar的图标颜色，默认黑色
    private boolean isToolbarIconBlack = true;
    /**
     * Used only for news or number articles: true while the page is scrolled above showDivideNews,
     * when the toolbar has no title and a transparent background.
     */
    private boolean isToolbarTransParent = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id argument falls back to 0. The database lookup may return null, which
        // recordArticleOpen tolerates by sending an empty title.
        long id = getArguments().getLong("id", 0);
        article = Database.getInstance().getDaoSession().getArticleDao().load(id);
        recordArticleOpen(id, article);
        setHasOptionsMenu(true);
    }

    /**
     * Begins a timed key-value statistics event; recordArticleClose ends it from onDestroyView
     * with the same event name and the same property keys.
     */
    private void recordArticleOpen(long id, Article article) {
        Properties properties = new Properties();
        properties.setProperty("aid", "" + id);
        properties.setProperty("title", article == null ? "" : article.getTitle());
        StatService.trackCustomBeginKVEvent(getContext(), "ArticleReadNumber", properties);
    }

    private void recordArticleClose(long id, Article article) {
        Properties properties = new Properties();
        properties.setProperty("aid", "" + id);
        properties.setProperty("title", article == null ? "" : article.getTitle());
        StatService.trackCustomEndKVEvent(getContext(), "ArticleReadNumber", properties);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-fetches the article; load's callbacks stop the spinner.
        load(article.getId());
    }

    @Override
    @SuppressLint("SdCardPath")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the template is loaded here. The article content is pushed after the template
        // finishes loading (Client.onPageFinished), because the page functions it calls must exist
        // first.
        // A template downloaded by TemplateTask replaces the one shipped in the assets.
        String template = new File(Constant.EXTERNAL_TEMPLATE_DIR, "template.html").exists() ? loadTemplateFromFile() : "";
        // The template base URL doubles as the history URL. Its query is what
        // Client.onPageFinished checks before pushing the article, and a downloaded file that
        // reads as empty also falls back to the asset copy.
        wvDetail.loadDataWithBaseURL(BASE_URL_TEMPLATE, TextUtils.isEmpty(template) ? loadTemplateFromAssets() : template, "text/html", "utf-8", BASE_URL_TEMPLATE);
    }

    /**
     * 加载分享菜单，图标颜色在changeToolbarIcon()中切换
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.share:
                share();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private void share() {
        // Assumes the hosting context is an AppCompatActivity; the share dialog is shown with its
        // class name as the fragment tag.
        FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        ShareFragment fragment = ShareFragment.newInstance(article, -1);
        fragment.show(fm, ShareFragment.class.getName());
    }

    /**
     * Returns an empty string if the asset cannot be opened or read; the stream is closed in every
     * case.
     */
    private String loadTemplateFromAssets() {
        String result = "";
        InputStream is = null;
        try {
            is = getResources().getAssets().open("template.html");
            result = Ios.inputStream2String(is, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Ios.closeIOQuietly(is);
        }
        return result;
    }

    /**
     * Same empty-on-failure contract as loadTemplateFromAssets, which lets onViewCreated fall back
     * when the downloaded copy cannot be read.
     */
    private String loadTemplateFromFile() {
        String result = "";
        InputStream is = null;
        try {
            is = new FileInputStream(new File(Constant.EXTERNAL_TEMPLATE_DIR, "template.html"));
            result = Ios.inputStream2String(is, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Ios.closeIOQuietly(is);
        }
        return result;
    }

    @Override
    protected void bindViews() {
        wvDetail = findViewById(R.id.wv_content_detail);
        bottomBar = findViewById(R.id.article_bottom_bar);
        swipeRefreshLayout = findViewById(R.id.srl_article);
        toolbar = findViewById(R.id.toolbar);
        toolbarDivide = findViewById(R.id.toolbar_divide);
        llToolbar = findViewById(R.id.ll_toolbar);
        // News or number articles keep the status bar visible from the start; the scroll animator
        // and onResume both read this flag.
        if (article.isNewsOrNumberArticle()) {
            hasStatusBar = true;
        }

        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#16181E"));
        //设置图标
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置navigationIcon点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void setupViews() {
        vStatusBar = findViewById(R.id.v_status_bar);

        StatusBarBackgroundUtil.setupStatusBarBackground(vStatusBar, R.color.statusBarColor, R.color.activity_background);
        //隐藏状态栏
        vStatusBar.setY(-StatusBarIconUtil.getStatusBarHeight(getResources()));
        setupWebView();
        // Animator's constructor reads the article type through isSpecialArticle, so the article
        // must already be set when this listener is created.
        wvDetail.setOnScrollChangeListener(new Animator());
        bottomBar.setArticle(article);
        swipeRefreshLayout.setOnRefreshListener(this);
        bottomBar.setOnLikeOperationListener(new ArticleBottomBar.OnLikeOperationListener() {
            @Override
            public void onLike(boolean like) {
                if (like) {
                    // The page is told first so its like state changes at once. The article is
                    // then fetched again to get fresh counts and the like list.
                    agent.invoke(Agent.METHOD_SET_LIKE, "1");
                } else {
                    agent.invoke(Agent.METHOD_SET_LIKE, "0");
                }
                updateArticle(article.getId(), UPDATE_LIKE);
            }

            @Override
            public void onCommentSendSuccess() {
                updateArticle(article.getId(), UPDATE_COMMENT);
            }
        });

    }

    /**
     * On success this replaces the bottom bar data and re-renders the body. A failure during a
     * pull-to-refresh stops the indicator and shows the error, unless the page is already gone.
     */
    private void load(long aid) {
        // The fragment is passed as the request owner, the same object that onDestroyView hands to
        // OkHttp.cancel.
        Http.getArticle(this, aid, new Callback<Article>() {
            @Override
            public void onSuccess(Article data) {
                bottomBar.setArticle(data);
                // loadArticleIntoWebView decides whether the page actually reloads; an unchanged
                // article leaves the page untouched.
                loadArticleIntoWebView(data);
                /** 终止swipeRefresh刷新动画 */
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                if (isAdded() && swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), errors.isEmpty() ? getString(R.string.operation_fail)
                            : errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 当前页面的浏览者点赞或评论后，即时更新数据
     *
     * @param aid        文章ID
     * @param updateKind 用于标识要更新的数据类型（点赞，评论）
     */
    private void updateArticle(long aid, final int updateKind) {
        // Unlike load, this never touches the article field or the rendered body. Failures are
        // ignored, so the bar and the lists stay as they were.
        Http.getArticle(this, aid, new Callback<Article>() {
            @Override
            public void onSuccess(Article data) {
                bottomBar.setArticle(data);
                if (updateKind == UPDATE_LIKE) {
                    updateLikeList(data);
                } else if (updateKind == UPDATE_COMMENT) {
                    updateCommentList(data);
                }
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
            }
        });
    }

    private void updateCommentList(Article data) {
        if (data != null) {
            List<Comment> comments = data.getComments();
            // A null or empty list is sent as an empty JSON array, so the page clears its previous
            // comments.
            if (comments == null || comments.isEmpty()) {
                agent.invoke(Agent.METHOD_SET_COMMENT_LIST, "[]");
            } else {
                String json = getGson().toJson(comments);
                agent.invoke(Agent.METHOD_SET_COMMENT_LIST, json);
            }
        }
    }

    private void updateLikeList(Article data) {
        if (data != null) {
            List<User> list = data.getLikedUser();
            if (list == null || list.isEmpty()) {
                agent.invoke(Agent.METHOD_SET_LIKE_LIST, "[]");
            } else {
                // Serialized with getGson, so any Date fields inside the list reach the page as
                // whole seconds.
                String json = getGson().toJson(list);
                agent.invoke(Agent.METHOD_SET_LIKE_LIST, json);
            }
        }
    }

    private void loadArticleIntoWebView(Article articleNew) {
        // The previous article is kept only for the change check below. The field is switched
        // first so that later handlers see the new data.
        final Article articleOld = article;
        article = articleNew;
        //读取新旧文章的作者
        articleNew.getAuthor();
        articleOld.getAuthor();
        // The body is passed to the page as a separate argument, so a content entry in the special
        // parameters is dropped before the article is serialized.
        if (articleNew.getSpecialParams() != null && articleNew.getSpecialParams().containsKey("content")) {
            articleNew.getSpecialParams().remove("content");
        }
        try {
            //第一次打开，相当于初始化WebView
            if (!agent.hasLoaded) {
                // The arguments are the article JSON (without content and viewNumber, see
                // getGson), a placeholder image URL, and the body with its trailing empty
                // paragraph removed.
                agent.invoke(Agent.METHOD_LOAD_CONTENT,
                        getGson().toJson(articleNew), "file:///android_asset/default_picture.png",
                        handleContent(articleNew.getContent()));
                // The top offset is 40 dp converted to pixels with a px suffix, for example 120px
                // if 40 dp maps to 120 px.
                agent.invoke(Agent.METHOD_SET_TOP_HEIGHT, String.valueOf(Androids.dp2px(40)) + "px");
            } else {
                //判断文章实体或正文是否有变化，若有，则加载新的文章
                Gson gson = getGson();
                // Because getGson skips content and viewNumber, a change in view count alone does
                // not reload the page. A change to the body is caught by the separate content
                // comparison.
                String oldJson = gson.toJson(articleOld);
                String newJson = gson.toJson(articleNew);
                // Example: when the template finished with an empty stored body, onPageFinished
                // set hasLoaded and called load. The fetched article then differs in content from
                // the empty one and is pushed here.
                if (!TextUtils.equals(oldJson, newJson) || !TextUtils.equals(articleOld.getContent(), articleNew.getContent())) {
                    agent.invoke(Agent.METHOD_LOAD_CONTENT, newJson, "file:///android_asset/default_picture.png",
                            handleContent(articleNew.getContent()));
                    agent.invoke(Agent.METHOD_SET_TOP_HEIGHT, String.valueOf(Androids.dp2px(40)) + "px");
                }
            }
        } catch (Exception e) {
        }
    }

    /*去掉正文末尾多余的<p><br/></p>*/
    private String handleContent(String content) {
        // Only one trailing occurrence is removed: a body ending in two empty paragraphs keeps the
        // first of them.
        if (content.endsWith(BR_STRING)) {
            try {
                content = content.substring(0, content.length() - BR_STRING.length());
            } catch (Exception e) {
            }
        }
        return content;
    }

    /**
     * Created once and reused for every page payload. Both sides of the comparison in
     * loadArticleIntoWebView are serialized by this same instance.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().
                    registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                        @Override
                        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                            if (src == null) {
                                return new JsonPrimitive(0);
                            }
                            // Dates go out as whole seconds, truncated, so 90500 ms becomes 90;
                            // the null branch writes 0.
                            return new JsonPrimitive(src.getTime() / 1000);
                        }
                    }).setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Only the content and viewNumber fields declared on Article are skipped;
                    // fields with the same names on other classes are still written.
                    return f.getDeclaringClass() == Article.class &&
                            (TextUtils.equals(f.getName(), "content") || TextUtils.equals(f.getName(), "viewNumber"));
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();
        }
        return gson;
    }

    private void setupWebView() {
        wvDetail.setDrawingCacheEnabled(false);
        wvDetail.setWebViewClient(new Client());
        wvDetail.setBackgroundColor(Color.parseColor("#FFFBFCFD"));
        WebSettings settings = wvDetail.getSettings();
        // JavaScript must be enabled, since every call into the page goes through a javascript:
        // URL in Agent.invoke.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setUseWideViewPort(true);
        // Hardware acceleration is switched on for the whole hosting window, not only for this
        // view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected void registerEvent(Set<String> events) {
        // These three event names must match the cases handled in onEvent.
        events.add("image_downloaded");
        events.add("user_login");
        events.add("user_logout");
    }

    @Override
    public void onEvent(String event, Object... params) {
        switch (event) {
            case "image_downloaded":
                Image image = (Image) params[0];
                String path = "file://" + image.getFile().getAbsolutePath();
                agent.invoke(Agent.METHOD_LOAD_IMAGE, image.getId(), path);
                break;
            case "user_login":
            case "user_logout":
                // On login or logout the article is fetched again and only the bottom bar is
                // refreshed; the page is not re-rendered.
                Http.getArticle(this, article.getId(), new Callback<Article>() {
                    @Override
                    public void onSuccess(Article data) {
                        article = data;
                        bottomBar.setArticle(article);
                    }

                    @Override
                    public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                    }
                });
                break;
            default:
                break;
        }
    }

    //是否显示标题下方的分割线
    private void showToolbarDivide(boolean isShow) {
        // Visibility is written only when it differs, so calling this on every scroll event
        // changes nothing when the state already matches.
        if (toolbarDivide != null) {
            if (isShow) {
                if (toolbarDivide.getVisibility() != View.VISIBLE) {
                    toolbarDivide.setVisibility(View.VISIBLE);
                }
            } else {
                if (toolbarDivide.getVisibility() != View.GONE) {
                    toolbarDivide.setVisibility(View.GONE);
                }
            }
        }

    }

    //是否为特稿类文章
    private boolean isSpecialArticle() {
        boolean result = false;
        if (article != null) {
            // News or number articles are never treated as special, even when flagged. The result
            // chooses Animator's scroll threshold.
            if (article.isSpecial() && !article.isNewsOrNumberArticle()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Title text and background are set independently. The callers pair a title with white and no
     * title with transparent.
     */
    private void handleToolbar(boolean hasTitle, boolean hasTransparentBackground) {
        if (hasTitle) {
            toolbar.setTitle(article.getTitle());
        } else {
            toolbar.setTitle("");
        }
        if (hasTransparentBackground) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            toolbar.setBackgroundColor(Color.WHITE);
        }
    }

    //新闻类文章切换Toolbar的标题和背景
    private void changeToolbarByNewsArticle() {
        // Transparent near the top means no title; once scrolled past showDivideNews, the title
        // and the white background appear.
        if (isToolbarTransParent) {
            handleToolbar(false, true);
        } else {
            handleToolbar(true, false);
        }
    }

    private void changeToolbar() {
        // Black icons go with the title on white, and white icons go with a blank transparent bar;
        // the icons are then switched to match.
        if (isToolbarIconBlack) {
            handleToolbar(true, false);
        } else {
            handleToolbar(false, true);
        }
        changeToolbarIcon();
    }

    //切换返回和分享的图标
    private void changeToolbarIcon() {
        if (isToolbarIconBlack) {
            toolbar.setNavigationIcon(R.drawable.arrow_back);
            // Item 0 is the share item from menu_share; the size check skips the swap while the
            // menu is still empty.
            if (toolbar.getMenu().size() > 0) {
                toolbar.getMenu().getItem(0).setIcon(R.drawable.share_icon);
            }
        } else {
            toolbar.setNavigationIcon(R.drawable.arrow_back_white);
            if (toolbar.getMenu().size() > 0) {
                toolbar.getMenu().getItem(0).setIcon(R.drawable.share_icon_white);
            }
        }
    }

    //评论功能
    private void goCreateComment() {
        if (LoginUser.getInstance().isLogin()) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.window_reply, null, false);
            //弹出评论输入框
            ReplyWindow<Comment> replyWindow = new ReplyWindow<>(dialogView, null, this);
            // The reply window is shown against the bottom bar and reports back to this fragment
            // through onSendClick.
            replyWindow.show(bottomBar);
        } else {
            //先登录
            ARouter.getInstance().build("/basic/empty").withString("fragment", "/account/login").navigation();
        }
    }

    @Override
    public void onSendClick(Comment comment, String content) {
        // Does nothing without an article; the reply window's comment argument is not used here.
        if (article != null) {
            Http.addComment(this, article.getId(), content, new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // A false result is turned into a single error and passed to onFail, so both
                    // failure routes show the same kind of toast.
                    if (data) {
                        updateArticle(article.getId(), UPDATE_COMMENT);
                        Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        List<com.zenbezo.http.okhttp.Error> errors = new ArrayList<>();
                        errors.add(new com.zenbezo.http.okhttp.Error("state", "发送失败"));
                        onFail(errors);
                    }
                }

                @Override
                public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                    if (!errors.isEmpty()) {
                        Toast.makeText(getContext(), errors.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-news articles re-apply the full-screen state last recorded in hasStatusBar: the
        // window is full screen while that flag is false.
        if (article != null && !article.isNewsOrNumberArticle()) {
            StatusBarIconUtil.setFullScreen(!hasStatusBar, ((Activity) getContext()).getWindow());
        }
        if (wvDetail != null) {
            wvDetail.onResume();
        }
    }

    @Override
    public void onPause() {
        // The web view is paused before the fragment itself pauses, and resumed after it in
        // onResume.
        if (wvDetail != null) {
            wvDetail.onPause();
        }
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // Ends the statistics event begun in onCreate.
        recordArticleClose(article.getId(), article);
        // Pending requests are cancelled before the views they would update are destroyed.
        OkHttp.cancel(this);
        if (bottomBar != null) {
            bottomBar.onDestroy();
        }
        // Pending cache tasks for the article image list are withdrawn and the list is emptied.
        TaskManager.removeTasks(agent.imageTasks);
        agent.imageTasks.clear();
        if (wvDetail != null) {
            wvDetail.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Scroll listener that slides the bottom bar and toolbar on direction changes and switches the
     * toolbar style and status bar at a threshold; oldDelta carries the previous scroll step
     * between calls.
     */
    private class Animator implements ObservableWebView.OnScrollChangeListener {
        /**
         * Read once, when the listener is created.
         */
        int screenHeight = Androids.getScreenHeight();
        private int oldDelta;
        int showStatusRange = 0;
        /**
         * Scroll offset in pixels past which news articles show the divider and the titled white
         * toolbar.
         */
        int showDivideNews = 10;

        Animator() {
            //特稿类的动画错位量为 7 / 10
            if (isSpecialArticle()) {
                // Integer math: a 1920 px screen gives 1920/10*7 = 1344.
                showStatusRange = screenHeight / 10 * 7;
            } else {
                showStatusRange = 320;
            }
            // Both values are design units on a 750-wide layout, scaled to the real width: 320 on
            // a 1080 px wide screen becomes 1080/750*320 = 460 px.
            showStatusRange = (int) (Androids.getScreenWidth() / 750d * showStatusRange);
        }

        private void bottomBarAnimator(int delta, int bottomBarHeight) {
            // Created once and reused; cancel stops any slide still running before a new target is
            // set.
            if (animator == null) {
                animator = ViewCompat.animate(bottomBar);
                animator.setDuration(200);
            }
            if (bottomBar.getVisibility() != View.VISIBLE) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            animator.cancel();
            // Scrolling down (positive delta) parks the bar just below the screen, and scrolling
            // up brings it to the bottom edge; a zero delta only cancels.
            if (delta > 0) {
                animator.y(screenHeight + bottomBarHeight).start();
            } else if (delta < 0) {
                animator.y(screenHeight - bottomBarHeight).start();
            }
        }

        /*
        * toolbar的显示/隐藏动画，同时切换全屏状态
        * */
        private void toolbarAnimator(boolean isShow) {
            if (animatorToolbar == null) {
                animatorToolbar = ViewCompat.animate(llToolbar);
                animatorToolbar.setDuration(200);
            }
            animatorToolbar.cancel();
            if (isShow) {
                //加一个防抖动
                if (!hasStatusBar) {
                    // hasStatusBar mirrors the window state, so the window flag is written only on
                    // a real change.
                    StatusBarIconUtil.setFullScreen(false, getActivity().getWindow());
                    hasStatusBar = true;
                }
                animatorToolbar.y(0).start();
            } else {
                //加一个防抖动
                if (hasStatusBar) {
                    StatusBarIconUtil.setFullScreen(true, getActivity().getWindow());
                    hasStatusBar = false;
                }
                //两倍的位移量，必须要隐藏掉
                animatorToolbar.y(-llToolbar.getMeasuredHeight() * 2).start();
            }
        }

        @Override
        public void onScrollChange(WebView webView, int l, int t, int oldl, int oldt) {
            // Delta is positive while scrolling down through the content and negative while
            // scrolling back up.
            final int delta = t - oldt;
            final int bottomBarHeight = bottomBar.getMeasuredHeight();
            if (!isSameDirection(delta)) {
                // Threshold example: a 150 px bar plus 40 dp (120 px at density 3) keeps the bar
                // hidden until t reaches 270.
                if (t >= bottomBarHeight + Androids.dp2px(40)) {
                    bottomBarAnimator(delta, bottomBarHeight);
                } else {
                    //顶部范围内隐藏bottomBar，防止突然显现
                    if (bottomBar.getVisibility() != View.INVISIBLE) {
                        bottomBar.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                //顶部范围内bottomBar保持不显示
                if (t < bottomBarHeight + Androids.dp2px(40)) {
                    if (bottomBar.getVisibility() != View.INVISIBLE) {
                        bottomBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //顶部范围外，往回滑动时显示bottomBar
                    if (delta < 0) {
                        if (bottomBar.getVisibility() != View.VISIBLE) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            if (article != null) {
                if (article.isNewsOrNumberArticle()) {
                    // News articles always keep the status bar view in place.
                    vStatusBar.setY(0);
                    if (t >= showDivideNews) {
                        showToolbarDivide(true);
                        if (isToolbarTransParent) {
                            isToolbarTransParent = false;
                            changeToolbarByNewsArticle();
                        }
                    } else {
                        showToolbarDivide(false);
                        if (!isToolbarTransParent) {
                            isToolbarTransParent = true;
                            changeToolbarByNewsArticle();
                        }
                    }
                    // The toolbar hides when a downward scroll begins and returns when an upward
                    // one begins; continuing in the same direction does nothing.
                    if (!isSameDirection(delta)) {
                        if (delta > 0) {
                            //隐藏
                            toolbarAnimator(false);
                        } else if (delta < 0) {
                            //显示
                            toolbarAnimator(true);
                        }
                    }
                } else {
                    if (t >= showStatusRange) {
                        vStatusBar.setY(0);
                        // While the icons are still white, just after crossing the threshold, the
                        // toolbar reacts to any non-zero delta even without a change of direction.
                        if (!isToolbarIconBlack || !isSameDirection(delta)) {
                            if (delta > 0) {
                                //隐藏
                                toolbarAnimator(false);
                            } else if (delta < 0) {
                                //显示
                                toolbarAnimator(true);
                            }
                        }
                        showToolbarDivide(true);
                        //高于Range后，Toolbar始终保持黑色
                        if (!isToolbarIconBlack) {
                            isToolbarIconBlack = true;
                            changeToolbar();
                        }
                    } else {
                        //隐藏状态栏
                        if (hasStatusBar) {
                            StatusBarIconUtil.setFullScreen(true, getActivity().getWindow());
                            hasStatusBar = false;
                        }
                        showToolbarDivide(false);
                        if (isToolbarIconBlack) {
                            isToolbarIconBlack = false;
                            changeToolbar();
                        }
                        // Below the threshold, the status bar view is pushed above the top by its
                        // own measured height.
                        vStatusBar.setY(-vStatusBar.getMeasuredHeight());
                    }
                }
            }
            // Saved for the next isSameDirection check.
            oldDelta = delta;
            // Pull-to-refresh is enabled only while the page is at the very top, that is when t is
            // 0 or less.
            swipeRefreshLayout.setEnabled(t <= 0);
        }

        /**
         * 判断方向的方法
         *
         * @param delta 变化量
         * @return 是否同方向，返回true时表示方向相同
         */
        private boolean isSameDirection(int delta) {
            // Example: an old step of 5 and a new step of 3 match, while 5 and -2 do not. A zero
            // step matches only a previous zero step, so 0 after 5 counts as a change.
            return oldDelta > 0 && delta > 0 || oldDelta < 0 && delta < 0 || oldDelta == 0 && delta == 0;
        }
    }

    /**
     * Routes every link the page tries to open through Agent.respond, and triggers the first
     * article push once the template has loaded.
     */
    private class Client extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            agent.respond(url);
            // Returning true keeps the web view from navigating away; links outside the app scheme
            // open in a separate screen instead.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //模板页面加载完成时，重新设置文章内容
            if (url.contains(VERSION_TEMPLATE)) {
                // With a stored body the article is pushed straight away. Without one, hasLoaded
                // is set first so that the fetched article takes the comparison branch of
                // loadArticleIntoWebView.
                if (!TextUtils.isEmpty(article.getContent())) {
                    loadArticleIntoWebView(article);
                } else {
                    agent.hasLoaded = true;
                    load(article.getId());
                }
            }
            //非新闻类文章，Toolbar先使用白色图标和透明背景
            if (!article.isNewsOrNumberArticle()) {
                isToolbarIconBlack = false;
                changeToolbar();
            }
        }

    }

    /**
     * Two-way bridge: outbound calls become javascript: URLs, and inbound requests arrive as
     * app-scheme URLs whose action names and key=value pairs are read by substring matching.
     */
    private class Agent {
        public static final String METHOD_LOAD_CONTENT = "loadContent";
        public static final String METHOD_LOAD_IMAGE = "loadImage";
        public static final String METHOD_SET_TOP_HEIGHT = "setTopHeight";
        public static final String METHOD_SET_COMMENT_LIST = "setCommentList";
        public static final String METHOD_SET_LIKE_LIST = "setLikeList";
        public static final String METHOD_SET_LIKE = "setLike";//设置该文章喜欢还是不喜欢
        /**
         * Cache tasks for the images in the article list; they are replaced on each loadImage
         * request and withdrawn in onDestroyView.
         */
        ArrayList<Task> imageTasks = new ArrayList<>();
        ArrayList<Task> otherImageTasks = new ArrayList<>();
        /**
         * Image list in page order, reused by handleClickImage to open the viewer.
         */
        ArrayList<Image> images = new ArrayList<>();
        /**
         * Set on the first render signal, or up front when there was no stored body. After that, a
         * new article reloads the page only when it changed.
         */
        boolean hasLoaded = false;

        /**
         * Each argument is wrapped in single quotes and joined by commas, so invoke with setLike
         * and 1 loads javascript:setLike('1');
         */
        public void invoke(String methodName, String... params) {
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:");
            builder.append(methodName).append("(");
            if (params != null) {
                for (String s : params) {
                    // The two-character text \n becomes a space and apostrophes become backticks
                    // before escaping, so a value like it's arrives as it`s.
                    final String param = escapeJsString(s.replace("\\n", " ").replace("'", "`"));
                    builder.append("'");
                    builder.append(param);
                    builder.append("'");
                    builder.append(",");
                }
                // Removes the comma after the last argument.
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append(");");
            wvDetail.loadUrl(builder.toString());
        }

        private String escapeJsString(String s) {
            StringBuilder sb = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&'
                        || c < 0x20 || c == 0x7f || c == (char) 0x2028 || c == (char) 0x2029) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        public void respond(String url) {
            // Only the app's own scheme is handled in place; any other URL opens in the general
            // web page screen.
            if (url.startsWith("galbetor://")) {
                handleAction(url);
            } else {
                ARouter.getInstance().build("/basic/toolbar")
                        .withString("fragment", "/content/web")
                        .withString("url", url)
                        .navigation();
            }
        }

        /**
         * The first matching name wins, so the order matters: commentlist is tested before
         * comment, which it contains.
         */
        private void handleAction(String action) {
            if (action.contains("onRendered")) {
                handleRendered(action);
            } else if (action.contains("loadImage")) {
                handleLoadImage(action);
            } else if (action.contains("clickImage")) {
                handleClickImage(action);
            } else if (action.contains("onImageLoaded")) {
                handleImageLoaded(action);
            } else if (action.contains("tag")) {
                handleClickTag(action);
            } else if (action.contains("user")) {
                handleClickUser(action);
            } else if (action.contains("commentlist")) {
                openComments();
            } else if (action.contains("comment")) {
                goCreateComment();
            } else if (action.contains("relatearticles")) {
                handleClickRelateArticles(action);
            } else if (action.contains("like")) {
                handleLikeOperation(action);
            }
        }

        private void handleRendered(String action) {
            // The first render signal triggers a network refresh of the article; later signals
            // only clear the web view cache.
            if (!hasLoaded) {
                hasLoaded = true;
                load(article.getId());
            } else {
                wvDetail.clearCache(true);
            }
        }


        private void handleLoadImage(String action) {
            // The other list is processed before the article list, and each of them replaces any
            // tasks left from a previous request.
            handleOtherImage(action);
            handleImageList(action);
        }

        private void handleImageList(String action) {
            TaskManager.removeTasks(imageTasks);
            imageTasks.clear();
            // A missing list value parses as an empty array.
            String listJson = getValueIfExist(action, "list", "[]");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Image>>() {
            }.getType();
            try {
                images = gson.fromJson(listJson, listType);
            } catch (Throwable e) {//崩溃兼容，因为没有获取到JS返回的内容或者格式不正确
                // Any parse failure is reported to the statistics service with the article id and
                // the raw text, and the finally block guarantees a non-null list.
                Properties properties = new Properties();
                if (article == null) {
                    properties.setProperty("articleId", "article is null");
                } else {
                    properties.setProperty("articleId", "" + article.getId());
                }
                properties.setProperty("list", "" + listJson);
                StatService.trackCustomKVEvent(getContext(), "bugfix_handleImageList", properties);
            } finally {
                if (images == null) {
                    images = new ArrayList<>();
                }
            }
            Comparator<Image> comparator = new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    // Sorts ascending by order, by subtracting the two values.
                    return o1.getOrder() - o2.getOrder();
                }
            };
            Collections.sort(images, comparator);
            List<Image> imageBuffer = new ArrayList<>();
            ImageDao imageDao = Database.getInstance().getDaoSession().getImageDao();
            Image image;
            for (Image imageNet : images) {
                // Stored images are looked up by URL. A stored image keeps its saved data but
                // takes this page's order and id, while an unknown image is inserted when it has a
                // URL.
                image = imageDao.load(imageNet.getUrl());
                if (image != null) {
                    image.setOrder(imageNet.getOrder());
                    image.setId(imageNet.getId());//id的值需要更新
                } else {
                    image = imageNet;
                    if (image.getUrl() != null) {
                        imageDao.insert(image);
                    }
                }
                imageBuffer.add(image);
                // Every image stays in the list, but only images with a non-empty URL get a cache
                // task.
                if (!TextUtils.isEmpty(image.getUrl())) {
                    imageTasks.add(new ImageCacheTask(image));
                }
            }
            images.clear();
            images.addAll(imageBuffer);
            // Tasks are submitted only after the list is rebuilt, so images already holds the
            // merged entries.
            TaskManager.addTasks(imageTasks);
        }

        private void handleOtherImage(String action) {
            TaskManager.removeTasks(otherImageTasks);
            otherImageTasks.clear();
            // Same merge as handleImageList, except the result is not kept in the images field and
            // new entries are inserted whatever their URL.
            String listJson = getValueIfExist(action, "other", "[]");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Image>>() {
            }.getType();
            // A parse failure or an empty value leaves an empty list, so handleImageList still
            // runs.
            ArrayList<Image> images = null;
            try {
                images = gson.fromJson(listJson, listType);
            } catch (JsonParseException e) {
            }
            if (images == null) {
                images = new ArrayList<>();
            }
            Comparator<Image> comparator = new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    return o1.getOrder() - o2.getOrder();
                }
            };
            Collections.sort(images, comparator);
            ImageDao imageDao = Database.getInstance().getDaoSession().getImageDao();
            Image image;
            for (Image imageNet : images) {
                image = imageDao.load(imageNet.getUrl());
                if (image != null) {
                    image.setOrder(imageNet.getOrder());
                    image.setId(imageNet.getId());//id的值需要更新
                } else {
                    image = imageNet;
                    imageDao.insert(image);
                }
                if (!TextUtils.isEmpty(image.getUrl())) {
                    otherImageTasks.add(new ImageCacheTask(image));
                }
            }
            TaskManager.addTasks(otherImageTasks);
        }

        private void handleClickImage(String action) {
            // The order value becomes the viewer's start position within the whole images list.
            int order = Integer.valueOf(getValueIfExist(action, "order", "0"));
            ARouter.getInstance().build("/basic/empty")
                    .withString("fragment", "/content/images")
                    .withInt("position", order)
                    .withSerializable("images", images)
                    .navigation();
        }

        private void handleClickTag(String action) {
            // The literal is used only when no title key is present.
            String tag = "鲸跃";
            try {//标签需要解码一下
                // The tag value is URL-decoded as UTF-8 before the search screen opens with it.
                tag = URLDecoder.decode(getValueIfExist(action, "title", tag), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ARouter.getInstance().build("/basic/empty")
                    .withString("fragment", "/main/discovery/search")
                    .withString("tag", tag)
                    .navigation();
        }

        private void handleClickUser(String action) {
            // user_id falls back to 0 and the name falls back to a placeholder when those keys are
            // missing.
            String userId = getValueIfExist(action, "user_id", "0");
            String username = "用户名";
            try {//用户名需要解码一下
                username = URLDecoder.decode(getValueIfExist(action, "username", username), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ARouter.getInstance().build("/basic/empty")
                    .withString("fragment", "/account/personal")
                    .withString("userId", userId)
                    .withString("name", username)
                    .navigation();
        }

        private void handleClickRelateArticles(String action) {
            // Opens this same route again, for the related article.
            long aid = Long.valueOf(getValueIfExist(action, "id", "0"));
            ARouter.getInstance().build("/basic/fill")
                    .withString("fragment", "/content/article/web")
                    .withLong("id", aid)
                    .navigation();
        }

        /*用于「点赞项目」处理点赞或者非点赞状态的设定*/
        private void handleLikeOperation(String action) {
            if (bottomBar != null) {
                String islike = getValueIfExist(action, "islike", "");
                // Only the exact value 1 means liked; anything else, including a missing key,
                // means not liked.
                if ("1".equals(islike)) {
                    bottomBar.likeOperation(true);
                } else {
                    bottomBar.likeOperation(false);
                }
            }
        }

        /**
         * The page reports its content height in 750-wide design units, so height=1000 on a 1080
         * px wide screen makes the view 1440 px tall and as wide as the screen.
         */
        private void handleImageLoaded(String action) {
            ViewGroup.LayoutParams params = wvDetail.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            Float value = Float.valueOf(getValueIfExist(action, "height", "0.0"));
            params.height = (int) (Androids.getScreenWidth() / 750d * value);
            wvDetail.setLayoutParams(params);
        }

        private String getValueIfExist(String action, String key, String defValue) {
            String value = defValue;
            try {
                // Example: for an action containing order=3&x=1 and the key order, the text after
                // order= is 3&x=1 and the part before & is 3. The key is matched anywhere in the
                // string, and a key that is absent keeps the default.
                String[] kvPairs = action.split(key + "=");
                if (kvPairs.length > 1) {
                    value = kvPairs[1].split("&")[0];
                }
            } catch (Exception e) {
                Log.e("galbetor", "提取图片order出问题的");
            }
            return value;
        }

        private void openComments() {
            // Does nothing without an article; otherwise it opens the comment list for the current
            // article id.
            if (article != null) {
                ARouter.getInstance().build("/basic/empty")
                        .withString("fragment", "/content/comments")
                        .withLong("id", article.getId())
                        .navigation();
            }
        }
    }

}
