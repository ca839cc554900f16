/*
 * Binds one article row: a cover image, a title, a guide, a "category · relative date" line and
 * the author's name. The article comes straight from the item's entity, or from a Carousel
 * wrapping it, and is stored so that a tap on the row opens it. After the title is laid out, a
 * one-shot pre-draw listener sets how many guide lines remain visible. The author's avatar is
 * fetched into the image cache when it is not already on disk.
 */
package com.galbetor.app.info.view.specialcategory.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.info.view.specialcategory.ListItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Locale;

/**
 * 专栏内容
 */
public class ColumnArticleHolder extends BaseHolder<ListItem>  implements View.OnClickListener {

    private RatioRoundedImageView ivPicture;

    private EllipsizeTextView tvTitle;
    private EllipsizeTextView tvGuide;
    private TextView tvInformation;
    private TextView tvAuthor;
    /**
     * Set by setData and read by onClick, so a tap opens the article that was bound last.
     */
    private Article article;

    public ColumnArticleHolder(View itemView) {
        super(itemView);
        // The whole row is clickable, not only the title or the image.
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        ArticleDetailRouter.open(article);
    }

    @Override
    protected void bindViews() {
        // The view ids must exist in the layout that ViewHolderFactory inflates for this holder.
        ivPicture = findViewById(R.id.iv_picture);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvInformation = findViewById(R.id.tv_information);
        tvAuthor = findViewById(R.id.tv_author);
    }

    @Override
    public void setData(final ListItem current) {
        // The entity must be an Article or a Carousel. Any other type fails the cast on the
        // Carousel branch.
        Object entity = current.getEntity();
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            article = ((Carousel)entity).getArticle();
            // A Carousel with no article returns before any view is touched.
            if (article == null)
                return;
        }
        Context context = itemView.getContext();
        ImageManager.with(context)
                .load(article.getArticleCover())
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(ivPicture);
        tvTitle.setText(article.getTitle());

        // The guide gets the lines the title leaves free
        final ViewTreeObserver vto = tvTitle.getViewTreeObserver();
        // Runs once, just before the next frame, when the title's line count is known. For
        // example, a title on 1 line leaves the guide 2 lines, a title on 2 lines leaves it 1, and
        // a title on 3 or more hides the guide.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing itself first keeps the listener from running on every later frame,
                // including after the holder is bound to another item.
                tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                if(tvTitle.getLineCount() < 2){
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.setMaxLines(2);
                }else if(tvTitle.getLineCount() < 3){
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.setMaxLines(1);
                }else{
                    tvGuide.setVisibility(View.GONE);
                }

                // Returning false cancels this draw pass, so the frame is drawn again with the
                // guide's new visibility and line limit.
                return false;
            }
        });

        // Setting the text after adding the listener is fine, because the listener runs only at
        // pre-draw time.
        tvGuide.setText(article.getGuide());
        String format = "%s · %s";
        // Gives, for example, "News · 2 hours ago", built from the category name and the relative
        // text that Dates returns for the push time.
        String information = String.format(Locale.CHINESE, format,
                article.getCategoryName(), Dates.getDescriptionFromDate(article.getPushAt()));
        tvInformation.setText(information);
        // An article with no author shows an empty author field.
        tvAuthor.setText(article.getAuthor() != null ? article.getAuthor().getUsername() : null);
        downloadAuthorAvatar(article.getAuthor());
    }

    /**
     * Only warms the image cache. Nothing in this holder shows the avatar. If ImageManager already
     * has a file for the path, no download starts. Any exception, such as a failed cache lookup,
     * is ignored so that binding goes on.
     */
    private void downloadAuthorAvatar(User author) {
        try {
            if (author != null && !TextUtils.isEmpty(author.getAvatarPath())) {
                    File file = ImageManager.getFile(author.getAvatarPath());
                    if (file == null || !file.exists()) {
                        ImageManager.download(itemView.getContext().getApplicationContext(),
                                author.getAvatarPath());
                }
            }
        } catch (Exception e) {

        }
    }
}
