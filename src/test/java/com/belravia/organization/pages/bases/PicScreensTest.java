/*
 * Exercises the picture screens with native graphics, so bitmaps really encode, decode and draw.
 * PicHost is a minimal BasePicActivity that records the bitmap and path given to resetBitmap.
 * uploadPng stores a generated PNG in the test backend and returns its URL, and cropFromGallery
 * drives the pick-from-gallery and crop flow. The tests follow a camera shot through
 * MyCropActivity back to the host as a square crop, page through PicDetailActivity from a chosen
 * index, and load a web image into LoadWebImageActivity, including a file the server lacks.
 */
package com.belravia.organization.pages.bases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradeno.agency.AppTestBase;
import com.dradeno.agency.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.Db;

/**
 * Native mode gives real pixels and PNG coding, which the size and colour checks below need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicScreensTest extends AppTestBase {

    /**
     * A screen that picks a picture, as the app's picture screens do.
     */
    public static class PicHost extends BasePicActivity {
        /**
         * Set by resetBitmap; tests poll it to know when cropping has finished.
         */
        Bitmap picked;
        String pickedPath;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void resetBitmap(Bitmap bitmap, String filepath) {
            picked = bitmap;
            pickedPath = filepath;
        }
    }

    /**
     * Stores a width x height PNG in the backend, as an upload would, and returns its URL.
     */
    public static String uploadPng(int width, int height) throws Exception {
        // ImageIO writes a blank RGB image, so only its width and height carry information.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
        // A random name keeps several uploads in one test from overwriting each other.
        String name = Db.randomHex(8) + ".png";
        server.db().files.put(name, new Db.StoredFile(name, "image/png", bytes.toByteArray(), null));
        // The same files/ path the backend serves stored files from.
        return server.url() + "files/" + name;
    }

    /**
     * Answers the screen's open picture dialog: a 300x200 photo of one colour from the gallery, cropped in the app.
     */
    public static void cropFromGallery(Activity screen, int color) throws Exception {
        // Written to the external cache dir so the gallery answer can point at it with a file URI.
        File photo = new File(screen.getExternalCacheDir(), "photo.png");
        Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(color);
        try (OutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file option of the open dialog must start an ACTION_PICK intent.
        tap(screen, R.id.select_file_view);
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the gallery as if the user chose the photo, which makes the screen start the
        // cropper.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        MyCropActivity cropper = launch(MyCropActivity.class, shadowOf(screen).getNextStartedActivity());
        // Waits until the crop view is laid out before confirming.
        waitFor(() -> cropper.findViewById(R.id.crop_view).getWidth() > 0);
        // The action bar's right button confirms the crop.
        cropper.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();
    }

    @Test
    public void cameraShotIsCroppedInTheAppAndReachesThePickingScreen() throws Exception {
        PicHost host = launch(PicHost.class);
        // Size(1, 1) asks for a 1:1 crop, which is why the result below is square.
        host.showPicDialog(new com.belravia.baselibs.pages.picselected.BasePicActivity.Size(1, 1));
        tap(host, R.id.take_phone_view);

        // The camera app writes its 300x200 shot through the content URI it is given.
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent says where the shot must be written, and it must be a content URI, not
        // a file URI.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        try (OutputStream out = host.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data: the screen must read the picture from the output URI, not from
        // the result.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals(MyCropActivity.class.getName(), crop.getComponent().getClassName());
        MyCropActivity cropper = launch(MyCropActivity.class, crop);
        waitFor(() -> cropper.findViewById(R.id.crop_view).getWidth() > 0);
        cropper.getActionBar().getCustomView().findViewById(R.id.action_bar_content_default_right).performClick();

        // Waits until resetBitmap has been called.
        waitFor(() -> host.picked != null);
        assertTrue(cropper.isFinishing());
        // A 1:1 crop of a 300x200 shot is bounded by the shorter side, giving 200x200.
        assertEquals(200, host.picked.getWidth());
        assertEquals(200, host.picked.getHeight());
        Bitmap saved = BitmapFactory.decodeFile(host.pickedPath);
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // The centre pixel keeps the shot's red, so the saved file is a crop of this shot.
        assertEquals(Color.RED, saved.getPixel(100, 100));
    }

    @Test
    public void picDetailShowsTheGivenPicturesFromTheChosenOne() throws Exception {
        String first = uploadPng(40, 20);
        String second = uploadPng(30, 60);
        // index 1 opens on the second URL.
        Intent intent = new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(first, second)))
                .putExtra("index", 1);
        PicDetailActivity detail = launch(PicDetailActivity.class, intent);
        TextView title = (TextView) detail.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);

        // The title is position plus one over the count: index 1 of 2 shows 2/2.
        assertEquals("2/2", title.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        // Waits until both pages have loaded, the current one and its neighbour, telling them
        // apart by their sizes, 30x60 and 40x20.
        waitFor(() -> shows(pager, 30, 60) && shows(pager, 40, 20));

        pager.setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());
    }

    /**
     * True when any pager child shows a bitmap of exactly this size. Every child is cast to
     * ImageView, and a page that has not loaded yet holds no matching BitmapDrawable.
     */
    private static boolean shows(ViewGroup pager, int width, int height) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable d = ((ImageView) pager.getChildAt(i)).getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width
                    && ((BitmapDrawable) d).getBitmap().getHeight() == height) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadWebImageShowsTheUploadedPictureWithoutActionBar() throws Exception {
        String url = uploadPng(40, 20);
        LoadWebImageActivity page = launch(LoadWebImageActivity.class, new Intent().putExtra("url", url));
        ImageView image = (ImageView) page.findViewById(R.id.image_view);

        // This screen puts the loaded picture in the view's background, not its drawable.
        waitFor(() -> image.getBackground() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) image.getBackground()).getBitmap().getHeight());
        // The action bar is hidden on this screen.
        assertFalse(page.getActionBar().isShowing());
    }

    @Test
    public void loadWebImageOfAMissingFileShowsTheDefaultPicture() {
        LoadWebImageActivity page = launch(LoadWebImageActivity.class, new Intent().putExtra("url", server.url() + "files/gone.png"));
        ImageView image = (ImageView) page.findViewById(R.id.image_view);

        // For a missing file the default picture goes into the drawable and the background stays
        // empty.
        waitFor(() -> image.getDrawable() != null);
        assertNull(image.getBackground());
    }
}
