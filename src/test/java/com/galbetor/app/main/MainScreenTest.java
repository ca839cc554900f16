/*
 * Robolectric tests that start the launcher, its splash and ad flow, and the main screen as
 * Android would, then check home sections, tabs, navigation, login state, update prompts and
 * permission handling. launch grants the splash permissions and waits until the launcher either
 * asks for its next activity or shows the ad fragment. openMain then takes that request, checks
 * that it targets MainActivity and that the launcher is finishing, starts it and waits for the
 * home list. startMain chains the two, and most tests begin from it. setUp resets the server and
 * logs the user out, so each test starts from seed data while logged out.
 */
package com.galbetor.app.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbetor.app.Harness;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.basic.Constant;
import com.galbetor.app.basic.activity.EmptyActivity;
import com.galbetor.app.basic.activity.FillActivity;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.ArticleDao;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.CarouselDao;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.main.activity.EntranceActivity;
import com.galbetor.app.main.activity.MainActivity;
import com.galbetor.app.main.fragment.AdvertisementFragment;
import com.galbetor.app.main.util.EntranceUtil;
import com.galbetor.app.main.view.home.HomeItem;
import com.galbetor.app.main.view.home.holder.ViewHolderFactory;
import com.galbetor.app.main.view.home.loader.ItemListener;
import com.galbetor.app.main.view.home.loader.ItemLoader;
import com.zenbezo.commons.LocalStorage;
import com.zenbezo.messenger.EventCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.galbetor.app.Harness.row;
import static com.galbetor.app.Harness.text;
import static com.galbetor.app.Harness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the splash flow and the main screen, started as Android starts them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Starts the server once per class; setUp resets its data for every test.
     */
    @BeforeClass
    public static void startServer() {
        Harness.start();
    }

    @Before
    public void setUp() {
        Harness.server().reset();
        // Ensures the message-dot test sees the logged-out state first, whatever an earlier test
        // did.
        LoginUser.getInstance().logout();
    }

    @After
    public void tearDown() {
        Harness.closeAll();
    }

    /** Starts the launcher with LogoFragment's permissions granted; returns it once its splash has moved on. */
    static EntranceActivity launch() {
        // Granting up front keeps the launcher from asking; the denied-permission test below shows
        // that it otherwise stops at a request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final EntranceActivity entrance = Harness.start(new Intent(RuntimeEnvironment.getApplication(), EntranceActivity.class));
        // Two ways forward: with no ad cached, the launcher requests the next activity; with an ad
        // cached, it shows the ad fragment under its class-name tag. peek leaves the request in
        // place for openMain to consume.
        Harness.idleUntil(() -> shadowOf(entrance).peekNextStartedActivity() != null
                || entrance.getSupportFragmentManager().findFragmentByTag(AdvertisementFragment.class.getName()) != null);
        return entrance;
    }

    /** Follows the launcher to MainActivity, as the system would start it, and waits for the home list. */
    static MainActivity startMain() {
        Activity entrance = launch();
        return openMain(entrance);
    }

    static MainActivity openMain(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so a second call on the same
        // activity would not return it again.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        MainActivity main = Harness.start(next);
        final RecyclerView home = main.findViewById(R.id.rv_home);
        // Type 12 is the row the home list must contain, and more than five rows means the server
        // sections arrived, not just the footer.
        Harness.idleUntil(() -> types(home).contains(12) && types(home).size() > 5);
        return main;
    }

    /** The row types of a list, footer included. */
    static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter yields an empty list, so idleUntil callers keep waiting rather than
        // failing on a null.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void launcherGoesHomeAndNextTimeShowsTheCachedAdWhoseSkipGoesHome() {
        // The first start has no cached ad, so startMain reaches MainActivity directly.
        startMain();
        // MainActivity stored the cwid 12 ad and fetched its image for the next start
        Harness.idleUntil(EntranceUtil::hasAd);

        Activity entrance = launch();
        // No started activity here means the second launch stayed on the ad instead of going home.
        assertNull(shadowOf(entrance).peekNextStartedActivity());
        TextView skip = entrance.findViewById(R.id.tv_skip);
        // The skip label gets its ending only once the countdown text is set, so clicking earlier
        // could hit an unbound view.
        Harness.idleUntil(() -> skip.getText().toString().endsWith("| 跳过"));
        skip.performClick();
        openMain(entrance);
    }

    @Test
    public void homeShowsServerSectionsRefreshesAndLoadsTheNextPage() throws Exception {
        MainActivity main = startMain();
        RecyclerView home = main.findViewById(R.id.rv_home);
        // Only membership is checked, not order, since the server decides the section order.
        Harness.idleUntil(() -> types(home).containsAll(Arrays.asList(8, 0, 11, 2, 12, 13, 17, 20, 21, 16)));
        int firstPage = home.getAdapter().getItemCount();
        assertTrue(texts(row(home, 1), true).contains("2026款新能源SUV正式上市"));

        final int[] changes = {0};
        // Counts notifyDataSetChanged calls, which a finished refresh makes.
        home.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        pull(main.findViewById(R.id.srl_home));
        Harness.idleUntil(() -> changes[0] > 0);
        // A refresh replaces the first page instead of appending to it, so the count stays at
        // firstPage.
        assertEquals(firstPage, home.getAdapter().getItemCount());

        // Scrolling far past the end reaches the footer, which loads the next page and grows the
        // list.
        home.scrollBy(0, 100000);
        Harness.idleUntil(() -> home.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void deepTabShowsItsCategoryRowAndModules() {
        MainActivity main = startMain();
        ((ViewGroup) main.findViewById(R.id.tl_tab)).getChildAt(1).performClick();
        RecyclerView deep = main.findViewById(R.id.rv_deep);
        // The deep list has a fixed layout of nine row types, 0 through 8, in this order.
        Harness.idleUntil(() -> types(deep).equals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8)));
        View categories = row(deep, 1);
        Harness.idleUntil(() -> texts(categories, false).containsAll(Arrays.asList("资讯", "视频", "评测")));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_home)).getCurrentItem());
        assertTrue(texts(row(deep, 3), false).contains("自驾游专题"));
        assertTrue(texts(row(deep, 4), false).contains("紧凑型SUV横评"));
        assertTrue(texts(row(deep, 7), false).contains("一位赛车手的十年"));
        assertTrue(texts(row(deep, 8), false).contains("轿车"));
    }

    @Test
    public void tappingAHomeArticleOpensItsPageInTheFillHost() {
        MainActivity main = startMain();
        RecyclerView home = main.findViewById(R.id.rv_home);
        // The first home row of type 13 is an article row; its title is used to find the article
        // in the local database.
        int position = types(home).indexOf(13);
        View row = row(home, position);
        String title = text(row, R.id.tv_title);
        row.performClick();

        Intent intent = Harness.nextStarted();
        assertEquals(FillActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/content/article/web", intent.getStringExtra("fragment"));
        Article article = Database.getInstance().getDaoSession().getArticleDao().queryBuilder()
                .where(ArticleDao.Properties.Title.eq(title)).list().get(0);
        // The default of -1 makes a missing id extra fail the comparison instead of matching.
        assertEquals(article.getId().longValue(), intent.getLongExtra("id", -1));
    }

    @Test
    public void searchAndAccountIconsOpenTheirRoutes() {
        MainActivity main = startMain();
        // Both icons open EmptyActivity and differ only in the fragment route passed as an extra.
        main.findViewById(R.id.iv_search).performClick();
        Intent search = Harness.nextStarted();
        assertEquals(EmptyActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("/main/discovery/search", search.getStringExtra("fragment"));

        main.findViewById(R.id.iv_account).performClick();
        Intent account = Harness.nextStarted();
        assertEquals(EmptyActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("/account/my", account.getStringExtra("fragment"));
    }

    @Test
    public void afterLoginWithUnreadNoticesTheMessageDotShows() {
        MainActivity main = startMain();
        View dot = main.findViewById(R.id.view_msg_dot);
        // Logged out, the dot is hidden.
        assertEquals(View.INVISIBLE, dot.getVisibility());

        Harness.login("alice", "alice123");
        // Logging in does not update the screen by itself; the user_login event is what makes it
        // reload the notices and show the dot.
        EventCenter.getInstance().post("user_login");
        Harness.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewerBuildOnTheServerShowsTheUpdateDialog() throws Exception {
        // Publishes build number 2 to the test server before the app starts, so the version check
        // on startup sees a newer build; all its fields travel in the query string.
        String publish = Harness.server().baseUrl()
                + "/apiv2/app/upload?appKey=galbetor&buildVersionNo=2&buildVersion=1.1&buildUpdateDescription=修复问题";
        // The POST carries an empty body; closing the response releases its connection.
        new OkHttpClient().newCall(new Request.Builder().url(publish)
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();

        MainActivity main = startMain();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = texts(dialog.getWindow().getDecorView(), true);
        // Passing the shown texts as the message puts them in the failure output if one is
        // missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("发现新版本！", "修复问题", "忽略", "更新")));

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(main.getExternalCacheDir(), "update.apk");
        Harness.idleUntil(apk::exists);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedPermissionsCloseTheLauncherWithAToast() {
        // No permissions are granted here, so the launcher requests them.
        EntranceActivity entrance = Harness.start(new Intent(RuntimeEnvironment.getApplication(), EntranceActivity.class));
        Harness.idleUntil(() -> shadowOf(entrance).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(entrance).getLastRequestedPermission();
        // Answers every requested permission with DENIED, in the same order and length as the
        // request.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        entrance.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        assertTrue(entrance.isFinishing());
        // The permission request is recorded as a started activity with this action; after
        // consuming it, nothing else is queued, so MainActivity was never started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(entrance).getNextStartedActivity().getAction());
        assertNull(shadowOf(entrance).peekNextStartedActivity());
        assertEquals(entrance.getString(R.string.lack_of_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayAsksForNoPermission() {
        // Destroying the launcher before its delay runs and then advancing the looper two seconds
        // checks that the delayed permission request is dropped.
        ActivityController<EntranceActivity> entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
        entrance.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(entrance.get()).getLastRequestedPermission());
    }

    @Test
    public void homeRowsOfAnArticleWithoutAuthorShowNoAuthorName() {
        RecyclerView home = startMain().findViewById(R.id.rv_home);
        Carousel activity = Database.getInstance().getDaoSession().getCarouselDao().queryBuilder()
                .where(CarouselDao.Properties.Cwid.eq(15)).list().get(0);
        HomeItem item = new HomeItem(activity, HomeItem.ACTIVITY, 0);
        BaseHolder<HomeItem> reused = ViewHolderFactory.create(HomeItem.ACTIVITY, home);
        reused.setData(item);
        // The same holder is bound twice; the first bind, with an author, must fill the name.
        assertFalse(text(reused.itemView, R.id.tv_author).isEmpty());

        // Clearing the author id and rebinding the same holder checks that the old name is cleared
        // and does not stay from the previous bind.
        activity.getArticle().setAuthorId(null);
        reused.setData(item);
        assertEquals("", text(reused.itemView, R.id.tv_author));
        // The news, no-picture news and normal article rows must also show an empty author for
        // this article.
        for (int type : new int[]{HomeItem.NEWS, HomeItem.NEWS_NO_PIC, HomeItem.ARTICLE_NORMAL}) {
            BaseHolder<HomeItem> holder = ViewHolderFactory.create(type, home);
            holder.setData(new HomeItem(activity, type, 0));
            assertEquals("", text(holder.itemView, R.id.tv_author));
        }
    }

    @Test
    public void aDailyHomeRowWithoutPushDateOrPostDayShowsNoDate() {
        RecyclerView home = startMain().findViewById(R.id.rv_home);
        Article daily = Harness.fetchArticle(1005L);
        daily.setPushAt(null);
        // Both date sources are removed, as in the share-screen test, so the row has nothing to
        // show as a date.
        daily.getSpecialParams().remove("post_day");
        BaseHolder<HomeItem> holder = ViewHolderFactory.create(HomeItem.DAILY, home);
        holder.setData(new HomeItem(daily, HomeItem.DAILY, 0));
        assertEquals("慢一点", text(holder.itemView, R.id.tv_title));
        assertEquals("", text(holder.itemView, R.id.tv_time));
    }

    @Test
    public void aLaterHomePageFromTheDatabaseStartsAfterTheRowsBeforeIt() {
        ArticleDao articles = Database.getInstance().getDaoSession().getArticleDao();
        // Push times grow with the id (id 150 is 150 seconds past the epoch), so newest first
        // means descending ids.
        for (long id = 1; id <= 150; id++) {
            Article article = new Article();
            article.setId(id);
            article.setPushAt(new Date(id * 1000));
            articles.insert(article);
        }
        List<HomeItem> page = new ArrayList<>();
        // Page 2 after a 100-row first page (150 to 51) holds ids 50 down to 1. The listener has
        // to fire before loadDb returns, because the asserts follow at once.
        ItemLoader.loadDb(2, new ItemListener() {
            @Override
            public void onSuccess(List<HomeItem> homeItems) {
                page.addAll(homeItems);
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
            }
        });
        // newest first: page 1 holds ids 150 to 51
        assertEquals(50, page.size());
        assertEquals(50L, ((Article) page.get(0).getEntity()).getId().longValue());
    }

    @Test
    public void theTemplateGlobalParamsNamesIsDownloadedAndItsVersionKept() {
        startMain();
        File template = new File(Constant.EXTERNAL_TEMPLATE_DIR, "template.html");
        // The stored template version reaching 1 shows that the download finished, after which the
        // file must have content.
        Harness.idleUntil(() -> LocalStorage.getInstance().getInt("client-templateVersion", 0) == 1);
        assertTrue(template.length() > 0);
    }

    /** What a finished pull on the pull-to-refresh layout calls: its refresh listener. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its listener in this private field; calling onRefresh directly
        // skips the gesture and the spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
