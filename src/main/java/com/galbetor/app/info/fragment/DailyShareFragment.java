/*
 * Builds a daily card from one article and shares a picture of it. The article comes in as a
 * serialized argument in onCreate; setupViews relies on the views bindViews finds, so bindViews
 * must run first, and then sizes the card and fills in the cover, title, date, weekday line and
 * guide. A tap on a share icon cancels any running ShareTask and starts a new one. That task shows
 * the progress dialog, draws the scroll view into a PNG in the external cache, and on success
 * hands the file to the chosen platform through ShareSDK. The dialog and shareTask fields are the
 * shared state, and cancelShareTask clears both.
 */
package com.galbetor.app.info.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.zenbezo.commons.Androids;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@Route(path = "/info/daily_share")
public class DailyShareFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Share targets passed to ShareTask and matched in share(); any other value makes share() do
   * nothing.
   */
  public static final int WECHAT = 0;
  public static final int WECHAT_MOMENT = 1;
  public static final int WEIBO = 2;

  private TextView tvInformation, tvTitle, tvTime, tvGuide;
  private ImageView ivWechat, ivWechatMoments, ivWeibo;

  /**
   * Created in bindViews, shown by ShareTask.onPreExecute, and dismissed when the task finishes,
   * on cancel, or on the back key.
   */
  private ProgressDialog dialog;

  private RatioRoundedImageView ivPicture;
  private ScrollView svContent;
  private LinearLayout llContent;

  private Article article;
  /**
   * The one snapshot task this screen tracks, or null when none is tracked; it is always replaced
   * through cancelShareTask.
   */
  private ShareTask shareTask;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setActivityTitle("分享日签");
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must not be null here. If there is no "article" entry, article stays null and
    // setupViews leaves the card unfilled.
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
    tvInformation = findViewById(R.id.tv_information);
    ivWechat = findViewById(R.id.iv_wechat);
    ivWechatMoments = findViewById(R.id.iv_wechat_moments);
    ivWeibo = findViewById(R.id.iv_weibo);
    tvTitle = findViewById(R.id.tv_title);
    tvTime = findViewById(R.id.tv_time);
    tvGuide = findViewById(R.id.tv_guide);
    ivPicture = findViewById(R.id.iv_picture);
    svContent = findViewById(R.id.sv_content);
    llContent = findViewById(R.id.ll_content);
  }

  @Override
  protected void setupViews() {
    // The asset font is loaded on each setupViews call and applied only to the date text.
    Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeueBold.ttf");
    tvTime.getPaint().setTypeface(tf);

    ViewGroup.LayoutParams layoutParams = llContent.getLayoutParams();
    // The card is the screen width less 40dp, with its height kept at a 335:467 ratio by integer
    // division. For example, a 960px width gives 960*467/335 = 1338px, and the remainder is
    // dropped.
    layoutParams.width = Androids.getScreenWidth() - Androids.dp2px(40.0F);
    layoutParams.height = layoutParams.width * 467 / 335;
    llContent.setLayoutParams(layoutParams);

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
    // The dialog is not cancelable, so back does not close it by itself. Back is caught on key
    // down and runs cancelShareTask, which dismisses the dialog and cancels the task. Returning
    // false leaves the key unconsumed.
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
    // The same drawable is used for the placeholder and for a failed load.
    ImageManager.with(getContext()).load(article.getCover()).placeholder(R.drawable.default_picture).error(R.drawable.default_picture).into(ivPicture);
    tvTitle.setText(article.getTitle());
    // With Locale.US this gives an English month abbreviation, a dot and a two-digit day.
    SimpleDateFormat sdf = new SimpleDateFormat("MMM.dd", Locale.US);
    if (article.getSpecialParams() != null && article.getSpecialParams().containsKey("post_day")) {
      try {
        // post_day must be a Double holding seconds. It is rounded to whole seconds and then
        // scaled to milliseconds, for example 90.6 becomes 91 and then 91000. Any other type, or
        // any failure here, falls back to the push date.
        long timeStamp = Math.round((Double) article.getSpecialParams().get("post_day"));
        String time = sdf.format(new Date(timeStamp * 1000));
        tvTime.setText(time);
      } catch (Exception e) {
        setDefaultDate(sdf);
      }
    } else {
      setDefaultDate(sdf);
    }
    // The weekday name is always formatted in Chinese, and it comes from the push date rather than
    // from post_day; without a push date it is left out.
    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.CHINESE);
    // When pushAt is null, the text ends right after the separator.
    String information = "晨光卡片 · " + (article.getPushAt() != null ? weekdayFormat.format(article.getPushAt()) : "");
    tvInformation.setText(information);
    tvGuide.setText("— " + article.getGuide());
  }

  private void setDefaultDate(SimpleDateFormat sdf) {
    // Without pushAt the date stays empty.
    String time = article.getPushAt() != null ? sdf.format(article.getPushAt()) : "";
    tvTime.setText(time);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_daily_share, container, false);
  }

  @Override
  public void onClick(View view) {
    // Each of the three icons starts a snapshot for its platform; other ids are ignored.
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
    // Cancelling first dismisses any open dialog and drops the old task, so only one task is
    // tracked at a time. The new task's onPreExecute shows the dialog again.
    shareTask = new ShareTask(shareType);
    // Runs on the serial executor: a cancelled task still writing the shared file finishes
    // before the next one deletes and writes it.
    shareTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }

  private void cancelShareTask() {
    showOrDismissDialog(false);
    if (shareTask != null) {
      // cancel(true) interrupts the worker if it can and keeps onPostExecute from running, so a
      // cancelled task never shares. It may still be writing the file.
      shareTask.cancel(true);
      shareTask = null;
    }
  }

  /**
   * The isShowing checks make repeated show or dismiss calls harmless. Before bindViews has
   * created the dialog, nothing happens.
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
     * Every task writes to this same file name in the cache directory, so each snapshot replaces
     * the previous one.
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
      // The height is the sum of the scroll view's children, so content scrolled out of view is
      // captured too. The width is the scroll view's own width.
      int height = 0;
      for (int i = 0; i < svContent.getChildCount(); i++) {
        View child = svContent.getChildAt(i);
        height += child.getHeight();
      }
      Bitmap bitmap = Bitmap.createBitmap(svContent.getWidth(), height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      svContent.draw(canvas);
      // The old snapshot is removed before the new PNG is written in its place.
      if (temp.exists()) {
        temp.delete();
      }
      boolean processed;
      try {
        FileOutputStream out = new FileOutputStream(temp.getAbsoluteFile());
        // PNG is lossless, so the quality argument has no effect.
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
      // The dialog is dismissed on the main thread before either sharing or showing the failure
      // toast.
      showOrDismissDialog(false);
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
     * Unlike the two WeChat methods, this sets no share type and passes only the image path.
     */
    private void shareToWeibo() {
      Platform.ShareParams sp = new Platform.ShareParams();
      // If the file is gone, the params are sent without an image path.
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
     * One listener per task, used by all three platforms. Each callback only shows a toast.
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
