/*
 * Shows up to four column shortcuts from a list of Carousels, plus a "more" link. setData fills
 * slot i's image, title and click for carousel i. A slot click opens the column-info fragment
 * through the "/basic/empty" route, with the carousel's title as name and its url as id. "More"
 * opens the category-list fragment with the column type as typeId. The three getColumn lookups map
 * indexes 0 to 3 to the bound views.
 */
package com.galbetor.app.main.view.home.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.DeepCategory;
import com.galbetor.app.basic.view.CircleImageView;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.imagecache.ImageManager;

import java.util.List;

public class ColumnHolder extends BaseHolder<HomeItem> implements View.OnClickListener{

    private RelativeLayout rlColumn1;

    private RelativeLayout rlColumn2;

    private RelativeLayout rlColumn3;

    private RelativeLayout rlColumn4;

    private TextView tvColumn1;

    private TextView tvColumn2;

    private TextView tvColumn3;

    private TextView tvColumn4;

    private CircleImageView ivColumn1;

    private CircleImageView ivColumn2;

    private CircleImageView ivColumn3;

    private CircleImageView ivColumn4;

    public ColumnHolder(View itemView) {
        super(itemView);
        // Only tv_more gets this holder as its listener; the four column layouts get their own
        // listeners in setData.
        TextView tvMore = findViewById(R.id.tv_more);
        tvMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.tv_more:
                ARouter.getInstance().build("/basic/empty")
                                     .withString("fragment","/info/category_list")
                                     .withString("typeId", DeepCategory.COLUMN)
                                    .navigation();
                break;
        }
    }

    @Override
    protected void bindViews() {
        rlColumn1 = findViewById(R.id.rl_column1);
        rlColumn2 = findViewById(R.id.rl_column2);
        rlColumn3 = findViewById(R.id.rl_column3);
        rlColumn4 = findViewById(R.id.rl_column4);
        tvColumn1 = findViewById(R.id.tv_column1);
        tvColumn2 = findViewById(R.id.tv_column2);
        tvColumn3 = findViewById(R.id.tv_column3);
        tvColumn4 = findViewById(R.id.tv_column4);
        ivColumn1 = findViewById(R.id.iv_column1);
        ivColumn2 = findViewById(R.id.iv_column2);
        ivColumn3 = findViewById(R.id.iv_column3);
        ivColumn4 = findViewById(R.id.iv_column4);
    }

    @Override
    public void setData(HomeItem current) {
        // The entity is cast to a list of Carousel without a check; a null or empty list leaves
        // every slot as it was.
        List<Carousel> carousels = (List<Carousel>) current.getEntity();
        if(carousels == null || carousels.isEmpty()){
            return;
        }

        // The loop is not capped at four. With six carousels, indexes 4 and 5 are bound to new
        // views from the default branches that belong to no layout, so only the first four appear.
        // With fewer than four, the remaining slots keep what they showed before.
        for(int i = 0; i< carousels.size(); i++){
            // Final so each anonymous listener captures this iteration's carousel.
            final Carousel carousel = carousels.get(i);
            ImageManager.with(itemView.getContext())
                    .load(carousel.getCover())
                    .error(R.drawable.default_picture)
                    .placeholder(R.drawable.default_picture)
                    .into(getColumnImageView(i));
            getColumnTextView(i).setText(carousel.getTitle());
            getColumnLayout(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Title and url are read when the slot is clicked, from the carousel captured
                    // at bind time.
                    ARouter.getInstance().build("/basic/empty")
                            .withString("fragment","/info/column_info")
                            .withString("name",carousel.getTitle())
                            .withString("id",String.valueOf(carousel.getUrl()))
                            .navigation();
                }
            });
        }
    }

    /**
     * Indexes 0 to 3 select tvColumn1 to tvColumn4. Any other index gets a new TextView that
     * setData only writes text to, so the text is never shown.
     */
    private TextView getColumnTextView(int position){
        TextView textView;
        switch (position){
            case 0:
                textView = tvColumn1;
                break;
            case 1:
                textView = tvColumn2;
                break;
            case 2:
                textView = tvColumn3;
                break;
            case 3:
                textView = tvColumn4;
                break;
            default:
                textView = new TextView(itemView.getContext());
                break;
        }
        return textView;
    }

    /**
     * Same mapping for the circle images; an index out of range yields a detached CircleImageView.
     */
    private CircleImageView getColumnImageView(int position){
        CircleImageView ivColumn;
        switch (position){
            case 0:
                ivColumn = ivColumn1;
                break;
            case 1:
                ivColumn = ivColumn2;
                break;
            case 2:
                ivColumn = ivColumn3;
                break;
            case 3:
                ivColumn = ivColumn4;
                break;
            default:
                ivColumn = new CircleImageView(itemView.getContext());
                break;
        }
        return ivColumn;
    }

    /**
     * Same mapping for the clickable slot layouts; an index out of range yields a detached
     * RelativeLayout whose listener cannot be reached by a tap.
     */
    private RelativeLayout getColumnLayout(int position){
        RelativeLayout lColumn;
        switch (position){
            case 0:
                lColumn = rlColumn1;
                break;
            case 1:
                lColumn = rlColumn2;
                break;
            case 2:
                lColumn = rlColumn3;
                break;
            case 3:
                lColumn = rlColumn4;
                break;
            default:
                lColumn = new RelativeLayout(itemView.getContext());
                break;
        }
        return lColumn;
    }
}
