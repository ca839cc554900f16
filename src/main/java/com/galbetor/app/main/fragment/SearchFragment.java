/*
 * Article search screen, reached through its route path and built on the shared list fragment.
 * Opened with a "tag" argument, it fills the search box and searches at once; otherwise it shows
 * the keyboard and fetches hot keywords as tappable tags. search clears the list, hides the
 * keyword panel and calls refresh on refreshMoreUtil. load sends the keyword request for a page,
 * and onDataSetChanged turns the mixed data into a header item and article items. showToolbar
 * switches between the title toolbar and the search input. A scroll listener shows the title and
 * divider only after the list has scrolled 90 dp.
 */
package com.galbetor.app.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseListFragment;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Keyword;
import com.galbetor.app.basic.util.ListCallback;
import com.galbetor.app.main.api.Http;
import com.galbetor.app.main.item.SearchResultHeadItem;
import com.galbetor.app.main.item.SimpleArticleItem;
import com.zenbezo.commons.Androids;
import com.zenbezo.http.okhttp.Callback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/discovery/search")
public class SearchFragment extends BaseListFragment<Object> implements View.OnClickListener {

    /**
     * Holds the keyword of the last search sent; the header item and the toolbar title both show
     * it.
     */
    private String currentKeyword = "";
    /**
     * Arguments: String.class tag
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; without a "tag" entry the keyword is empty, and
        // setupViews then takes the hot-keyword path.
        currentKeyword = getArguments().getString("tag","");
    }

    /**
     * Total result count taken from the Integer in the data; it is reset when page 1 loads, so a
     * new search does not show the old total.
     */
    private int totalCount = 0;
    @Override
    public void onDataSetChanged(List<Object> data) {
        showToolbar(true);
        List<Article> articles = new ArrayList<>();
        // The data mixes Article objects with an Integer total; other types are skipped, and if
        // several Integers appear the last one wins.
        for(int j=0; j<data.size(); j++){
            if(data.get(j) instanceof Article){
                articles.add((Article) data.get(j));
            }else if(data.get(j) instanceof Integer){
                int count = (int) data.get(j);
                if(totalCount != count){
                    totalCount = count;
                }
            }
        }
        List<Item> result = new ArrayList<>();
        for(int i=0; i<articles.size(); i++){
            // Only the first article is built with the flag set to true.
            result.add(new SimpleArticleItem(articles.get(i),i == 0));
        }
        // The header goes in at index 0. Example: data [42, a1, a2] gives header(keyword, 42),
        // item(a1, true), item(a2, false).
        result.add(0,new SearchResultHeadItem(currentKeyword,totalCount));
        adapter.setData(result);
    }

    @Override
    protected void load(int page) {
        if(page == 1){
            totalCount = 0;
        }
        // The keyword is read again from the box for every page, so later pages search whatever
        // text the box holds at that moment.
        currentKeyword = etSearch.getText().toString();
        tvTitle.setText(currentKeyword);
        Http.cancelAll(this);
        Http.searchArticleByKeyword(this, etSearch.getText().toString(), page, new ListCallback<>(refreshMoreUtil) );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_search, container, false);
    }

    private EditText etSearch;
    private TextView tvCancel;
    private ImageView ivClear;

    private ImageView ivSearch;
    private View toolbarDivide;
    private TextView tvTitle;

    private ImageView ivClose;
    private RelativeLayout rlSearchInput;
    private RelativeLayout rlToolbar;

    private TagFlowLayout tflKeyword;
    private FrameLayout flKeyword;

    @Override
    protected void bindViews() {
        super.bindViews();
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.tv_title);
        ivClear = findViewById(R.id.iv_clear);
        ivClose = findViewById(R.id.iv_close);
        ivSearch = findViewById(R.id.iv_search);
        toolbarDivide = findViewById(R.id.toolbar_divide);
        rlSearchInput = findViewById(R.id.rl_search_input);
        rlToolbar = findViewById(R.id.rl_toolbar);
        flKeyword = findViewById(R.id.fl_keyword);
        // The keyword panel is inflated into flKeyword at runtime, so the tag layout is looked up
        // in that inflated view, not in the fragment root.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_keyword,flKeyword,false);
        flKeyword.addView(view);
        tflKeyword = view.findViewById(R.id.tfl_keyword);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        ivClose.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search();
                    return true;
                }
                return false;
            }
        });
        recyclerView.setNoLoadDataInBegin(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int totalX = 0;
            int totalY = 0;
            int range = Androids.dp2px(90.0F);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalX += dx;
                totalY += dy;
                // totalY adds up the vertical scroll deltas. Title and divider stay hidden until
                // it reaches 90 dp and hide again when it falls back below that. The visibility
                // test skips redundant updates on each scroll event.
                if(totalY < range){
                    //小于阈值
                    if(toolbarDivide != null && toolbarDivide.getVisibility() != View.GONE){
                        toolbarDivide.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.GONE);
                    }
                }else{
                    //大于阈值
                    if(toolbarDivide != null && toolbarDivide.getVisibility() != View.VISIBLE){
                        toolbarDivide.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        if(!TextUtils.isEmpty(currentKeyword)){
            etSearch.setText(currentKeyword);
            // The cursor is placed after the prefilled keyword before the search starts.
            etSearch.setSelection(etSearch.getText().length());
            search();
            showToolbar(true);
        }else {
            // The keyboard is shown 100 ms after being posted to the search box, not at once.
            etSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Androids.showSoftInput(etSearch);
                }
            }, 100);
            getHotKeyword();
        }
    }

    private void getHotKeyword(){
        Http.getHotKeyword(this, new Callback<List<Keyword>>() {

            @Override
            public void onSuccess(List<Keyword> keywords) {
                addKeyword(keywords);
            }

            // A failed fetch is ignored; tagAdapter stays null, so tapping the search icon later
            // asks for hot keywords again.
            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> list) {

            }
        });
    }

    @Override
    protected boolean hasEmptyView() {
        return true;
    }

    @Override
    protected void setupEmptyView(FrameLayout flEmptyContainer) {
        // The empty view is inflated with emptyView as its parent but not attached; the container
        // is cleared first, so repeat calls do not stack copies.
        View view = LayoutInflater.from(emptyView.getContext()).inflate(R.layout.layout_empty,emptyView,false);
        ((TextView)view.findViewById(R.id.tv_information)).setText("已全部加载完毕");
        flEmptyContainer.removeAllViews();
        flEmptyContainer.addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear:
                etSearch.setText("");
                break;
            case R.id.iv_close:
                Androids.hideSoftInput(etSearch);
                getActivity().finish();
                break;
            case R.id.iv_search:
                showToolbar(false);
                Androids.showSoftInput(etSearch);
                flKeyword.setVisibility(View.VISIBLE);
                // Hot keywords are fetched only if no tag adapter was built yet, because an
                // earlier fetch failed or arrived while the panel was hidden.
                if (tagAdapter == null){
                    getHotKeyword();
                }
                break;
            case R.id.tv_cancel:
                // The header item also counts, so once any result data has arrived Cancel returns
                // to the results toolbar; with nothing in the list it closes the screen instead.
                if(adapter.getItemCount() < 1){
                    Androids.hideSoftInput(etSearch);
                    getActivity().finish();
                }else {
                    Androids.hideSoftInput(etSearch);
                    flKeyword.setVisibility(View.GONE);
                    showToolbar(true);
                }
                break;
        }
    }

    private void showToolbar(boolean show){
        // The toolbar and the search input are never visible together.
        if(show){
            rlToolbar.setVisibility(View.VISIBLE);
            rlSearchInput.setVisibility(View.GONE);
        }else{
            rlToolbar.setVisibility(View.GONE);
            rlSearchInput.setVisibility(View.VISIBLE);
        }
    }

    private TagAdapter tagAdapter;
    private void addKeyword(final List<Keyword> keywords) {
        // A response that arrives while the panel is hidden or the fragment is detached is dropped
        // and tagAdapter stays null, so a later tap on the search icon fetches again.
        if(flKeyword.getVisibility() != View.VISIBLE || getContext() == null )
            return;
        tagAdapter = new TagAdapter<Keyword>(keywords) {
            private LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @Override
            public View getView(FlowLayout parent, int position, Keyword keyword) {
                TextView tv = (TextView) mLayoutInflater.inflate(R.layout.topic_tag_item,
                        tflKeyword, false);
                tv.setText(keyword.getKey());
                return tv;
            }
            @Override
            public void onSelected(int position, View view) {
                // Both selecting and unselecting a tag fill the box with its keyword and search,
                // so tapping the same tag twice runs the search again.
                etSearch.setText(keywords.get(position).getKey());
                etSearch.setSelection(etSearch.getText().toString().length());
                search();
            }
            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                etSearch.setText(keywords.get(position).getKey());
                etSearch.setSelection(etSearch.getText().toString().length());
                search();
            }
        };
        tflKeyword.setAdapter(tagAdapter);
    }

    private void search(){
        // Old results are cleared and the spinner shown before refreshing. The panel, title, empty
        // view and keyboard are hidden, and focus moves from the box to the list, so the new
        // results appear in place of the input.
        adapter.setData(new ArrayList<>());
        swipeRefreshLayout.setRefreshing(true);
        flKeyword.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        Androids.hideSoftInput(etSearch);
        recyclerView.requestFocus();
        refreshMoreUtil.refresh();
    }
}
