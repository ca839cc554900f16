/*
 * A drop-down PopupWindow of category filters. The constructor inflates the layout and configures
 * the window. Each label's click is mapped in onClick to a fixed type-id string, which
 * filterCategory hands to the optional callback before closing the window. However the window
 * closes, its dismiss listener forwards the close to the callback's disMiss.
 */
package com.galbetor.app.info.view.category;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbetor.app.R;

public class CategoryPopupMenu implements View.OnClickListener{

    private Context context;
    private PopupWindow popupWindow;
    private View view;
    private CategoryPopupMenuCallBack categoryPopupMenuCallBack;

    public CategoryPopupMenu(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with no parent, so the root's layout params are ignored. The window size comes
        // from WRAP_CONTENT below.
        view = LayoutInflater.from(context).inflate(R.layout.category_menu, null);
        initView();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // A non-null background lets the focusable, outside-touchable window close on outside
        // touches and back presses on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (categoryPopupMenuCallBack != null){
                    categoryPopupMenuCallBack.disMiss();
                }
            }
        });
        // Only touches that no label consumes reach this listener, so tapping empty space in the
        // menu closes it. Returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disMiss();
                return false;
            }
        });
    }

    private void initView() {
        TextView tvNews = view.findViewById(R.id.tv_news);
        TextView tvVideo = view.findViewById(R.id.tv_video);
        TextView tvEvaluation = view.findViewById(R.id.tv_evaluation);
        TextView tvInterview = view.findViewById(R.id.tv_interview);
        TextView tvActivity = view.findViewById(R.id.tv_activity);
        TextView tvColumn = view.findViewById(R.id.tv_column);
        TextView tvSubject = view.findViewById(R.id.tv_subject);
        TextView tvKnowledge = view.findViewById(R.id.tv_knowledge);
        tvNews.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        tvEvaluation.setOnClickListener(this);
        tvInterview.setOnClickListener(this);
        tvActivity.setOnClickListener(this);
        tvColumn.setOnClickListener(this);
        tvSubject.setOnClickListener(this);
        tvKnowledge.setOnClickListener(this);
    }

    public void setCategoryPopupMenuCallBack(CategoryPopupMenuCallBack categoryPopupMenuCallBack) {
        this.categoryPopupMenuCallBack = categoryPopupMenuCallBack;
    }

    /**
     * The x and y offsets and left gravity apply only on KitKat and later. Earlier versions anchor
     * at the default position and ignore the offsets.
     */
    public void show(View contentView,int x,int y) {
        if (popupWindow != null ){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(contentView,x, y,
                        Gravity.LEFT);
            } else {
                popupWindow.showAsDropDown(contentView);
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Does nothing when the window is not showing, so repeated calls are harmless.
     */
    public void disMiss() {
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each label sends a fixed id string, and news sends two ids joined by a comma. Ids with
        // no matching label are ignored.
        switch (v.getId()) {
            case R.id.tv_news:
                filterCategory("65,66");
                break;
            case R.id.tv_video:
                filterCategory("70");
                break;
            case R.id.tv_column:
                filterCategory("81");
                break;
            case R.id.tv_evaluation:
                filterCategory("72");
                break;
            case R.id.tv_interview:
                filterCategory("73");
                break;
            case R.id.tv_activity:
                filterCategory("71");
                break;
            case R.id.tv_knowledge:
                filterCategory("90");
                break;
            case R.id.tv_subject:
                filterCategory("55");
                break;
            default:
                break;
        }
    }

    /**
     * The callback gets the filter before the window closes, so filterCategory always reaches it
     * before disMiss.
     */
    public void filterCategory(String typeId) {
        if (categoryPopupMenuCallBack != null){
            categoryPopupMenuCallBack.filterCategory(typeId);
        }
        disMiss();
    }

    /**
     * filterCategory receives the chosen id string. disMiss fires on every close of the window,
     * including the close after a choice.
     */
    public interface CategoryPopupMenuCallBack {
        void filterCategory(String typeId);
        void disMiss();
    }
}
