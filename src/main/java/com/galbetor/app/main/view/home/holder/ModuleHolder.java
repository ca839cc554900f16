/*
 * Base for home rows that show a named module with a horizontally scrolling list of articles.
 * Subclasses supply the module title and the holder for each article card. This class owns the
 * inner adapter, which reads the articles field set by setData. Binding a new HomeItem swaps that
 * list and refreshes the inner RecyclerView in one step.
 */
package com.galbetor.app.main.view.home.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.main.view.home.HomeItem;

import java.util.List;

public abstract class ModuleHolder extends BaseHolder<HomeItem> {

    public static View createItemView(ViewGroup parent) {
        // Inflates without attaching, since the outer RecyclerView adds the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_module, parent, false);
    }

    protected RecyclerView recyclerView;
    protected TextView tvName;

    /**
     * Shared with ArticleAdapter, which reads this list on every count and bind call, so it must
     * be replaced only together with notifyDataSetChanged.
     */
    protected List<Article> articles;

    public ModuleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {
        tvName = findViewById(R.id.tv_module_name);
        recyclerView = findViewById(R.id.rv_articles);
    }

    @Override
    protected void setupViews() {
        // Uses recyclerView found by bindViews, so it must run after that.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ArticleAdapter());
    }

    @Override
    public void setData(HomeItem current) {
        // Unchecked cast: the HomeItem entity is expected to be a List of Article; a null list
        // gives the adapter zero items.
        articles = (List<Article>) current.getEntity();
        recyclerView.getAdapter().notifyDataSetChanged();

        tvName.setText(getModuleName());
    }

    protected abstract String getModuleName();

    /**
     * Called for each inner view type; the returned holder receives Article objects, not
     * HomeItems.
     */
    protected abstract BaseHolder<Article> generateViewHolder(ViewGroup parent, int viewType);

    private class ArticleAdapter extends RecyclerView.Adapter<BaseHolder<Article>> {

        @SuppressWarnings("unchecked")
        @Override
        public BaseHolder<Article> onCreateViewHolder(ViewGroup parent, int viewType) {
            return generateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BaseHolder<Article> holder, int position) {
            holder.setData(articles.get(position));
        }

        @Override
        public int getItemCount() {
            // The list is null until the first setData, so the count is 0 then.
            return articles == null ? 0 : articles.size();
        }
    }
}
