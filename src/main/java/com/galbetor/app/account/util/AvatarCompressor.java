/*
 * Turns an image into a square avatar of at most 200 px a side, written as PNG to a new external
 * cache file.
 */
package com.galbetor.app.account.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galbetor.app.basic.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * @description: 头像压缩器
 */
public class AvatarCompressor {

    /**
     * 压缩并保存到应用缓存目录
     * @param file 图片文件
     * @return 压缩后的图片文件
     */
    public static File compress(File file) {
        return compress(file.getPath());
    }

    /**
     * 压缩并保存到应用缓存目录
     * @param path 图片路径
     * @return 压缩后的图片文件（宽高都不大于200px的正方形图片）
     */
    public static File compress(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Bitmap scaledBitmap;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = Math.max(w, h);

        // Sides are stretched to the square, not cropped: 800x600 becomes 200x200 and 150x100
        // becomes 150x150, while an already square 120x120 image returns the original file with no
        // copy.
        if (size > 200) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
        } else if(w == h) {
            bitmap.recycle();
            // 图片无需压缩
            return new File(path);
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
        }

        File file = App.getExternalCacheFile("png");
        // A write error is only printed; the file is still returned, and both bitmaps are recycled
        // either way.
        try (OutputStream out = new FileOutputStream(file)) {
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
            scaledBitmap.recycle();
        }

        return file;
    }
}
