/*
 * Binds the video module as a horizontal RecyclerView. bindViews finds the list, setupViews gives
 * it a horizontal LinearLayoutManager and an ArticleAdapter, and setData swaps in the module's
 * carousels and notifies the adapter. The inner adapter reads the holder's carousels field
 * directly, so the outer holder owns the data and the adapter only reflects it. Each ArticleHolder
 * shows a cover and title and opens its carousel on click. The "all" link routes to the video
 * category list.
 */
package com.galbetor.app.main.view.deep.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.DeepCategory;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.main.view.deep.DeepItem;
import com.galbetor.app.main.view.home.holder.BasePositionHolder;
import com.zenbezo.commons.Androids;
import com.zenbezo.imagecache.ImageManager;

import java.util.List;

/**
 * 深读：视频模块
 */
public class VideoModuleHolder extends BaseHolder<DeepItem> implements View.OnClickListener {

    protected RecyclerView recyclerView;

    /**
     * Shared with ArticleAdapter. It is null until the first non-empty bind, and getItemCount
     * reports that as zero items.
     */
    protected List<Carousel> carousels;

    /**
     * Inflates the module layout with attachToRoot false so the calling RecyclerView can attach
     * it.
     */
    public static View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deep_video_module, parent, false);
    }

    private TextView tvAll;

    public VideoModuleHolder(View itemView) {
        super(itemView);
        tvAll = itemView.findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                ARouter.getInstance().build("/basic/empty").withString("fragment", "/info/category_list").withString("typeId", DeepCategory.VIDEO).navigation();
                break;
        }
    }

    @Override
    protected void bindViews() {

        recyclerView = findViewById(R.id.rv_articles);

    }

    @Override
    protected void setupViews() {
        // Depends on recyclerView having been found in bindViews.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ArticleAdapter());
    }

    @Override
    public void setData(DeepItem current) {
        Module module = (Module) current.getEntity();
        if (module != null) {
            List<Carousel> carousels = module.getCarousels();
            if (carousels != null && !carousels.isEmpty()) {
                this.carousels = carousels;
                // The list reference is replaced rather than copied, so a full refresh follows.
                // getItemCount and onBindViewHolder both read this field.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private class ArticleAdapter extends RecyclerView.Adapter<BasePositionHolder<Carousel>> {

        @Override
        public BasePositionHolder<Carousel> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deep_video_item, parent, false);
            return new ArticleHolder(view);
        }

        @Override
        public void onBindViewHolder(BasePositionHolder<Carousel> holder, int position) {
            // Passes the position so the holder can show the divider only on the first card.
            holder.setData(carousels.get(position), position);
        }

        @Override
        public int getItemCount() {
            return carousels == null ? 0 : carousels.size();
        }
    }

    private class ArticleHolder extends BasePositionHolder<Carousel> implements View.OnClickListener {

        private Carousel carousel;

        private ImageView ivPicture;
        private TextView tvTitle;
        private View viewDivide;
        private LinearLayout llContent;

        public ArticleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            if (carousel != null) {
                carousel.open();
            }
        }

        @Override
        protected void bindViews() {
            ivPicture = findViewById(R.id.iv_picture);
            tvTitle = findViewById(R.id.tv_title);
            viewDivide = findViewById(R.id.view_divide);
            llContent = findViewById(R.id.ll_content);

        }

        @Override
        protected void setupViews() {
            // Each card's content is the screen width minus 40dp. For example, if 40dp converts to
            // 120px on a 1080px-wide screen, the content is 960px wide.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Androids.getScreenWidth() - Androids.dp2px(40), ViewGroup.LayoutParams.WRAP_CONTENT);
            llContent.setLayoutParams(layoutParams);

            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Carousel data, int position) {
            if (data != null) {
                // Visibility is set in both branches because holders are recycled, so a holder
                // reused away from position 0 drops its divider.
                if (position == 0) {
                    viewDivide.setVisibility(View.VISIBLE);
                } else {
                    viewDivide.setVisibility(View.GONE);
                }

                // Stored so onClick opens the carousel last bound to this holder.
                carousel = data;
                tvTitle.setText(data.getTitle());
                ImageManager.with(itemView.getContext()).load(data.getCover()).error(R.drawable.default_picture).placeholder(R.drawable.default_picture).into(ivPicture);
            }
        }
    }
}
