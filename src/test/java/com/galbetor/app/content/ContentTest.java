/*
 * Exercises the article screen and the screens it leads to. Each article is first fetched through
 * Harness so it is stored, then opened through ArticleDetailRouter as the lists open it. The
 * page's web engine is driven by hand: finishLoading reports the template as loaded, respond feeds
 * URLs into the WebViewClient's shouldOverrideUrlLoading as the template or a tapped link would,
 * and jsCalls reads back the javascript URLs the page has loaded. Server data is reset and the
 * user logged out before every test, and likes, favourites and comments are checked on screen and
 * again from the server. The find helper lays out a RecyclerView before searching it, so rows for
 * data that has just arrived are bound.
 */
package com.galbetor.app.content;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbetor.app.Harness;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.basic.Constant;
import com.galbetor.app.basic.activity.ToolbarActivity;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.content.api.Http;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.content.fragment.ShareFragment;
import com.galbetor.app.content.parser.ListItem;
import com.galbetor.app.content.parser.ParseListener;
import com.galbetor.app.content.parser.Parser;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.content.view.html_view.HtmlConverter;
import com.zenbezo.http.okhttp.OkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import static com.galbetor.app.Harness.fetchArticle;
import static com.galbetor.app.Harness.nextStarted;
import static com.galbetor.app.Harness.open;
import static com.galbetor.app.Harness.startNext;
import static com.galbetor.app.Harness.text;
import static com.galbetor.app.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article page, its comments, sharing, images and links, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Id and title of a seeded article; both are matched on screen and in the share data.
     */
    private static final long AID = 1001;
    private static final String TITLE = "2026款新能源SUV正式上市";

    @BeforeClass
    public static void startServer() {
        Harness.start();
    }

    @Before
    public void setUp() {
        // Reset and logout come before each test; tests that need a session call login()
        // themselves.
        Harness.server().reset();
        LoginUser.getInstance().logout();
    }

    @After
    public void tearDown() {
        Harness.closeAll();
    }

    @Test
    public void articleOpensWithItsTitleAndBodyHandedToThePage() {
        Activity page = openArticle();
        WebView engine = engine(page);
        // The page first loads the template HTML through loadDataWithBaseURL, and that text must
        // define loadContent before the article can be injected.
        assertTrue(shadowOf(engine).getLastLoadDataWithBaseURL().data.contains("function loadContent("));

        // The article is injected only after the page reports the template as finished.
        finishLoading(page);

        // The first javascript call injects the article with its title and body, and the second
        // sets the top height.
        String call = jsCalls(page).get(0);
        assertTrue(call, call.startsWith("javascript:loadContent('"));
        assertTrue(call.contains(TITLE));
        assertTrue(call.contains("新款车型今天正式上市"));
        assertTrue(jsCalls(page).get(1).startsWith("javascript:setTopHeight('"));
        // The seed gives this article one like.
        assertEquals("1", text(page, R.id.tv_like_number));
    }

    @Test
    public void aDownloadedTemplateReplacesTheShippedOne() throws Exception {
        // A template file under EXTERNAL_TEMPLATE_DIR must be used in place of the shipped one,
        // and its trailing v2 marker identifies it in the loaded data.
        File downloaded = new File(Constant.EXTERNAL_TEMPLATE_DIR, "template.html");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), "<script>function loadContent(){}</script><!-- v2 -->".getBytes("UTF-8"));

        Activity page = openArticle();

        assertTrue(shadowOf(engine(page)).getLastLoadDataWithBaseURL().data.endsWith("<!-- v2 -->"));
    }

    @Test
    public void likeAndFavouriteChangeOnTheServerAndOnScreen() {
        login();
        Activity page = openArticle();
        finishLoading(page);

        // Liking raises the count from 1 to 2, swaps the icon, tells the template through
        // setLike('1') and is stored on the server.
        page.findViewById(R.id.ll_like).performClick();
        Harness.idleUntil(() -> "2".equals(text(page, R.id.tv_like_number)));
        assertEquals(R.drawable.article_like24_4, drawableOf(page, R.id.iv_like));
        assertTrue(jsCalls(page).contains("javascript:setLike('1');"));
        assertTrue(fetchArticle(AID).isLike());

        page.findViewById(R.id.ll_favorite).performClick();
        Harness.idleUntil(() -> drawableOf(page, R.id.iv_favorite) == R.drawable.article_star_2);
        assertTrue(fetchArticle(AID).isFavorite());

        // A second tap takes the like back, returning the count to 1 and the server flag to false.
        page.findViewById(R.id.ll_like).performClick();
        Harness.idleUntil(() -> "1".equals(text(page, R.id.tv_like_number)));
        assertFalse(fetchArticle(AID).isLike());
    }

    @Test
    public void aLikeBeforeTheArticleIsRenderedUpdatesTheLikeList() {
        login();
        Activity page = openArticle();

        // The like comes before finishLoading, yet the new like list must still reach the template
        // through setLikeList.
        page.findViewById(R.id.ll_like).performClick();
        Harness.idleUntil(() -> jsCalls(page).stream().anyMatch(c -> c.startsWith("javascript:setLikeList('[{")));
        assertEquals("2", text(page, R.id.tv_like_number));
    }

    @Test
    public void aFailedPullToRefreshStopsTheSpinnerAndShowsTheError() {
        // an article kept from an earlier visit that the server no longer has
        Article gone = new Article();
        // Article 9999 exists only in the local database, so it opens from the stored copy while a
        // refresh asks a server that does not have it.
        gone.setId(9999L);
        gone.setTitle("已删除的文章");
        gone.setContent("<p>旧的正文</p>");
        Database.getInstance().getDaoSession().getArticleDao().insertOrReplace(gone);
        ArticleDetailRouter.open(9999);
        AppCompatActivity page = (AppCompatActivity) startNext();
        finishLoading(page);

        SwipeRefreshLayout srl = page.findViewById(R.id.srl_article);
        // The spinner is set by hand and the first fragment's listener is called directly, as the
        // pull gesture would.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page.getSupportFragmentManager().getFragments().get(0)).onRefresh();

        Harness.idleUntil(() -> !srl.isRefreshing());
        // After the spinner stops, the server's message must appear as a toast.
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingThePageWhileAPullToRefreshWaitsForTheServerShowsNothing() {
        AppCompatActivity page = (AppCompatActivity) openArticle();
        finishLoading(page);
        // the request is held back until the page is gone, so its answer is still pending when the page closes
        CountDownLatch closed = new CountDownLatch(1);
        // The interceptor holds the request on the network thread until the latch opens, for at
        // most ten seconds, and turns an interrupt into an IOException so the call fails.
        Harness.intercept(chain -> {
            try {
                closed.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });

        SwipeRefreshLayout srl = page.findViewById(R.id.srl_article);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The page is closed and destroyed before the latch is released, so the server's answer
        // arrives only after destruction.
        page.onBackPressed();
        Harness.controllerOf(page).pause().stop().destroy();
        closed.countDown();

        // Waits until OkHttp has no running call, then runs the main looper so any callback posted
        // by the late answer executes; no toast may appear.
        Harness.idleUntil(() -> OkHttp.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void likeFavouriteAndCommentAskForLoginWhenLoggedOut() {
        Activity page = openArticle();

        // Each of the three controls, tapped while logged out, must start the login route instead
        // of acting.
        for (int id : new int[]{R.id.ll_like, R.id.ll_favorite, R.id.tv_reply}) {
            page.findViewById(id).performClick();
            assertEquals("/account/login", nextStarted().getStringExtra("fragment"));
        }
        respond(page, "galbetor://comment");
        assertEquals("/account/login", nextStarted().getStringExtra("fragment"));
        // None of the taps may have reached the server as a like.
        assertFalse(fetchArticle(AID).isLike());
    }

    @Test
    public void aCommentIsPostedAndShowsInTheListAndAnEmptyOneIsRefused() {
        login();
        Activity page = openArticle();
        respond(page, "galbetor://commentlist");
        Activity list = startNext();
        Harness.idleUntil(() -> find(list.findViewById(R.id.rv_comments), "冬天续航怎么样？") != null);

        list.findViewById(R.id.tv_comment).performClick();
        PopupWindow window = latestPopup();
        // Sending an empty reply is refused with a toast, and the window must stay open for a
        // second try.
        window.getContentView().findViewById(R.id.tv_send).performClick();
        assertEquals("不能发送空评论", ShadowToast.getTextOfLatestToast());
        assertTrue(window.isShowing());

        send(window, "好文章，支持！");
        Harness.idleUntil(() -> find(list.findViewById(R.id.rv_comments), "好文章，支持！") != null);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The two seeded comments plus the new one make three on the server.
        assertEquals(3, comments(AID).size());
    }

    @Test
    public void aReplyToACommentAndALikeOfACommentReachTheServer() {
        login();
        Activity list = open("/basic/empty", "/content/comments", "id", AID);
        RecyclerView rv = list.findViewById(R.id.rv_comments);
        Harness.idleUntil(() -> find(rv, "冬天续航怎么样？") != null);

        // Tapping a comment opens the reply window, whose hint names that comment's author.
        rowOf(rv, "冬天续航怎么样？").performClick();
        PopupWindow window = latestPopup();
        assertEquals("回复dave：", ((EditText) window.getContentView().findViewById(R.id.et_reply)).getHint().toString());
        send(window, "续航还行");
        Harness.idleUntil(() -> find(rv, "续航还行") != null);
        // The reply must appear inside the row of the comment it answers.
        assertTrue(find(rowOf(rv, "冬天续航怎么样？"), "续航还行") != null);

        View row = rowOf(rv, "冬天续航怎么样？");
        row.findViewById(R.id.ll_like_number).performClick();
        // Liking the comment must set its count text to 1 and swap its icon.
        Harness.idleUntil(() -> "1".equals(text(row, R.id.tv_like_number)));
        assertEquals(R.drawable.comment_like20_2, shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());
        // Exactly the comment with id 4 must be liked on the server, and every other one not.
        for (Comment c : comments(AID)) {
            assertEquals(c.getId() == 4, c.isLike());
        }
    }

    @Test
    public void shareHandsTheTitleAndLinkToTheChosenPlatform() {
        AppCompatActivity page = (AppCompatActivity) openArticle();

        shadowOf(page).clickMenuItem(R.id.share);
        // Idling lets the share sheet be added before it is looked up by the tag of its class
        // name.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShareFragment sheet = (ShareFragment) page.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        sheet.getView().findViewById(R.id.rl_wechat_friend).performClick();

        // Platform exposes the last shared platform and its parameters as static fields, read back
        // here; the link must end with the article id as a query.
        assertEquals(Wechat.NAME, Platform.lastSharedPlatform);
        assertEquals(TITLE, Platform.lastShared.getTitle());
        assertTrue(Platform.lastShared.getUrl(), Platform.lastShared.getUrl().endsWith("?id=" + AID));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theImageViewerOpensAtTheTappedImage() {
        Activity page = openArticle();
        String base = Harness.server().baseUrl();

        // loadImage hands the body images with their order, and clickImage with order 1 opens the
        // viewer at the second of the two.
        respond(page, "galbetor://loadImage?list=[{'src':'" + base + "/static/cover-red.png','id':'img0','order':0},"
                + "{'src':'" + base + "/static/cover-blue.png','id':'img1','order':1}]&other=[]");
        respond(page, "galbetor://clickImage?order=1");
        Activity viewer = startNext();

        ViewPager pager = viewer.findViewById(R.id.vp_images);
        assertEquals(1, pager.getCurrentItem());
        // The index label is one-based: position 1 of two images reads "2/2".
        assertEquals("2/2", text(viewer, R.id.tv_index));

        // a single tap on a shown image closes the viewer
        ImageView image = (ImageView) pager.getChildAt(0);
        // Once the image has a drawable, a down and an up 50 ms apart at one point form a single
        // tap, which must finish the viewer.
        Harness.idleUntil(() -> image.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Harness.idleUntil(viewer::isFinishing);
    }

    @Test
    public void anUnreadableOtherImageListStillHandsTheBodyImagesToTheViewer() {
        Activity page = openArticle();
        String base = Harness.server().baseUrl();

        // the '&' in the other image's URL cuts its list short
        respond(page, "galbetor://loadImage?list=[{'src':'" + base + "/static/cover-red.png','id':'img0','order':0}]"
                + "&other=[{'src':'" + base + "/static/cover-blue.png?w=1&h=2','id':'other0','order':0}]");
        // Only the body list is used, one image, so the viewer reads "1/1".
        respond(page, "galbetor://clickImage?order=0");

        assertEquals("1/1", text(startNext(), R.id.tv_index));
    }

    @Test
    public void aLinkInTheArticleOpensTheWebPage() {
        Activity page = openArticle();
        String url = Harness.server().baseUrl() + "/static/template.html";

        // A plain http URL is not a galbetor message; it must open a ToolbarActivity whose web
        // view loads exactly that URL.
        respond(page, url);
        Activity web = startNext();

        assertTrue(web instanceof ToolbarActivity);
        // wv_web is a container, and the engine the shadow records is its first child.
        WebView engine = (WebView) ((ViewGroup) web.findViewById(R.id.wv_web)).getChildAt(0);
        assertEquals(url, shadowOf(engine).getLastLoadedUrl());
    }

    @Test
    public void theArticleListShowsArticlesAndOpensOne() {
        Activity list = open("/basic/empty", "/content/article/list", "id", AID);
        RecyclerView rv = list.findViewById(R.id.rv_article_list);
        Harness.idleUntil(() -> find(rv, TITLE) != null);

        // Tapping the row must start the web article route with the article's id.
        rowOf(rv, TITLE).performClick();

        Intent intent = nextStarted();
        assertEquals("/content/article/web", intent.getStringExtra("fragment"));
        assertEquals(AID, intent.getLongExtra("id", 0));
    }

    @Test
    public void aRowReusedForAnArticleWithoutCoverDropsThePreviousPicture() {
        Activity list = open("/basic/empty", "/content/article/list", "id", AID);
        RecyclerView rv = list.findViewById(R.id.rv_article_list);
        Harness.idleUntil(() -> find(rv, TITLE) != null);
        View row = rowOf(rv, TITLE);
        ImageView picture = row.findViewById(R.id.iv_picture);
        // Waiting for the cover first means the rebind below has an old picture to clear; binding
        // the coverless article's position into this row must change the title and leave no
        // drawable.
        Harness.idleUntil(() -> picture.getDrawable() != null);

        // 1002 has no cover
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(row), rv.getChildAdapterPosition(rowOf(rv, "一季度汽车销量同比增长一成")));

        assertEquals("一季度汽车销量同比增长一成", text(row, R.id.tv_title));
        assertNull(picture.getDrawable());
    }

    @Test
    public void theNativeDetailShowsTheBodyAsTextAndImageRows() {
        Activity detail = open("/basic/empty", "/content/detail/native", "id", AID);
        RecyclerView rv = detail.findViewById(R.id.rv_detail);

        // The body must parse into three rows, among them a text row with the opening sentence and
        // an image row.
        Harness.idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertNotNull(find(rv, "新款车型今天正式上市"));
        assertNotNull(rv.findViewById(R.id.iv_image));
    }

    @Test
    public void htmlLinksAndListsBecomeSpansAndNumberedLines() {
        List<String> clicked = new ArrayList<>();
        // HtmlConverter takes the HTML, a TagSoup parser and a listener that receives the URL of
        // any link clicked.
        CharSequence text = new HtmlConverter("<p>看 <a href=\"https://x.example/a\">这里</a></p><ol><li>一</li><li>二</li></ol>",
                new org.ccil.cowan.tagsoup.Parser(), clicked::add).convert();

        // Ordered list items become lines numbered "1. " and "2. ", each ending in a newline,
        // after the paragraph's text.
        assertEquals("看 这里\n1. 一\n2. 二\n", text.toString());
        ClickableSpan[] links = new SpannableString(text).getSpans(0, text.length(), ClickableSpan.class);
        // Clicking the only span must hand its href to the listener.
        links[0].onClick(null);
        assertEquals("https://x.example/a", clicked.get(0));
    }

    @Test
    public void aListInTheBodyBecomesOneListRow() {
        List<Item> rows = new ArrayList<>();
        // The assertions follow parse() directly, so the listener is expected to be called before
        // it returns; onFail does nothing, so a failure shows only as a wrong row count.
        new Parser().parse("<p>保养要点</p><ol><li>换机油</li><li>查胎压</li></ol>", new ParseListener() {
            @Override
            public void onSuccess(List<Item> items) {
                rows.addAll(items);
            }

            @Override
            public void onFail(String cause) {
            }
        });

        // The paragraph and the whole ordered list give two items, with the list as a single
        // ListItem.
        assertEquals(2, rows.size());
        assertTrue(rows.get(1) instanceof ListItem);
    }

    @Test
    public void theAddCommentScreenRefusesAnEmptyCommentAndPostsOne() {
        login();
        // The article is fetched first, as openArticle does, so it is stored before the add screen
        // opens.
        fetchArticle(AID);
        Activity add = open("/basic/toolbar", "/content/comments/add", "id", AID);

        shadowOf(add).clickMenuItem(R.id.send);
        assertEquals("不能发送空评论", ShadowToast.getTextOfLatestToast());

        type(add, R.id.et_comment, "写得真好");
        shadowOf(add).clickMenuItem(R.id.send);
        Harness.idleUntil(add::isFinishing);
        // The new comment is expected first on page 1 of the server's list.
        assertEquals("写得真好", comments(AID).get(0).getContent());
    }

    // ---- helpers

    /** Logs in as alice through the Weibo code the ShareSDK stand-in hands out. */
    private static void login() {
        // Uses PlatformDb.TOKEN with "weibo_app" for the third-party login, then checks that
        // LoginUser now holds a session.
        assertTrue(Harness.<Boolean>await(callback ->
                com.galbetor.app.account.api.Http.thirdLogin(PlatformDb.TOKEN, "weibo_app", callback)));
        assertTrue(LoginUser.getInstance().isLogin());
    }

    /** Fetches the article as the lists do (which stores it), then opens it as they do. */
    private Activity openArticle() {
        // fetchArticle stores the article, so the router then opens it from the database.
        fetchArticle(AID);
        ArticleDetailRouter.open(AID);
        return startNext();
    }

    private static List<Comment> comments(long aid) {
        // Page 1 of the article's comments as the server holds them now.
        return Harness.await(callback -> Http.getComment(1, aid, callback));
    }

    private static WebView engine(Activity page) {
        // wv_content_detail is the com.tencent.smtt.sdk.WebView that jsCalls reads, and its first
        // child is the android WebView whose shadow records the loads.
        return (WebView) ((ViewGroup) page.findViewById(R.id.wv_content_detail)).getChildAt(0);
    }

    /** The engine reports the template as loaded, as the browser would. */
    private static void finishLoading(Activity page) {
        WebView engine = engine(page);
        // The historyUrl of the last loadDataWithBaseURL is passed as the finished URL, then the
        // looper runs whatever onPageFinished posted.
        shadowOf(engine).getWebViewClient().onPageFinished(engine, shadowOf(engine).getLastLoadDataWithBaseURL().historyUrl);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The page navigates to url, as a tap on a link or the template's messages do. */
    private static void respond(Activity page, String url) {
        WebView engine = engine(page);
        // shouldOverrideUrlLoading must return true, meaning the page handled the URL itself
        // instead of navigating.
        assertTrue(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, url));
    }

    private static List<String> jsCalls(Activity page) {
        // The outer view's getLoadedUrls lists every URL it was asked to load in order, javascript
        // calls included.
        return ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.wv_content_detail)).getLoadedUrls();
    }

    private static PopupWindow latestPopup() {
        // The most recent popup of the shadow application, which must be showing.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window;
    }

    private static void send(PopupWindow window, String content) {
        ((EditText) window.getContentView().findViewById(R.id.et_reply)).setText(content);
        window.getContentView().findViewById(R.id.tv_send).performClick();
    }

    private static int drawableOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The first TextView under view whose text contains s, after laying the tree out again. */
    private static TextView find(View view, String s) {
        // Measuring at 1080 wide and at most 5000 tall and laying out makes the RecyclerView bind
        // rows for newly arrived data before the search.
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Matches by substring, depth first in child order, and returns the first hit.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(s)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that shows s. */
    private static View rowOf(RecyclerView rv, String s) {
        View v = find(rv, s);
        // Climbs from the matched TextView until the parent is the RecyclerView, so the view
        // reached is the row; if no text matches, v is null and this throws NullPointerException.
        while (v.getParent() != rv) {
            v = (View) v.getParent();
        }
        return v;
    }
}
