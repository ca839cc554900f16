/*
 * Binds a subject entry with a cover, a title, a guide whose line budget depends on the title, and
 * an article count, and opens the subject page when tapped. setData stores the SpecialCategory,
 * registers a one-shot pre-draw listener and only then sets the texts. This order lets the
 * listener see the title laid out with its new text.
 */
package com.galbetor.app.info.view.category.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.imagecache.ImageManager;

/**
 * 阅读 - 专题 - 列表
 */
@SuppressWarnings("all")
public class SubjectHolder extends BaseHolder<ListItem> implements View.OnClickListener {
    private RatioRoundedImageView ivPicture;
    private EllipsizeTextView tvTitle;
    private EllipsizeTextView tvGuide;
    private TextView tvNum;
    private SpecialCategory specialCategory;

    public SubjectHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvNum = findViewById(R.id.tv_num);
        ivPicture = findViewById(R.id.iv_picture);
    }

    @Override
    public void onClick(View v) {
        // Taps before any category is bound, or after a null entity was bound, do nothing.
        if (specialCategory == null) return;

        // Opens the /basic/fill host with /info/subject_info as its fragment, passing the
        // subject's name and id.
        ARouter.getInstance().build("/basic/fill")
                .withString("fragment", "/info/subject_info")
                .withString("name", specialCategory.getName())
                .withString("id", specialCategory.getId())
                .navigation();
    }

    @Override
    public void setData(ListItem current) {
        specialCategory = (SpecialCategory) current.getEntity();
        if (specialCategory != null) {
            ViewTreeObserver vto = tvTitle.getViewTreeObserver();
            // Title and guide share room for four lines. A one-line title leaves three guide
            // lines, two title lines leave two, three leave one, and four or more hide the guide.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so it runs once per binding and listeners
                    // do not pile up on a recycled holder. Returning true lets the frame draw.
                    tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (tvTitle.getLineCount() < 2) {
                        tvGuide.setVisibility(View.VISIBLE);
                        tvGuide.setMaxLines(3);
                    } else if (tvTitle.getLineCount() < 3) {
                        tvGuide.setVisibility(View.VISIBLE);
                        tvGuide.setMaxLines(2);
                    } else if (tvTitle.getLineCount() < 4) {
                        tvGuide.setVisibility(View.VISIBLE);
                        tvGuide.setMaxLines(1);
                    } else {
                        tvGuide.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
            Context context = itemView.getContext();
            ImageManager.with(context)
                    .load(specialCategory.getCover())
                    .placeholder(R.drawable.default_picture)
                    .error(R.drawable.default_picture)
                    .into(ivPicture);
            tvTitle.setText(specialCategory.getName());
            tvGuide.setText(specialCategory.getSubtitle());
            // The count is followed by a fixed suffix, so 5 articles show as "5 篇文章".
            tvNum.setText(specialCategory.getArticleNum() + " 篇文章");
        }
    }

}
