/*
 * Shows another user's profile page for the userId and name passed as arguments: a collapsing
 * header with avatar, name and introduction above a tabbed ViewPager of that user's content.
 * setupViews starts the refresh spinner and requests the user through Http.getUserInfo. On success
 * updateInfo fills the header and builds the page views, with an extra publish page for editors,
 * then attaches the adapter and tab strip. Pull-to-refresh stays enabled after a failure or an
 * empty result so the request can be retried, and is turned off after a success.
 */
package com.galbetor.app.account.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbetor.app.R;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.account.modle.User;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.view.CircleImageView;
import com.galbetor.app.main.view.user.UserArticleLayout;
import com.galbetor.app.main.view.user.UserCommentLayout;
import com.galbetor.app.main.view.user.UserFavoriteLayout;
import com.galbetor.app.main.view.user.UserLikeLayout;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.imagecache.ImageManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/account/personal")
public class PersonalFragment extends BaseFragment {

    private SlidingTabLayout slidingTabLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewPager vpContent;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CircleImageView ivPerson;
    private TextView tvUsername, tvSign;
    private View toolbarDivide;

    /**
     * Both come from the arguments. updateInfo replaces name with the fetched username, so the
     * collapsed toolbar title follows the server value.
     */
    private String uid, name;
    /**
     * Pages served by the adapter; their order must match the tab titles passed to
     * slidingTabLayout.
     */
    private ArrayList<View> viewContainer = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here or this call throws. Missing keys fall back to an
        // empty id and the "姓名" placeholder.
        uid = getArguments().getString("userId", "");
        name = getArguments().getString("name", "姓名");
        setActivityTitle("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        swipeRefreshLayout = findViewById(R.id.srl_personal);
        toolbarDivide = findViewById(R.id.toolbar_divide);

        vpContent = findViewById(R.id.vp_content);
        slidingTabLayout = findViewById(R.id.tl_tab);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar);
        ivPerson = findViewById(R.id.iv_person);
        tvUsername = findViewById(R.id.tv_username);
        tvSign = findViewById(R.id.tv_sign);

        // Pulling down reruns the same request that setupViews starts.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPersonalInfo();
            }
        });

        // The argument name is shown at once, before the request returns.
        tvUsername.setText(name);

        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#16181E"));
        toolbar.setNavigationIcon(R.drawable.arrow_back);  //设置NavigationIcon
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //设置点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void setupViews() {

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses. With a height of 400 the threshold is -100: at -60 the title is blank
                // and the divider hidden; at -150 the name and divider appear.
                if (verticalOffset > -(appBarLayout.getHeight() / 4)){
                    toolbar.setTitle("");
                    toolbarDivide.setVisibility(View.INVISIBLE);

                } else {
                    toolbar.setTitle(name);
                    toolbarDivide.setVisibility(View.VISIBLE);
                }
            }
        });

        // The spinner is turned on by hand because setRefreshing(true) does not call the refresh
        // listener; the request is then started directly.
        swipeRefreshLayout.setRefreshing(true);
        getPersonalInfo();
    }

    /**
     * 为ViewPager设置适配器
     */
    private void setAdapter() {
        // Each page view is its own key object, so isViewFromObject is an identity check and
        // instantiateItem returns the view it just added.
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
     * 获取用户信息
     */
    private void getPersonalInfo(){
        // Both outcomes stop the spinner, so it never stays on after a response or failure.
        Http.getUserInfo(uid, new Callback<User>() {
            @Override
            public void onSuccess(User data) {
                swipeRefreshLayout.setRefreshing(false);
                if(data != null){
                    // After a successful load pull-to-refresh is disabled, so further pulls cannot
                    // start another request.
                    swipeRefreshLayout.setEnabled(false);
                    updateInfo(data);
                } else{
                    swipeRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }


    //获取后更新数据
    private void updateInfo(User user){

        // Keeping the fetched name in the field makes the collapsed toolbar title, set in
        // onOffsetChanged, show it.
        name = user.getUsername();
        tvUsername.setText(name);

        // A missing profile and an empty introduction both show the "还未填写个人简介" placeholder.
        if(user.getProfile() != null){
            if(!TextUtils.isEmpty(user.getProfile().getIntroduce())){
                tvSign.setText(user.getProfile().getIntroduce());
            } else{
                tvSign.setText("还未填写个人简介");
            }
        } else {
            tvSign.setText("还未填写个人简介");
        }

        // Without a profile no avatar request is made, so ivPerson keeps the image from its
        // layout.
        if(user.getProfile() != null){
            ImageManager.with(getActivity())
                    .load(user.getProfile().getAvatarPath())
                    .error(R.drawable.default_avatar)
                    .into(ivPerson);
        }

        // Editors get four pages starting with their published articles; other users get three. In
        // both branches the adapter is set before the tab strip is attached, and the title array
        // matches viewContainer in order and length.
        if(user.isEditor()){   //编辑用户
            // 添加页卡
            viewContainer.add(new UserArticleLayout(getContext(), uid, appBarLayout));
            viewContainer.add(new UserFavoriteLayout(getContext(), uid, appBarLayout));
            viewContainer.add(new UserLikeLayout(getContext(), uid, appBarLayout));
            viewContainer.add(new UserCommentLayout(getContext(), uid, appBarLayout));

            setAdapter();

            slidingTabLayout.setViewPager(vpContent, new String[]{"发布", "收藏", "点赞", "评论"});

        } else{    //非编辑用户
            // 添加页卡
            viewContainer.add(new UserFavoriteLayout(getContext(), uid, appBarLayout));
            viewContainer.add(new UserLikeLayout(getContext(), uid, appBarLayout));
            viewContainer.add(new UserCommentLayout(getContext(), uid, appBarLayout));

            setAdapter();

            slidingTabLayout.setViewPager(vpContent, new String[]{"收藏", "点赞", "评论"});
        }
    }
}
