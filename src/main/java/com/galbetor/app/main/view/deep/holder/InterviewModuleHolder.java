/*
 * Binds the interview module. setData clears its container and inflates one row per carousel, up
 * to three, each showing avatar, name, title and job. Every row carries its carousel as its view
 * tag and shares this holder as its click listener, so onClick reads the tag back to open the
 * right carousel. The "all" link routes to the category list for interviews. Views are looked up
 * in the constructor rather than in a bindViews override.
 */
package com.galbetor.app.main.view.deep.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.DeepCategory;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.basic.view.CircleImageView;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.main.view.deep.DeepItem;
import com.zenbezo.imagecache.ImageManager;

import java.util.HashMap;
import java.util.List;

/**
 * 深读：访谈模块
 */
public class InterviewModuleHolder extends BaseHolder<DeepItem> implements View.OnClickListener {

    private LinearLayout llContainer;
    private TextView tvAll;

    public InterviewModuleHolder(View itemView) {
        super(itemView);
        llContainer = findViewById(R.id.ll_container);
        tvAll = findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item:
                // Reads back the carousel that setData attached to the row with setTag.
                Carousel carousel = (Carousel) v.getTag();
                carousel.open();
                break;
            case R.id.tv_all:
                ARouter.getInstance().build("/basic/empty").withString("fragment", "/info/category_list").withString("typeId", DeepCategory.INTERVIEW).navigation();
                break;
        }
    }

    @Override
    public void setData(DeepItem current) {
        Module module = (Module) current.getEntity();
        // Rows are rebuilt on every bind, so a recycled holder never shows rows from an earlier
        // module, even when this one has none.
        llContainer.removeAllViews();
        if (module != null) {
            List<Carousel> carousels = module.getCarousels();
            if (carousels != null && !carousels.isEmpty()) {
                LayoutInflater layoutInflater = LayoutInflater.from(llContainer.getContext());
                // Math.min caps the rows at three. A module with five carousels shows only indices
                // 0 to 2, and one with a single carousel shows one row.
                for (int i = 0; i < Math.min(3, carousels.size()); i++) {
                    Carousel carousel = carousels.get(i);
                    // Passing the container with attachToRoot false gives the row the container's
                    // layout params without adding it yet; addView below attaches it.
                    View view = layoutInflater.inflate(R.layout.deep_interview_module_item, llContainer, false);
                    CircleImageView ivPerson = view.findViewById(R.id.iv_person);
                    EllipsizeTextView tvTitle = view.findViewById(R.id.tv_title);
                    TextView tvJob = view.findViewById(R.id.tv_job);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    HashMap<String, Object> params = carousel.getExtraFields();
                    // Name and avatar come from the carousel's extra fields. When that map is
                    // null, the row keeps its layout defaults and no image load starts. A missing
                    // key yields an empty string.
                    if (params != null) {
                        String avatar = params.containsKey("avatar") ? (String) params.get("avatar") : "";
                        tvName.setText(params.containsKey("name") ? (String) params.get("name") : "");
                        ImageManager.with(itemView.getContext()).load(avatar).placeholder(R.drawable.default_picture).error(R.drawable.default_picture).into(ivPerson);
                    }
                    tvTitle.setText(carousel.getTitle());
                    tvJob.setText(carousel.getSubhead());

                    view.setTag(carousel);
                    view.setOnClickListener(this);
                    llContainer.addView(view);
                }
            }
        }
    }
}
