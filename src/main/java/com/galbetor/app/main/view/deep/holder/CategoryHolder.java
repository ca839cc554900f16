/*
 * Row holder that shows a horizontal strip of eight fixed content categories, each opening a
 * category list screen. setData ignores the bound item and rebuilds the category list, and the
 * inner adapter reads that list from the outer categories field. Each inner cell shows its
 * category's name and icon, shows a divider only at the first position, and on tap navigates
 * through ARouter with that category's type id.
 */
package com.galbetor.app.main.view.deep.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.DeepCategory;
import com.galbetor.app.main.view.deep.DeepItem;
import com.galbetor.app.main.view.home.holder.BasePositionHolder;
import com.zenbezo.imagecache.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryHolder extends BaseHolder<DeepItem> {

    //UI references
    protected RecyclerView recyclerView;

    //Data Source
    protected List<DeepCategory> categories;

    /**
     * Inflates the row layout so the parent supplies layout parameters, without attaching it,
     * since RecyclerView attaches rows itself.
     */
    public static View createItemView(ViewGroup parent) {

        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deep_category, parent, false);
    }

    public CategoryHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {

        recyclerView = findViewById(R.id.rv_articles);

    }

    @Override
    protected void setupViews() {

        // Horizontal, so the categories scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is created once here, and later binds only refresh it through
        // notifyDataSetChanged.
        recyclerView.setAdapter(new ArticleAdapter());
    }

    @Override
    public void setData(DeepItem current) {

        // The passed item is never read; every bind builds the same eight categories and replaces
        // the list the adapter reads.
        categories = getCategories();

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 获取精选Item
     */
    private List<DeepCategory> getCategories() {

        ArrayList<DeepCategory> categories = new ArrayList<>();

        // Eight matches cases 0 to 7 in getDeepCategory, so its default branch is never taken from
        // here.
        for (int i = 0; i < 8; i++) {
            categories.add(getDeepCategory(i));
        }

        return categories;
    }

    /**
     * 获取精选具体Item
     */
    private DeepCategory getDeepCategory(int position) {

        DeepCategory deepCategory = new DeepCategory();

        // Position fixes the display order; for example, position 2 yields the 评测 entry with the
        // evaluation icon and the EVALUATION type id.
        switch (position) {

            case 0:
                deepCategory.setName("资讯");
                deepCategory.setIconRes(R.drawable.icon_news);
                deepCategory.setTypeId(DeepCategory.NEWS);
                break;

            case 1:
                deepCategory.setName("视频");
                deepCategory.setIconRes(R.drawable.icon_video);
                deepCategory.setTypeId(DeepCategory.VIDEO);
                break;

            case 2:
                deepCategory.setName("评测");
                deepCategory.setIconRes(R.drawable.icon_evaluation);
                deepCategory.setTypeId(DeepCategory.EVALUATION);
                break;

            case 3:
                deepCategory.setName("访谈");
                deepCategory.setIconRes(R.drawable.icon_interview);
                deepCategory.setTypeId(DeepCategory.INTERVIEW);
                break;

            case 4:
                deepCategory.setName("活动");
                deepCategory.setIconRes(R.drawable.icon_activity);
                deepCategory.setTypeId(DeepCategory.ACTIVITY);
                break;

            case 5:
                deepCategory.setName("专栏");
                deepCategory.setIconRes(R.drawable.icon_column);
                deepCategory.setTypeId(DeepCategory.COLUMN);
                break;

            case 6:
                deepCategory.setName("专题");
                deepCategory.setIconRes(R.drawable.icon_topics);
                deepCategory.setTypeId(DeepCategory.SUBJECT);
                break;

            case 7:
                deepCategory.setName("小知识");
                deepCategory.setIconRes(R.drawable.icon_knowledge);
                deepCategory.setTypeId(DeepCategory.KNOWLEDGE);
                break;

            // Any other position falls back to the same values as position 0.
            default:
                deepCategory.setName("资讯");
                deepCategory.setIconRes(R.drawable.icon_news);
                deepCategory.setTypeId(DeepCategory.NEWS);
                break;
        }

        return deepCategory;
    }

    /**
     * 精选分类Holder
     */
    private class CategoryItemHolder extends BasePositionHolder<DeepCategory> implements View.OnClickListener {

        //UI references
        private ImageView ivPicture;
        private TextView tvTitle;
        private View viewDivide;

        //Data Source from adapter
        private DeepCategory deepCategory;

        public CategoryItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

            if (deepCategory != null) {

                // Opens the route /basic/empty, passing the target fragment path and the
                // category's type id as string extras.
                ARouter.getInstance().build("/basic/empty")
                        .withString("fragment", "/info/category_list")
                        .withString("typeId", deepCategory.getTypeId())
                        .navigation();
            }
        }

        @Override
        protected void bindViews() {

            ivPicture = findViewById(R.id.iv_picture);
            tvTitle = findViewById(R.id.tv_title);
            viewDivide = findViewById(R.id.view_divide);
        }

        @Override
        protected void setupViews() {

            // The whole cell is the tap target, and onClick uses the category stored by the latest
            // setData.
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(DeepCategory deepCategory, int position) {

            // Only the first cell shows the divider, and the else branch hides it again when a
            // recycled view moves to another position.
            if (position == 0) {
                viewDivide.setVisibility(View.VISIBLE);
            } else {
                viewDivide.setVisibility(View.GONE);
            }

            // A null category leaves the previous name, icon and click target in place.
            if (deepCategory != null) {

                this.deepCategory = deepCategory;

                tvTitle.setText(deepCategory.getName());

                // The icon is a drawable resource id, loaded through the same image pipeline as
                // the carousel covers.
                ImageManager.with(itemView.getContext()).load(deepCategory.getIconRes())
                        .error(R.drawable.default_picture)
                        .placeholder(R.drawable.default_picture)
                        .into(ivPicture);
            }
        }
    }

    /**
     * 分类适配器
     */
    private class ArticleAdapter extends RecyclerView.Adapter<BasePositionHolder<DeepCategory>> {

        @Override
        public BasePositionHolder<DeepCategory> onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deep_category_item, parent, false);
            return new CategoryItemHolder(view);
        }

        @Override
        public void onBindViewHolder(BasePositionHolder<DeepCategory> holder, int position) {
            
            // categories is the outer holder's field, so this adapter shows whatever list the last
            // setData built.
            holder.setData(categories.get(position), position);
        }

        @Override
        public int getItemCount() {

            // Before the first setData the list is null, so the strip is empty.
            return categories == null ? 0: categories.size();
        }
    }
}
