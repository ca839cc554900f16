/*
 * Lets the user pick device images. It reads every image path from the media store, groups the
 * paths by parent folder and shows one group at a time in a grid. The folder popup picks which
 * group fills photos, grid taps toggle paths in chosen up to maxCount, and the done button returns
 * chosen under "data" with RESULT_OK. Images load only once read-storage permission is granted,
 * either at once in onCreate or later in onRequestPermissionsResult.
 */
package com.galbetor.app.basic.photo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galbetor.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择图片：按文件夹分组显示设备上的图片，最多选 "max_chose_count" 张，以 "data" 返回路径
 */
public class MediaChoseActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PhotoFolderPopup.PhotoFolderPopupCallBack {

    /**
     * Key of the group that holds every image; it is put into folders first, so it is always index
     * 0.
     */
    private static final String ALL = "所有图片";

    /**
     * Folder name to image paths; insertion order keeps the all-images group first and the other
     * folders in the order their newest image appears.
     */
    private LinkedHashMap<String, List<String>> folders = new LinkedHashMap<>();
    /**
     * Same order as the keys of folders and as the popup rows, so a popup index picks the folder
     * name at that index.
     */
    private List<String> folderNames = new ArrayList<>();
    private ArrayAdapter<String> folderAdapter;
    /**
     * Points at one list held in folders, not a copy; the grid reads it directly.
     */
    private List<String> photos = new ArrayList<>();
    /**
     * Starts from the caller's "data" list, so earlier picks show as chosen again.
     */
    private ArrayList<String> chosen;
    private int maxCount;
    private TextView tvFolder, tvDone;
    private BaseAdapter photoAdapter;
    private PhotoFolderPopup folderPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_chose);
        // Defaults to 1 when the caller passes no limit.
        maxCount = getIntent().getIntExtra("max_chose_count", 1);
        chosen = getIntent().getStringArrayListExtra("data");
        if (chosen == null) {
            chosen = new ArrayList<>();
        }
        tvFolder = findViewById(R.id.tv_folder);
        tvDone = findViewById(R.id.tv_done);
        GridView gvPhoto = findViewById(R.id.gv_photo);
        photoAdapter = new PhotoAdapter();
        gvPhoto.setAdapter(photoAdapter);
        gvPhoto.setOnItemClickListener(this);
        folderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        folderPopup = new PhotoFolderPopup(this, folderAdapter);
        folderPopup.setPhotoFolderPopupCallBack(this);
        tvFolder.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        // Shows the count before any tap, for example 0 of 9 with nothing preselected and a limit
        // of 9.
        updateDone();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On refusal nothing is loaded, so the grid stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /**
     * Groups the images of the media store by the name of their folder, newest first.
     */
    private void loadImages() {
        // Cleared first so a second load does not add every path twice.
        folders.clear();
        folders.put(ALL, new ArrayList<String>());
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String folder = new File(path).getParentFile().getName();
                if (!folders.containsKey(folder)) {
                    folders.put(folder, new ArrayList<String>());
                }
                // Every path goes into both the all-images group and its own folder's group.
                folders.get(ALL).add(path);
                folders.get(folder).add(path);
            }
            cursor.close();
        }
        folderNames = new ArrayList<>(folders.keySet());
        folderAdapter.clear();
        for (String name : folderNames) {
            // Each row is the name with its count, so a folder with 12 images shows "(12)" after
            // its name.
            folderAdapter.add(name + " (" + folders.get(name).size() + ")");
        }
        // Selects the all-images group after every load.
        PhotoFolderPopupOnItemClick(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photos.get(position);
        // A chosen path is removed whatever the count; a new one is added only below the limit, so
        // with maxCount 3 and three chosen a fourth tap shows the toast and changes nothing.
        if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (chosen.size() >= maxCount) {
            Toast.makeText(this, "最多选择 " + maxCount + " 张", Toast.LENGTH_SHORT).show();
        } else {
            chosen.add(path);
        }
        // Redraws the grid so the chosen markers follow the change.
        photoAdapter.notifyDataSetChanged();
        updateDone();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_folder) {
            folderPopup.showAsDropDown(tvFolder);
        } else if (v.getId() == R.id.tv_done) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", chosen));
            finish();
        }
    }

    @Override
    public void PhotoFolderPopupOnItemClick(int index) {
        // Swaps the grid's source to the picked group and shows the bare name, without its count.
        photos = folders.get(folderNames.get(index));
        tvFolder.setText(folderNames.get(index));
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void PhotoFolderPopupDismiss() {
    }

    private void updateDone() {
        tvDone.setText("完成(" + chosen.size() + "/" + maxCount + ")");
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_media_chose, parent, false);
            }
            String path = photos.get(position);
            ImageView ivPhoto = convertView.findViewById(R.id.iv_photo);
            // The placeholder shows until the file has been decoded into the cell.
            Glide.with(MediaChoseActivity.this).load(new File(path)).centerCrop()
                    .placeholder(R.drawable.default_picture).into(ivPhoto);
            // Recycled cells may still carry an old marker, so its visibility is set on every bind
            // in both directions.
            convertView.findViewById(R.id.v_chosen).setVisibility(chosen.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
