/*
 * Creates the holder for one list row from its view type: create switches on the type and calls a
 * helper that inflates that type's layout and wraps it in the matching holder. Every helper builds
 * a fresh view, so each call returns a new holder with no state shared between them. Types with no
 * case fall to a holder around an empty FrameLayout, which shows a blank row.
 */
package com.galbetor.app.info.view.category.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.holder.WrapperContextHolder;
import com.galbetor.app.info.view.category.ListItem;

/**
 * Maps ListItem view types to inflated holders. The types must match those ItemLoader puts in each
 * ListItem, e.g. VIDEO for articles from typeId "70" and COLUMN for typeId "81".
 */
public class ViewHolderFactory {

    /**
     * Returns a holder for any int; an unknown type gets the blank default rather than an
     * exception.
     */
    public static BaseHolder<ListItem> create(int type, ViewGroup parent) {
        BaseHolder<ListItem> holder;
        switch (type) {
            case ListItem.COLUMN:
                holder = createColumnHolder(parent);
                break;
            case ListItem.SUBJECT:
                holder = createSubjectHolder(parent);
                break;
            case ListItem.ACTIVITY:
                holder = createActivityHolder(parent);
                break;
            // NORMAL_NEWS, TEXT_NEWS and NUMBER_NEWS all come from the "65,66" feed, chosen per
            // article by category and by whether it has a picture.
            case ListItem.NORMAL_NEWS:
                holder = createNormalNewsHolder(parent);
                break;
            case ListItem.EVALUATION:
                holder = createEvaluationHolder(parent);
                break;
            case ListItem.VIDEO:
                holder = createVideoHolder(parent);
                break;
            case ListItem.TEXT_NEWS:
                holder = createTextNewsHolder(parent);
                break;
            case ListItem.INTERVIEW:
                holder = createInterviewHolder(parent);
                break;
            case ListItem.NUMBER_NEWS:
                holder = createNumberNewsHolder(parent);
                break;
            case ListItem.TAG_NEWS:
                holder = createNewsTagHolder(parent);
                break;
            case ListItem.KNOWLEDGE:
                holder = createKnowledgeHolder(parent);
                break;
            // KNOWLEDGE_HEAD is the single header row that ItemLoader puts before the KNOWLEDGE
            // rows.
            case ListItem.KNOWLEDGE_HEAD:
                holder = createKnowledgeHeadHolder(parent);
                break;
            default:
                holder = createDefaultHolder(parent);
                break;
        }
        return holder;
    }

    /**
     * Inflating with the parent but attachToRoot false lets the parent's layout params size the
     * row while leaving the view unattached for the caller to add; every helper below follows this
     * pattern with its own layout. COLUMN rows hold SpecialCategory entities from the "81" list,
     * not articles.
     */
    private static BaseHolder<ListItem> createColumnHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.column_item, parent, false);
        return new ColumnHolder(itemView);
    }

    /**
     * SUBJECT rows hold SpecialCategory entities from the "55" list.
     */
    private static BaseHolder<ListItem> createSubjectHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.subject_item, parent, false);
        return new SubjectHolder(itemView);
    }

    private static BaseHolder<ListItem> createInterviewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.interview_item, parent, false);
        return new InterviewHolder(itemView);
    }

    /**
     * ACTIVITY rows are articles from typeId "71".
     */
    private static BaseHolder<ListItem> createActivityHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.activity_item, parent, false);
        return new ActivityHolder(itemView);
    }

    /**
     * VIDEO rows use video_item, which must contain the three ids that VideoHolder.bindViews looks
     * up.
     */
    private static BaseHolder<ListItem> createVideoHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.video_item, parent, false);
        return new VideoHolder(itemView);
    }

    private static BaseHolder<ListItem> createEvaluationHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.evaluation_item, parent, false);
        return new EvaluationHolder(itemView);
    }

    /**
     * NORMAL_NEWS rows are the "65,66" articles outside category "66" that have a picture.
     */
    private static BaseHolder<ListItem> createNormalNewsHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.news_normal_item, parent, false);
        return new NormalNewsHolder(itemView);
    }

    /**
     * TEXT_NEWS rows use the text-only layout, which must contain tv_title for TextNewsHolder.
     */
    private static BaseHolder<ListItem> createTextNewsHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.news_only_text_item, parent, false);
        return new TextNewsHolder(itemView);
    }

    private static BaseHolder<ListItem> createNumberNewsHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.news_number_item, parent, false);
        return new NumberHolder(itemView);
    }

    private static BaseHolder<ListItem> createNewsTagHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.news_tag_item, parent, false);
        return new NewsTagHolder(itemView);
    }

    /**
     * KNOWLEDGE rows follow the single KNOWLEDGE_HEAD row on the first page of typeId "90".
     */
    private static BaseHolder<ListItem> createKnowledgeHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.knowledge_item, parent, false);
        return new KnowledgeHolder(itemView);
    }

    /**
     * ItemLoader gives KNOWLEDGE_HEAD rows a null entity, so the ListItem bound to this holder
     * carries no entity.
     */
    private static BaseHolder<ListItem> createKnowledgeHeadHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.knowledge_head_item, parent, false);
        return new KnowledgeHeadHolder(itemView);
    }

    /**
     * Builds its FrameLayout in code instead of inflating it, so it gets no layout params from the
     * parent and has no children; setData is empty, so binding any ListItem to it leaves the row
     * blank.
     */
    private static BaseHolder<ListItem> createDefaultHolder(ViewGroup parent) {
        return new WrapperContextHolder<FrameLayout, ListItem>(new FrameLayout(parent.getContext())) {
            @Override
            public void setData(ListItem data) {

            }
        };
    }
}
