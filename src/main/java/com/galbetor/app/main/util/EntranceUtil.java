/*
 * Static helpers for the app's entry flow. They decide whether an ad can be shown, record that the
 * introduction was shown, and move on to the home screen or to an ad or introduction fragment.
 * hasAd queries the local database for carousels with Cwid 12 and counts only those whose cover
 * file is already cached. goAd and goIntroduce add a fragment into fl_container and hide the
 * current one. goHome replaces the calling activity with MainActivity.
 */
package com.galbetor.app.main.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galbetor.app.R;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.CarouselDao;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.main.activity.MainActivity;
import com.galbetor.app.main.fragment.AdvertisementFragment;
import com.galbetor.app.main.fragment.IntroduceFragment;
import com.zenbezo.commons.LocalStorage;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 入口相关的一些规则
 */

public class EntranceUtil {
    /**
     * LocalStorage key under which markIntroduceShown stores true.
     */
    public static final String IS_INTRODUCE_SHOWN = "is_introduce_shown";

    public static boolean hasAd() {
        CarouselDao carouselDao = Database.getInstance().getDaoSession().getCarouselDao();
        // 12 是广告类型的 Carousel
        List<Carousel> ads = carouselDao.queryBuilder()
                .where(CarouselDao.Properties.Cwid.eq(12))
                .list();

        // Drops ads whose cover is not cached, so an ad counts only if its image can show without
        // a download; three rows with one cached cover still give true. Removing through the
        // iterator avoids a ConcurrentModificationException.
        Iterator<Carousel> iterator = ads.iterator();
        while (iterator.hasNext()) {
            Carousel carousel = iterator.next();

            File file = ImageManager.getFile(carousel.getCover());
            if (file == null || !file.exists()) {
                iterator.remove();
            }
        }

        return !ads.isEmpty();
    }

    public static boolean hasIntroduce() {
        return false;
    }

    public static void markIntroduceShown() {
        LocalStorage.getInstance().put(IS_INTRODUCE_SHOWN, true);
    }

    public static void goHome(Activity activity) {
        MainActivity.start(activity);
        // Called right after starting MainActivity so the fade applies to this switch instead of
        // the default transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing the entry activity keeps Back on the home screen from returning to it.
        activity.finish();
    }

    public static void goAd(FragmentManager fragmentManager, Fragment current) {
        // Adds rather than replaces, so the hidden fragment keeps its state. It is tagged with its
        // class name so findFragmentByTag can find it. commitAllowingStateLoss commits even after
        // state is saved, but the change may be lost on restore.
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                // 添加新的Fragment
                .add(R.id.fl_container, AdvertisementFragment.newInstance(), AdvertisementFragment.class.getName())
                // 隐藏当前的Fragment
                .hide(current)
                // 提交
                .commitAllowingStateLoss();
    }

    public static void goIntroduce(FragmentManager fragmentManager, Fragment current) {
        // Same transaction shape as goAd, with IntroduceFragment as the new fragment.
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                // 添加新的Fragment
                .add(R.id.fl_container, IntroduceFragment.newInstance(), IntroduceFragment.class.getName())
                // 隐藏当前的Fragment
                .hide(current)
                // 提交
                .commitAllowingStateLoss();
    }
}
