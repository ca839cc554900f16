/*
 * Article model that serves as a Gson-mapped JSON object, a greenDAO entity with lazily loaded
 * relations, and a Shareable sent through ShareSDK platforms. Parsed articles expose their
 * JSON-supplied relations through the Http getters, which never touch a DAO. After __setDaoSession
 * the relation getters load authors, categories, tags, liked users and comments from their DAOs,
 * throwing DaoException while detached. insertWith merges the article with a stored copy and
 * writes it to the app database. Every share method builds its text and link from title, guide,
 * cover and getShareUrl, which picks the link path from typeId and catId.
 */
package com.galbetor.app.basic.model;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.annotations.SerializedName;
import com.galbetor.app.basic.share.Shareable;
import com.galbetor.app.content.db.Database;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Article extends Model implements Shareable {

	/**
	 * Values of templateId; TEMPLATE_SPECIAL drives isSpecial and therefore which cover
	 * getArticleCover prefers.
	 */
	public static final int TEMPLATE_NORMAL = 0;
	public static final int TEMPLATE_SPECIAL = 1;

	/**
	 * These are compared against lTemplateId, not templateId, so sharing the value 0 with
	 * TEMPLATE_NORMAL causes no clash; isNewsWithoutPic tests TEMPLATE_NEWS_WITHOUT_PIC.
	 */
	public static final int TEMPLATE_NEWS_NORMAL = 0;
	public static final int TEMPLATE_NEWS_WITHOUT_PIC = 2;

	/**
	 * Values of likeStatus; isLike is true only for LIKE, so any other integer counts as not
	 * liked.
	 */
	public static final int NOT_LIKE = 0;
	public static final int LIKE = 1;

	/**
	 * Values of favoriteStatus; isFavorite is true only for FAVORITE.
	 */
	public static final int NOT_FAVORITE = 0;
	public static final int FAVORITE = 1;

	/**
	 * Values of typeId, checked together with DeepCategory catId constants by
	 * isNewsOrNumberArticle, isNumberArticle and getShareUrl.
	 */
	public static final int TYPE_ID_NEWS = 2;
	public static final int TYPE_ID_NUMBER = 3;

	/**
	 * Key used both for the to-many queries in getTags, getLikedUser and getComments and as the id
	 * parameter of the share link.
	 */
	private Long id;
	private String title;
	private String guide;
	private String cover;
	private String vcover;
	private String keyword;
	private String description;
	/**
	 * Gson builds objects through the no-argument constructor, so this default and the other
	 * initialised defaults remain when the JSON lacks the key.
	 */
	private int templateId = 0;
	private int banEdit;
	private int banComment;
	private int status;
	private int audit;
	/**
	 * SerializedName maps the JSON key to a field whose name differs; the same applies to the
	 * annotated fields below.
	 */
	@SerializedName("ltemplateId")
	private int lTemplateId = 0;
	@SerializedName("viewnum")
	private int viewNumber;
	@SerializedName("commentnum")
	private int commentNumber;
	@SerializedName("favtimes")
	private int favoriteNumber;
	@SerializedName("liketimes")
	private int likeNumber;
	@SerializedName("push_at")
	private Date pushAt;
	@SerializedName("created_at")
	private Date createAt;
	@SerializedName("updated_at")
	private Date updateAt;
	private String relativeTime;
	private String content;
	@SerializedName("islike")
	private int likeStatus = NOT_LIKE;
	@SerializedName("isfavourite")
	private int favoriteStatus = NOT_FAVORITE;
	/**
	 * Foreign key that getAuthor loads a User by; setAuthor keeps it in step with the author
	 * object.
	 */
	private String authorId;
	/**
	 * Foreign key that getCategory loads a Category by; setCategory keeps it in step.
	 */
	@SerializedName("cid")
	private Long categoryId;
	@SerializedName("ctitle")
	private String categoryName;
	@SerializedName("cat_id")
	private String catId;
	@SerializedName("type_id")
	private int typeId;
	@SerializedName("specialParams")
	private HashMap<String, Object> specialParams;

	/**
	 * Cached author, filled either by Gson from the JSON or by getAuthor and setAuthor.
	 */
	private User author;
	
	private Category category;
	
	/**
	 * When Gson fills this list, getTags returns it as-is without querying, because it loads only
	 * while the field is null; the same holds for likedUser and comments.
	 */
	@SerializedName("taglist")
	private List<Tag> tags;

	@SerializedName("likelist")
	private List<User> likedUser;

	@SerializedName("commentsList")
	private List<Comment> comments;

	@KeepIt
	public List<Article> getRelativeArticle() {
		return relativeArticle;
	}

	@KeepIt
	public void setRelativeArticle(List<Article> relativeArticle) {
		this.relativeArticle = relativeArticle;
	}

	/**
	 * Filled only by Gson or setRelativeArticle; unlike the other relations, no DAO ever loads it.
	 */
	@SerializedName("relateArticlesList")
	private List<Article> relativeArticle;
	
	public Article() {
	}

	/**
	 * Sets only the scalar columns; author, category, the lists and the DAO session stay null
	 * until resolved or attached.
	 */
	public Article(Long id, String title, String guide, String cover, String vcover, String keyword, String description, int templateId, int banEdit, int banComment, int status, int audit,
			int lTemplateId, int viewNumber, int commentNumber, int favoriteNumber, int likeNumber, Date pushAt, Date createAt, Date updateAt, String relativeTime, String content, int likeStatus,
			int favoriteStatus, String authorId, Long categoryId, String categoryName, String catId, int typeId, HashMap<String, Object> specialParams) {
		this.id = id;
		this.title = title;
		this.guide = guide;
		this.cover = cover;
		this.vcover = vcover;
		this.keyword = keyword;
		this.description = description;
		this.templateId = templateId;
		this.banEdit = banEdit;
		this.banComment = banComment;
		this.status = status;
		this.audit = audit;
		this.lTemplateId = lTemplateId;
		this.viewNumber = viewNumber;
		this.commentNumber = commentNumber;
		this.favoriteNumber = favoriteNumber;
		this.likeNumber = likeNumber;
		this.pushAt = pushAt;
		this.createAt = createAt;
		this.updateAt = updateAt;
		this.relativeTime = relativeTime;
		this.content = content;
		this.likeStatus = likeStatus;
		this.favoriteStatus = favoriteStatus;
		this.authorId = authorId;
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.catId = catId;
		this.typeId = typeId;
		this.specialParams = specialParams;
	}

	/**
	 * Merges this freshly fetched article with oldArticle, which must be non-null. Each text and
	 * date field goes through compare with the old value, while counters keep the larger one
	 * (views 10 now and 12 stored gives 12). Fields not listed, such as templateId, status,
	 * likeStatus or categoryId, keep this object's values.
	 */
	@KeepIt
	public void insertWith(Article oldArticle) {
		setTitle(compare(getTitle(), oldArticle.getTitle()));
		setGuide(compare(getGuide(), oldArticle.getGuide()));
		setCover(compare(getCover(), oldArticle.getCover()));
		setVcover(compare(getVcover(), oldArticle.getVcover()));
		setKeyword(compare(getKeyword(), oldArticle.getKeyword()));
		setDescription(compare(getDescription(), oldArticle.getDescription()));
		setViewNumber(Math.max(getViewNumber(), oldArticle.getViewNumber()));
		setCommentNumber(Math.max(getCommentNumber(), oldArticle.getCommentNumber()));
		setFavoriteNumber(Math.max(getFavoriteNumber(), oldArticle.getFavoriteNumber()));
		setLikeNumber(Math.max(getLikeNumber(), oldArticle.getLikeNumber()));
		setPushAt(compare(getPushAt(), oldArticle.getPushAt()));
		setCreateAt(compare(getCreateAt(), oldArticle.getCreateAt()));
		setUpdateAt(compare(getUpdateAt(), oldArticle.getUpdateAt()));
		setContent(compare(getContent(), oldArticle.getContent()));
		setAuthorId(compare(getAuthorId(), oldArticle.getAuthorId()));

		// Writes through the app-wide Database session rather than this.daoSession, so it works on
		// a detached entity, replacing any row with the same id.
		Database.getInstance().getDaoSession().getArticleDao().insertOrReplace(this);
	}

	/**
	 * The Http getters return the raw fields without any DAO access, so they work on JSON-parsed
	 * articles that have no session; they return null when the JSON had no such key.
	 */
	@KeepIt
	@ForHttpOnly("getAuthor")
	public User getAuthorHttp() {
		return author;
	}

	@KeepIt
	@ForHttpOnly("getTags")
	public List<Tag> getTagsHttp() {
		return tags;
	}

	@KeepIt
	@ForHttpOnly("getLikeList")
	public List<User> getLikeListHttp() {
		return likedUser;
	}

	@KeepIt
	@ForHttpOnly("getRelateArticlesList")
	public List<Article> getRelateArticlesListHttp() {
		return relativeArticle;
	}

	@KeepIt
	public boolean isLike() {
		return likeStatus == LIKE;
	}

	@KeepIt
	public boolean isFavorite() {
		return favoriteStatus == FAVORITE;
	}

	/**
	 * Special articles prefer vcover and the rest prefer cover, falling back to the other one when
	 * the preferred value is null or empty. For example, a special article with an empty vcover
	 * and cover "a" reaches the third branch and returns "a". A normal article with no cover
	 * reaches the last branch and returns vcover, which may itself be empty.
	 */
	@KeepIt
	public String getArticleCover() {
		String articleCover;
		if (isSpecial() && !TextUtils.isEmpty(getVcover())) {
			articleCover =  getVcover();
		} else if (!isSpecial() && !TextUtils.isEmpty(getCover())){
			articleCover = getCover();
		} else if (!TextUtils.isEmpty(getCover())) {
			articleCover = getCover();
		} else {
			articleCover = getVcover();
		}
		return articleCover;
	}

	@KeepIt
	public boolean isSpecial() {
		return getTemplateId() == TEMPLATE_SPECIAL;
	}

	@KeepIt
	public boolean isNewsWithoutPic() {
		return getLTemplateId() == TEMPLATE_NEWS_WITHOUT_PIC;
	}

	/**
	 * True when either typeId or catId marks news or number content; catId is the argument of
	 * equals, so a null catId simply fails to match.
	 */
	@KeepIt
	public boolean isNewsOrNumberArticle() {
		return TYPE_ID_NEWS == getTypeId() || TYPE_ID_NUMBER == getTypeId()
				|| DeepCategory.ID_NEWS.equals(getCatId()) || DeepCategory.ID_NUMBER.equals(getCatId());
	}

	@KeepIt
	public boolean isNumberArticle() {
		return TYPE_ID_NUMBER == getTypeId() || DeepCategory.ID_NUMBER.equals(getCatId());
	}

	/**
	 * Calls getAuthor, so the entity must be attached to a DaoSession; without an author the
	 * name is left empty.
	 */
	@KeepIt
	@Override
	public void shareToWeibo(PlatformActionListener listener) {
		// 标题+作者+简介+链接
		String formatContent = "【%1$s】作者:%2$s %3$s";
		// Positional format of bracketed title, author name (empty without an author) and guide; a
		// null title or guide renders as the text "null".
		String articleContent = String.format(formatContent,
										getTitle(),
										getAuthor() == null ? "" : getAuthor().getUsername(),
										getGuide());
		// Caps the body at 84 characters: a 100-character text keeps its first 81 characters and
		// gains three dots, giving 84.
		if (articleContent.length() > 84) {
			articleContent = articleContent.substring(0, 81) + "...";
		}

		// The link and suffix are appended after truncation, so the URL is never cut.
		String pattern = "%1$s %2$s 分享自@示例应用";
		articleContent = String.format(pattern,
							articleContent,
							getShareUrl());

		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setText(articleContent);
		// 分享文章封面
		Bitmap coverImage = ImageManager.getBitmapStrictly(getCover(), 500, 500);
		if (null == coverImage) {
			shareParams.setImageUrl(getCover());
		} else {
			shareParams.setImageData(coverImage);
		}

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(listener);
		weibo.share(shareParams);
	}

	/**
	 * News is tested first, so an article with typeId 2 whose catId matches the number id still
	 * gets the news path; anything matching neither gets the generic article path.
	 */
	private String getShareUrl() {
		String url;
		if (TYPE_ID_NEWS == getTypeId() || DeepCategory.ID_NEWS.equals(getCatId())) {
			url = "https://www.app.example/news?id=" + getId();
		} else if (TYPE_ID_NUMBER == getTypeId() || DeepCategory.ID_NUMBER.equals(getCatId())) {
			url = "https://www.app.example/digitalForce?id=" + getId();
		} else {
			url = "https://www.app.example/article?id=" + getId();
		}
		return url;
	}

	/**
	 * Shares as a web page with title, guide and link; the cover goes as a local file path when
	 * the cache holds an existing file, otherwise as its URL.
	 */
	@KeepIt
	@Override
	public void shareToWechat(PlatformActionListener listener) {
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle(getTitle());
		shareParams.setText(getGuide());
		File coverFile = ImageManager.getFile(getCover());
		if (coverFile != null && coverFile.exists()) {
			shareParams.setImagePath(coverFile.getAbsolutePath());
		} else {
			shareParams.setImageUrl(getCover());
		}
		shareParams.setUrl(getShareUrl());
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		wechat.setPlatformActionListener(listener);

		wechat.share(shareParams);
	}

	/**
	 * Same as the Wechat share except that the title gets a fixed suffix appended.
	 */
	@KeepIt
	@Override
	public void shareToMoment(PlatformActionListener listener) {
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(getGuide());
		sp.setTitle(getTitle() + "－示例应用");
		sp.setUrl(getShareUrl());
		File coverFile = ImageManager.getFile(getCover());
		if (coverFile != null && coverFile.exists()) {
			sp.setImagePath(coverFile.getAbsolutePath());
		} else {
			sp.setImageUrl(getCover());
		}

		sp.setShareType(Platform.SHARE_WEBPAGE);
		wechatMoments.setPlatformActionListener(listener);

		wechatMoments.share(sp);
	}

	/**
	 * Email text is the guide, the link and a fixed suffix; only the cover URL is attached, with
	 * no title.
	 */
	@KeepIt
	@Override
	public void shareToEmail(PlatformActionListener listener) {
		// 简介+链接
		String pattern = "%1$s %2$s 分享自@示例应用";
		String content = String.format(pattern, getGuide(), getShareUrl());
		Platform email = ShareSDK.getPlatform(Email.NAME);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setText(content);
		shareParams.setImageUrl(getCover());

		email.setPlatformActionListener(listener);
		email.share(shareParams);
	}

	/**
	 * Sends the same text as email, plus the title.
	 */
	@KeepIt
	@Override
	public void shareToSms(PlatformActionListener listener) {
		Platform shortMessage = ShareSDK.getPlatform(ShortMessage.NAME);
		Platform.ShareParams shareParams = new Platform.ShareParams();

		// 简介+链接
		String pattern = "%1$s %2$s 分享自@示例应用";
		String content = String.format(pattern, getGuide(), getShareUrl());
		shareParams.setText(content);
		shareParams.setTitle(getTitle());
		shareParams.setImageUrl(getCover());

		shortMessage.setPlatformActionListener(listener);
		shortMessage.share(shareParams);
	}

	/**
	 * Uses the application context for the clipboard and the toast, so the passed context is used
	 * only to reach it.
	 */
	@KeepIt
	@Override
	public void copyUrl(@NonNull Context context) {
		Context applicationContext = context.getApplicationContext();
		ClipboardManager cmb = (ClipboardManager) applicationContext.getSystemService(
				Context.CLIPBOARD_SERVICE);
		cmb.setText(getShareUrl());
		Toast.makeText(applicationContext, "链接已复制至剪贴板", Toast.LENGTH_SHORT).show();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGuide() {
		return guide;
	}

	public void setGuide(String guide) {
		this.guide = guide;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getVcover() {
		return vcover;
	}

	public void setVcover(String vcover) {
		this.vcover = vcover;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public int getBanEdit() {
		return banEdit;
	}

	public void setBanEdit(int banEdit) {
		this.banEdit = banEdit;
	}

	public int getBanComment() {
		return banComment;
	}

	public void setBanComment(int banComment) {
		this.banComment = banComment;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAudit() {
		return audit;
	}

	public void setAudit(int audit) {
		this.audit = audit;
	}

	public int getLTemplateId() {
		return lTemplateId;
	}

	public void setLTemplateId(int lTemplateId) {
		this.lTemplateId = lTemplateId;
	}

	public int getViewNumber() {
		return viewNumber;
	}

	public void setViewNumber(int viewNumber) {
		this.viewNumber = viewNumber;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}

	public int getFavoriteNumber() {
		return favoriteNumber;
	}

	public void setFavoriteNumber(int favoriteNumber) {
		this.favoriteNumber = favoriteNumber;
	}

	public int getLikeNumber() {
		return likeNumber;
	}

	public void setLikeNumber(int likeNumber) {
		this.likeNumber = likeNumber;
	}

	public Date getPushAt() {
		return pushAt;
	}

	public void setPushAt(Date pushAt) {
		this.pushAt = pushAt;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	public Date getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(Date updateAt) {
		this.updateAt = updateAt;
	}

	public String getRelativeTime() {
		return relativeTime;
	}

	public void setRelativeTime(String relativeTime) {
		this.relativeTime = relativeTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(int likeStatus) {
		this.likeStatus = likeStatus;
	}

	public int getFavoriteStatus() {
		return favoriteStatus;
	}

	public void setFavoriteStatus(int favoriteStatus) {
		this.favoriteStatus = favoriteStatus;
	}

	public String getAuthorId() {
		return this.authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public Long getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCatId() {
		return this.catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public int getTypeId() {
		return this.typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public HashMap<String, Object> getSpecialParams() {
		return this.specialParams;
	}

	public void setSpecialParams(HashMap<String, Object> specialParams) {
		this.specialParams = specialParams;
	}

	/**
	 * Keys the cached author and category were loaded for, compared on each access to decide
	 * whether to reload; transient, so Gson and Java serialization skip them.
	 */
	private transient String author__resolvedKey;

	private transient Long category__resolvedKey;

	public User getAuthor() {
		String __key = this.authorId;
		// On a Gson-parsed article this key is still null, so the load path runs and throws when
		// no session is attached, even if author came from the JSON.
		if (author__resolvedKey == null || author__resolvedKey != __key) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			UserDao targetDao = daoSession.getUserDao();
			User authorNew = targetDao.load(__key);
			// Assigns the object and its key together under the lock, so another thread does not
			// see the new author paired with the old key.
			synchronized (this) {
				author = authorNew;
				author__resolvedKey = __key;
			}
		}
		return author;
	}

	/**
	 * Derives authorId from the given user, or null for a null user, and marks that key resolved
	 * so the next getAuthor returns this object without a load.
	 */
	public void setAuthor(User author) {
		synchronized (this) {
			this.author = author;
			authorId = author == null ? null : author.getId();
			author__resolvedKey = authorId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public Category getCategory() {
		// Same lazy pattern as getAuthor, but compares keys with equals; a null categoryId leaves
		// the resolved key null, so every call queries again.
		Long __key = this.categoryId;
		if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			CategoryDao targetDao = daoSession.getCategoryDao();
			Category categoryNew = targetDao.load(__key);
			synchronized (this) {
				category = categoryNew;
				category__resolvedKey = __key;
			}
		}
		return category;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void setCategory(Category category) {
		synchronized (this) {
			this.category = category;
			categoryId = category == null ? null : category.getId();
			// Marking the new id as resolved prevents the next getCategory from loading over the
			// object just set.
			category__resolvedKey = categoryId;
		}
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	public List<Tag> getTags() {
		// The query by id runs outside the lock, and the null check is repeated under the lock, so
		// if two threads race, the first list assigned is kept.
		if (tags == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			TagDao targetDao = daoSession.getTagDao();
			List<Tag> tagsNew = targetDao._queryArticle_Tags(id);
			synchronized (this) {
				if (tags == null) {
					tags = tagsNew;
				}
			}
		}
		return tags;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetTags() {
		tags = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	public List<User> getLikedUser() {
		// Loads the users linked to this article's id through UserDao, following the same lazy,
		// first-wins pattern as getTags.
		if (likedUser == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			UserDao targetDao = daoSession.getUserDao();
			List<User> likedUserNew = targetDao._queryArticle_LikedUser(id);
			synchronized (this) {
				if (likedUser == null) {
					likedUser = likedUserNew;
				}
			}
		}
		return likedUser;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetLikedUser() {
		likedUser = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	public List<Comment> getComments() {
		// Loads this article's comments by id through CommentDao, following the same lazy,
		// first-wins pattern as getTags.
		if (comments == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			CommentDao targetDao = daoSession.getCommentDao();
			List<Comment> commentsNew = targetDao._queryArticle_Comments(id);
			synchronized (this) {
				if (comments == null) {
					comments = commentsNew;
				}
			}
		}
		return comments;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetComments() {
		comments = null;
	}

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient ArticleDao myDao;

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		// Passing null also clears myDao, so delete, refresh and update throw until a session is
		// attached again.
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getArticleDao() : null;
	}

	/** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// delete, refresh and update each require myDao, which is non-null only after
		// __setDaoSession received a session.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

}
