/*
 * Crops the image given by the "uri" argument to a square. onCreate decodes a downscaled copy into
 * source, and setupViews closes the screen if that failed; otherwise it starts the crop at the
 * middle of the bar. Each bar move cuts a new square from source into cropped and shows it. The
 * submit menu writes cropped as a PNG to a new cache file and posts its path as the crop_image
 * event before finishing.
 */
package com.galbetor.app.account.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.App;
import com.galbetor.app.basic.base.BaseFragment;
import com.zenbezo.messenger.EventCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪头像：从 "uri" 取图，拖动选择正方形区域，保存后发出 crop_image 事件
 */
@Route(path = "/account/crop")
public class CropFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private ImageView ivCrop;
    private SeekBar sbOffset;
    /**
     * Downscaled copy of the argument image; it is null when the image could not be opened or
     * decoded.
     */
    private Bitmap source;
    /**
     * Latest square cut from source; it stays null until the first onProgressChanged.
     */
    private Bitmap cropped;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("裁剪头像");
        setHasOptionsMenu(true);
        // Decoding before the view exists lets setupViews stop early when the result is null.
        source = decode((Uri) getArguments().getParcelable("uri"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    protected void bindViews() {
        ivCrop = findViewById(R.id.iv_crop);
        sbOffset = findViewById(R.id.sb_offset);
    }

    @Override
    protected void setupViews() {
        if (source == null) {
            Toast.makeText(getContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        sbOffset.setOnSeekBarChangeListener(this);
        sbOffset.setProgress(50);
        // The direct call makes sure cropped exists even if setProgress does not notify the
        // listener, as happens when the bar already shows 50.
        onProgressChanged(sbOffset, 50, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_submit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The submit item is ignored until a square has been cut.
        if (item.getItemId() == R.id.submit && cropped != null) {
            // Each save gets a fresh randomly named file, so an earlier crop is never overwritten.
            File file = App.getExternalCacheFile("png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument does not change the output.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
                // On a write failure the screen stays open and no event is posted, so the user can
                // try again.
                return true;
            }
            // Observers registered for crop_image receive the absolute path of the saved PNG.
            EventCenter.getInstance().post("crop_image", file.getAbsolutePath());
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The square has the length of the shorter side; the bar moves it along the longer side.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int w = source.getWidth();
        int h = source.getHeight();
        int side = Math.min(w, h);
        // Example with a 1200 x 800 image and a bar maximum of 100: side is 800, and progress 50
        // gives (1200 - 800) * 50 / 100 = 200, a centred square. Progress 0 gives the left edge
        // and the maximum gives the right edge. Multiplying before dividing keeps small
        // differences from truncating to 0.
        int offset = (Math.max(w, h) - side) * progress / seekBar.getMax();
        // A wider image moves the square horizontally; a taller or square one moves it vertically,
        // and for a square image the offset is always 0.
        cropped = w > h ? Bitmap.createBitmap(source, offset, 0, side, side)
                : Bitmap.createBitmap(source, 0, offset, side, side);
        ivCrop.setImageBitmap(cropped);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Decodes the image scaled down to at most about 1024 px on its longer side.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side, divided by it, is at most 1024. For a
            // 4000 px side the loop checks 4000 and 2000, then stops at size 4, which gives about
            // 1000 px.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The first pass consumed its stream, so the URI is opened again for the full decode.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any open or decode failure yields null, which setupViews turns into a message before
            // closing the screen.
            return null;
        }
    }
}
