/*
 * Binds a daily-card row from an Article, taken either straight from the HomeItem or from a
 * Carousel. It shows the cover, title, a "MMM.dd" date, an information line ending in Dates'
 * description of pushAt, and the guide after a dash. The date prefers the post_day special
 * parameter and otherwise falls back to pushAt through setDefaultDate. Once an article is stored,
 * a click opens the daily-info fragment through the "/basic/fill" route with the article id.
 */
package com.galbetor.app.main.view.home.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyHolder extends BaseHolder<HomeItem> implements View.OnClickListener{

    private RatioRoundedImageView ivPicture;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvInformation;
    private TextView tvGuide;

    private Article article;

    public DailyHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(article != null){
            ARouter.getInstance().build("/basic/fill")
                    .withString("fragment", "/info/daily_info")
                    .withLong("aid",article.getId())
                    .navigation();
        }
    }

    @Override
    protected void bindViews() {
        ivPicture = findViewById(R.id.iv_picture);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        tvInformation = findViewById(R.id.tv_information);
        tvGuide = findViewById(R.id.tv_guide);

        // The typeface is loaded from assets once per holder, in bindViews, and set on the time
        // view's paint.
        Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BebasNeueBold.ttf");
        tvTime.getPaint().setTypeface(typeface);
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
                .load(article.getCover())
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(ivPicture);
        tvTitle.setText(article.getTitle());

        // Locale.US fixes English month abbreviations whatever the device language; the pattern
        // gives the abbreviation, a dot and a two-digit day.
        SimpleDateFormat format = new SimpleDateFormat("MMM.dd", Locale.US);
        if(article.getSpecialParams() != null && article.getSpecialParams().containsKey("post_day")){
            try{
                // post_day is read as a Double of seconds and rounded, then multiplied by 1000 for
                // Date's milliseconds, e.g. 86400.4 becomes 86400 and then 86400000. A null or
                // non-Double value throws and falls back to pushAt.
                long timestamp = Math.round(((Double) article.getSpecialParams().get("post_day")).doubleValue());
                String time = format.format(new Date(timestamp * 1000));
                tvTime.setText(time);
            }catch (Exception e){
                setDefaultDate(format);
            }
        }else{
            setDefaultDate(format);
        }

        String information = "鲸跃日签 · " + Dates.getDescriptionFromDate(article.getPushAt());

        tvInformation.setText(information);
        tvGuide.setText("— " + article.getGuide());
    }

    private void setDefaultDate(SimpleDateFormat format){
        // Without pushAt the date stays empty.
        String time = article.getPushAt() != null ? format.format(article.getPushAt()) : "";
        tvTime.setText(time);
    }

}
