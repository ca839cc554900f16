/*
 * Screen for writing feedback text with up to four picked images. The images live in attachments,
 * a list that also holds the addButton sentinel tile when there is room, and the horizontal
 * RecyclerView reads that list directly through AttachmentAdapter. Tapping any tile opens
 * MediaChoseActivity with the current paths, and its result replaces the list. The send menu item
 * checks the text, queues a FeedbackTask with every picked path as pending, and shows a progress
 * dialog. onEvent dismisses that dialog on the "feedback" event and finishes or shows an error
 * toast.
 */
package com.galbetor.app.account.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.galbetor.app.R;
import com.galbetor.app.account.task.FeedbackTask;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.photo.MediaChoseActivity;
import com.zenbezo.task.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Route(path = "/account/feedback")
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Passed to the picker as its limit, and also decides whether the add tile is appended after
	 * picking.
	 */
	private static final int MAX_COUNT = 4;

	/**
	 * Picked images in order, plus addButton at the end while fewer than MAX_COUNT are picked. The
	 * adapter indexes into this list directly.
	 */
	private ArrayList<Attachment> attachments = new ArrayList<>();
	private RecyclerView rvAttachment;
	private EditText etContent;
	private AttachmentAdapter adapter;
	private ProgressDialog progressDialog;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1413 matches the request code used in selectAttachment.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1413) {
			if (data != null && data.getExtras() != null &&
					data.getExtras().containsKey("data")) {
				ArrayList<String> pathList = data.getStringArrayListExtra("data");
				if (pathList == null) pathList = new ArrayList<String>();
				// The list is replaced, not appended. With 2 paths it becomes 3 items with the add
				// tile last; with 4 paths there is no add tile.
				attachments = pathToAttachment(pathList);
				if (attachments.size() < MAX_COUNT) {
					attachments.add(Attachment.addButton);
				}
				adapter.notifyDataSetChanged();
				// Scrolls to the last tile, which is the add tile when there is room.
				rvAttachment.smoothScrollToPosition(attachments.size() - 1);
			}
		}
	}

	@Override
	protected void registerEvent(Set<String> set) {
		set.add("feedback");
	}

	@Override
	public void onEvent(String eventName, Object... args) {
		// Assumes the event's first argument is the FeedbackTask that finished.
		progressDialog.dismiss();
		FeedbackTask task = (FeedbackTask) args[0];
		if (task.isSuccess()) {
			Toast.makeText(getContext(), "反馈成功", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		} else {
			Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feedback,
				container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setActivityTitle("反馈建议");
		// The list starts with only the add tile, so the first tap opens the picker.
		attachments.add(Attachment.addButton);
		rvAttachment = findViewById(R.id.rv_attachment);
		etContent = findViewById(R.id.et_content);
		adapter = new AttachmentAdapter();
		rvAttachment.setAdapter(adapter);
		rvAttachment.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

		progressDialog = new ProgressDialog(getContext());
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_send, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.send) {
			// The menu item is consumed even when validation fails. isComplete has already shown a
			// toast in that case.
			if (isComplete()) {
				sendFeedback();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_picture:
				selectAttachment();
				break;
			default:
				break;
		}
	}

	/**
	 * The sentinel is excluded by reference, so only real file paths reach the picker.
	 */
	private ArrayList<String> attachmentToPath() {
		ArrayList<String> pathList = new ArrayList<>();
		for (Attachment attachment : attachments) {
			if (attachment != Attachment.addButton) {
				pathList.add(attachment.localPath);
			}
		}
		return pathList;
	}

	private boolean isComplete() {
		// Only an empty field fails. Whitespace-only text passes.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			Toast.makeText(getContext(), "请描述你的问题或建议", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private ArrayList<Attachment> pathToAttachment(List<String> pathList) {
		ArrayList<Attachment> attachmentList = new ArrayList<>();
		for (String path : pathList) {
			attachmentList.add(new Attachment(path));
		}
		return attachmentList;
	}


	static class Attachment {
		/**
		 * Shared sentinel for the add tile. The code recognizes it by reference (== / !=), not by
		 * equals.
		 */
		static Attachment addButton = new Attachment("add_button");
		String localPath;
		String serverCode;

		public Attachment() {
		}

		public Attachment(String localPath) {
			this.localPath = localPath;
		}

		public Attachment(String localPath, String serverCode) {
			this.localPath = localPath;
			this.serverCode = serverCode;
		}

		@Override
		public boolean equals(Object o) {
			// Equality depends only on localPath, and serverCode is ignored.
			return ((Attachment) o).localPath.equals(localPath);
		}

	}

	class AttachmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private Attachment attachment;
		protected ImageView ivAttachment;

		public AttachmentHolder(View itemView) {
			super(itemView);
			ivAttachment = (ImageView) itemView;
			ivAttachment.setOnClickListener(this);
		}

		public void setAttachment(Attachment attachment) {
			this.attachment = attachment;
			// The add tile shows a fixed icon centered inside the view. Real images are loaded by
			// Glide, center-cropped, with a placeholder.
			if (attachment == Attachment.addButton) {
				ivAttachment.setImageResource(R.drawable.profile_add);
				ivAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				ivAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Glide.with(getContext())
						.load(attachment.localPath)
						.dontAnimate()
						.placeholder(R.drawable.default_picture)
						.into(ivAttachment);
			}
		}

		@Override
		public void onClick(View v) {
			// Both branches open the picker, so tapping an image also reopens selection.
			if (attachment == Attachment.addButton) {
				selectAttachment();
			} else {
				selectAttachment();
			}
		}
	}

	private void selectAttachment() {
		Intent intent = new Intent(getContext(), MediaChoseActivity.class);
		intent.putExtra("chose_mode", 1);
		intent.putExtra("max_chose_count", MAX_COUNT);
		// The picker receives the current selection under "data", the same key onActivityResult
		// reads back.
		intent.putExtra("data", attachmentToPath());
		startActivityForResult(intent, 1413);
	}

	private void sendFeedback() {
		// All attachments are sent as pending local paths, and the uploaded list is left empty.
		List<String> uploaded = new ArrayList<>();
		List<String> pending = new ArrayList<>();

		for (Attachment attachment : attachments) {
			if (attachment != Attachment.addButton) {
				pending.add(attachment.localPath);
			}
		}

		FeedbackTask task = new FeedbackTask(uploaded, pending, "", etContent.getText().toString());
		TaskManager.addTask(task);
		// Stays visible until onEvent receives the "feedback" event.
		progressDialog.show();
	}


	private class AttachmentAdapter extends RecyclerView.Adapter<AttachmentHolder> {
		@Override
		public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			View rootView = layoutInflater.inflate(R.layout.item_attachment, parent, false);
			return new AttachmentHolder(rootView);
		}

		@Override
		public void onBindViewHolder(AttachmentHolder holder, int position) {
			// Adapter positions map one-to-one onto attachments, including the add tile.
			holder.setAttachment(attachments.get(position));
		}

		@Override
		public int getItemCount() {
			return attachments.size();
		}
	}
}
