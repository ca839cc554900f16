/*
 * Shows a home-list module as a titled strip of topic tiles that scrolls sideways, with one tile
 * per Carousel from the item's Module entity. The outer holder owns carouselList. The inner
 * TagAdapter reads that list for both its count and its binding, so setData swaps the list and
 * then refreshes the adapter. Each TagHolder sizes its card, tints its caption by position and
 * opens its Carousel when tapped. setupViews relies on the RecyclerView that bindViews looks up.
 */
package com.galbetor.app.main.view.home.holder;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.commons.Androids;
import com.zenbezo.imagecache.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class RecommendTagHolder extends BaseHolder<HomeItem> {

    protected RecyclerView recyclerView;
    protected TextView tvName;

    /**
     * Read by TagAdapter on demand. It starts empty, so no tiles show before the first bind; after
     * that it holds the list that getCarousels returned.
     */
    private List<Carousel> carouselList = new ArrayList<>();

    public RecommendTagHolder(View itemView) {
        super(itemView);
    }

    public static View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_module, parent, false);
    }

    @Override
    protected void bindViews() {
        tvName = findViewById(R.id.tv_module_name);
        recyclerView = findViewById(R.id.rv_articles);

    }

    @Override
    protected void setupViews() {
        // The adapter is created once here and reused by every later setData.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new TagAdapter());
    }

    @Override
    public void setData(HomeItem current) {
        // Assumes the entity is a Module; a non-null entity of another type throws
        // ClassCastException.
        final Module module = (Module) current.getEntity();
        if (module != null) {
            List<Carousel> carousels = module.getCarousels();
            // If the module is null or has no carousels, nothing is touched, so a recycled row
            // keeps the tiles and title it last showed.
            if (carousels != null && !carousels.isEmpty()) {
                carouselList = carousels;
                // Needed because the adapter is never recreated; it only sees the new list once
                // told the data changed.
                recyclerView.getAdapter().notifyDataSetChanged();
                tvName.setText("推荐话题标签");
            }
        }
    }

    private class TagAdapter extends RecyclerView.Adapter<BasePositionHolder<Carousel>> {

        @Override
        public BasePositionHolder<Carousel> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recommend_tag_item, parent, false);
            return new TagHolder(view);
        }

        @Override
        public void onBindViewHolder(BasePositionHolder<Carousel> holder, int position) {
            holder.setData(carouselList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return carouselList == null ? 0 : carouselList.size();
        }
    }

    private class TagHolder extends BasePositionHolder<Carousel> implements View.OnClickListener {

        private Carousel carousel;
        private ImageView ivPicture;
        private TextView tvTitle;
        private CardView cvContent;

        public TagHolder(View itemView) {
            super(itemView);
        }

        /**
         * carousel stays null until the first setData, so a tap before binding does nothing.
         */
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
            cvContent = findViewById(R.id.cv_content);
        }

        @Override
        protected void setupViews() {
            // Three cards across the screen width after removing 64dp, with height at 120:104 of
            // width. For example, on a 1080px screen where dp2px(64) returns 192, the card is
            // (1080 - 192) / 3 = 296px wide and 296 * 120 / 104 = 341px tall, since integer
            // division truncates.
            int width = (Androids.getScreenWidth() - Androids.dp2px(64)) / 3;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                    width * 120 / 104);
            cvContent.setLayoutParams(layoutParams);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Carousel carousel, int position) {
            this.carousel = carousel;
            tvTitle.setText(carousel.getTitle());
            // Positions 0 and 1 get white text on their own tinted backgrounds, and every later
            // position gets dark text on a light one. Each branch sets both colours, so a recycled
            // tile never keeps the styling of the tile it showed before.
            switch (position) {
                case 0:
                    tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
                    tvTitle.setBackgroundColor(Color.parseColor("#CC16181E"));
                    break;
                case 1:
                    tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
                    tvTitle.setBackgroundColor(Color.parseColor("#CC007AFF"));
                    break;
                default:
                    tvTitle.setTextColor(Color.parseColor("#16181E"));
                    tvTitle.setBackgroundColor(Color.parseColor("#CCF8F8F9"));
                    break;
            }
            // The same default drawable is shown while loading and kept if loading fails.
            ImageManager.with(itemView.getContext())
                    .load(carousel.getCover())
                    .error(R.drawable.default_picture)
                    .placeholder(R.drawable.default_picture)
                    .into(ivPicture);
        }
    }
}
