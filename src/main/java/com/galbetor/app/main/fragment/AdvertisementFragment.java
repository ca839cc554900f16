/*
 * Shows cached advertisement images in a swipeable pager with a countdown on the skip label, then
 * hands off to the introduction or home screen. onViewCreated loads Carousel rows from the local
 * database and drops any whose cover image is not on disk. If none remain, changeView leaves at
 * once; otherwise displayAd sets up the pager, the indicator dots and the timer. A timer tick
 * rewrites the label, and both the timer finishing and a tap on the label call changeView. The ads
 * list is shared by the adapter, the dot builder and hasAd, so loadAd must run before any of them.
 */
package com.galbetor.app.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.account.util.VerifyCodeTimer;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.CarouselDao;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.main.util.EntranceUtil;
import com.zenbezo.commons.Androids;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AdvertisementFragment extends BaseFragment implements VerifyCodeTimer.TimerListener {

    public static AdvertisementFragment newInstance(){
        Bundle args = new Bundle();
        AdvertisementFragment fragment = new AdvertisementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fragment is the timer's listener, so onTick and onFinish below run for this timer; it is
     * stopped in onDestroyView.
     */
    private VerifyCodeTimer timer = new VerifyCodeTimer(this,3);

    /**
     * Null until loadAd runs; after it, holds only ads whose cover file exists, in query order,
     * and page i, dot i and ads.get(i) refer to the same ad.
     */
    private List<Carousel> ads;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertisement,container,false);
    }

    @Override
    public void onFinish() {
        // On finish the remaining-seconds prefix is dropped so only the label is left, and the
        // screen moves on without a tap.
        textView.setText("跳过");
        changeView();
    }

    @Override
    public void onTick(long timeToFinishInSecond) {
        // With 2 seconds left the label reads "2 | " followed by the skip text.
        textView.setText(timeToFinishInSecond + " | 跳过");
    }

    private ViewPager viewPager;
    private TextView textView;
    private LinearLayout llIndicator;

    @Override
    protected void bindViews() {
        viewPager = findViewById(R.id.vp_ad);
        textView = findViewById(R.id.tv_skip);
        llIndicator = findViewById(R.id.ll_indicator);
    }

    @Override
    protected void setupViews() {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeView();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // hasAd reads the list that loadAd fills, so these two calls must stay in this order.
        loadAd();
        if(hasAd()){
            displayAd();
        }else{
            changeView();
        }
    }

    private void loadAd(){
        CarouselDao carouselDao = Database.getInstance().getDaoSession().getCarouselDao();
        // Only rows whose Cwid equals 12 are read.
        ads = carouselDao.queryBuilder().where(CarouselDao.Properties.Cwid.eq(12)).list();
        Iterator<Carousel> iterator = ads.iterator();
        while(iterator.hasNext()){
            Carousel carousel = iterator.next();
            // The iterator's own remove is used because removing through the list while iterating
            // it would throw ConcurrentModificationException. Example: 3 matching rows where one
            // cover has no local file leaves 2 pages and 2 dots.
            File file = ImageManager.getFile(carousel.getCover());
            if(file == null || !file.exists()){
                iterator.remove();
            }
        }
    }

    private boolean hasAd(){
        return !ads.isEmpty();
    }

    private void displayAd(){
        viewPager.setAdapter(new AdAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Every dot is recolored on each selection: only the dot whose index equals the
                // new page gets the highlight color. This relies on there being exactly one dot
                // per page, in the same order.
                for(int i=0; i<llIndicator.getChildCount(); i++){
                    if(i==position){
                        llIndicator.getChildAt(i).setBackgroundColor(0xFFF3CA20);
                    }else{
                        llIndicator.getChildAt(i).setBackgroundColor(0x88FFFFFF);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        timer.start();
        //indicator
        llIndicator.removeAllViews();
        for(int i=0;i<ads.size();i++){
            View view = new View(getContext());
            // WRAP_CONTENT params are set first only so that getLayoutParams returns a
            // LinearLayout.LayoutParams to cast and edit. The 3 dp value then serves as width,
            // height and all four margins, so each dot is a 3 dp square and neighbours sit 6 dp
            // apart.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            int size=Androids.dp2px(3.0F);
            lParams.width = size;
            lParams.height = size;
            lParams.setMargins(size, size, size, size);
            // The pager starts on the first ad, so its dot starts highlighted.
            view.setBackgroundColor(i == 0 ? 0xFFF3CA20 : 0x88FFFFFF);

            llIndicator.addView(view);
        }
    }

    private class AdAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh ImageView holding that ad's cover, with the default picture
            // used both while loading and on error; a tap calls the ad's open method.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final Carousel ad = ads.get(position);
            ImageManager.with(getContext()).load(ad.getCover()).placeholder(R.drawable.default_picture).error(R.drawable.default_picture).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.open();
                }
            });
            container.addView(imageView);
            // The view itself is the page key, which is why destroyItem casts the object back to a
            // View and isViewFromObject compares by identity.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void changeView(){
        // When an introduction exists it is shown next, with this fragment passed along; otherwise
        // the app goes straight to home.
        if(EntranceUtil.hasIntroduce()) {
            EntranceUtil.goIntroduce(getActivity().getSupportFragmentManager(), this);
        }else{
            EntranceUtil.goHome(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // onTick and onFinish touch textView and navigate, so the timer is ended before the view
        // is torn down.
        timer.terminate();
        super.onDestroyView();
    }
}
