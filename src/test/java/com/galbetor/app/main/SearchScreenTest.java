/*
 * Drives the search screen under Robolectric against the replacement server, which Harness starts
 * once for the class, resets before each test and whose opened screens it closes after each test.
 * Every test opens the screen through open("/basic/empty", "/main/discovery/search", extras...)
 * and either types a word through search() or passes a tag as an extra. The result list always
 * holds a header at position 0 (keyword, count text, empty image), then the article rows, then one
 * footer. The paging test puts an interceptor in front of the network that records each search
 * request's page parameter and fails the second request.
 */
package com.galbetor.app.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galbetor.app.Harness;
import com.galbetor.app.R;
import com.galbetor.app.basic.activity.FillActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;

import static com.galbetor.app.Harness.nextStarted;
import static com.galbetor.app.Harness.open;
import static com.galbetor.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search screen, opened as MainActivity and the article page open it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @BeforeClass
    public static void startServer() {
        Harness.start();
    }

    @Before
    public void setUp() {
        Harness.server().reset();
    }

    @After
    public void tearDown() {
        Harness.closeAll();
    }

    @Test
    public void showsHotKeywordsAndFindsByATypedWordWithTheRightCountThenOpensAResult() {
        Activity a = open("/basic/empty", "/main/discovery/search");
        TagFlowLayout tags = a.findViewById(R.id.tfl_keyword);
        // The hot keywords arrive asynchronously, so the test waits until all five tag views exist
        // before reading the first one.
        Harness.idleUntil(() -> tags.getChildCount() == 5);
        assertEquals("SUV", ((TextView) tags.getChildAt(0)).getText().toString());

        // four seed articles carry SUV in their title or tags
        View head = search(a, "SUV", 5);
        assertEquals("SUV", text(head, R.id.tv_keyword));
        assertEquals("共 4 条相关内容", text(head, R.id.tv_num));
        assertEquals(View.GONE, head.findViewById(R.id.iv_empty).getVisibility());

        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Position 1 is the first article, because position 0 is the header.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2026款新能源SUV正式上市", text(row, R.id.tv_title));
        row.performClick();
        // Clicking a row starts FillActivity with the article fragment route and the article's id
        // as extras, not a dedicated article activity.
        Intent next = nextStarted();
        assertEquals(FillActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/content/article/web", next.getStringExtra("fragment"));
        assertEquals(1001L, next.getLongExtra("id", 0));
    }

    @Test
    public void aWordNoTitleHasFindsNothing() {
        Activity a = open("/basic/empty", "/main/discovery/search");
        // A row count of 1 is the header alone, so the list holds 2 items with the footer, and the
        // header shows a count of 0 and the empty image.
        View head = search(a, "潜水艇", 1);
        assertEquals("共 0 条相关内容", text(head, R.id.tv_num));
        assertEquals(View.VISIBLE, head.findViewById(R.id.iv_empty).getVisibility());
    }

    @Test
    public void aTagPassedInSearchesAtOnceAndCancelReturnsToTheResults() {
        // The trailing pair is passed as the extra "tag" = "新能源", which makes the screen search
        // without any typing.
        Activity a = open("/basic/empty", "/main/discovery/search", "tag", "新能源");
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // The expected count is the header, the five articles matching the tag, and the footer.
        Harness.idleUntil(() -> rv.getAdapter().getItemCount() == 1 + 5 + 1);
        // A visible toolbar and a hidden keyword flow mean the screen is showing results, not the
        // input mode.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_toolbar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_keyword).getVisibility());

        a.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_search_input).getVisibility());
        // When results are present, cancel goes back to the toolbar and leaves the activity
        // running.
        a.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_toolbar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_keyword).getVisibility());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void cancelWithNoResultsClosesTheScreen() {
        Activity a = open("/basic/empty", "/main/discovery/search");
        // With no search done, the same cancel button finishes the activity.
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        // A copy-on-write list, because the interceptor adds from OkHttp's worker threads while
        // the test thread reads the size.
        List<String> pages = new CopyOnWriteArrayList<>();
        Harness.intercept(chain -> {
            HttpUrl url = chain.request().url();
            if (url.encodedPath().endsWith("/articles/search")) {
                pages.add(url.queryParameter("page"));
                // The second search request is the first load-more (page 2), and throwing
                // IOException makes it fail like a lost network.
                if (pages.size() == 2) {
                    throw new IOException("network lost");
                }
            }
            return chain.proceed(chain.request());
        });
        Activity a = open("/basic/empty", "/main/discovery/search");
        search(a, "SUV", 5);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // scrolled to the end after each answer: the first load-more fails, the second asks again
        Harness.idleUntil(() -> {
            // Each poll scrolls far past the end and reports the scroll as idle, which triggers
            // another load-more once the previous answer has arrived.
            rv.scrollBy(0, 100000);
            rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return pages.size() == 3;
        });
        // The page is not advanced after a failure: page 1, then page 2, which fails, then page 2
        // again.
        assertEquals(Arrays.asList("1", "2", "2"), pages);
    }

    /** Types the word, presses the keyboard's search key and waits for head + rows + the list's footer. */
    private static View search(Activity a, String word, int rows) {
        EditText input = a.findViewById(R.id.et_search);
        input.setText(word);
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // The wait also requires the header's view holder to be laid out, otherwise the next
        // line's findViewHolderForAdapterPosition(0) would return null.
        Harness.idleUntil(() -> rv.getAdapter().getItemCount() == rows + 1
                && rv.findViewHolderForAdapterPosition(0) != null);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }
}
