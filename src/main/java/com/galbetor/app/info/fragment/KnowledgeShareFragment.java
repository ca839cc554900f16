/*
 * Shows a knowledge article's title and guide on a fixed-ratio card and shares a PNG snapshot of
 * it. The article argument is read in onCreate, bindViews finds the views, and setupViews, which
 * needs those views, sizes the card and fills the text. Each share tap goes through
 * cancelShareTask and then a new ShareTask. The task shows the progress dialog, renders the scroll
 * view to a cache file, and on success passes that file to the chosen platform via ShareSDK. The
 * dialog and shareTask are the state that these steps share.
 */
package com.galbetor.app.info.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.Constant;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.model.Article;
import com.zenbezo.commons.Androids;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

@Route(path = "/info/knowledge_share")
public class KnowledgeShareFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Platform codes handed to ShareTask; share() ignores any other value.
   */
  public static final int WECHAT = 0;
  public static final int WECHAT_MOMENT = 1;
  public static final int WEIBO = 2;

  private TextView tvTitle, tvGuide;
  private ImageView ivWechat, ivWechatMoments, ivWeibo;

  private ScrollView svContent;
  private RelativeLayout rlContent;
  private ProgressDialog dialog;

  private Article article;
  /**
   * The current snapshot task, or null; it is set only after cancelShareTask has dropped the
   * previous one.
   */
  private ShareTask shareTask;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setActivityTitle("分享小知识");
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must be non-null. If "article" is missing, article is null and the card text
    // stays unset.
    article = (Article) getArguments().getSerializable("article");
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    // A snapshot still running is dropped with the screen, and its dialog with it.
    cancelShareTask();
    super.onDestroyView();
  }

  @Override
  protected void bindViews() {
    initProgressDialog();
    ivWechat = findViewById(R.id.iv_wechat);
    ivWechatMoments = findViewById(R.id.iv_wechat_moments);
    ivWeibo = findViewById(R.id.iv_weibo);
    tvTitle = findViewById(R.id.tv_title);
    tvGuide = findViewById(R.id.tv_guide);
    svContent = findViewById(R.id.sv_content);
    rlContent = findViewById(R.id.rl_content);
  }

  @Override
  protected void setupViews() {
    ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
    // The card width is the screen width minus 40dp, and the height follows a 335:467 ratio with
    // integer division. For example, a width of 670px gives 670*467/335 = 934px.
    layoutParams.width = Androids.getScreenWidth() - Androids.dp2px(40.0F);
    layoutParams.height = layoutParams.width * 467 / 335;
    rlContent.setLayoutParams(layoutParams);

    ivWechat.setOnClickListener(this);
    ivWechatMoments.setOnClickListener(this);
    ivWeibo.setOnClickListener(this);

    if (article != null) {
      initInfo();
    }
  }

  private void initProgressDialog() {
    dialog = new ProgressDialog(getContext());
    dialog.setMessage("正在处理图片，请稍等...");
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    // Back on key down cancels the task and dismisses the non-cancelable dialog. The key is not
    // consumed.
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
          cancelShareTask();
        }
        return false;
      }
    });
  }

  private void initInfo() {
    tvTitle.setText(article.getTitle());
    tvGuide.setText(article.getGuide());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_knowledge_share, container, false);
  }

  @Override
  public void onClick(View view) {
    // Each icon maps to its platform code; any other view id does nothing.
    switch (view.getId()) {
      case R.id.iv_wechat:
        getBitmapByView(WECHAT);
        break;
      case R.id.iv_wechat_moments:
        getBitmapByView(WECHAT_MOMENT);
        break;
      case R.id.iv_weibo:
        getBitmapByView(WEIBO);
        break;
      default:
        break;
    }
  }

  private void getBitmapByView(int shareType) {
    cancelShareTask();
    // cancelShareTask runs first, so an older task can never share after this tap and the dialog
    // is reopened only by the new task.
    shareTask = new ShareTask(shareType);
    // Uses the serial executor: a cancelled task still writing the shared file finishes before
    // the next one deletes and writes it.
    shareTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }

  private void cancelShareTask() {
    showOrDismissDialog(false);

    if (shareTask != null) {
      // After cancel(true), onPostExecute is skipped, so no toast or share follows. The worker may
      // still finish writing the file.
      shareTask.cancel(true);
      shareTask = null;
    }
  }

  /**
   * Show and dismiss only act when the dialog's state differs, and nothing happens if the dialog
   * was never created.
   */
  private void showOrDismissDialog(boolean show) {
    if (dialog != null) {
      if (show) {
        if (!dialog.isShowing()) {
          dialog.show();
        }
      } else {
        if (dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    }
  }

  private class ShareTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * This fixed cache file name is rewritten by every task.
     */
    private File temp = new File(new File(Constant.EXTERNAL_CACHE_DIR), "share_temp.png");
    private int shareType;

    public ShareTask(int shareType) {
      this.shareType = shareType;
    }

    @Override
    protected void onPreExecute() {
      showOrDismissDialog(true);
      super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      // Summing the children's heights sizes the bitmap to the full scrollable content rather than
      // the visible area.
      int height = 0;
      for (int i = 0; i < svContent.getChildCount(); i++) {
        View child = svContent.getChildAt(i);
        height += child.getHeight();
      }
      Bitmap bitmap = Bitmap.createBitmap(svContent.getWidth(), height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      svContent.draw(canvas);
      // Any earlier snapshot is deleted before the new one is written.
      if (temp.exists()) {
        temp.delete();
      }
      boolean processed;
      try {
        FileOutputStream out = new FileOutputStream(temp.getAbsoluteFile());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        processed = true;
      } catch (IOException e) {
        e.printStackTrace();
        processed = false;
      }

      return processed;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      showOrDismissDialog(false);
      // On success the file exists, so the share methods below attach it as the image path.
      if (aBoolean) {
        share();
      } else {
        Toast.makeText(getContext(), "图片处理失败，请重试", Toast.LENGTH_SHORT).show();
      }

      super.onPostExecute(aBoolean);
    }

    private void share() {
      switch (shareType) {
        case WECHAT:
          shareToWechat();
          break;
        case WECHAT_MOMENT:
          shareToMoment();
          break;
        case WEIBO:
          shareToWeibo();
          break;
        default:
          break;
      }
    }

    /**
     * No share type is set for this platform, only the image path when the file exists.
     */
    private void shareToWeibo() {
      Platform.ShareParams sp = new Platform.ShareParams();
      if (temp.exists()) {
        sp.setImagePath(temp.getAbsolutePath());
      }
      Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
      weibo.setPlatformActionListener(platformActionListener);
      weibo.share(sp);
    }

    private void shareToWechat() {
      Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
      Platform.ShareParams sp = new Platform.ShareParams();
      if (temp.exists()) {
        sp.setImagePath(temp.getAbsolutePath());
      }
      sp.setShareType(Platform.SHARE_IMAGE);
      wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
      wechat.share(sp);
    }

    public void shareToMoment() {
      Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
      Platform.ShareParams sp = new Platform.ShareParams();
      if (temp.exists()) {
        sp.setImagePath(temp.getAbsolutePath());
      }
      sp.setShareType(Platform.SHARE_IMAGE);
      wechatMoments.setPlatformActionListener(platformActionListener); // 设置分享事件回调
      wechatMoments.share(sp);
    }

    /**
     * One listener is shared by the three platforms, and each result shows a short toast.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onCancel(Platform platform, int i) {
        Toast.makeText(getContext(), "分享已取消", Toast.LENGTH_SHORT).show();
      }
    };
  }
}
