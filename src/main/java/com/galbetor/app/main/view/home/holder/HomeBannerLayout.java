/*
 * Builds the home banner: an auto-scrolling pager of carousel covers, a dot indicator driven by
 * the pager, and a title that follows the scrolled page. setCarousels stores the list and gives
 * the pager a loader that both downloads each cover into the image cache and shows it with Glide.
 * A tapped page opens its Carousel. Through LifeCycle, onCreate starts auto-scroll and onDestroy
 * stops it.
 */
package com.galbetor.app.main.view.home.holder;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.LifeCycle;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.view.infinity_view_pager.AutoScrollListener;
import com.galbetor.app.basic.view.infinity_view_pager.AutoViewPager;
import com.galbetor.app.basic.view.infinity_view_pager.ImageLoader;
import com.galbetor.app.basic.view.infinity_view_pager.OnItemClickListener;
import com.zenbezo.commons.Androids;
import com.zenbezo.imagecache.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerLayout extends FrameLayout implements LifeCycle, OnItemClickListener{
    private TextView tvTitle;
    private AutoViewPager autoViewPager;
    private CarouselIndicator carouselIndicator;
    private List<Carousel> carousels = new ArrayList<>();

    public HomeBannerLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        // Inflated with a null parent, so the root's layout_ attributes are not applied; the
        // findViewById calls below find the views only after this addView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_banner,null,false);
        addView(view);

        tvTitle = findViewById(R.id.tv_title);
        autoViewPager = findViewById(R.id.avp_home);
        carouselIndicator = findViewById(R.id.vpi_home);

        autoViewPager.setPageMargin(Androids.dp2px(12));
        autoViewPager.setOffscreenPageLimit(3);
        autoViewPager.setOnItemClickListener(this);
        autoViewPager.setupWithViewPagerIndicator(carouselIndicator);
        autoViewPager.addAutoScrollListener(new AutoScrollListener() {
            @Override
            public void onScroll(int position) {
                // Positions at or past the list size, including any position while the list is
                // empty, leave the title unchanged.
                if(carousels == null || carousels.isEmpty() || position >= carousels.size()){
                    return;
                }

                setTitle(position);
            }
        });

        setTag("tag_home_banner");


        // The pager height is set from the screen width. For example, if the width minus dp2px(40)
        // is 960px and dp2px(33) is 99px, then 960 / 2.09375 is about 458.5, and adding 99 and
        // truncating gives 557px.
        final int height =  (int) ((Androids.getScreenWidth() - Androids.dp2px(40)) / 2.09375 + Androids.dp2px(33));
        ViewGroup.LayoutParams layoutParams = autoViewPager.getLayoutParams();
        layoutParams.height = height;
        autoViewPager.setLayoutParams(layoutParams);
    }

    @Override
    public void onItemClick(int position) {
        Carousel carousel = carousels.get(position);
        carousel.open();
    }

    public void setCarousels(List<Carousel> carousels){
        // The caller's list is stored by reference, not copied, so later changes to it reach the
        // title, click and loader callbacks; null becomes an empty list so those callbacks do not
        // see null.
        this.carousels = carousels;
        if(this.carousels == null){
            this.carousels = new ArrayList<>();
        }
        autoViewPager.setPageSize(this.carousels.size());
        autoViewPager.setImageLoader(new ImageLoader() {
            @Override
            public void load(ImageView view, int position) {
                // Each load first asks ImageManager to download the cover into its cache, then
                // shows the same cover through Glide as a bitmap, with the default picture as
                // placeholder and error image.
                cache(position);
                display(position, view);
            }

        });
    }

    private void setTitle(int position){
        tvTitle.setText(carousels.get(position).getTitle());
    }

    private void cache(int position){
        ImageManager.download(getContext(), carousels.get(position).getCover());
    }

    private void display(int position, ImageView view){
        Glide.with(getContext())
                .load(carousels.get(position).getCover())
                .asBitmap()
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .into(view);
    }

    @Override
    public void onCreate() {
        // Auto-scroll starts at onCreate and stops only at onDestroy; onResume and pause leave it
        // running.
        autoViewPager.onStart();
    }

    @Override
    public void onResume() {}

    @Override
    public void pause() {

    }

    @Override
    public void onDestroy() {
        autoViewPager.onStop();
    }
}
