/*
 * Drives the account screens end to end under Robolectric against the server that Harness runs.
 * Each test logs in through Harness or stays a guest, opens a fragment route inside a host
 * activity, and idles the main looper until the views have filled. Results are checked both on
 * screen and in the server's own copy of the user, which serverUser reads back through
 * Http.getUserInfo. The server starts once per class and is reset before each test, and tearDown
 * closes every opened activity and logs out, so no session, screen or server edit carries into the
 * next test. Helpers find a ViewPager page by its layout class, collect every text under a view,
 * write blank PNG files into the app cache folder, and answer media queries with given file paths
 * through MediaProvider.
 */
package com.galbetor.app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galbetor.app.Harness;
import com.galbetor.app.R;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.account.citypicker.wheelview.WheelView;
import com.galbetor.app.account.modle.User;
import com.galbetor.app.account.task.FeedbackTask;
import com.galbetor.app.basic.photo.MediaChoseActivity;
import com.galbetor.app.main.view.message.MsgCommentLayout;
import com.galbetor.app.main.view.message.MsgNotificationLayout;
import com.galbetor.app.main.view.user.UserArticleLayout;
import com.galbetor.app.main.view.user.UserCommentLayout;
import com.galbetor.app.main.view.user.UserFavoriteLayout;
import com.galbetor.app.main.view.user.UserLikeLayout;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.imagecache.ImageManager;
import com.zenbezo.messenger.EventCenter;
import com.zenbezo.messenger.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.galbetor.app.Harness.login;
import static com.galbetor.app.Harness.nextStarted;
import static com.galbetor.app.Harness.open;
import static com.galbetor.app.Harness.start;
import static com.galbetor.app.Harness.startNext;
import static com.galbetor.app.Harness.text;
import static com.galbetor.app.Harness.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's pages, each opened through its route and host activity, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    /**
     * Runs once for the whole class, so every test shares one server and relies on the per-test
     * reset for clean data.
     */
    @BeforeClass
    public static void startServer() {
        Harness.start();
    }

    /**
     * Resetting before each test makes counts, names and upload file names start from the seed
     * rather than from edits an earlier test made.
     */
    @Before
    public void resetServer() {
        Harness.server().reset();
    }

    @After
    public void tearDown() {
        Harness.closeAll();
        // LoginUser is a singleton, so logging out here keeps one test's session from reaching the
        // next; tests that never log in still pass through this harmlessly.
        LoginUser.getInstance().logout();
    }

    @Test
    public void myPageShowsUserAndUnreadCountAndSendsGuestToLogin() {
        login("alice", "alice123");
        Activity my = open("/basic/empty", "/account/my");
        TextView msg = my.findViewById(R.id.tv_msg);
        // The unread count arrives asynchronously, and the test treats the badge turning visible
        // as the sign that its text has been filled.
        Harness.idleUntil(() -> msg.getVisibility() == View.VISIBLE);
        assertEquals("3", msg.getText().toString());
        assertEquals("alice", text(my, R.id.tv_username));
        assertEquals("汽车编辑，爱跑山路", text(my, R.id.tv_sign));
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_publish).getVisibility());

        // After logout the same route is opened again in a fresh activity, so the guest labels
        // come from a clean start and not from the page above.
        LoginUser.getInstance().logout();
        Activity guest = open("/basic/empty", "/account/my");
        assertEquals("手机快捷登录", text(guest, R.id.tv_username));
        // A guest's tap on the person row must start the login route, which shows up as the
        // "fragment" extra of the next started intent.
        guest.findViewById(R.id.rl_person).performClick();
        assertEquals("/account/login", nextStarted().getStringExtra("fragment"));
    }

    @Test
    public void myPageDrawsItsHeaderAgainWhenItsViewIsCreatedAgain() {
        login("alice", "alice123");
        FragmentActivity my = (FragmentActivity) open("/basic/empty", "/account/my");
        FragmentManager fragments = my.getSupportFragmentManager();
        Fragment page = fragments.findFragmentById(R.id.fl_container);
        // Detach and attach with commitNow destroy and rebuild the fragment's view while keeping
        // the same fragment, so the username must be set again when the view is recreated and not
        // only on first creation.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        assertEquals("alice", text(my, R.id.tv_username));
    }

    @Test
    public void myContentListsArticlesFavouritesAndLikes() {
        login("carol", "carol123");
        // The "index" extra of 1 is expected to select the middle of the three tabs, which the
        // last line checks against getCurrentItem.
        Activity content = open("/basic/empty", "/account/my_content", "index", 1);
        ViewPager pager = content.findViewById(R.id.vp_content);
        assertEquals(3, pager.getAdapter().getCount());
        // The three lists load independently, so one wait covers all of them, and page() looks
        // each one up by its layout class rather than by child position.
        Harness.idleUntil(() -> texts(page(pager, UserFavoriteLayout.class)).contains("自驾川西：一路向西")
                && texts(page(pager, UserLikeLayout.class)).contains("自驾川西：一路向西")
                && texts(page(pager, UserArticleLayout.class)).contains("续航突破一千公里"));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void messagesListReceivedCommentsAndNotices() {
        login("alice", "alice123");
        Activity messages = open("/basic/empty", "/account/my_message");
        ViewPager pager = messages.findViewById(R.id.vp_content);
        // With the pager's default offscreen limit of one, current item 1 keeps pages 0, 1 and 2
        // attached, so all three lists can be searched at the same time.
        pager.setCurrentItem(1);
        Harness.idleUntil(() -> texts(page(pager, MsgCommentLayout.class)).contains("这车颜值很高！")
                && texts(page(pager, UserCommentLayout.class)).contains("谢谢支持")
                && texts(page(pager, MsgNotificationLayout.class)).contains("新版本上线：日签可以分享了"));
        // Only the shape of the sentence is fixed, with any run of digits accepted as the count.
        assertTrue(text(messages, R.id.tv_num).matches("共 \\d+ 条新消息"));
    }

    @Test
    public void personalPageShowsAnotherUsersNameAndLists() {
        // No login here: the personal page is given the user id and the display name as string
        // extras.
        Activity personal = open("/basic/empty", "/account/personal", "userId", "3", "name", "carol");
        // The signature comes from the server, so its arrival marks the load as done, and by then
        // the refresh spinner must have stopped.
        Harness.idleUntil(() -> "评测组".equals(text(personal, R.id.tv_sign)));
        assertFalse(((SwipeRefreshLayout) personal.findViewById(R.id.srl_personal)).isRefreshing());
        assertEquals("carol", text(personal, R.id.tv_username));
        ViewPager pager = personal.findViewById(R.id.vp_content);
        assertEquals(4, pager.getAdapter().getCount());
        // Selecting the last of the four tabs makes the pager attach that page, so its comment
        // list can load and be searched.
        pager.setCurrentItem(3);
        Harness.idleUntil(() -> texts(page(pager, UserCommentLayout.class)).contains("横评很专业"));
    }

    @Test
    public void personalPageOfAnUnknownUserStopsLoadingAndKeepsTheGivenName() {
        // Id 999 is not a user the server knows, so the load fails, yet the spinner must still
        // stop, the name from the extras must stay, and the pager must have no adapter.
        Activity personal = open("/basic/empty", "/account/personal", "userId", "999", "name", "carol");
        SwipeRefreshLayout refresh = personal.findViewById(R.id.srl_personal);
        Harness.idleUntil(() -> !refresh.isRefreshing());
        assertEquals("carol", text(personal, R.id.tv_username));
        assertNull(((ViewPager) personal.findViewById(R.id.vp_content)).getAdapter());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listPagesOfARecreatedScreenNoLongerFollowLogins() throws Exception {
        login("alice", "alice123");
        Activity messages = open("/basic/empty", "/account/my_message");
        Activity personal = open("/basic/empty", "/account/personal", "userId", "3", "name", "carol");
        Harness.idleUntil(() -> "评测组".equals(text(personal, R.id.tv_sign)));
        // recreate() swaps in a new activity instance on the controller, and get() returns that
        // new instance, which identifies the observers the rebuilt views register.
        Activity again = Harness.controllerOf(messages).recreate().get();
        Harness.controllerOf(personal).recreate();

        // The observer map is private to EventCenter, so it is read by reflection; the test
        // depends on the field name idToObservers and on its shape, a Map from event id to List.
        Field observers = EventCenter.class.getDeclaredField("idToObservers");
        observers.setAccessible(true);
        List<?> observing = ((Map<String, List<?>>) observers.get(EventCenter.getInstance())).get("user_login");
        // At least one user_login observer must be a view of the recreated messages screen, and
        // none may belong to either original activity; observers that are not views are ignored by
        // the instanceof checks.
        assertTrue(observing.stream().anyMatch(o -> o instanceof View && ((View) o).getContext() == again));
        assertTrue(observing.stream().noneMatch(o -> o instanceof View
                && Arrays.asList(messages, personal).contains(((View) o).getContext())));
    }

    @Test
    public void profileChangesReachTheServerAndShow() {
        // bob is the user the server returns for id "2", as the serverUser("2") reads below show.
        login("bob", "bob12345");
        Activity profile = open("/basic/toolbar", "/account/profile");

        TextView female = profile.findViewById(R.id.tv_female);
        female.performClick();
        // Integer.valueOf(0).equals is used because it returns false instead of throwing while the
        // server's gender is still null.
        Harness.idleUntil(() -> Integer.valueOf(0).equals(serverUser("2").getProfile().getGender()));
        // 0xFFFFFFFF is opaque white in ARGB, the text colour expected on the option that is
        // selected.
        assertEquals(0xFFFFFFFF, female.getCurrentTextColor());

        profile.findViewById(R.id.rl_city).performClick();
        Activity city = startNext();
        WheelView provinces = city.findViewById(R.id.wv_province);
        // performItemClick with a null view selects by position, and positions 19 and 1 on the two
        // wheels must give the province and city text asserted below.
        provinces.performItemClick(null, 19, 19);
        ((WheelView) city.findViewById(R.id.wv_city)).performItemClick(null, 1, 1);
        city.findViewById(R.id.tv_confirm).performClick();
        // The profile shows province and city joined by one space, while the server is expected to
        // store the city alone.
        Harness.idleUntil(() -> "广东 深圳".equals(text(profile, R.id.tv_city)));
        assertEquals("深圳", serverUser("2").getProfile().getCity());

        // modify() returns only after each editor is finishing, so the server reads that follow
        // come after both submits have completed.
        modify(profile, R.id.rl_username, "bobby");
        modify(profile, R.id.rl_introduce, "新的简介");
        assertEquals("bobby", serverUser("2").getUsername());
        assertEquals("新的简介", serverUser("2").getProfile().getIntroduce());
        // The shown name and introduction are checked only after the profile has been paused and
        // resumed.
        Harness.controllerOf(profile).pause().resume();
        assertEquals("bobby", text(profile, R.id.tv_username));
        assertEquals("新的简介", text(profile, R.id.tv_introduce));
    }

    @Test
    public void takenUsernameIsRefusedWithTheServersMessage() {
        login("bob", "bob12345");
        // The "type" extra 0 with this title opens the username editor; the name typed next
        // belongs to another seeded user.
        Activity modify = open("/basic/toolbar", "/account/modify_info", "title", "修改用户名", "type", 0);
        type(modify, R.id.et_content, "alice");
        shadowOf(modify).clickMenuItem(R.id.submit);
        // The refusal is the server's message shown as a toast, and the editor must stay open with
        // bob's name unchanged on the server.
        Harness.idleUntil(() -> "用户名已存在！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        assertEquals("bob", serverUser("2").getUsername());
    }

    @Test
    public void avatarPickedAndCroppedIsUploaded() throws Exception {
        login("bob", "bob12345");
        Activity profile = open("/basic/toolbar", "/account/profile");
        File picture = picture("avatar.png");
        profile.findViewById(R.id.ll_avatar).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The first item of the avatar dialog must start a gallery pick for result, and the test
        // answers it with the written PNG's file URI.
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The crop screen opens next; submitting it must finish it and set off the upload.
        Activity crop = startNext();
        assertEquals("/account/crop", crop.getIntent().getStringExtra("fragment"));
        shadowOf(crop).clickMenuItem(R.id.submit);
        assertTrue(crop.isFinishing());
        // Only the path prefix, which carries user id 2, is fixed by the test, so the rest of the
        // uploaded name is not matched.
        Harness.idleUntil(() -> serverUser("2").getProfile().getAvatarPath().contains("/static/uploads/avatar-2-"));
        // The local LoginUser must end up holding the same avatar path the server stores.
        assertEquals(serverUser("2").getProfile().getAvatarPath(), LoginUser.getInstance().getAvatarPath());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        File big = File.createTempFile("cache", ".bin");
        // 300 * 1024 = 307200 bytes of zeros, large enough for the setting row to show a size
        // beginning with 0.3.
        Files.write(big.toPath(), new byte[300 * 1024]);
        // the cache is a JVM-wide singleton: reopen it in this test's cache folder first
        ImageManager.getInstance().clear(RuntimeEnvironment.getApplication());
        // The file is stored under this URL key, and the same key is looked up at the end and must
        // be gone.
        ImageManager.put("http://cache.example/big.png", big);
        Activity setting = open("/basic/toolbar", "/account/setting");
        // The cache size is computed asynchronously, so the test waits for the row text rather
        // than reading it at once.
        Harness.idleUntil(() -> text(setting, R.id.tv_cache).startsWith("0.3"));

        setting.findViewById(R.id.ll_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the dialog's positive button is pressed the size is counted again and must begin
        // with 0.0.
        Harness.idleUntil(() -> text(setting, R.id.tv_cache).startsWith("0.0"));
        assertNull(ImageManager.getFile("http://cache.example/big.png"));
    }

    @Test
    public void leavingSettingsAndMyPageRightAfterClearingTheCacheIsSafe() {
        // Each page confirms a cache clear and then loses its fragment at once; the test passes if
        // none of the work left pending throws once the fragment is gone.
        clearTheCacheAndLeave(open("/basic/toolbar", "/account/setting"), R.id.ll_cache);
        clearTheCacheAndLeave(open("/basic/empty", "/account/my"), R.id.rl_clear_cache);
        // Advancing the main looper by two seconds runs delayed callbacks that either clear may
        // have posted, after both fragments have been removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void logoutLogsOut() {
        login("alice", "alice123");
        Activity setting = open("/basic/toolbar", "/account/setting");
        View row = setting.findViewById(R.id.rl_logout);
        // The logout row is visible while someone is logged in.
        assertEquals(View.VISIBLE, row.getVisibility());
        setting.findViewById(R.id.tv_logout).performClick();
        // Tapping logout must hide the row and leave LoginUser logged out.
        Harness.idleUntil(() -> row.getVisibility() == View.GONE);
        assertFalse(LoginUser.getInstance().isLogin());
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity setting = open("/basic/toolbar", "/account/setting");
        setting.findViewById(R.id.ll_about).performClick();
        Activity about = startNext();
        // Reached without logging in, the about screen opened from settings shows this version
        // label.
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void feedbackWithTextAndImageReachesTheServerAndEmptyIsRefused() throws Exception {
        Activity feedback = open("/basic/toolbar", "/account/feedback");
        shadowOf(feedback).clickMenuItem(R.id.send);
        // Sending with no text is refused with a toast before any upload starts.
        assertEquals("请描述你的问题或建议", ShadowToast.getTextOfLatestToast());

        File picture = picture("Camera/shot.png");
        // Two image files are served as media rows, and only the first one is picked below.
        mediaStore(picture.getPath(), picture("Screenshots/other.png").getPath());
        type(feedback, R.id.et_content, "图片打不开");
        RecyclerView attachments = feedback.findViewById(R.id.rv_attachment);
        // Tapping the first attachment cell must start the picker for result, captured on the next
        // line.
        attachments.getChildAt(0).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The picker intent is actually started so its grid can be driven, and its result intent
        // is later handed back to the feedback screen through receiveResult.
        Activity chooser = start(pick);
        GridView grid = chooser.findViewById(R.id.gv_photo);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // The done label counts chosen pictures against the maximum, here one of four.
        assertEquals("完成(1/4)", text(chooser, R.id.tv_done));
        chooser.findViewById(R.id.tv_done).performClick();
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        FeedbackTask[] done = new FeedbackTask[1];
        // The lambda cannot assign a local variable, so the posted FeedbackTask is kept in a
        // one-slot array; the observer is removed afterwards so it does not outlive the test.
        Observer observer = (event, args) -> done[0] = (FeedbackTask) args[0];
        EventCenter.getInstance().addObserver("feedback", observer);
        shadowOf(feedback).clickMenuItem(R.id.send);
        Harness.idleUntil(() -> done[0] != null);
        EventCenter.getInstance().removeObserver("feedback", observer);
        assertTrue(done[0].isSuccess());
        assertTrue(feedback.isFinishing());
        // FeedbackTask keeps its uploaded names in a private field, read by reflection; the first
        // entry is the file name under /static/uploads.
        Field uploaded = FeedbackTask.class.getDeclaredField("uploaded");
        uploaded.setAccessible(true);
        String name = ((List<?>) uploaded.get(done[0])).get(0).toString();
        // Downloading that file and comparing bytes proves the picture reached the server
        // unchanged.
        try (InputStream in = new URL(Harness.server().baseUrl() + "/static/uploads/" + name).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void feedbackThroughHttpUploadsItsPicturesAndAnswersOnTheMainThread() throws Exception {
        File picture = picture("sent.png");
        boolean[] onMain = new boolean[1];
        // Calls Http.sendFeedback directly with an empty first argument; the wrapping callback
        // records whether onSuccess runs on the main looper before passing the result on to await.
        assertTrue(Harness.<Boolean>await(callback -> Http.sendFeedback("", "图片打不开", Arrays.asList(picture.getPath()),
                new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean sent) {
                        onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                        callback.onSuccess(sent);
                    }

                    @Override
                    public void onFail(List<Error> errors) {
                        callback.onFail(errors);
                    }
                })));
        assertTrue(onMain[0]);
        // feedback-1.png is the name the test expects for the first feedback upload after
        // resetServer.
        try (InputStream in = new URL(Harness.server().baseUrl() + "/static/uploads/feedback-1.png").openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void pickerRefusesMoreThanTheCountAsked() throws Exception {
        mediaStore(picture("a/1.png").getPath(), picture("b/2.png").getPath());
        // max_chose_count 1 caps the selection, so the second tap must be refused with a toast and
        // leave one picture chosen.
        Activity chooser = start(new Intent(RuntimeEnvironment.getApplication(), MediaChoseActivity.class)
                .putExtra("chose_mode", 1).putExtra("max_chose_count", 1));
        GridView grid = chooser.findViewById(R.id.gv_photo);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多选择 1 张", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", text(chooser, R.id.tv_done));
        chooser.findViewById(R.id.tv_done).performClick();
        // The result carries the chosen paths under "data", and position 0 of the grid is expected
        // to be the first path served.
        assertEquals(Arrays.asList(MediaProvider.paths.get(0)), shadowOf(chooser).getResultIntent().getStringArrayListExtra("data"));
    }

    /** Stands in for the media store: one row per path in "_data". */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because setupContentProvider builds the provider itself; mediaStore sets the list
         * first, and every query reads whichever list was set last.
         */
        static List<String> paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns all paths in list order under the single column "_data",
            // whatever its uri, projection, selection or order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers

    private static User serverUser(String id) {
        // Returns the user as the server holds it at this moment, blocking through Harness.await
        // until the callback answers.
        return Harness.await(callback -> Http.getUserInfo(id, callback));
    }

    /** Serves the files as the media store's images and lets the app read them. */
    private static void mediaStore(String... paths) {
        // Set before the provider is registered, so the first query already sees these paths.
        MediaProvider.paths = Arrays.asList(paths);
        // "media" is the MediaStore authority, so the app's image queries on MediaStore URIs reach
        // this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The picker reads external storage, so the permission is granted on the shadow
        // application first.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Confirms clearing the cache from the row, then takes the page's fragment away before the size is read again. */
    private static void clearTheCacheAndLeave(Activity page, int row) {
        // The confirm posts work to the main looper; idle() runs only what is due now and leaves
        // delayed work pending until after the fragment is removed.
        page.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = ((FragmentActivity) page).getSupportFragmentManager();
        // commitNow removes the fragment synchronously, before any later size result can come
        // back.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fl_container)).commitNow();
    }

    /** Opens a ToolbarActivity row of the profile, types the text and submits it. */
    private static void modify(Activity profile, int row, String value) {
        // Each profile row starts its editor activity, which startNext() then opens.
        profile.findViewById(row).performClick();
        Activity modify = startNext();
        type(modify, R.id.et_content, value);
        shadowOf(modify).clickMenuItem(R.id.submit);
        Harness.idleUntil(modify::isFinishing);
    }

    /**
     * Searches only the pager's attached children and throws AssertionError naming the class when
     * that page has not been created.
     */
    private static View page(ViewPager pager, Class<?> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** All texts shown under a view, in layout order. */
    private static String texts(View view) {
        // A TextView ends the recursion with its text and a newline, so contains() can match one
        // whole line or a part of it; a view that is neither a TextView nor a group adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static File picture(String name) throws Exception {
        // Files go under the app cache directory, and parent folders named in the path, such as
        // Camera or Screenshots, are created as needed.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        // A blank 300 by 200 RGB image written as PNG; the tests later compare the server's copy
        // byte for byte with this file.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
