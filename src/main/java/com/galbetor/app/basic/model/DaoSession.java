/*
 * Sets up one greenDAO session over a database. For each of eleven entity DAOs it copies the
 * shared config from the passed map, gives the copy its own identity scope, builds the DAO on that
 * copy and registers it under its entity class. The configs and DAOs are fixed for the session's
 * life, and clear() empties every copied scope at once. Callers reach DAOs through the getters,
 * while AbstractDaoSession's generic entity methods find them through the registration.
 */
package com.galbetor.app.basic.model;

import com.galbetor.app.content.cache.Resource;
import com.galbetor.app.content.cache.ResourceDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's config; each copy holds this session's identity scope, so
     * clearing them here leaves other sessions built from the same map untouched.
     */
    private final DaoConfig articleDaoConfig;
    private final DaoConfig carouselDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig imageDaoConfig;
    private final DaoConfig joinArticlesWithTagsDaoConfig;
    private final DaoConfig joinArticleWithUserDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig resourceDaoConfig;

    /**
     * DAOs built on the copied configs; each is created once in the constructor and shared by
     * every caller of its getter.
     */
    private final ArticleDao articleDao;
    private final CarouselDao carouselDao;
    private final CategoryDao categoryDao;
    private final CommentDao commentDao;
    private final ImageDao imageDao;
    private final JoinArticlesWithTagsDao joinArticlesWithTagsDao;
    private final JoinArticleWithUserDao joinArticleWithUserDao;
    private final MessageDao messageDao;
    private final TagDao tagDao;
    private final UserDao userDao;
    private final ResourceDao resourceDao;

    /**
     * The map must hold a config for all eleven DAO classes: a missing entry makes get return
     * null, the clone call then throws, and the session is never built. type picks how each scope
     * caches entities; for example IdentityScopeType.None turns the caching off.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning comes before initIdentityScope so the scope lands on this session's copy;
        // initializing the shared map entry instead would give every session the same entity
        // cache.
        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        carouselDaoConfig = daoConfigMap.get(CarouselDao.class).clone();
        carouselDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);

        imageDaoConfig = daoConfigMap.get(ImageDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        joinArticlesWithTagsDaoConfig = daoConfigMap.get(JoinArticlesWithTagsDao.class).clone();
        joinArticlesWithTagsDaoConfig.initIdentityScope(type);

        joinArticleWithUserDaoConfig = daoConfigMap.get(JoinArticleWithUserDao.class).clone();
        joinArticleWithUserDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        resourceDaoConfig = daoConfigMap.get(ResourceDao.class).clone();
        resourceDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are scoped, since each constructor takes its
        // config and this session.
        articleDao = new ArticleDao(articleDaoConfig, this);
        carouselDao = new CarouselDao(carouselDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        imageDao = new ImageDao(imageDaoConfig, this);
        joinArticlesWithTagsDao = new JoinArticlesWithTagsDao(joinArticlesWithTagsDaoConfig, this);
        joinArticleWithUserDao = new JoinArticleWithUserDao(joinArticleWithUserDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        resourceDao = new ResourceDao(resourceDaoConfig, this);

        // Registration links each entity class to its DAO, which is how the base session's insert,
        // load, update and delete calls that take an entity or class find the right DAO; an
        // unregistered entity class has no DAO there.
        registerDao(Article.class, articleDao);
        registerDao(Carousel.class, carouselDao);
        registerDao(Category.class, categoryDao);
        registerDao(Comment.class, commentDao);
        registerDao(Image.class, imageDao);
        registerDao(JoinArticlesWithTags.class, joinArticlesWithTagsDao);
        registerDao(JoinArticleWithUser.class, joinArticleWithUserDao);
        registerDao(Message.class, messageDao);
        registerDao(Tag.class, tagDao);
        registerDao(User.class, userDao);
        registerDao(Resource.class, resourceDao);
    }
    
    /**
     * Empties the entity caches of all eleven scopes, so later loads go back to the database
     * instead of returning previously cached objects; the DAOs and configs stay usable afterwards.
     */
    public void clear() {
        articleDaoConfig.clearIdentityScope();
        carouselDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        commentDaoConfig.clearIdentityScope();
        imageDaoConfig.clearIdentityScope();
        joinArticlesWithTagsDaoConfig.clearIdentityScope();
        joinArticleWithUserDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        resourceDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the instances built in the constructor, so repeated calls give the same
     * object.
     */
    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public CarouselDao getCarouselDao() {
        return carouselDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    public JoinArticlesWithTagsDao getJoinArticlesWithTagsDao() {
        return joinArticlesWithTagsDao;
    }

    public JoinArticleWithUserDao getJoinArticleWithUserDao() {
        return joinArticleWithUserDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ResourceDao getResourceDao() {
        return resourceDao;
    }

}
