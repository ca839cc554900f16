/*
 * onCreate reads the image list and start position from the arguments. setupViews then uses the
 * pager and counter that bindViews found. ImageAdapter builds one zoomable view per page and
 * removes it when the pager drops it, and every page change rewrites the counter. All of these
 * share images and position, so onCreate has to have filled them first.
 */
package com.galbetor.app.content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.model.Image;
import com.galbetor.app.basic.view.ScaleImageView;
import com.zenbezo.imagecache.ImageManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen viewer of an article's images, opened at the tapped one. Images are paged and
 * zoomable; a tap closes the viewer.
 */
@Route(path = "/content/images")
public class ImagesFragment extends BaseFragment {

    private ViewPager vpImages;
    private TextView tvIndex;
    private ArrayList<Image> images;
    private int position;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument leaves an empty list, so the adapter and counter never see null.
        images = (ArrayList<Image>) getArguments().getSerializable("images");
        if (images == null) {
            images = new ArrayList<>();
        }
        // Clamps the requested position into the list. With 5 images, 7 becomes 4 and -2 becomes
        // 0. With an empty list, size - 1 is -1 and the result is 0.
        position = Math.max(0, Math.min(getArguments().getInt("position", 0), images.size() - 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_images, container, false);
    }

    @Override
    protected void bindViews() {
        vpImages = findViewById(R.id.vp_images);
        tvIndex = findViewById(R.id.tv_index);
    }

    @Override
    protected void setupViews() {
        vpImages.setAdapter(new ImageAdapter());
        vpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // With smoothScroll false the pager jumps straight to the page. showIndex is still called
        // by hand, because selecting the page the pager is already on, such as 0, fires no
        // onPageSelected.
        vpImages.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Shows the page 1-based: position 2 of 10 images reads 3/10.
        tvIndex.setText(String.format(Locale.CHINESE, "%d/%d", position + 1, images.size()));
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ScaleImageView imageView = new ScaleImageView(container.getContext());
            Image image = images.get(position);
            // The cached file is used once ImageCacheTask has stored it, the url until then.
            if (image.getFile() != null && image.getFile().exists()) {
                ImageManager.with(getContext()).load(image.getFile()).into(imageView);
            } else {
                ImageManager.with(getContext()).load(image.getUrl()).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap on an image ends the hosting activity, not only this fragment.
                    getActivity().finish();
                }
            });
            // The adapter has to add the view to the container itself; the pager only receives the
            // returned key.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so pages that scroll far away are
            // not kept.
            container.removeView((View) object);
        }
    }
}
