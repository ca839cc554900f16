/*
 * Binds the subject module. setData rebuilds up to three rows, each with a cover, a title, the
 * subhead shown as guide text and an article count, and tags each row with its carousel. A per-row
 * pre-draw listener reads how many lines the title wrapped to and gives the guide fewer lines as
 * the title grows. Row clicks route to the subject detail fragment with the carousel's title and
 * URL, and the "all" link routes to the subject category list.
 */
package com.galbetor.app.main.view.deep.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.DeepCategory;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.main.view.deep.DeepItem;
import com.zenbezo.imagecache.ImageManager;

import java.util.List;

/**
 * 深读：专题模块
 */
public class SubjectModuleHolder extends BaseHolder<DeepItem> implements View.OnClickListener {

    private LinearLayout llContainer;
    private TextView tvAll;

    public SubjectModuleHolder(View itemView) {
        super(itemView);
        llContainer = findViewById(R.id.ll_container);
        tvAll = findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item:
                Carousel carousel = (Carousel) v.getTag();
                if (carousel != null) {
                    // The carousel's URL is passed as the subject id, with its title as the
                    // display name.
                    ARouter.getInstance().build("/basic/fill").withString("fragment", "/info/subject_info").withString("name", carousel.getTitle()).withString("id", carousel.getUrl()).navigation();
                }
                break;
            case R.id.tv_all:
                ARouter.getInstance().build("/basic/empty").withString("fragment", "/info/category_list").withString("typeId", DeepCategory.SUBJECT).navigation();
                break;
        }
    }

    @Override
    public void setData(DeepItem current) {
        Module module = (Module) current.getEntity();
        if (module != null) {
            List<Carousel> carousels = module.getCarousels();
            if (carousels != null && !carousels.isEmpty()) {
                // The container is cleared only when there is something to show, and the rows are
                // then rebuilt from scratch.
                llContainer.removeAllViews();
                LayoutInflater layoutInflater = LayoutInflater.from(llContainer.getContext());
                // At most three rows are built, for indices 0, 1 and 2, even if the module holds
                // more carousels.
                for (int i = 0; i < Math.min(3, carousels.size()); i++) {
                    Carousel carousel = carousels.get(i);
                    View view = layoutInflater.inflate(R.layout.deep_subject_module_item, llContainer, false);
                    EllipsizeTextView tvTitle = view.findViewById(R.id.tv_title);
                    EllipsizeTextView tvGuide = view.findViewById(R.id.tv_guide);
                    TextView tvNum = view.findViewById(R.id.tv_num);
                    RatioRoundedImageView ivPicture = view.findViewById(R.id.iv_picture);

                    // 按标题实际行数决定导语的显示行数
                    ViewTreeObserver vto = tvTitle.getViewTreeObserver();
                    final EllipsizeTextView finalTvTitle = tvTitle;
                    final EllipsizeTextView finalTvGuide = tvGuide;
                    // The listener fires after the title has been laid out, when getLineCount
                    // reflects the wrapped text. Because of that, the text can be set after the
                    // listener is registered.
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing itself on the first pass makes the adjustment run once per
                            // inflated row rather than before every frame.
                            finalTvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Keeps title plus guide within four lines. A 1-line title allows 3
                            // guide lines, 2 lines allow 2, 3 lines allow 1, and 4 or more hide
                            // the guide.
                            if (finalTvTitle.getLineCount() < 2) {
                                finalTvGuide.setVisibility(View.VISIBLE);
                                finalTvGuide.setMaxLines(3);
                            } else if (finalTvTitle.getLineCount() < 3) {
                                finalTvGuide.setVisibility(View.VISIBLE);
                                finalTvGuide.setMaxLines(2);
                            } else if (finalTvTitle.getLineCount() < 4) {
                                finalTvGuide.setVisibility(View.VISIBLE);
                                finalTvGuide.setMaxLines(1);
                            } else {
                                finalTvGuide.setVisibility(View.GONE);
                            }
                            // Returning true lets this frame draw with the new guide settings.
                            return true;
                        }
                    });

                    ImageManager.with(itemView.getContext()).load(carousel.getCover()).placeholder(R.drawable.default_picture).error(R.drawable.default_picture).into(ivPicture);
                    tvTitle.setText(carousel.getTitle());
                    tvGuide.setText(carousel.getSubhead());
                    // The count is joined with the suffix for "articles", so 12 becomes "12篇文章".
                    tvNum.setText(carousel.getArticleCount() + "篇文章");

                    view.setTag(carousel);
                    view.setOnClickListener(this);
                    llContainer.addView(view);

                }
            }
        }

    }
}
