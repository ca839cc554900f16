/*
 * Binds an article row. setData takes an Article either straight from the HomeItem or from a
 * Carousel's article, then fills the cover, title, guide, a category-and-time line, the comment
 * and like counts and the author name. A click hands the stored article to ArticleDetailRouter.
 * Binding also prefetches the author's avatar file into the image cache when it is missing on
 * disk.
 */
package com.galbetor.app.main.view.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Locale;

public class BaseArticleHolder extends BaseHolder<HomeItem> implements View.OnClickListener{

    private Article article;
    private RatioRoundedImageView ivPicture;
    private View vMarginDivider;
    private TextView tvTitle;
    /**
     * Protected so subclasses can reach the guide view that setData writes.
     */
    protected TextView tvGuide;
    private TextView tvInformation;
    private TextView tvCommentNumber;
    private TextView tvLikeNumber;
    private TextView tvAuthor;

    public BaseArticleHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ArticleDetailRouter.open(article);
    }

    @Override
    protected void bindViews() {
        ivPicture = findViewById(R.id.iv_picture);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvInformation = findViewById(R.id.tv_information);
        tvCommentNumber = findViewById(R.id.tv_comment_number);
        tvLikeNumber = findViewById(R.id.tv_like_number);
        tvAuthor = findViewById(R.id.tv_author);
    }

    @Override
    public void setData(HomeItem current) {
        Object entity = current.getEntity();
        if(entity instanceof Article){
            article = (Article) entity;
        }else{
            article = ((Carousel)entity).getArticle();
            if(article == null){
                return;
            }
        }

        Context context = itemView.getContext();
        ImageManager.with(context)
                .load(article.getArticleCover())
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(ivPicture);
        tvTitle.setText(article.getTitle());
        tvGuide.setText(article.getGuide());
        // Joins the category name and the description Dates builds from pushAt with a middle dot,
        // e.g. "A" and "B" give "A · B".
        String format = "%s \u00b7 %s";
        String information = String.format(Locale.CHINESE,
                format,
                article.getCategoryName(),
                Dates.getDescriptionFromDate(article.getPushAt())
        );
        tvInformation.setText(information);
        // Counts are shown as plain decimal strings with no abbreviation, so 12345 appears as
        // "12345".
        tvCommentNumber.setText(String.valueOf(article.getCommentNumber()));
        tvLikeNumber.setText(String.valueOf(article.getLikeNumber()));
        // A null author clears the name, so a recycled row does not keep the previous author.
        tvAuthor.setText(article.getAuthor() == null ? null : article.getAuthor().getUsername());

        downloadAuthorAvatar(article.getAuthor());
    }

    private void downloadAuthorAvatar(User author){
        try {
            // Downloads only when there is a non-empty avatar path and no existing cached file for
            // it. It uses the application context and swallows any exception so setData finishes.
            if(author != null && !TextUtils.isEmpty(author.getAvatarPath())){
                File file = ImageManager.getFile(author.getAvatarPath());
                if(file == null || !file.exists()){
                    ImageManager.download(itemView.getContext().getApplicationContext(), author.getAvatarPath());
                }
            }
        }catch (Exception e){
        }
    }
}
