/*
 * Turns a ListItem type into a holder. It inflates the layout for that type with the parent's
 * context and wraps the view in the matching holder class. COLUMN, SUBJECT, MORE_SUBJECT and
 * SUBJECT_INFO each get their own layout and holder. Any other value, including ListItem's default
 * of -1, gets an empty placeholder holder, so an unknown type never leaves the adapter without a
 * holder.
 */
package com.galbetor.app.info.view.specialcategory.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.holder.WrapperContextHolder;
import com.galbetor.app.info.view.specialcategory.ListItem;

public class ViewHolderFactory {

    /**
     * The adapter calls this from onCreateViewHolder with the type from getItemViewType, so every
     * item of one type shares a holder class.
     */
    public static BaseHolder<ListItem> create(int itemType, ViewGroup parent) {
        BaseHolder<ListItem> holder = null;
        switch (itemType) {
            case ListItem.COLUMN:
                holder = createColumnArticleHolder(parent);
                break;
            case ListItem.SUBJECT:
                holder = createSubjectArticleHolder(parent);
                break;
            case ListItem.MORE_SUBJECT:
                holder = createMoreSubjectHolder(parent);
                break;
            case ListItem.SUBJECT_INFO:
                holder = createSubjectInfoHolder(parent);
                break;
            // Catches unknown values as well as ListItem's default type of -1.
            default:
                holder = createDefaultHolder(parent);
                break;
        }
        return holder;
    }

    private static BaseHolder<ListItem> createColumnArticleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflates with attachToRoot false. The RecyclerView attaches the view itself, while the
        // parent still supplies the layout params.
        View view = inflater.inflate(R.layout.item_simple_article, parent, false);
        return new ColumnArticleHolder(view);
    }

    private static BaseHolder<ListItem> createSubjectArticleHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_subject_article, parent, false);
        return new SubjectArticleHolder(view);
    }

    private static BaseHolder<ListItem> createMoreSubjectHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.more_subject, parent, false);
        return new MoreSubjectHolder(view);
    }

    private static BaseHolder<ListItem> createSubjectInfoHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_subject_info, parent, false);
        return new SubjectInfoHolder(view);
    }

    // Empty holder for unknown item types
    private static BaseHolder<ListItem> createDefaultHolder(ViewGroup parent) {
        // The new FrameLayout has no children, and setData ignores the item, so the row stays
        // blank whatever the item holds.
        return new WrapperContextHolder<FrameLayout, ListItem>(new FrameLayout(parent.getContext())) {
            @Override
            public void setData(ListItem current) {

            }
        };
    }

}
