/*
 * Shows the caller's folder list adapter inside a PopupWindow and reports a picked row or a
 * dismissal through an optional callback. The constructor inflates the content view once and wires
 * its listeners. Each call to show or showAsDropDown builds a new PopupWindow around that same
 * view, so dissMiss, dismiss and isShowing act on the most recently built one. A row tap reports
 * its index after a short delay and then closes the window.
 */
package com.galbetor.app.basic.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.galbetor.app.R;

public class PhotoFolderPopup {
	PopupWindow popupWindow;
	Context context;
	ListView lv_category;
	BaseAdapter mAdapter;
	View view;
	PhotoFolderPopupCallBack callBack;
	
	@SuppressLint("NewApi")
    public PhotoFolderPopup(Context context, BaseAdapter adapter) {
		this.context = context;
		mAdapter=adapter;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.photo_folder_popup, null);
		lv_category=view.findViewById(R.id.lv_category);
		// Any touch that reaches the root view and is not taken by the list closes the popup and
		// is consumed.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissMiss();
				return true;
			}
		});
		// Only the back key closes the popup; returning false lets every other key pass on.
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dissMiss();
					return true;
				}
				return false;
			}
		});
		lv_category.setFadingEdgeLength(0);
		lv_category.setScrollbarFadingEnabled(true);
		lv_category.setSmoothScrollbarEnabled(true);
		lv_category.setVerticalScrollBarEnabled(true);
		lv_category.setScrollingCacheEnabled(false);
		// Build.VERSION.SDK is the API level as a string, so the over-scroll call is made only
		// from level 9 upward.
		if(Integer.parseInt(Build.VERSION.SDK) >= 9){
			lv_category.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		lv_category.setOnItemClickListener(new OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long rowId) {
				// Removes header rows so the index counts adapter items; with one header, a tap at
				// position 3 reports 2.
				index=index-lv_category.getHeaderViewsCount();
				mAdapter.notifyDataSetChanged();
				final int id=index;
				// The callback and the close run 100 ms later on the root view's handler, so
				// PhotoFolderPopupOnItemClick always fires before PhotoFolderPopupDismiss.
				PhotoFolderPopup.this.view.postDelayed(new Runnable() {
					@Override
                    public void run() {
						if(callBack!=null){
							callBack.PhotoFolderPopupOnItemClick(id);
						}
						PhotoFolderPopup.this.dissMiss();
					}
				}, 100);
			}
		});
		lv_category.setAdapter(mAdapter);

	};

	/**
	 * Does nothing if the popup was never shown or is already closed; dismiss below behaves the
	 * same.
	 */
	public void dissMiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing(){
		if(popupWindow != null){
			return popupWindow.isShowing();
		}
		return false;
	}

	/**
	 * xy holds x then y; NO_GRAVITY places them from the parent window's top-left corner, and an
	 * animationstyle of -1 keeps the default animation.
	 */
	public void show(View parent, int[] xy, int w, int h,int animationstyle) {
		popupWindow = new PopupWindow(view, w, h);
		popupWindow.setFocusable(true);
		if(animationstyle!=-1){
			popupWindow.setAnimationStyle(animationstyle);
		}
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(callBack!=null){
					callBack.PhotoFolderPopupDismiss();
				}
			}
		});
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xy[0], xy[1]);
	}
	
	/**
	 * The argument is only the anchor; the content is always the inflated view, sized to match its
	 * parent.
	 */
	public void showAsDropDown(View view) {
		popupWindow = new PopupWindow(this.view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(callBack!=null){
					callBack.PhotoFolderPopupDismiss();
				}
			}
		});
		popupWindow.showAsDropDown(view);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * May be null or left unset, since every callback use checks for null first.
	 */
	public void setPhotoFolderPopupCallBack(PhotoFolderPopupCallBack callBack){
		this.callBack=callBack;
	}
	
	public interface PhotoFolderPopupCallBack{
		public void PhotoFolderPopupOnItemClick(int index);
		public void PhotoFolderPopupDismiss();
	}
}
