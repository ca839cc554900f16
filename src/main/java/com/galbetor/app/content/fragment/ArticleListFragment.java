/*
 * Shows a paged, pull-to-refresh list of articles. setupViews wires the recycler to a shared
 * adapter and to a RefreshMoreUtil that calls back into this fragment: onRefresh asks for page 1
 * and onMore for the requested page, both through Http.getArticles with a ListCallback wrapping
 * that util. Whatever list reaches onDataSetChanged is wrapped into items and replaces the
 * adapter's data. Tapping a row opens that article's detail screen.
 */
package com.galbetor.app.content.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.list.UniversalAdapter;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.util.ListCallback;
import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.galbetor.app.basic.view.xrecyclerview.XRecyclerView;
import com.galbetor.app.content.api.Http;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.zenbezo.imagecache.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 作文列表页面.
 */

@Route(path = "/content/article/list")
public class ArticleListFragment extends BaseFragment implements RefreshMoreUtil.ActionListener<Article> {

    private SwipeRefreshLayout srlArticleList;
    private XRecyclerView rvArticleList;
    /**
     * Created with the fragment so the recycler can be given it in setupViews; its content is
     * replaced wholesale on each data change.
     */
    private UniversalAdapter adapter = new UniversalAdapter();

    private RefreshMoreUtil<Article> refreshMoreUtil;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindViews() {
        srlArticleList = findViewById(R.id.srl_article_list);
        rvArticleList = findViewById(R.id.rv_article_list);
    }

    @Override
    protected void setupViews() {
        rvArticleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvArticleList.setAdapter(adapter);
        // The util starts from an empty list and drives both the recycler and the swipe layout,
        // reporting back through this fragment's listener methods.
        refreshMoreUtil = new RefreshMoreUtil<>(new ArrayList<Article>(), rvArticleList, srlArticleList, this);
    }

    private void load(int page) {
        // Pages count from 1, as onRefresh shows; the result goes to the util rather than straight
        // to the adapter.
        Http.getArticles(page, new ListCallback<>(refreshMoreUtil));
    }

    @Override
    public void onDataSetChanged(List<Article> data) {
        // Every call rebuilds the whole item list, e.g. three articles become three ArticleItems
        // in the same order; an empty list clears the rows.
        adapter.setData(ArticleItem.transform(data));
    }

    @Override
    public void onMore(int page) {
        load(page);
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    /**
     * Wraps one article as a list item whose holder uses the item_article layout.
     */
    private static class ArticleItem extends Item {

        private Article article;

        public ArticleItem(Article article) {
            this.article = article;
        }

        static List<Item> transform(List<Article> articles) {
            List<Item> items = new ArrayList<>();
            for (Article article : articles) {
                items.add(new ArticleItem(article));
            }
            return items;
        }

        @Override
        public BaseHolder createViewHolder(ViewGroup parent) {
            return new ArticleHolder(createView(parent, R.layout.item_article));
        }

    }

    private static class ArticleHolder extends BaseHolder<ArticleItem> implements View.OnClickListener {

        private Context context;
        /**
         * Replaced on every setData so a recycled holder opens the article it currently shows, not
         * the one it was first bound to.
         */
        private Article article;
        private ImageView ivPicture;
        private TextView tvTitle;
        private TextView tvGuide;

        public ArticleHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // The whole row is clickable; the click reads the article field, so it relies on
            // setData having run for this row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // 打开作文详情
            ArticleDetailRouter.open(article);
        }

        @Override
        public void setData(ArticleItem articleItem) {
            article = articleItem.article;
            // When the cover is null or empty, no image load is started, and the picture a
            // recycled holder still shows, or is still loading, is cleared.
            if (!TextUtils.isEmpty(article.getCover())) {
                ImageManager.with(context).load(article.getCover()).into(ivPicture);
            } else {
                Glide.clear(ivPicture);
            }
            // Title and guide are set on every bind, so stale text from a recycled row is always
            // overwritten.
            tvTitle.setText(article.getTitle());
            tvGuide.setText(article.getGuide());
        }

        @Override
        protected void bindViews() {
            ivPicture = findViewById(R.id.iv_picture);
            tvTitle = findViewById(R.id.tv_title);
            tvGuide = findViewById(R.id.tv_guide);
        }
    }

}
