/*
 * Checks the model layer as the api code feeds it. JSON text is parsed by a Gson that reads Date
 * fields with DateDeserializer, ApiUtil writes the parsed objects through the DaoSession from
 * Database, and each test clears that session before loading rows back, so every value comes from
 * the database and not from objects still cached in memory. Relations such as author, tags,
 * likers, replies and message senders are then read through the entities' getters. One test
 * fetches categories from the server Harness starts once for the class, and tearDown closes
 * whatever Harness opened.
 */
package com.galbetor.app.basic.model;

import android.content.Intent;
import android.widget.FrameLayout;

import com.galbetor.app.Harness;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.util.ApiUtil;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.content.util.DateDeserializer;
import com.galbetor.app.main.api.Http;
import com.galbetor.app.main.view.message.MsgItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data layer as the api layer drives it: JSON parsed by Gson with DateDeserializer, stored
 * by ApiUtil into the database the Application opened, read back through the lazy relations.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * JSON for user 7, shared by several tests so articles, carousels and comments all point at
     * the same author.
     */
    private static final String AUTHOR = "\"author\":{\"id\":\"7\",\"username\":\"alice\",\"avatarPath\":\"http://h/a7.png\"}";

    /**
     * DateDeserializer must read numeric seconds, as push_at 1500000000 comes back as
     * 1500000000000 milliseconds.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    @BeforeClass
    public static void startServer() {
        Harness.start();
    }

    @After
    public void tearDown() {
        Harness.closeAll();
    }

    private static DaoSession session() {
        // This is the session ApiUtil writes through, so clearing it makes later loads query the
        // database.
        return Database.getInstance().getDaoSession();
    }

    private <T> List<T> parseItems(String body, TypeToken<List<T>> type) throws Exception {
        // The body goes through ApiUtil.getItemsOrEmpty first, and whatever it returns is parsed
        // as a list of T.
        return gson.fromJson(ApiUtil.getItemsOrEmpty(body), type.getType());
    }

    private void saveArticles(String items) throws Exception {
        // Wraps raw item JSON in an "items" object so it takes the same path as a server response.
        ApiUtil.saveArticles(parseItems("{\"items\":[" + items + "]}", new TypeToken<List<Article>>() {}));
    }

    @Test
    public void articlesAreStoredWithAuthorTagsAndLikersAndUpdatedWhenSavedAgain() throws Exception {
        saveArticles("{\"id\":101,\"title\":\"t\",\"viewnum\":10,\"push_at\":1500000000,\"cat_id\":\"66\","
                + "\"specialParams\":{\"digit_unit\":\"km\"}," + AUTHOR + ",\"taglist\":[{\"id\":5,\"title\":\"SUV\"}],"
                + "\"likelist\":[{\"id\":\"8\",\"username\":\"bob\"}],\"relateArticlesList\":[{\"id\":102,\"title\":\"r\"}]}");
        // Clearing the session's cache makes the loads below read from the database.
        session().clear();

        Article article = session().getArticleDao().load(101L);
        assertEquals("t", article.getTitle());
        // 1500000000 seconds × 1000 = 1500000000000 milliseconds.
        assertEquals(1500000000000L, article.getPushAt().getTime());
        assertEquals("km", article.getSpecialParams().get("digit_unit"));
        assertEquals("alice", article.getAuthor().getUsername());
        assertEquals("SUV", article.getTags().get(0).getTitle());
        assertEquals("bob", article.getLikedUser().get(0).getUsername());
        // The related article 102 is saved as a row of its own from relateArticlesList.
        assertEquals("r", session().getArticleDao().load(102L).getTitle());

        // Saved again with a new title, a second tag, fewer views and no push date.
        saveArticles("{\"id\":101,\"title\":\"t2\",\"viewnum\":3," + AUTHOR + ","
                + "\"taglist\":[{\"id\":5,\"title\":\"SUV\"},{\"id\":6,\"title\":\"MPV\"}]}");
        session().clear();

        // The second save sends view count 3 against the stored 10 and no push date; the stored 10
        // and the old push date must survive, while title and tags take the new values.
        article = session().getArticleDao().load(101L);
        assertEquals("t2", article.getTitle());
        assertEquals(10, article.getViewNumber());
        assertEquals(1500000000000L, article.getPushAt().getTime());
        assertEquals(2, article.getTags().size());
        // Still exactly one row with id 101, so saving again updates the row rather than adding
        // another.
        assertEquals(1, session().getArticleDao().queryBuilder().where(ArticleDao.Properties.Id.eq(101L)).count());
    }

    @Test
    public void carouselsAreFoundByCwidAndOpenTheirArticleOrLink() {
        // Carousels arrive as a plain array with no "items" wrapper; the entry with cwid 12
        // carries an article, and the one with cwid 10 carries only a URL.
        List<Carousel> carousels = gson.fromJson("[{\"id\":1,\"cwid\":10,\"title\":\"banner\",\"url\":\"http://h/page\"},"
                        + "{\"id\":2,\"cwid\":12,\"title\":\"ad\",\"extraFields\":{\"name\":\"Zhang\"},"
                        + "\"article\":{\"id\":201,\"title\":\"a\"," + AUTHOR + "}}]",
                new TypeToken<List<Carousel>>() {}.getType());
        ApiUtil.saveCarousels(carousels);
        session().clear();

        List<Carousel> ads = session().getCarouselDao().queryBuilder().where(CarouselDao.Properties.Cwid.eq(12)).list();
        assertEquals(1, ads.size());
        Carousel ad = ads.get(0);
        assertEquals("Zhang", ad.getExtraFields().get("name"));
        assertEquals("a", ad.getArticle().getTitle());

        // open() on a carousel with an article must start the web article route with that
        // article's id.
        ad.open();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/content/article/web", intent.getStringExtra("fragment"));
        assertEquals(201L, intent.getLongExtra("id", 0));

        Carousel banner = session().getCarouselDao().queryBuilder().where(CarouselDao.Properties.Cwid.eq(10)).unique();
        // Without an article, open() falls back to the plain web route carrying the carousel's
        // URL.
        assertNull(banner.getArticle());
        banner.open();
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/content/web", intent.getStringExtra("fragment"));
        assertEquals("http://h/page", intent.getStringExtra("url"));
    }

    @Test
    public void commentsWithAuthorsAndMessagesWithSendersAreReadBack() throws Exception {
        // One comment with a nested reply; the reply's author object has no id, so its author must
        // still resolve when read back.
        ApiUtil.saveComments(parseItems("{\"items\":[{\"id\":9,\"articleId\":101,\"parentId\":0,\"replyId\":0,"
                + "\"authorId\":\"7\",\"content\":\"nice\",\"created_at\":1500000000," + AUTHOR + ",\"replies\":[{\"id\":10,"
                + "\"articleId\":101,\"parentId\":9,\"replyId\":0,\"authorId\":\"8\",\"toUserId\":\"7\",\"toUser\":{\"id\":\"7\","
                + "\"username\":\"alice\"},\"content\":\"re\",\"author\":{\"username\":\"bob\"}}]}]}", new TypeToken<List<Comment>>() {}));

        // A message from sendById "0"; it is saved under id 4 and again under id 5 to check that
        // both share one sender.
        String system = "{\"id\":4,\"msgType\":\"register\",\"sendById\":\"0\",\"isNew\":1,\"sendByUser\":{\"username\":\"系统\"}}";
        ApiUtil.saveMessages(parseItems("{\"items\":[{\"id\":3,\"msgType\":\"comment_article\",\"sendById\":\"8\","
                + "\"sendByUser\":{\"id\":\"8\",\"username\":\"bob\"},\"params\":{\"article_id\":101}}," + system + "]}",
                new TypeToken<List<Message>>() {}));
        ApiUtil.saveMessages(parseItems("{\"items\":[" + system.replace("\"id\":4", "\"id\":5") + "]}",
                new TypeToken<List<Message>>() {}));
        session().clear();

        Comment comment = session().getCommentDao().load(9L);
        assertEquals("alice", comment.getAuthor().getUsername());
        assertEquals(1500000000000L, comment.getCreateAt().getTime());
        Comment reply = comment.getReplies().get(0);
        assertEquals("bob", reply.getAuthor().getUsername());
        assertEquals("alice", reply.getToUser().getUsername());

        Message message = session().getMessageDao().load(3L);
        assertEquals("bob", message.getSendByUser().getUsername());
        // Gson reads an untyped JSON number inside a map as a Double, hence 101.0.
        assertEquals(101.0, (Double) message.getParams().get("article_id"), 0);
        assertEquals("系统", session().getMessageDao().load(4L).getSendByUser().getUsername());
        assertEquals(session().getMessageDao().load(4L).getSendById(), session().getMessageDao().load(5L).getSendById());
        // After two saves of the system message exactly one special user exists, so that sender is
        // not duplicated.
        assertEquals(1, session().getUserDao().queryBuilder().where(UserDao.Properties.IsSpecialUser.eq(true)).count());
    }

    @Test
    public void messagesWithoutASenderUserOrTheRepliedTextAreStoredAndShown() throws Exception {
        // Message 6 has a sender id but no sendByUser object, and message 7 has a message text but
        // no params.
        ApiUtil.saveMessages(parseItems("{\"items\":[{\"id\":6,\"msgType\":\"comment_reply\",\"sendById\":\"9\","
                + "\"params\":{\"article_id\":101,\"comment_content\":\"re\"}},{\"id\":7,\"msgType\":\"register\","
                + "\"sendById\":\"0\",\"message\":\"welcome\"}]}", new TypeToken<List<Message>>() {}));
        session().clear();

        assertEquals("welcome", session().getMessageDao().load(7L).getMessage());
        // The item is built from the stored message 6, and its holder is created on a bare
        // FrameLayout parent and bound.
        MsgItem item = new MsgItem(session().getMessageDao().load(6L));
        BaseHolder holder = item.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        holder.setData(item);
        // For a comment_reply message the quote label is expected to read "我：" and the content to
        // show params.comment_content.
        assertEquals("我：", Harness.text(holder.itemView, R.id.tv_quote));
        assertEquals("re", Harness.text(holder.itemView, R.id.tv_content));
    }

    @Test
    public void categoriesFromTheServerAreSavedWithTheirChildren() {
        // Categories come from the server through the main Http and are stored as a side effect of
        // the call.
        Harness.<List<Category>>await(callback -> Http.getCategories(this, callback));
        session().clear();

        // The seed holds 27 车生活 with the child 32 自驾.
        Category category = session().getCategoryDao().load(27L);
        assertEquals("车生活", category.getTitle());
        assertEquals("自驾", session().getCategoryDao().load(32L).getTitle());
        // assembleCategoryIds joins the category's id and its child's id with a comma: 27 and 32
        // give "27,32".
        assertEquals("27,32", Category.assembleCategoryIds(category));
    }
}
