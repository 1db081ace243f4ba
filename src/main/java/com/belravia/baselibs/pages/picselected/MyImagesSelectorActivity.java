/*
 * Shows the device's images in a grid, lets the user tick up to maxNumber of them and returns the
 * ticked paths to the caller. onCreate reads the extras and sets up the grid, then loads images
 * once read permission is held or granted. ImagesAdapter renders the shared images list, with an
 * optional camera cell first, and decodes each thumbnail in a ThumbnailTask. The results list is
 * shared state: grid taps add and remove paths, the action-bar title shows its size, and the done
 * button or a finished photo hands it back through returnResults.
 */
package com.belravia.baselibs.pages.picselected;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.R;
import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.pages.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择：列出相册里的图片，勾选后返回。
 * extras：selector_max_image_number 最多选几张，selector_min_image_size 小于此字节数的图片不列出，
 * selector_show_camera 第一格为拍照，selector_initial_selected_list 打开时已勾选的图片路径。
 * 完成时返回 RESULT_OK，"selector_results" 为全部勾选的图片路径（ArrayList<String>）。
 */
public class MyImagesSelectorActivity extends BaseActivity {

    /**
     * Request codes that tell the camera result and the permission answer apart from other
     * callbacks reaching this activity.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_PERMISSION = 102;

    private int maxNumber;
    private int minSize;
    private boolean showCamera;
    /**
     * Ticked paths in tap order; it starts as the caller's initial list and is what returnResults
     * hands back.
     */
    private ArrayList<String> results;
    /**
     * Paths listed in the grid, filled by loadImages; the camera cell is not in it, so grid
     * positions shift by one when showCamera is set.
     */
    private List<String> images = new ArrayList<>();
    private ImagesAdapter adapter;
    /**
     * Target file of the photo in progress, kept so onActivityResult knows which file the camera
     * wrote.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so results is non-null and maxNumber is set
        // before any base-class setup can call rightTitle. The default limit is 9, and a missing
        // min size of 0 lists every image.
        maxNumber = getIntent().getIntExtra("selector_max_image_number", 9);
        minSize = getIntent().getIntExtra("selector_min_image_size", 0);
        showCamera = getIntent().getBooleanExtra("selector_show_camera", false);
        results = getIntent().getStringArrayListExtra("selector_initial_selected_list");
        if (results == null) {
            results = new ArrayList<>();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_images_selector);
        GridView gridView = findViewById(R.id.grid_view);
        adapter = new ImagesAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is the camera cell. Deselecting is checked before the limit, so with
                // 9 of 9 ticked, a ticked image can still be cleared while an unticked one only
                // shows the limit toast.
                String path = (String) adapter.getItem(position);
                if (path == null) {
                    takePhoto();
                } else if (results.contains(path)) {
                    results.remove(path);
                    // notifyDataSetChanged redraws the check marks, and refreshNumber updates the
                    // count in the title.
                    adapter.notifyDataSetChanged();
                    refreshNumber();
                } else if (results.size() >= maxNumber) {
                    toastMessage(String.format(getResString(R.string.images_selector_max_toast), maxNumber));
                } else {
                    results.add(path);
                    adapter.notifyDataSetChanged();
                    refreshNumber();
                }
            }
        });
        // From API 33 (TIRAMISU) reading images needs READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Loading waits for onRequestPermissionsResult; until then the grid shows only the
            // camera cell, if there is one.
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only one permission is requested, so only the first result is checked; an empty
            // array from an interrupted request counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                toastMessage(getResString(R.string.images_selector_no_permission));
            }
        }
    }

    /**
     * 相册里的图片，新的在前
     */
    private void loadImages() {
        // Clearing first lets a repeated call refill the list instead of appending to it.
        images.clear();
        // Asks only for the DATA column (the file path), filtered in the query by SIZE >= minSize
        // and sorted newest first by DATE_ADDED.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.SIZE + ">=?", new String[]{String.valueOf(minSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path, or pointing at a file that no longer exists, are skipped,
                // so every cell maps to an existing file.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        // The photo will be added to results, so the limit is checked before the camera opens.
        if (results.size() >= maxNumber) {
            toastMessage(String.format(getResString(R.string.images_selector_max_toast), maxNumber));
            return;
        }
        File dir = new File(Constant.PNG_CACHE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current time in milliseconds, so successive photos get different names.
        cameraFile = new File(dir, System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes into cameraFile through a FileProvider content URI; the authority
        // must be the package name plus ".fileprovider", as declared for the provider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照后直接带着这张照片返回
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            // The photo skips the grid and is appended to whatever was already ticked.
            results.add(cameraFile.getAbsolutePath());
            returnResults();
        }
    }

    /**
     * Rewrites the action-bar right title, the done button, with the current count.
     */
    private void refreshNumber() {
        ((TextView) actionBar.getCustomView().findViewById(R.id.action_bar_right_title)).setText(rightTitle());
    }

    private String rightTitle() {
        // Fills the done-string template with the ticked count and the limit, e.g. 3 and 9.
        return String.format(getResString(R.string.images_selector_done), results.size(), maxNumber);
    }

    /**
     * Sets RESULT_OK with the whole results list under "selector_results", then closes; both the
     * done button and the camera path end here.
     */
    private void returnResults() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selector_results", results);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.images_selector_title);
    }

    @Override
    protected RightResourceInterface rightResource() {
        return new RightResourceInterface() {
            @Override
            public String viewTitle() {
                return rightTitle();
            }

            @Override
            public Drawable viewIcon() {
                return null;
            }
        };
    }

    @Override
    protected void rightClieck() {
        // The done button returns the ticked paths, even when none are ticked.
        returnResults();
    }

    private class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera when showCamera is set, e.g. 3 images give 4 cells.
            return images.size() + (showCamera ? 1 : 0);
        }

        /**
         * 拍照格返回 null
         */
        @Override
        public Object getItem(int position) {
            if (showCamera) {
                // Position 0 is the camera cell and later positions map to images[position - 1],
                // so position 1 is the newest image.
                return position == 0 ? null : images.get(position - 1);
            }
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MyImagesSelectorActivity.this).inflate(R.layout.view_images_selector_item, parent, false);
            }
            ImageView imageView = convertView.findViewById(R.id.image_view);
            ImageView checkView = convertView.findViewById(R.id.check_view);
            String path = (String) getItem(position);
            // The tag records which path this possibly recycled cell now shows; ThumbnailTask
            // compares against it before setting its bitmap.
            imageView.setTag(path);
            if (path == null) {
                imageView.setImageResource(R.drawable.svg_selector_camera);
                checkView.setVisibility(View.GONE);
            } else {
                // Clears the recycled cell's previous picture so it is not shown while the new
                // thumbnail decodes.
                imageView.setImageBitmap(null);
                new ThumbnailTask(imageView, path).execute();
                checkView.setVisibility(View.VISIBLE);
                // The check mark reflects whether the path is currently in results.
                checkView.setImageResource(results.contains(path) ? R.drawable.svg_image_check : R.drawable.svg_image_uncheck);
            }
            return convertView;
        }
    }

    /**
     * 在后台按格子大小缩小解码
     */
    private static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Holds only the cell's view and path; the class is static, so it keeps no reference to
         * the activity.
         */
        private final ImageView imageView;
        private final String path;

        ThumbnailTask(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Doubles the sample size while the shorter side would still be at least 200 px after
            // the next halving. For example, with 4000x3000, 3000/2, /4 and /8 stay >= 200 but
            // 3000/16 = 187 does not, so sampleSize is 8 and the thumbnail is about 500x375.
            while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= 200) {
                sampleSize *= 2;
            }
            // Fresh options turn inJustDecodeBounds off, so the second pass decodes pixels at that
            // sample size.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(path, options);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // 格子已被复用给别的图片时不再设置
            if (path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
