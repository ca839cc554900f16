/*
 * Holds one carousel or module item and resolves the article it links to. CarouselDao builds it
 * through the full constructor in column order, then hands it a session through __setDaoSession.
 * getArticle uses that session to load the article by articleId and caches it against the key it
 * loaded. open prefers that article and opens an http or https url only when there is none. Items
 * that never received a session throw from getArticle on every call.
 */
package com.galbetor.app.basic.model;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.content.util.ArticleDetailRouter;

import java.util.HashMap;

import org.greenrobot.greendao.DaoException;

/**
 * An item of a carousel or module, selected by cwid (10 home banner, 12 splash ads, 13 columns,
 * …). It points at an article, or through url at a web page or a column/subject id.
 */
public class Carousel extends Model {

    private Long id;
    private int cwid;
    private String title;
    private String cover;
    private String url;
    private String summary;
    private String subhead;
    private int articleCount;
    private Long articleId;
    /**
     * CarouselDao stores this map as one text column through ExtraConverter; null here stays NULL
     * in the row and reads back as null.
     */
    private HashMap<String, Object> extraFields;

    private Article article;

    public Carousel() {
    }

    /**
     * Argument order matches the table columns, which CarouselDao.readEntity relies on when it
     * passes cursor values by position.
     */
    public Carousel(Long id, int cwid, String title, String cover, String url, String summary, String subhead,
            int articleCount, Long articleId, HashMap<String, Object> extraFields) {
        this.id = id;
        this.cwid = cwid;
        this.title = title;
        this.cover = cover;
        this.url = url;
        this.summary = summary;
        this.subhead = subhead;
        this.articleCount = articleCount;
        this.articleId = articleId;
        this.extraFields = extraFields;
    }

    /**
     * Opens the article it points at; otherwise an http(s) url in the web page. Anything else
     * opens nothing.
     */
    @KeepIt
    public void open() {
        // This goes through the DAO, so an item without a session throws DaoException here instead
        // of falling back to url.
        Article article = getArticle();
        if (article != null) {
            ArticleDetailRouter.open(article);
        } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            ARouter.getInstance().build("/basic/toolbar")
                    .withString("fragment", "/content/web")
                    .withString("url", url)
                    .navigation();
        }
    }

    @KeepIt
    @ForHttpOnly("getArticle")
    public Article getArticleHttp() {
        // Returns the field directly, skipping the session check, so it also works on items that
        // were never attached.
        return article;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCwid() {
        return cwid;
    }

    public void setCwid(int cwid) {
        this.cwid = cwid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public Long getArticleId() {
        return articleId;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public HashMap<String, Object> getExtraFields() {
        return extraFields;
    }

    public void setExtraFields(HashMap<String, Object> extraFields) {
        this.extraFields = extraFields;
    }

    /**
     * The key the cached article was loaded for. While articleId is null this stays null, so every
     * getArticle call queries the DAO again.
     */
    private transient Long article__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public Article getArticle() {
        Long __key = this.articleId;
        if (article__resolvedKey == null || !article__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArticleDao targetDao = daoSession.getArticleDao();
            Article articleNew = targetDao.load(__key);
            // Key and article are replaced together under the lock, so a reader never pairs a new
            // key with the old article. The load runs outside the lock, so two threads may both
            // query.
            synchronized (this) {
                article = articleNew;
                article__resolvedKey = __key;
            }
        }
        return article;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
