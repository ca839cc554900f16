/*
 * Draws the header of a special category. It has a cover sized to the full screen, plus the
 * description, name, subtitle, update time and article count. The views are looked up in bindViews
 * and the cover is sized in setupViews. setData then fills them when the entity is a
 * SpecialCategory and does nothing otherwise.
 */
package com.galbetor.app.info.view.specialcategory.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.info.view.specialcategory.ListItem;
import com.zenbezo.commons.Androids;
import com.zenbezo.imagecache.ImageManager;

public class SubjectInfoHolder extends BaseHolder<ListItem> {

    private ImageView ivPicture;

    private TextView tvDescription;
    private TextView tvTime;
    private TextView tvTitle;
    private TextView tvGuide;
    private TextView tvNum;
    /**
     * Shows the article count again, inside a "共 N 篇内容" sentence, while tvNum shows it bare.
     */
    private TextView tvNum1;

    public SubjectInfoHolder(View itemView) {
        super(itemView);

    }

    @Override
    protected void bindViews() {
        tvDescription = findViewById(R.id.tv_description);
        tvTime = findViewById(R.id.tv_time);
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvNum = findViewById(R.id.tv_num);
        tvNum1 = findViewById(R.id.tv_num1);
        ivPicture = findViewById(R.id.iv_picture);
    }

    @Override
    protected void setupViews() {
        // The cover fills the whole screen
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Androids.getScreenWidth(), Androids.getScreenHeight());
        // The screen size is read once, when the holder is set up. It is not read again on each
        // bind.
        ivPicture.setLayoutParams(params);
    }

    @Override
    public void setData(ListItem current) {
        Object entity = current.getEntity();
        SpecialCategory specialCategory = null;
        // Any other entity type, or null, leaves every view unchanged.
        if (entity instanceof SpecialCategory) {
            specialCategory = (SpecialCategory) entity;
        }
        if (specialCategory != null) {
            tvDescription.setText(specialCategory.getDescription());
            // A failure while loading the image is ignored, so the title, guide, time and counts
            // below are still set.
            try {
                ImageManager.with(itemView.getContext())
                        .load(specialCategory.getCover())
                        .placeholder(R.drawable.default_picture)
                        .error(R.drawable.default_picture)
                        .into(ivPicture);
            } catch (Exception ex) {
            }
            tvTitle.setText(specialCategory.getName());
            tvGuide.setText(specialCategory.getSubtitle());
            // A fixed prefix, then the relative text that Dates returns for the category's update
            // time.
            tvTime.setText("示例官方 · " + Dates.getDescriptionFromDate(specialCategory.getUpdateAt()));
            tvNum.setText(specialCategory.getArticleNum());
            tvNum1.setText("共 " + specialCategory.getArticleNum() + " 篇内容");
        }
    }
}
