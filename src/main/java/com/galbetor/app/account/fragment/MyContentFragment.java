/*
 * Shows the user's own content as swipeable tab pages under a collapsing app bar, with a toolbar
 * that becomes the activity's support action bar. The page set depends on LoginUser.isEditor:
 * editors get three pages (published, favorites, likes) and other users get two (favorites,
 * likes). The "index" argument is given as a TYPE_* constant, a logical tab id rather than a pager
 * position, so getIndex converts it to a position in whichever page list was built. An app-bar
 * offset listener shows the toolbar title and divider only after the header has collapsed past a
 * quarter of its height.
 */
package com.galbetor.app.account.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbetor.app.R;
import com.galbetor.app.account.LoginUser;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.main.view.user.UserArticleLayout;
import com.galbetor.app.main.view.user.UserFavoriteLayout;
import com.galbetor.app.main.view.user.UserLikeLayout;

import java.util.ArrayList;

@Route(path = "/account/my_content")
public class MyContentFragment extends BaseFragment{

    /**
     * Logical tab ids passed in the "index" argument. They match pager positions only for editors,
     * because non-editors have no published tab.
     */
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_FAV = 1;
    public static final int TYPE_LIKE = 2;

    private Toolbar toolbar;
    private View toolbarDivide;
    private ViewPager vpContent;
    private SlidingTabLayout slidingTabLayout;
    private AppBarLayout appBarLayout;

    /**
     * Raw TYPE_* value from the arguments; it is only turned into a pager position by getIndex.
     */
    private int                      index         = 0;

    /**
     * Page views, filled once in setupViews and served directly by the adapter; their order must
     * match the tab titles passed to setViewPager.
     */
    private ArrayList<View> viewContainer = new ArrayList<View>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; a missing "index" opens the first logical tab.
        index = getArguments().getInt("index",TYPE_PUBLISH);
        setActivityTitle("");
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_content, container, false);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        toolbarDivide = findViewById(R.id.toolbar_divide);
        vpContent = findViewById(R.id.vp_content);
        slidingTabLayout = findViewById(R.id.tl_tab);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#16181E"));
        // The toolbar starts with an empty title; the offset listener in setupViews fills it in
        // once the header collapses.
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow defers to the activity's normal back handling instead of finishing it
        // directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void setupViews() {

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and goes negative while collapsing. With
                // a 400 px app bar the threshold is -100: offsets 0 to -99 keep the title empty
                // and the divider hidden, and -100 or lower shows both.
                if(verticalOffset>-(appBarLayout.getHeight()/4)) {
                    toolbar.setTitle("");
                    toolbarDivide.setVisibility(View.INVISIBLE);
                }
                else {
                    toolbar.setTitle("我的相关内容");
                    toolbarDivide.setVisibility(View.VISIBLE);
                }
            }
        });

        // Editor status decides both the number of pages and their titles, so it must not change
        // between here and getIndex.
        if(LoginUser.getInstance().isEditor()) {
            viewContainer.add(new UserArticleLayout(getContext(), appBarLayout));
            viewContainer.add(new UserFavoriteLayout(getContext(),appBarLayout));
            viewContainer.add(new UserLikeLayout(getContext(), appBarLayout));
            setAdapter();
            // The title array length must equal the number of pages just added.
            slidingTabLayout.setViewPager(vpContent, new String[]{"我的发布", "我的收藏", "我的点赞"});
        }
        else {
            viewContainer.add(new UserFavoriteLayout(getContext(),appBarLayout));
            viewContainer.add(new UserLikeLayout(getContext(), appBarLayout));
            setAdapter();
            slidingTabLayout.setViewPager(vpContent, new String[]{"我的收藏", "我的点赞"});
        }

        // Runs after the adapter is attached, so the converted position falls within the page
        // count.
        vpContent.setCurrentItem(getIndex());

    }

    /**
     * Every page is a View built in advance and stored in viewContainer. instantiateItem attaches
     * it and returns the same view as its key, which is why isViewFromObject is an identity check.
     * destroyItem only detaches the view, so it is reused when the pager comes back to that page.
     */
    private void setAdapter(){
        vpContent.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainer.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewContainer.get(position));
            }
        });
    }

    /**
     * For editors the position equals the TYPE value. For non-editors TYPE_PUBLISH and TYPE_FAV
     * both map to 0 and TYPE_LIKE maps to 1. For example, index 2 for a non-editor gives 1, the
     * likes tab, which is the second of two. Unknown values stay 0.
     */
    private int getIndex(){
        int indexPoint = 0;
        if(LoginUser.getInstance().isEditor()) {
            switch (index) {
            case TYPE_PUBLISH:
                indexPoint = 0;
                break;
            case TYPE_FAV:
                indexPoint = 1;
                break;
            case TYPE_LIKE:
                indexPoint = 2;
                break;
            }
        }else{
            switch (index) {
                case TYPE_PUBLISH:
                    indexPoint = 0;
                    break;
                case TYPE_FAV:
                    indexPoint = 0;
                    break;
                case TYPE_LIKE:
                    indexPoint = 1;
                    break;
            }
        }
        return indexPoint;
    }
}
