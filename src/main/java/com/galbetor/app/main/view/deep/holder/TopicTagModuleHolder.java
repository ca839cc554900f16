/*
 * Binds the topic-and-hot-tags module. The first three carousels fill three fixed image cards,
 * each with its own click listener that opens that carousel. Any carousels beyond the third become
 * text tags in a TagFlowLayout. The tag adapter reads from lastCarousels, which setData refills
 * before building a new adapter, so tag positions map to carousels by index. The three getTag
 * helpers turn a slot index into the matching card views.
 */
package com.galbetor.app.main.view.deep.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.galbetor.app.main.view.deep.DeepItem;
import com.zenbezo.imagecache.ImageManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 深度：专题 & 热门标签
 */
public class TopicTagModuleHolder extends BaseHolder<DeepItem> {

    private RatioRoundedImageView ivTag1;
    private RatioRoundedImageView ivTag2;
    private RatioRoundedImageView ivTag3;
    private TagFlowLayout tflTag;
    private TextView tvTag1;
    private TextView tvTag2;
    private TextView tvTag3;

    private RelativeLayout rlTag1;
    private RelativeLayout rlTag2;
    private RelativeLayout rlTag3;

    /**
     * Holds the carousels from index 3 onward; the tag adapter and its selection callbacks index
     * into this list.
     */
    private List<Carousel> lastCarousels = new ArrayList<>();

    public TopicTagModuleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {
        ivTag1 = findViewById(R.id.iv_tag1);
        ivTag2 = findViewById(R.id.iv_tag2);
        ivTag3 = findViewById(R.id.iv_tag3);
        tflTag = findViewById(R.id.tfl_tag);

        rlTag1 = findViewById(R.id.rl_tag1);
        rlTag2 = findViewById(R.id.rl_tag2);
        rlTag3 = findViewById(R.id.rl_tag3);

        tvTag1 = findViewById(R.id.tv_tag1);
        tvTag2 = findViewById(R.id.tv_tag2);
        tvTag3 = findViewById(R.id.tv_tag3);

    }

    @Override
    public void setData(DeepItem current) {
        Module module = (Module) current.getEntity();
        if (module != null) {
            List<Carousel> carousels = module.getCarousels();
            if (carousels != null && !carousels.isEmpty()) {
                // Math.min(3, size) keeps i within 0 to 2, so the getTag helpers return the bound
                // card views here.
                for (int i = 0; i < Math.min(3, carousels.size()); i++) {
                    final Carousel carousel = carousels.get(i);
                    ImageManager.with(itemView.getContext()).load(carousel.getCover()).placeholder(R.drawable.default_picture).error(R.drawable.default_picture).into(getTagImageView(i));
                    getTagTextView(i).setText(carousel.getTitle());
                    // Each card gets a fresh listener that captures its own carousel and replaces
                    // the listener from any earlier bind.
                    getTagLayout(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            carousel.open();
                        }
                    });
                }
                // With three or fewer carousels, no tags are built. With five, indices 3 and 4
                // become two tags at positions 0 and 1.
                if (carousels.size() > 3) {
                    lastCarousels.clear();
                    for (int i = 3; i < carousels.size(); i++) {
                        lastCarousels.add(carousels.get(i));
                    }
                    // A new adapter is built over lastCarousels on each bind, so adapter positions
                    // equal list indices.
                    TagAdapter<Carousel> tagAdapter = new TagAdapter<Carousel>(lastCarousels) {

                        // The inflater is fetched once per adapter instance from the row's
                        // context.
                        LayoutInflater mLayoutInflater = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        @Override
                        public View getView(FlowLayout parent, int position, final Carousel carousel) {
                            // Each tag is a TextView inflated from topic_tag_item, using the flow
                            // layout for layout params but not attached to it.
                            TextView tv = (TextView) mLayoutInflater.inflate(R.layout.topic_tag_item, tflTag, false);
                            tv.setText(carousel.getTitle());

                            return tv;
                        }

                        @Override
                        public void onSelected(int position, View view) {
                            lastCarousels.get(position).open();
                        }

                        @Override
                        public void unSelected(int position, View view) {
                            // Opening here as well means a second tap on an already selected tag
                            // still opens its carousel.
                            super.unSelected(position, view);
                            lastCarousels.get(position).open();
                        }

                    };
                    tflTag.setAdapter(tagAdapter);
                }
            }
        }
    }

    /**
     * Maps slots 0 to 2 to the three card layouts. Any other index gets a new detached layout, so
     * changes to it do not reach the screen.
     */
    private RelativeLayout getTagLayout(int position) {
        RelativeLayout relativeLayout;
        switch (position) {
            case 0:
                relativeLayout = rlTag1;
                break;
            case 1:
                relativeLayout = rlTag2;
                break;
            case 2:
                relativeLayout = rlTag3;
                break;
            default:
                relativeLayout = new RelativeLayout(itemView.getContext());
        }
        return relativeLayout;
    }

    /**
     * Uses the same slot mapping as getTagLayout, for the card images.
     */
    private RatioRoundedImageView getTagImageView(int position) {
        RatioRoundedImageView roundedImageView;
        switch (position) {
            case 0:
                roundedImageView = ivTag1;
                break;
            case 1:
                roundedImageView = ivTag2;
                break;
            case 2:
                roundedImageView = ivTag3;
                break;
            default:
                roundedImageView = new RatioRoundedImageView(itemView.getContext());
        }
        return roundedImageView;
    }

    /**
     * Uses the same slot mapping as getTagLayout, for the card titles.
     */
    private TextView getTagTextView(int position) {
        TextView textView;
        switch (position) {
            case 0:
                textView = tvTag1;
                break;
            case 1:
                textView = tvTag2;
                break;
            case 2:
                textView = tvTag3;
                break;
            default:
                textView = new TextView(itemView.getContext());
        }
        return textView;
    }
}
