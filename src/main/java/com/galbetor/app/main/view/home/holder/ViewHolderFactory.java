/*
 * Turns a home-list item type into a new holder. create switches on the HomeItem constant and
 * calls one private builder per type. Most builders inflate a layout from the parent's context
 * without attaching it and wrap it in the matching holder class. The banner and fallback builders
 * instead create their views in code and bind through anonymous WrapperContextHolder subclasses.
 * Each listed type gets its own builder, and anything else gets an empty placeholder row, so
 * create always returns a holder.
 */
package com.galbetor.app.main.view.home.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.holder.WrapperContextHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.main.view.home.HomeItem;

import java.util.List;

public class ViewHolderFactory {

    /**
     * Case labels must be distinct compile-time constants for the switch to compile. For example,
     * an itemType equal to HomeItem.NEWS reaches createNewsHolder and inflates item_news. Every
     * path, including default, assigns holder.
     */
    public static BaseHolder<HomeItem> create(int itemType, ViewGroup parent) {
        BaseHolder<HomeItem> holder;

        switch (itemType) {
            // Unlike most types, a banner item's entity is read as a carousel list rather than a
            // single model object.
            case HomeItem.BANNER:
                holder = createBannerHolder(parent);
                break;
            case HomeItem.ARTICLE_NORMAL:
                holder = createNormalArticleHolder(parent);
                break;
            case HomeItem.ARTICLE_SPECIAL:
                holder = createSpecialArticleHolder(parent);
                break;
            case HomeItem.NEWS_MODULE:
                holder = createNewsModuleHolder(parent);
                break;
            case HomeItem.TITLE_HOME:
                holder = createTitleHomeHolder(parent);
                break;
            case HomeItem.DIVIDE:
                holder = createDivideHomeHolder(parent);
                break;
            case HomeItem.COLUMN:
                holder = createColumnHolder(parent);
                break;
            case HomeItem.NEWS:
                holder = createNewsHolder(parent);
                break;
            case HomeItem.NEWS_NO_PIC:
                holder = createNewsWithoutPicHolder(parent);
                break;
            case HomeItem.DAILY:
                holder = createDailyHolder(parent);
                break;
            case HomeItem.ADVERTISEMENT:
                holder = createAdvertisementHolder(parent);
                break;
            case HomeItem.RECOMMEND_TAG: // 推荐话题标签
                holder = createRecommendTagHolder(parent);
                break;
            case HomeItem.KNOWLEDGE:
                holder = createKnowledgeHolder(parent);
                break;
            case HomeItem.NUMBER:
                holder = createNumberHolder(parent);
                break;
            case HomeItem.SUBJECT:
                holder = createSubjectHolder(parent);
                break;
            case HomeItem.ACTIVITY:
                holder = createActivityHolder(parent);
                break;
            // Unknown types fall back to a blank row instead of leaving holder unassigned.
            default:
                holder = createDefaultHolder(parent);
                break;
        }

        return holder;
    }

    private static BaseHolder<HomeItem> createBannerHolder(ViewGroup parent) {
        // The banner view is built directly from the parent's context rather than inflated, so it
        // gets no layout params from parent at creation.
        return new WrapperContextHolder<HomeBannerLayout, HomeItem>(new HomeBannerLayout(parent.getContext())) {

            @Override
            public void setData(HomeItem current) {
                // The entity must be a List. Only that part of the cast is checked at runtime, so
                // a wrong element type surfaces later, when the carousels are read.
                List<Carousel> carousels = (List<Carousel>) current.getEntity();
                v.setCarousels(carousels);
            }
        };
    }

    private static BaseHolder<HomeItem> createNormalArticleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false lets the layout attributes resolve against the
        // parent while RecyclerView does the attaching. The other inflating builders follow the
        // same pattern.
        View view = inflater.inflate(R.layout.item_home_article_normal, parent, false);
        return new NormalArticleHolder(view);
    }

    /**
     * Same inflate pattern with the special article layout; SpecialArticleHolder adds nothing to
     * its base binding.
     */
    private static BaseHolder<HomeItem> createSpecialArticleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_home_article_special, parent, false);

        return new SpecialArticleHolder(view);
    }

    private static BaseHolder<HomeItem> createNewsModuleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_news_module, parent, false);
        return new NewsModuleHolder(view);
    }

    /**
     * TitleHomeHolder binds nothing, so every title row looks the same as the inflated
     * item_title_home.
     */
    private static BaseHolder<HomeItem> createTitleHomeHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_title_home, parent, false);

        return new TitleHomeHolder(view);
    }

    private static BaseHolder<HomeItem> createDivideHomeHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_divide_home, parent, false);

        return new DivideHomeHolder(view);
    }

    private static BaseHolder<HomeItem> createColumnHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_column, parent, false);
        return new ColumnHolder(view);
    }

    private static BaseHolder<HomeItem> createNewsHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_news, parent, false);
        return new NewsHolder(view);
    }

    private static BaseHolder<HomeItem> createNewsWithoutPicHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_news_no_pic, parent, false);
        return new NewsWithoutPicHolder(view);
    }

    private static BaseHolder<HomeItem> createDailyHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_daily, parent, false);

        return new DailyHolder(view);
    }

    private static BaseHolder<HomeItem> createAdvertisementHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_ad, parent, false);

        return new AdvertisementHolder(view);
    }

    private static BaseHolder<HomeItem> createRecommendTagHolder(ViewGroup parent) {
        // Reuses the module row view from ModuleHolder instead of inflating its own. That view
        // must contain tv_module_name and rv_articles, which RecommendTagHolder.bindViews looks
        // up.
        return new RecommendTagHolder(ModuleHolder.createItemView(parent));
    }

    private static BaseHolder<HomeItem> createKnowledgeHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_knowledge, parent, false);

        return new KnowledgeHolder(view);
    }

    private static BaseHolder<HomeItem> createNumberHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_number, parent, false);

        return new NumberHolder(view);
    }

    private static BaseHolder<HomeItem> createSubjectHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_home_subject, parent, false);

        return new HomeSubjectHolder(view);
    }

    private static BaseHolder<HomeItem> createActivityHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity_home, parent, false);
        return new ActivityHomeHolder(view);

    }


    private static BaseHolder<HomeItem> createDefaultHolder(ViewGroup parent) {
        // A bare FrameLayout with a no-op setData; it shows nothing, whatever entity it receives.
        return new WrapperContextHolder<FrameLayout, HomeItem>(new FrameLayout(parent.getContext())) {

            @Override
            public void setData(HomeItem current) {
            }
        };
    }
}
