/*
 * Stores objects parsed from API responses in the local database, unpacking the nested objects
 * each one carries (the *Http getters) into their own tables before the owning row is written.
 * Articles bring tags, liking users, related articles and an author, linked through join rows.
 * Comments bring an author and a target user, then recurse into their replies. Carousels store
 * their article first and point to it by id, messages store or create a sender, and categories
 * recurse into their children. Each list saver skips a null list and saves items in order; every
 * call gets its DAOs from Database.getInstance(), so the database must be set up first.
 */
package com.galbetor.app.basic.util;

import android.text.TextUtils;

import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.ArticleDao;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.CarouselDao;
import com.galbetor.app.basic.model.Category;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.basic.model.CommentDao;
import com.galbetor.app.basic.model.JoinArticleWithUser;
import com.galbetor.app.basic.model.JoinArticleWithUserDao;
import com.galbetor.app.basic.model.JoinArticlesWithTags;
import com.galbetor.app.basic.model.JoinArticlesWithTagsDao;
import com.galbetor.app.basic.model.Message;
import com.galbetor.app.basic.model.MessageDao;
import com.galbetor.app.basic.model.Tag;
import com.galbetor.app.basic.model.TagDao;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.model.UserDao;
import com.galbetor.app.content.db.Database;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtil {


    /**
     * Returns the "items" field as raw text, or the literal "[]" when the key is absent, so
     * callers always have a JSON array to parse. A body that is not valid JSON throws
     * JSONException instead.
     */
    public static String getItemsOrEmpty(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.optString("items", "[]");
    }

    public static void saveArticles(List<Article> articles) {
        if (articles != null) {
            for (Article article : articles) {
                saveArticle(article);
            }
        }
    }

    /**
     * Stores tags, liking users, related articles and the author before the article itself. A new
     * row is inserted; a row whose key already exists goes through insertWith instead, because a
     * plain insert on an existing key fails. Synchronized, since parallel requests (home page 1)
     * share authors and articles and could otherwise both find no row and both insert.
     */
    public static synchronized void saveArticle(Article article) {
        ArticleDao articleDao = Database.getInstance().getDaoSession().getArticleDao();
        TagDao tagDao = Database.getInstance().getDaoSession().getTagDao();
        JoinArticlesWithTagsDao joinArticlesWithTagsDao = Database.getInstance().getDaoSession().getJoinArticlesWithTagsDao();
        JoinArticleWithUserDao joinArticleWithUserDao = Database.getInstance().getDaoSession().getJoinArticleWithUserDao();
        UserDao userDao = Database.getInstance().getDaoSession().getUserDao();


        // save the tags first
        List<Tag> tags = article.getTagsHttp();
        if (tags != null) {
            for (Tag tag : tags) {
                // The tag's id decides between a fresh insert and merging into the stored row; a
                // join row is written for every tag either way.
                Tag tagOld = tagDao.load(tag.getId());
                if (tagOld == null) {
                    tagDao.insert(tag);
                } else {
                    tag.insertWith(tagOld);
                }
                JoinArticlesWithTags joinArticlesWithTags = new JoinArticlesWithTags();
                joinArticlesWithTags.setTagId(tag.getId());
                joinArticlesWithTags.setArticleId(article.getId());
                // insertOrReplace means saving the same article again overwrites an existing join
                // row instead of failing on its key.
                joinArticlesWithTagsDao.insertOrReplace(joinArticlesWithTags);
            }
        }


        // save the `like` users
        List<User> likeList = article.getLikeListHttp();
        if (likeList != null) {
            for (User user : likeList) {
                User userOld = userDao.load(user.getId());
                if (userOld == null) {
                    userDao.insert(user);
                } else {
                    user.insertWith(userOld);
                }
                JoinArticleWithUser joinArticleWithUser = new JoinArticleWithUser();
                joinArticleWithUser.setUserId(user.getId());
                joinArticleWithUser.setArticleId(article.getId());
                // Same pattern as tags: each liking user gets a join row to this article, replaced
                // if it already exists.
                joinArticleWithUserDao.insertOrReplace(joinArticleWithUser);
            }
        }

        // save the related articles
        List<Article> relativeArticleList = article.getRelateArticlesListHttp();
        if (relativeArticleList != null) {
            for (Article relativeArticle : relativeArticleList) {
                // Related articles are stored as plain rows through the DAO, not through
                // saveArticle, so their own nested tags, likers, related articles and author are
                // not stored.
                Article articleOld = articleDao.load(relativeArticle.getId());
                if (articleOld == null) {
                    articleDao.insert(relativeArticle);
                } else {
                    relativeArticle.insertWith(articleOld);
                }
            }
        }

        // save the author
        User user = article.getAuthorHttp();
        if (user != null) {
            // Reconciles the ids in both directions. Example: the nested author has an empty id
            // and authorId is "42", so the user gets id "42"; if the author has id "7", the
            // article's authorId becomes "7".
            if (TextUtils.isEmpty(user.getId())) {
                if (!TextUtils.isEmpty(article.getAuthorId()))
                    user.setId(article.getAuthorId());
            } else {
                article.setAuthorId(user.getId());
            }


            // An author that still has no id is skipped, but the article itself is saved below
            // regardless.
            if (!TextUtils.isEmpty(user.getId())) {
                User userOld = userDao.load(user.getId());
                if (userOld != null) {
                    user.insertWith(userOld);
                } else {
                    userDao.insert(user);
                }
            }
        }


        // save the article itself
        Article articleOld = articleDao.load(article.getId());
        if (articleOld != null) {
            article.insertWith(articleOld);
        } else {
            articleDao.insert(article);
        }


    }


    public static void saveComments(List<Comment> comments) {
        if (comments != null) {
            for (Comment comment : comments) {
                saveComment(comment);
            }
        }
    }


    public static void saveComment(Comment comment) {
        UserDao userDao = Database.getInstance().getDaoSession().getUserDao();
        CommentDao commentDao = Database.getInstance().getDaoSession().getCommentDao();


        // The author always takes the comment's authorId and is written with insertOrReplace, so
        // an existing user row is overwritten wholesale rather than merged.
        User user = comment.getAuthorHttp();
        if (user != null) {
            user.setId(comment.getAuthorId());
            userDao.insertOrReplace(user);
        }
        // The target user keeps the id it came with.
        user = comment.getToUserHttp();
        if (user != null) {
            userDao.insertOrReplace(user);
        }


        // The comment is stored before its replies; saveComments recurses, so nested replies are
        // stored to whatever depth the response has.
        commentDao.insertOrReplace(comment);

        List<Comment> replies = comment.getRepliesHttp();
        if (replies != null) {
            saveComments(replies);
        }

    }


    public static void saveCarousels(List<Carousel> carousels) {
        if (carousels != null) {
            for (Carousel carousel : carousels) {
                saveCarousel(carousel);
            }
        }
    }


    public static void saveCarousel(Carousel carousel) {

        Article article = carousel.getArticleHttp();
        if (article != null) {
            // saveArticle stores the article with all of its nested data; the carousel then takes
            // the article's id so its reference matches the stored row.
            saveArticle(article);
            carousel.setArticleId(article.getId());
        }
        CarouselDao carouselDao = Database.getInstance().getDaoSession().getCarouselDao();
        carouselDao.insertOrReplace(carousel);

    }


    public static void saveMessages(List<Message> messages) {
        if (messages != null) {
            for (Message message : messages) {
                saveMessage(message);
            }
        }
    }

    public static void saveMessage(Message message) {
        MessageDao messageDao = Database.getInstance().getDaoSession().getMessageDao();


        User user = message.getSendByUserHttp();
        String sendById = message.getSendById();
        if (user == null) {
            // No nested sender user (a system or deleted sender): there is no user to store, and
            // the message keeps the sender id it came with.
        } else if (TextUtils.isEmpty(sendById) || "0".equalsIgnoreCase(sendById)) {

            // An empty or "0" sender id means the sender has no real account id. saveSpecialUser
            // finds or creates one by username, and the message is pointed at that id.
            String userId = saveSpecialUser(user);
            message.setSendById(userId);
        } else {

            // A real sender id overrides whatever id the nested user carried, so the stored user
            // row matches the message's reference.
            user.setId(sendById);
            UserDao userDao = Database.getInstance().getDaoSession().getUserDao();
            userDao.insertOrReplace(user);

        }


        // The message is written after its sender, so sendById already names a stored user.
        messageDao.insertOrReplace(message);


    }

    /**
     * 为没有指定用户id的用户指定id
     *
     * @param user 待储存的用户
     * @return 该用户的userId
     */
    private static String saveSpecialUser(User user) {
        UserDao userDao = Database.getInstance().getDaoSession().getUserDao();
        List<User> list = userDao.queryBuilder()
                .where(UserDao.Properties.Username.eq(user.getUsername()))
                .where(UserDao.Properties.IsSpecialUser.eq(true)).list();
        // Matches special users by username. With none, a new id is generated; with one, its id is
        // reused; with several, the first one's id is kept and the rest are deleted. Example:
        // matches A, B, C give the id of A, B and C are deleted, and A is then overwritten below.
        if (list.isEmpty()) {
            // if empty
            user.generateAndSetId();
        } else if (list.size() == 1) {
            // if == 1
            user.setId(list.get(0).getId());
        } else {
            // if > 1
            user.setId(list.get(0).getId());
            for (int i = 1; i < list.size(); i++) {
                userDao.delete(list.get(i));
            }
        }
        // The flag lets later lookups for the same username find this row; insertOrReplace
        // overwrites the reused row with the incoming data.
        user.setIsSpecialUser(true);
        userDao.insertOrReplace(user);
        return user.getId();
    }


    public static void saveCategories(List<Category> categories) {
        if (categories != null) {
            for (Category category : categories) {
                saveCategory(category);
            }
        }
    }

    public static void saveCategory(Category category) {
        // The parent row is written before its children, which recurse through saveCategories.
        Database.getInstance().getDaoSession().getCategoryDao().insertOrReplace(category);
        List<Category> children = category.getChildrenHttp();
        if (children != null) {
            saveCategories(children);
        }
    }


}
