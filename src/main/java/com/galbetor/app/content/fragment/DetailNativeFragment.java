/*
 * Deprecated screen that renders an article natively: it fetches the article from the server by
 * id, runs its content through Parser, and hands the resulting items to a UniversalAdapter. The
 * local database copy is read only to choose the id to load.
 */
package com.galbetor.app.content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.list.UniversalAdapter;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.content.api.Http;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.content.parser.ParseListener;
import com.galbetor.app.content.parser.Parser;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;

import java.util.List;

@Deprecated
@Route(path = "/content/detail/native")
public class DetailNativeFragment extends BaseFragment {

    private RecyclerView rvDetail;
    private UniversalAdapter adapter;

    private Article article;
    private long id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getLong("id", 0);
        // May be null when the article is not stored locally; onViewCreated then falls back to the
        // raw argument id.
        article = Database.getInstance().getDaoSession().getArticleDao().load(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_native, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts once the view exists, because the parse callback fills the adapter built
        // in setupViews.
        if (article != null) {
            load(article.getId());
        } else {
            load(id);
        }
    }

    @Override
    protected void bindViews() {
        rvDetail = findViewById(R.id.rv_detail);
    }

    @Override
    protected void setupViews() {
        rvDetail.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new UniversalAdapter();
        rvDetail.setAdapter(adapter);
    }

    private void load(long aid) {
        // A null first argument is passed here, where CommentListFragment passes the fragment
        // itself.
        Http.getArticle(null, aid, new Callback<Article>() {
            @Override
            public void onSuccess(Article article) {
                parse(article.getContent());
            }

            @Override
            public void onFail(List<Error> errors) {

            }
        });
    }

    private void parse(String content) {
        Parser parser = new Parser();
        // On success the parsed items replace the whole adapter contents; both failure callbacks
        // leave the list unchanged.
        parser.parse(content, new ParseListener() {
            @Override
            public void onFail(String cause) {

            }

            @Override
            public void onSuccess(List<Item> items) {
                adapter.setData(items);
            }
        });
    }
}
