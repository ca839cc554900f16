/*
 * Shows up to three special categories as rows inside one list item. Each row has a cover, a name,
 * a subtitle and an article count. setData clears the container and inflates a fresh row per
 * category, and each row's title gets a one-shot pre-draw listener that trades guide lines for
 * title lines. Each row carries its SpecialCategory as a tag. onClick reads that tag and navigates
 * through ARouter to the subject page for that category.
 */
package com.galbetor.app.info.view.specialcategory.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.info.view.specialcategory.ListItem;
import com.zenbezo.imagecache.ImageManager;

import java.util.List;

public class MoreSubjectHolder extends BaseHolder<ListItem> implements View.OnClickListener{

    private LinearLayout llContainer;

    public MoreSubjectHolder(View itemView) {
        super(itemView);
        // The container is looked up in the constructor, not in bindViews, and is kept for every
        // later bind.
        llContainer = findViewById(R.id.ll_container);
        // The row item itself also reports clicks here, but onClick acts only on views whose id is
        // ll_item.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Navigation needs the inflated row's root view to have the id ll_item. Rows get this
            // listener and their tag in setData.
            case R.id.ll_item:
                SpecialCategory specialCategory = (SpecialCategory) v.getTag();
                if (specialCategory != null) {
                    // Opens the generic "/basic/fill" route and names the fragment to show inside
                    // it. The category's name and id are passed as string extras.
                    ARouter.getInstance().build("/basic/fill")
                            .withString("fragment", "/info/subject_info")
                            .withString("name", specialCategory.getName())
                            .withString("id", specialCategory.getId())
                            .navigation();
                }

                break;
        }
    }

    @Override
    public void setData(ListItem current) {
        // Unchecked cast. The entity must be a List of SpecialCategory or null.
        List<SpecialCategory> specialCategories = (List<SpecialCategory>) current.getEntity();
        // A null or empty list returns before removeAllViews, so the container keeps whatever rows
        // it already had.
        if (specialCategories == null || specialCategories.isEmpty()) {
            return;
        }
        // Needed because the holder is recycled. Without it, rows from earlier binds would pile up
        // in the container.
        llContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(llContainer.getContext());
        // Caps the rows at three. For example, 5 categories give 3 rows, and 2 categories give 2
        // rows.
        int size = Math.min(3, specialCategories.size());
        for (int i=0; i < size; i++) {
            final SpecialCategory specialCategory = specialCategories.get(i);
            View rowView = inflater.inflate(R.layout.deep_subject_module_item, llContainer, false);
            final EllipsizeTextView tvTitle = rowView.findViewById(R.id.tv_title);
            final EllipsizeTextView tvGuide = rowView.findViewById(R.id.tv_guide);
            View vDivide = rowView.findViewById(R.id.view_divide);
            TextView tvNum = rowView.findViewById(R.id.tv_num);
            RatioRoundedImageView ivPicture = rowView.findViewById(R.id.iv_picture);
            // Only the last row hides its divider. With size 3, that is the row at i == 2.
            if (i == size - 1)
                vDivide.setVisibility(View.GONE);
            // The guide gets the lines the title leaves free
            ViewTreeObserver vto = tvTitle.getViewTreeObserver();
            // Same idea as the column holder, but with one more step. A title on 1 line leaves the
            // guide 3 lines, 2 lines leave 2, 3 lines leave 1, and 4 or more hide the guide.
            // Returning true lets this draw pass go ahead.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                    if(tvTitle.getLineCount() < 2){
                        tvGuide.setVisibility(View.VISIBLE);
                        tvGuide.setMaxLines(3);
                    }else if(tvTitle.getLineCount() < 3){
                        tvGuide.setVisibility(View.VISIBLE);
                        tvGuide.setMaxLines(2);
                    }else if(tvTitle.getLineCount() < 4){
                        tvGuide.setVisibility(View.VISIBLE);
                        tvGuide.setMaxLines(1);
                    }else{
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
            // The article count is joined directly to a fixed suffix.
            tvNum.setText(specialCategory.getArticleNum() +"篇文章");
            // onClick reads this tag to get the category to open.
            rowView.setTag(specialCategory);
            rowView.setOnClickListener(this);
            llContainer.addView(rowView);
        }
    }

}
