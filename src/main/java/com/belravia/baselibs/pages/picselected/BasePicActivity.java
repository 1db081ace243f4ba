/*
 * Lets a screen obtain a picture from the camera, the gallery, a multi-image selector or a file
 * picker, optionally crop it, and hand the result to subclasses through hook methods.
 * showPicDialog stores the aspect Size and the crop flags, the source dialog starts an activity
 * for a result, and onActivityResult routes each request code: camera and single gallery picks go
 * through toCrop, which skips cropping or starts the system crop action or the in-app crop screen,
 * while multi-select results are compared against mOldResults. Image results end in
 * returnMultiplePic or the crop listener, which decode or compress each file and pass it through
 * setingBitmap to resetBitmap and showFilePath. fileUri and targetUri carry state from launching
 * an activity to receiving its result, and onCreate must register the receiver before any in-app
 * crop result can arrive.
 */
package com.belravia.baselibs.pages.picselected;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.belravia.baselibs.R;
import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.FileSizeUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.AlertView;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasePicActivity extends BaseActivity {

    /**
     * Receives results from the in-app crop screen; registered in onCreate and unregistered in
     * onDestroy.
     */
    private CropIwaResultReceiver resultReceiver;
    /**
     * Output location of the current crop, set by toCrop; it is both where a system crop result is
     * read and the filter for crop receiver callbacks.
     */
    private Uri targetUri;
    /**
     * Compared with a file's size in kilobytes in returnMultiplePic: files at or below it are
     * decoded as they are, larger ones are compressed, and the same value is passed to
     * BitmapUtils.getZoomImage.
     */
    private final int maxsize = 500;
    /**
     * Bitmaps decoded in onCropSuccess, keyed by file path, so onDestroy can recycle them.
     */
    private Map<String, Bitmap> bitmaps = new HashMap();

    public static Size getSize(int width, int height) {
        return new Size(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before registering so no crop result arrives without a handler.
        resultReceiver = new CropIwaResultReceiver();
        resultReceiver.setListener(listener);
        resultReceiver.register(this);
    }

    /**
     * 默认1:1
     */
    protected void showPicDialog(boolean isedit) {
        // Uses a 1:1 aspect; isedit decides whether that aspect is enforced and padded.
        this.isedit = isedit;
        showPicSourceDialog(new Size(1, 1));
    }

    public void showPicDialog(Size size) {
        // Always enforces the given aspect; isEditPicFlag keeps whatever value it last had.
        isedit = true;
        showPicSourceDialog(size);
    }

    /**
     * @param isEditPicFlag true 裁剪   false 不裁剪
     */
    public void showPicDialog(Size size, boolean isEditPicFlag) {
        // isedit keeps its last value here, so a free-form choice made by an earlier call still
        // applies.
        this.isEditPicFlag = isEditPicFlag;
        showPicSourceDialog(size);
    }

    /**
     * Hook passed to AlertView; the dialog's third item (index 2) leads to the file picker.
     */
    protected boolean isSelectedFiles() {
        return false;
    }

    protected void showPicSourceDialog(Size size) {
        // Stored before the dialog opens so resetSize returns this aspect when the result comes
        // back.
        defaultSize = size;
        closeKeyboard();
        AlertView.newInstance(this, isSelectedFiles()).showUIView(new AlertView.SlectedItemListener() {
            @Override
            public void selectedItem(int index) {
                if (index == 0) {
                    takePic();
                } else if (index == 1) {
                    pickPictures();
                } else if (index == 2) {
                    toFileAction();
                }
            }
        });
    }

    private void toFileAction() {
        // Accepts any MIME type from an openable source; the result is handled under
        // REQUEST_FILES.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(i, REQUEST_FILES);
    }

    /**
     * Request codes must stay distinct from PHOTO_REQUEST_CUT (201) and REQUEST_CODE (12345) so
     * onActivityResult can tell results apart.
     */
    protected final int REQUEST_CAMERE = 101;
    protected final int REQUEST_PICS = 102;
    protected final int REQUEST_FILES = 103;

    /**
     * 去照相
     */
    protected void takePic() {
        // 启动系统相机
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        String sdcard = Constant.PNG_CACHE_PATH;
        File dir = new File(sdcard);
        // The cache directory is created if missing so the camera has somewhere to write.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp gives each capture its own file name.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        //根据名字 构造uri
        fileUri = Uri.fromFile(file);
        // The camera receives a FileProvider content URI with authority package name plus
        // ".fileprovider", while fileUri keeps the file form that initUCropActivity later crops;
        // the photo is found through fileUri, not the returned Intent.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, android.support.v4.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        startActivityForResult(getImageByCamera, REQUEST_CAMERE);
    }

    /**
     * 选择照片
     */
    protected void pickPictures() {
        int useMultiple = isUseMultiple();
        // A limit of one or less uses the system single-image picker; anything higher opens the
        // in-app selector.
        if (useMultiple <= 1) {
            Intent getImage = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(getImage,
                    REQUEST_PICS);
        } else {
            Intent intent = new Intent(this, MyImagesSelectorActivity.class);
            // For example, isUseMultiple returning 9 and getHttpPics returning 3 lets 6 more
            // images be chosen.
            int canbeselected = useMultiple - getHttpPics();
            intent.putExtra("selector_max_image_number", canbeselected);
            intent.putExtra("selector_min_image_size", 1000);
            intent.putExtra("selector_show_camera", true);
            // Passing the earlier selection makes those images show as already chosen.
            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Hook for the number of pictures already present, subtracted from the selector's limit.
     */
    protected int getHttpPics() {
        return 0;
    }

    /**
     * Hook for how many images may be chosen; the default 1 means the single picker.
     */
    protected int isUseMultiple() {
        return 1;
    }

    /**
     * Width and height used as a crop aspect ratio; Serializable so it can travel in an Intent or
     * Bundle.
     */
    public static class Size implements Serializable {
        public int width;
        public int height;

        public Size() {
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * File URI of the last camera capture, read by initUCropActivity once REQUEST_CAMERE succeeds.
     */
    protected Uri fileUri = null;
    /***使用照相机剪裁*/
    private static final int PHOTO_REQUEST_CUT = 201;
    /**
     * Null until showPicSourceDialog runs; resetSize then falls back to 4:3.
     */
    private Size defaultSize;
    /**
     * When false, toCrop skips cropping and passes the picked file straight on.
     */
    private boolean isEditPicFlag = true;
    /**
     * When true, the crop gets aspectX/aspectY and setingBitmap pads the result to that ratio.
     */
    private boolean isedit = true;

    /***使用照相机拍照获取图片*/
    protected void initUCropActivity() {
        Size size = resetSize();
        // The camera photo is cropped in place: input and output are the same URI.
        toCrop(fileUri, fileUri, size);
    }

    protected void initUCropTakePicActivity(String path) {
        // A gallery pick is cropped into a new timestamped cache file, leaving the picked file
        // unchanged.
        Uri fileUri = Uri.fromFile(new File(path));
        String cachePath = Constant.PNG_CACHE_PATH;
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".png");
        //根据名字 构造uri
        Uri outputUri = Uri.fromFile(file);
        Size size = resetSize();
        toCrop(fileUri, outputUri, size);
    }

    private void toCrop(Uri uri, Uri targit, Size size) {
        targetUri = targit;
        // Without cropping, the input path goes straight to returnMultiplePic; a null uri yields a
        // list holding an empty string.
        if (!isEditPicFlag) {
            List<String> files = new ArrayList<>();
            String filepath = "";
            if (uri != null) {
                filepath = uri.getPath();
            }
            files.add(filepath);
            returnMultiplePic(files);
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            // Without these extras the crop is free-form.
            if (isedit) {
                intent.putExtra("aspectX", size.width);
                intent.putExtra("aspectY", size.height);
            }
            // The crop is written to targit rather than returned in the Intent, which is why the
            // PHOTO_REQUEST_CUT branch reads targetUri.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            intent.putExtra("output", targit);
            // Where no app answers the system crop action, the in-app crop screen is used; its
            // result comes back through resultReceiver.
            if (intent.resolveActivity(getPackageManager()) == null) {
                com.belravia.organization.pages.bases.MyCropActivity.callingIntent(this, uri, targit, size, isedit);
            } else {
                startActivityForResult(intent, PHOTO_REQUEST_CUT);
            }
        }
    }

    protected Size resetSize() {
        // The 4:3 default is stored, so later calls return the same instance until
        // showPicSourceDialog replaces it.
        if (defaultSize == null) {
            defaultSize = new Size();
            defaultSize.width = 4;
            defaultSize.height = 3;
        }
        return defaultSize;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and leave fileUri and targetUri as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERE) {
                initUCropActivity();
            } else if (requestCode == REQUEST_PICS) {
                getPIC(data);
            } else if (requestCode == PHOTO_REQUEST_CUT) {//裁剪ok
                // The crop is read from targetUri, so a result with no Intent is taken too.
                if (targetUri != null) {
                    String filepath = "";
                    if (targetUri != null) {
                        filepath = targetUri.getPath();
                    }
                    List<String> files = new ArrayList<>();
                    files.add(filepath);
                    returnMultiplePic(files);
                }
            } else if (requestCode == REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    // The selector returns the full current selection, not just the changes.
                    mResults = data.getStringArrayListExtra("selector_results");
                    if (mResults != null) {
                        // For example, old keys {a, b} and new results [b, c] give newResult [c]
                        // and deleteResult [a].
                        List<String> newResult = new ArrayList<>();
                        for (final String path : mResults) {
                            String values = mOldResults.get(path);
                            if (values == null) {//新增加的文件
                                newResult.add(path);
                            }
                        }
                        List<String> deleteResult = new ArrayList<>();
                        Set<String> olds = mOldResults.keySet();
                        for (final String key : olds) {
                            boolean exists = isExist(key, mResults);
                            if (!exists) {
                                deleteResult.add(key);
                            }
                        }
                        if (deleteResult != null && deleteResult.size() > 0) {
                            deleteSelectedFiles(deleteResult);
                        }
                        // Rebuilt so the next selector result is compared with this selection.
                        mOldResults.clear();
                        for (final String path : mResults) {
                            mOldResults.put(path, path);
                        }
                        // Only newly added paths are decoded and delivered; kept ones were
                        // delivered before.
                        returnMultiplePic(newResult);
                    }
                }
            } else if (requestCode == REQUEST_FILES) {
                // A resolved image goes through getPIC and the crop path; any other file goes to
                // showFile.
                File file = getFile(data);
                if (file != null) {
                    if (isImage(file.getAbsolutePath())) {
                        getPIC(data);
                    } else {
                        showFile(file);
                    }
                }
            }
        }
    }

    private boolean isImage(String name) {
        // Matches the extension text anywhere in the path and case-sensitively, so "photo.PNG" is
        // treated as a non-image.
        return (TextUtils.textIsNotNull(name)) && (name.contains(".png") || name.contains(".jpg") || name.contains(".jpeg"));
    }

    /**
     * 展示文件
     *
     * @param file
     */
    protected void showFile(File file) {
    }

    /**
     * Linear scan with equals; returns true on the first match.
     */
    private boolean isExist(String filepath, Collection<String> data) {
        boolean found = false;
        for (String item : data) {
            if (item.equals(filepath)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Hook receiving paths the user deselected in the multi-image selector.
     */
    protected void deleteSelectedFiles(List<String> deleteResult) {

    }

    private ArrayList<String> mResults = new ArrayList<>();
    private Map<String, String> mOldResults = new HashMap<>();
    private final int REQUEST_CODE = 12345;

    /**
     * 移除文件
     *
     * @param path
     */
    protected void removePic(String path) {
        if (path != null) {
            mResults.remove(path);
            mOldResults.remove(path);
        }
    }

    private CropIwaResultReceiver.Listener listener = new CropIwaResultReceiver.Listener() {
        @Override
        public void onCropSuccess(Uri croppedUri) {
            // Every open picture screen hears the crop screen; only the one that asked takes it.
            if (!croppedUri.equals(targetUri)) {
                return;
            }
            // The cropped file is decoded from disk and kept in bitmaps for recycling in
            // onDestroy.
            String filepath = croppedUri.getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            bitmaps.put(filepath, bitmap);
            setingBitmap(bitmap, filepath);
            showFilePath(filepath);
        }

        @Override
        public void onCropFailed(Throwable e) {
            // setingBitmap acts only on a non-null bitmap, so a failed crop delivers nothing to
            // subclasses.
            setingBitmap(null, null);
        }
    };

    /**
     * Created with the activity on the main thread; background work posts UI updates through it.
     */
    private Handler handler = new Handler();

    private void returnMultiplePic(final List<String> paths) {
        if (paths != null && paths.size() > 0) {
            new AsyncTask<String, String, String>() {
                // Counts delivered pictures; the watcher thread hides the loading view once it
                // reaches paths.size().
                private int compressNum = 0;

                public synchronized void autoPlusCompressNum() {
                    compressNum += 1;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoadingView();
                }

                @Override
                protected String doInBackground(String... params) {
                    // Polls once a second until every picture has been counted, then hides the
                    // loading view on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                while (compressNum < paths.size()) {
                                    Thread.sleep(1000);
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hindLoadingView();
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                    for (int i = 0; i < paths.size(); i++) {
                        final String path = paths.get(i);
                        // Size in kilobytes, compared with maxsize.
                        double filesize = FileSizeUtil.getFileOrFilesSize(path, FileSizeUtil.SIZETYPE_KB);
                        // For example, a 300 KB file is decoded directly, while an 800 KB file is
                        // compressed with Tiny and then scaled.
                        if (filesize <= maxsize) {
                            final Bitmap bitmap = BitmapFactory.decodeFile(path);
                            // Delivery runs on the main thread and increments the counter only
                            // after the picture is handed over.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setingBitmap(bitmap, path);
                                    showFilePath(path);
                                    autoPlusCompressNum();
                                }
                            });
                        } else {
                            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
                            // Tiny reports asynchronously; scaling then runs in a further
                            // AsyncTask, whose onPostExecute delivers the picture on the main
                            // thread.
                            Tiny.getInstance().source(path).asBitmap().withOptions(options)
                                    .compress(new BitmapCallback() {
                                        @Override
                                        public void callback(boolean isSuccess, final Bitmap bitmap) {
                                            new AsyncTask<String, String, String>() {
                                                private Bitmap newBitmap;

                                                @Override
                                                protected String doInBackground(String... params) {
                                                    newBitmap = BitmapUtils.getZoomImage(bitmap, maxsize);
                                                    // Here the counter increments in the background,
                                                    // before onPostExecute has delivered the picture.
                                                    autoPlusCompressNum();
                                                    return null;
                                                }

                                                @Override
                                                protected void onPostExecute(String s) {
                                                    super.onPostExecute(s);
                                                    setingBitmap(newBitmap, path);
                                                    showFilePath(path);
                                                }
                                            }.execute();
                                        }
                                    });
                        }
                    }
                    // Returns as soon as all work is scheduled; completion is tracked by
                    // compressNum, not by this task's onPostExecute.
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                }
            }.execute();
        }
    }

    /**
     * Hook receiving the path of each delivered picture.
     */
    protected void showFilePath(String filepath) {
    }

    private File getFile(Intent data) {
        File file = null;
        try {
            String path = null;
            Uri originalUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Reads the file path from the DATA column; if the resolver returns no cursor, the
            // URI's own path is used.
            Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            } else {
                path = data.getData().getPath();
            }
            // Any exception, including a missing path, leaves file null, which onActivityResult
            // skips.
            file = new File(path);
        } catch (Exception e) {

        }
        return file;
    }

    /**
     * 获取相册中的图片
     *
     * @param data
     */
    private void getPIC(Intent data) {
        // Resolves the path the same way as getFile, then crops it; an exception means no picture
        // is delivered.
        try {
            String path = null;
            Uri originalUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            } else {
                path = data.getData().getPath();
            }
            initUCropTakePicActivity(path);
        } catch (Exception e) {

        }
    }

    /**
     * Pads the bitmap to the stored aspect ratio: with 4:3 and a 300x300 image, 4/3 > 1, so nwidth
     * is 400, retX is 50 and the image sits centred on a 400x300 canvas.
     */
    private void setingBitmap(Bitmap bitmap, String filepath) {
        if (bitmap != null) {
            if (isedit) {
                Size size = resetSize();
                // 有多余的空间 去添加上下左右上的多余
                int retX = 0;
                int retY = 0;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (size.width * 1.0 / size.height > width * 1.0 / height) {
                    //占满高度
                    int nwidth = (int) (size.width * 1.0 / size.height * height);
                    retX = (nwidth - width) / 2;
                    width = nwidth;
                } else {
                    //占满长度
                    int nheight = (int) (size.height * 1.0 / size.width * width);
                    retY = (nheight - height) / 2;
                    height = nheight;
                }
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                // The padding takes the default_line_color resource color.
                canvas.drawColor(getResources().getColor(R.color.default_line_color));
                canvas.drawBitmap(bitmap, retX, retY, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                resetBitmap(bmp, filepath);
                // The source bitmap is recycled once drawn; only the padded copy reaches
                // resetBitmap.
                bitmap.recycle();
            } else {
                resetBitmap(bitmap, filepath);
            }
        }
    }

    /**
     * Hook receiving the final bitmap and its source path.
     */
    protected void resetBitmap(Bitmap bitmap, String filepath) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends crop callbacks before the stored bitmaps are freed.
        resultReceiver.unregister(this);
        for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
            Bitmap bitmap = entry.getValue();
            // Skips bitmaps already recycled elsewhere.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }

    /**
     * Helper for subclasses to free a bitmap they no longer show.
     */
    protected void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
