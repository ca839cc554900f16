/*
 * Shows the user's messages in three tabs (received, sent and system) under a collapsing app bar,
 * with a header line counting new messages. bindViews wires the toolbar and starts getMsgNum. Its
 * asynchronous result writes the total into tvNum and puts a dot on the system tab when the system
 * count is nonzero. setupViews builds the pages and their adapter, adds a page listener and sizes
 * the tabs to split the screen width equally. Selecting any tab other than the first tells the
 * received-messages page that there are no new messages, and selecting the system tab removes its
 * dot.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbetor.app.R;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.main.view.message.MsgCommentLayout;
import com.galbetor.app.main.view.message.MsgNotificationLayout;
import com.galbetor.app.main.view.user.UserCommentLayout;
import com.zenbezo.http.okhttp.IgnoreFailureCallback;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/account/my_message")
public class MyMessageFragment extends BaseFragment {

    private Toolbar             toolbar;
    private View                toolbarDivide;
    private ViewPager           vpContent;
    private SlidingTabLayout    slidingTabLayout;
    private AppBarLayout        appBarLayout;
    /**
     * Header line that shows the total new-message count once getMsgNum returns.
     */
    private TextView            tvNum;

    /**
     * Page views in tab order: received at 0, sent at 1, system at 2. onPageSelected,
     * hideSystemMsgDot and the showDot call all rely on these positions.
     */
    private ArrayList<View> viewContainer = new ArrayList<View>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("");
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_message, container, false);
    }

    /**
     * Position 2 is the system-messages tab, the only tab getMsgNum marks with a dot.
     */
    private void hideSystemMsgDot(){
        slidingTabLayout.hideMsg(2);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        toolbarDivide = findViewById(R.id.toolbar_divide);
        vpContent = findViewById(R.id.vp_content);
        slidingTabLayout = findViewById(R.id.tl_tab);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar);
        tvNum = findViewById(R.id.tv_num);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#16181E"));
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The count request starts as soon as the views are bound; its callback uses tvNum and
        // slidingTabLayout, which are assigned above.
        getMsgNum();
    }

    @Override
    protected void setupViews() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Uses the same quarter-height collapse threshold as the content screen: the title
                // and divider appear only once the offset reaches minus a quarter of the app bar's
                // height.
                if(verticalOffset>-(appBarLayout.getHeight()/4)) {
                    toolbar.setTitle("");
                    toolbarDivide.setVisibility(View.INVISIBLE);
                }
                else {
                    toolbar.setTitle("我的消息");
                    toolbarDivide.setVisibility(View.VISIBLE);
                }
            }
        });

        // The add order fixes the tab positions that the listener and dot logic below depend on.
        viewContainer.add(new MsgCommentLayout(getContext(), appBarLayout));
        viewContainer.add(new UserCommentLayout(getContext(),appBarLayout));
        viewContainer.add(new MsgNotificationLayout(getContext(),appBarLayout));

        // Pages are prebuilt views that are attached and detached, never recreated, so each page
        // keeps its state while the user swipes between tabs.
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

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //0 ：收到消息
                if(viewContainer != null && viewContainer.size() > 0 && position != 0){
                    // Leaving the received tab for position 1 or 2 clears its new-message state;
                    // the instanceof check guards the cast in case the first page changes type.
                    if(viewContainer.get(0) instanceof MsgCommentLayout){
                        ((MsgCommentLayout)(viewContainer.get(0))).noNewMessage();
                     }
                 }

                // Opening the system tab clears the dot that getMsgNum may have shown there.
                if(2 == position){
                    MyMessageFragment.this.hideSystemMsgDot();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Three titles for the three pages; a mismatch between the two counts would break the tab
        // strip.
        slidingTabLayout.setViewPager(vpContent,new String[]{"收到消息","发出消息","系统消息"});

        // Must equal the number of titles above for the width split to fill the screen.
        final int tabCount = 3;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Dividing pixels by density gives the screen width in dp. For example, 1080 px at density
        // 3.0 gives 360, so each of the three tabs gets 120.
        float widthDpi = dm.widthPixels / dm.density;
        float width = widthDpi / tabCount;
        slidingTabLayout.setTabWidth(width);
        // Zero padding lets the tabs fill the computed width exactly.
        slidingTabLayout.setTabPadding(0);
        // Positions the message badge on the system tab (2) and on the received tab (0).
        slidingTabLayout.setMsgMargin(2,0,5);
        slidingTabLayout.setMsgMargin(0, 0,5);
    }

    /**
     * Reads the "all" and "sys" entries of the count map. A null map, a missing key or an empty
     * value leaves the views unchanged. For example, {"all":"5","sys":"0"} updates the header text
     * with 5 and shows no dot, while "sys":"3" puts a dot on tab 2.
     */
    private void getMsgNum(){
        Http.getMsgNumAll(
                new IgnoreFailureCallback<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> result) {

                        if(null != result) {
                            //所有总条数
                            if(result.containsKey("all")) {
                                String num = result.get("all");
                                // With no count, tvNum keeps whatever text the layout gave it.
                                if(!TextUtils.isEmpty(num))
                                    tvNum.setText("共 " + num + " 条新消息");
                            }
                            //系统通知条数，不为0说明有消息
                            if(result.containsKey("sys")) {
                                String num = result.get("sys");
                                // A count of "0" means no system notices, so the dot stays hidden.
                                if(!TextUtils.isEmpty(num) && !"0".equals(num)){
                                    slidingTabLayout.showDot(2);

                                }
                            }
                        }
                    }
                });

    }
}
