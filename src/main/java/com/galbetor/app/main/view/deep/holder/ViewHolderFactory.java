/*
 * Maps a deep-list view type to a BaseHolder<DeepItem> for one RecyclerView row. create switches
 * on the DeepItem type constant and hands off to one private builder per type. Most builders
 * inflate a layout from the parent's context and wrap it in the matching holder. The video builder
 * lets VideoModuleHolder build its own view, and any unmatched type gets an empty FrameLayout
 * holder.
 */
package com.galbetor.app.main.view.deep.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.holder.WrapperContextHolder;
import com.galbetor.app.main.view.deep.DeepItem;

/**
 * Builds deep-list holders by item type. The types in the switch must match the ones that
 * ItemLoader assigns, or rows get the wrong layout.
 */
public class ViewHolderFactory {

    /**
     * Receives a row's view type and the RecyclerView as parent, and never returns null because
     * every int lands in a case or the default branch. For example, DeepItem.VIDEO goes to
     * createVideoModuleHolder, while a type not listed here reaches createDefaultHolder.
     */
    public static BaseHolder<DeepItem> create(int itemType, ViewGroup parent) {
        BaseHolder<DeepItem> holder;
        switch (itemType) {
            case DeepItem.TITLE:
                holder = createTitleHolder(parent);
                break;
            case DeepItem.CATEGORY:
                holder = createCategoryHolder(parent);
                break;
            case DeepItem.ADVERTISEMENT:
                holder = createAdvertisementHolder(parent);
                break;
            case DeepItem.SUBJECT_MODULE:
                holder = createSubjectModuleHolder(parent);
                break;
            case DeepItem.EVALUATION:
                holder = createEvaluationModuleHolder(parent);
                break;
            case DeepItem.VIDEO:
                holder = createVideoModuleHolder(parent);
                break;
            case DeepItem.BRAND:
                holder = createBrandModuleHolder(parent);
                break;
            case DeepItem.INTERVIEW:
                holder = createInterviewModuleHolder(parent);
                break;
            case DeepItem.TOPIC_TAG:
                holder = createTopicTagModuleHolder(parent);
                break;
            default:
                holder = createDefaultHolder(parent);
                break;
        }
        return holder;
    }

    private static BaseHolder<DeepItem> createTitleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false lets the inflater apply the parent's layout
        // params to the root view without adding it. RecyclerView attaches the row itself and
        // would throw if the view already had a parent.
        View view = inflater.inflate(R.layout.item_title_deep, parent, false);
        return new TitleHolder(view);
    }

    private static BaseHolder<DeepItem> createCategoryHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_deep_category, parent, false);
        return new CategoryHolder(view);
    }

    private static BaseHolder<DeepItem> createAdvertisementHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_deep_banner, parent, false);
        return new AdvertisementHolder(view);
    }

    private static BaseHolder<DeepItem> createSubjectModuleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_subject_module, parent, false);
        return new SubjectModuleHolder(view);
    }

    private static BaseHolder<DeepItem> createEvaluationModuleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_evaluation_module, parent, false);
        return new EvaluationModuleHolder(view);
    }

    private static BaseHolder<DeepItem> createVideoModuleHolder(ViewGroup parent) {
        // Unlike the other builders, the item view comes from VideoModuleHolder.createItemView, so
        // the layout for video rows is chosen in that class.
        return new VideoModuleHolder(VideoModuleHolder.createItemView(parent));
    }

    private static BaseHolder<DeepItem> createBrandModuleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_brand_module, parent, false);
        return new BrandModuleHolder(view);
    }

    private static BaseHolder<DeepItem> createInterviewModuleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_interview_module, parent, false);
        return new InterviewModuleHolder(view);
    }

    private static BaseHolder<DeepItem> createTopicTagModuleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_topic_tag_module, parent, false);
        return new TopicTagModuleHolder(view);
    }

    // 未知类型：空白占位
    private static BaseHolder<DeepItem> createDefaultHolder(ViewGroup parent){
        // The FrameLayout is built from the parent's context and has no children, so it draws
        // nothing.
        return new WrapperContextHolder<FrameLayout, DeepItem>(new FrameLayout(parent.getContext())) {
            // setData is left empty, so binding any item to this row does nothing, whatever its
            // entity.
            @Override
            public void setData(DeepItem current) {

            }
        };
    }

}
