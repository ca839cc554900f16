/*
 * Robolectric tests that open the category, column, subject and daily screens through their
 * ARouter routes inside host activities, the same way callers open them. Each test waits on the
 * looper until the lists are filled from the test server, then taps rows, menu entries, day cells
 * and share buttons. A share is detected through the static Platform.lastShared and
 * lastSharedPlatform fields. The image it carries must exist on disk as a non-empty file. setUp
 * clears those statics and resets the server, so each test sees only its own share and the seed
 * data.
 */
package com.galbetor.app.info;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.Harness;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.info.view.category.ListItem;
import com.galbetor.app.info.view.category.holder.ViewHolderFactory;
import com.galbetor.app.info.view.weekdateview.WeekDateView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import static com.galbetor.app.Harness.fetchArticle;
import static com.galbetor.app.Harness.open;
import static com.galbetor.app.Harness.row;
import static com.galbetor.app.Harness.startNext;
import static com.galbetor.app.Harness.text;
import static com.galbetor.app.Harness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category, column, subject, daily and share screens, opened through their host activities as callers open them. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** The WeekDateView's day cells, Sunday to Saturday. */
    private static final int[] DAYS = {R.id.rl_day1, R.id.rl_day2, R.id.rl_day3, R.id.rl_day4, R.id.rl_day5, R.id.rl_day6, R.id.rl_day7};

    /**
     * Runs once for the whole class, so every test talks to the same server; per-test isolation
     * comes from setUp rather than a restart.
     */
    @BeforeClass
    public static void startServer() {
        Harness.start();
    }

    @Before
    public void setUp() {
        // Returns the server to its seed before each test, because the row counts asserted below
        // (5, 3, 1, 5) are the seed's counts.
        Harness.server().reset();
        // The share record is static, so without clearing it a previous test's share would make
        // idleUntil(lastShared != null) pass at once and the assertNull in
        // assertSnapshotDroppedOnRecreate fail.
        Platform.lastShared = null;
        Platform.lastSharedPlatform = null;
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, before the next test opens its own
        // screens.
        Harness.closeAll();
    }

    @Test
    public void categoryListShowsItsArticlesAndTheMenuSwitchesTheList() {
        // The category list takes its types as one comma-separated string; the title is that of
        // the first type, 65.
        Activity a = open("/basic/empty", "/info/category_list", "typeId", "65,66");
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // the seed files five articles under 资讯 (65) and 数字 (66)
        Harness.idleUntil(() -> rows(rv) == 5);
        assertEquals("资讯", text(a, R.id.tv_title));
        // The date row is shown for this list and hidden once the list is switched to video
        // further down.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_date).getVisibility());
        assertTrue(texts(rv, false).contains("2026款新能源SUV正式上市"));

        // Fires the options-menu item; the menu opens a PopupWindow, which is then read back as
        // the application's latest popup.
        shadowOf(a).clickMenuItem(R.id.category);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Picking video must close the popup, retitle the screen and reload the list, which the
        // next asserts check in that order.
        menu.getContentView().findViewById(R.id.tv_video).performClick();

        assertFalse(menu.isShowing());
        assertEquals("视频", text(a, R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.rl_date).getVisibility());
        // Checks the content as well as the count, since the reload is asynchronous and the count
        // alone does not show which list is loaded.
        Harness.idleUntil(() -> rows(rv) == 1 && texts(rv, false).contains("雪地试驾：四驱到底有多稳"));
    }

    @Test
    public void knowledgeListHasOneHeaderAndATapOpensTheShareScreenThatHandsTheCardToWeibo() {
        Activity a = open("/basic/empty", "/info/category_list", "typeId", "90");
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // header row + the two knowledge articles
        Harness.idleUntil(() -> rows(rv) == 3);
        // View type 11 marks the single header row, so the two knowledge articles sit at positions
        // 1 and 2.
        assertEquals(11, rv.getAdapter().getItemViewType(0));
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("为什么要定期换机油", text(row, R.id.tv_title));
        // The expand control toggles only the card text, and its label becomes 收起; it does not
        // open the share screen.
        row.findViewById(R.id.ll_expend).performClick();
        assertEquals("收起", text(row, R.id.tv_expend));

        // A tap on the row itself requests the share screen; startNext starts that requested
        // activity and returns it.
        row.performClick();
        Activity share = startNext();
        assertEquals("分享小知识", share.getTitle().toString());
        assertEquals("为什么要定期换机油", text(share, R.id.tv_title));
        // Writing the card snapshot and sharing it run asynchronously, hence the wait on
        // lastShared below.
        share.findViewById(R.id.iv_weibo).performClick();

        Harness.idleUntil(() -> Platform.lastShared != null);
        assertEquals(SinaWeibo.NAME, Platform.lastSharedPlatform);
        assertImage(Platform.lastShared.getImagePath());
    }

    @Test
    public void columnShowsItsHeaderAndArticles() {
        // The column screen takes its name and numeric id as string extras; the guide text and
        // update time come from the server's column 101.
        Activity a = open("/basic/empty", "/info/column_info", "name", "星帆说车", "id", "101");
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Harness.idleUntil(() -> rows(rv) == 1);
        assertEquals("星帆说车", text(a, R.id.tv_title));
        assertEquals("每周一车，说透买车用车", text(a, R.id.tv_guide));
        // Only the prefix is fixed; what follows is a time value.
        assertTrue(text(a, R.id.tv_update).startsWith("最近更新于 "));
        assertEquals("怎样挑选第一辆车", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
    }

    @Test
    public void subjectShowsItsHeaderArticlesAndMoreSubjects() {
        // The subject screen is hosted in /basic/fill instead of /basic/empty.
        Activity a = open("/basic/fill", "/info/subject_info", "name", "新能源专题", "id", "201");
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // header, the three articles of subject 201, the more-subjects row
        Harness.idleUntil(() -> rv.getAdapter().getItemCount() == 5);
        View head = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新能源专题", text(head, R.id.tv_title));
        // The count in the header matches the three articles of subject 201.
        assertEquals("共 3 篇内容", text(head, R.id.tv_num1));
        // Type 2 at the last position is the more-subjects row, whose container holds two other
        // subjects.
        assertEquals(2, rv.getAdapter().getItemViewType(4));
        ViewGroup more = row(rv, 4).findViewById(R.id.ll_container);
        assertEquals(2, more.getChildCount());
    }

    @Test
    public void dailyShowsTheCardOfTheChosenDayAndSharesItToWechat() {
        // the seed's daily cards: 慢一点 yesterday, 出发的意义 today, 安全到家 two days ago
        Activity a = open("/basic/fill", "/info/daily_info", "aid", 1005L);
        // The daily screen first shows yesterday's card for aid 1005, so waiting for its title
        // means the week row has loaded.
        Harness.idleUntil(() -> "慢一点".equals(text(a, R.id.tv_title)));
        // Worked example: on a Thursday, yesterday is Wednesday, and one more day back is Tuesday
        // (two days ago, 安全到家). On a Monday, yesterday is Sunday, the first cell of the row, so it
        // moves forward to Monday (today, 出发的意义) instead.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // pick another day of the same Sunday-to-Saturday row: today when yesterday was Sunday
        boolean today = day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        day.add(Calendar.DAY_OF_MONTH, today ? 1 : -1);
        String expected = today ? "出发的意义" : "安全到家";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes DAYS;
        // Tuesday (3) taps rl_day3.
        a.findViewById(DAYS[day.get(Calendar.DAY_OF_WEEK) - 1]).performClick();
        Harness.idleUntil(() -> expected.equals(text(a, R.id.tv_title)));

        // The share screen receives the card currently selected, so its title must equal the day
        // picked above.
        a.findViewById(R.id.tv_share).performClick();
        Activity share = startNext();
        assertEquals("分享日签", share.getTitle().toString());
        assertEquals(expected, text(share, R.id.tv_title));
        // The information line is a fixed prefix followed by the card's date, which is why only
        // the prefix is compared.
        assertTrue(text(share, R.id.tv_information).startsWith("晨光卡片 · "));
        share.findViewById(R.id.iv_wechat).performClick();

        Harness.idleUntil(() -> Platform.lastShared != null);
        assertEquals(Wechat.NAME, Platform.lastSharedPlatform);
        // The daily card goes out as an image share, not as a link.
        assertEquals(Platform.SHARE_IMAGE, Platform.lastShared.getShareType());
        assertImage(Platform.lastShared.getImagePath());
    }

    @Test
    public void aDailyCardWithoutPushDateOrPostDayOpensItsShareScreenWithNoDate() {
        // Article 1005 is the seed's 慢一点 daily card; clearing its push date and removing post_day
        // leaves the share screen with no date source.
        Article daily = fetchArticle(1005);
        daily.setPushAt(null);
        daily.getSpecialParams().remove("post_day");
        // as DailyInfoFragment's share button opens it
        ARouter.getInstance().build("/basic/toolbar")
                .withString("fragment", "/info/daily_share")
                .withSerializable("article", daily)
                .navigation();
        Activity share = startNext();
        assertEquals("慢一点", text(share, R.id.tv_title));
        assertEquals("", text(share, R.id.tv_time));
        // With no date, the information line keeps its prefix and separator and ends there.
        assertEquals("晨光卡片 · ", text(share, R.id.tv_information));
    }

    @Test
    public void aSnapshotStillRunningWhenAShareScreenIsRecreatedIsDropped() {
        // Covers both share screens, knowledge and daily, because each writes its own snapshot.
        Activity knowledge = open("/basic/empty", "/info/category_list", "typeId", "90");
        RecyclerView rv = knowledge.findViewById(R.id.rv_list);
        Harness.idleUntil(() -> rows(rv) == 3);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertSnapshotDroppedOnRecreate(startNext());

        Activity daily = open("/basic/fill", "/info/daily_info", "aid", 1005L);
        Harness.idleUntil(() -> "慢一点".equals(text(daily, R.id.tv_title)));
        daily.findViewById(R.id.tv_share).performClick();
        assertSnapshotDroppedOnRecreate(startNext());
    }

    @Test
    public void cardsBindAnArticleWithoutAuthorAndTheNumberCardUnwrapsACarousel() {
        // Article 1009 with its author cleared has to bind in both card types without leaving the
        // title unset.
        Article noAuthor = fetchArticle(1009);
        noAuthor.setAuthor(null);
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int type : new int[]{ListItem.ACTIVITY, ListItem.EVALUATION}) {
            BaseHolder<ListItem> holder = ViewHolderFactory.create(type, parent);
            holder.setData(new ListItem(noAuthor, type, 0));
            assertEquals(noAuthor.getTitle(), text(holder.itemView, R.id.tv_title));
        }

        // The number holder is bound first to an article and then rebound to a carousel, so the
        // second bind replaces the first one's texts.
        BaseHolder<ListItem> number = ViewHolderFactory.create(ListItem.NUMBER_NEWS, parent);
        number.setData(new ListItem(fetchArticle(1017), ListItem.NUMBER_NEWS, 0));
        Carousel carousel = new Carousel();
        carousel.setArticleId(fetchArticle(1003).getId());
        // The carousel is inserted before binding so that the holder can reach article 1003
        // through it; the asserted texts are that article's.
        Database.getInstance().getDaoSession().getCarouselDao().insert(carousel);
        number.setData(new ListItem(carousel, ListItem.NUMBER_NEWS, 0));
        assertEquals("续航突破一千公里", text(number.itemView, R.id.tv_title));
        // The number cell shows the figure from article 1003 that also appears in its title.
        assertEquals("1000", text(number.itemView, R.id.tv_number));
    }

    @Test
    public void aFutureDayIgnoresTaps() {
        WeekDateView week = new WeekDateView(RuntimeEnvironment.getApplication());
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 7); // a row that lies wholly after today
        // Selecting a day a week ahead puts every cell of the row after today, so no cell in it
        // can be chosen.
        week.setSelectDay(next.getTime());
        List<Integer> taps = new ArrayList<>();
        week.setOnDayClickListener((year, month, day) -> taps.add(day));
        int[] marks = {R.id.iv_select1, R.id.iv_select2, R.id.iv_select3, R.id.iv_select4, R.id.iv_select5, R.id.iv_select6, R.id.iv_select7};
        // Worked example: if next falls on Saturday (7), selected is 6 and other wraps to 0,
        // Sunday, which is still in the same row.
        int selected = next.get(Calendar.DAY_OF_WEEK) - 1;
        int other = (selected + 1) % 7;

        week.findViewById(DAYS[other]).performClick();

        // A future day neither reaches the listener nor moves the selection mark from the selected
        // cell.
        assertTrue(taps.isEmpty());
        assertEquals(View.VISIBLE, week.findViewById(marks[selected]).getVisibility());
        assertEquals(View.INVISIBLE, week.findViewById(marks[other]).getVisibility());
    }

    /** Taps WeChat on a share screen and recreates it, as a rotation does, before its snapshot is shared. */
    private static void assertSnapshotDroppedOnRecreate(Activity share) {
        // The tap shows a progress dialog and queues the snapshot work; recreating the activity
        // while that dialog is up is the case under test.
        share.findViewById(R.id.iv_wechat).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Harness.controllerOf(share).recreate();
        // the share tasks run on the serial executor: this runs once the snapshot is written
        CountDownLatch written = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countdown runs
        // only after the snapshot task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(written::countDown);
        Harness.idleUntil(() -> written.getCount() == 0);

        // After recreation, the finished snapshot must close its dialog and must not be shared.
        assertFalse(progress.isShowing());
        assertNull(Platform.lastShared);
    }

    /** Rows of an XRecyclerView list, without its footer. */
    private static int rows(RecyclerView rv) {
        // Subtracts the one footer row, so a list that holds only its footer counts as 0.
        return rv.getAdapter().getItemCount() - 1;
    }

    private static void assertImage(String path) {
        // A null path means the share carried no image at all.
        assertNotNull(path);
        File file = new File(path);
        assertTrue(file.isFile() && file.length() > 0);
    }
}
