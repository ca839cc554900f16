/*
 * Shows a translucent, title-less dialog of share targets for one Shareable passed in through the
 * argument bundle. newInstance packs the content, an optional bottom margin and an optional title
 * into arguments. onCreate reads them back, and onViewCreated applies them to the inflated layout
 * and wires every row plus the root frame to onClick. A click hands the work to the Shareable and
 * dismisses the dialog, while share results come back through the PlatformActionListener callbacks
 * as short toasts.
 */
package com.galbetor.app.content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.galbetor.app.R;
import com.galbetor.app.basic.AppApplication;
import com.galbetor.app.basic.share.Shareable;

import java.util.HashMap;

public class ShareFragment extends DialogFragment implements
		View.OnClickListener, PlatformActionListener {

	private RelativeLayout rlCopyURL;
	private RelativeLayout rlWechatFriend;
	private RelativeLayout rlWechatMoment;
	private RelativeLayout rlWeibo;
	private FrameLayout flShare;
	private CardView cvContainer;
	private TextView tvTitle;

	private int marginBottom = -1;
	private Shareable content;
	private String title;

	/**
	 * The values -1 and "" are the markers onViewCreated reads as keeping the layout's own margin
	 * and title.
	 */
	public static ShareFragment newInstance(Shareable content) {
		return newInstance(content, -1, "");
	}

	public static ShareFragment newInstance(Shareable content, String title) {
		return newInstance(content, -1, title);
	}

	public static ShareFragment newInstance(Shareable content, int marginBottom) {
		return newInstance(content, marginBottom, "");
	}

	/**
	 * State goes into arguments rather than fields because the framework keeps arguments when it
	 * recreates the fragment, and onCreate reads them back.
	 */
	public static ShareFragment newInstance(Shareable content, int marginBottom,
			String title) {
		Bundle args = new Bundle();
		args.putSerializable("content", content);
		args.putInt("margin_bottom", marginBottom);
		args.putString("title", title);

		ShareFragment fragment = new ShareFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// Clicks on the root frame match no case, so tapping around the card only dismisses.
		switch (v.getId()) {
		case R.id.rl_wechat_friend:
			// This fragment is passed along and implements PlatformActionListener for the share
			// outcome.
			content.shareToWechat(this);
			break;
		case R.id.rl_wechat_moment:
			content.shareToMoment(this);
			break;
		case R.id.rl_weibo:
			content.shareToWeibo(this);
			break;
		case R.id.rl_copy_url:
			content.copyUrl(getContext());
			break;
		}
		// Every click closes the dialog, whether it is a share row, the copy row or the backdrop.
		dismiss();
	}

	@Override
	public void onComplete(Platform platform, int i,
			HashMap<String, Object> hashMap) {
		// Uses the application context because onClick has already dismissed the fragment, which
		// may be detached when the platform reports back.
		Toast.makeText(AppApplication.getInstance(), "分享成功",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Toast.makeText(AppApplication.getInstance(), "分享失败",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Toast.makeText(AppApplication.getInstance(), "分享取消",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent_NoTitleBar);
		Bundle bundle = getArguments();
		// Fails fast when the fragment is built without newInstance or without content, since
		// every click handler dereferences content.
		if (bundle == null || !bundle.containsKey("content")) {
			throw new IllegalArgumentException("没有分享对象");
		}

		content = (Shareable) bundle.getSerializable("content");
		marginBottom = bundle.getInt("margin_bottom");
		title = bundle.getString("title");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.fragment_share, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rlWeibo = view.findViewById(R.id.rl_weibo);
		rlWechatFriend = view
				.findViewById(R.id.rl_wechat_friend);
		rlWechatMoment = view
				.findViewById(R.id.rl_wechat_moment);
		rlCopyURL = view.findViewById(R.id.rl_copy_url);
		// The layout root must be a FrameLayout, and it also serves as the click target for the
		// area around the card.
		flShare = (FrameLayout) view;
		cvContainer = view.findViewById(R.id.cv_container);
		tvTitle = view.findViewById(R.id.tv_dialog_title);

		// The card's parent must be a FrameLayout for this cast. The margin is written into the
		// card's existing layout params, so newInstance(c, 120) gives a 120-pixel bottom margin.
		if (marginBottom != -1) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cvContainer
					.getLayoutParams();
			params.bottomMargin = marginBottom;
		}

		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}

		rlWeibo.setOnClickListener(this);
		rlWechatFriend.setOnClickListener(this);
		rlWechatMoment.setOnClickListener(this);
		rlCopyURL.setOnClickListener(this);
		flShare.setOnClickListener(this);
	}
}
