/*
 * Drives ChangeBkgActivity through the same path as the app: a synthetic portrait is saved as
 * JPEG, cropped by ClipActivity, and the activity is opened with the intent ClipActivity started.
 * AsyncTasks wait in AppTestSupport's executor, so each click can be checked before and after its
 * background work. Separate tests call CutoutChangeBkgAsyn.ChangeBkgColor directly on a drawn
 * bitmap and check the save dialog's JPEG quality search, its size labels and the copy it writes
 * to external storage.
 */
package com.cyvolio.neoidphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvolio.neo.data.CutoutChangeBkgAsyn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeBkgActivityTest {
    /**
     * The portrait's background colour; the blue button's expected colour is the same RGB, so
     * original and blue results look alike.
     */
    private static final int BLUE_BKG = Color.rgb(67, 142, 219);
    /**
     * Dark brown, far from red, white and the blue background on every channel, so the person's
     * pixels are easy to tell apart.
     */
    private static final int SKIN = Color.rgb(120, 70, 40);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** A light background with a dark head and shoulders that reach the bottom edge. */
    private static Bitmap portrait(int w, int h) {
        // For 600x800 the head oval spans x 180..420, y 120..480 and the shoulder rectangle x
        // 90..510, y 480..800, so the person touches the bottom border.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BLUE_BKG);
        Paint paint = new Paint();
        paint.setColor(SKIN);
        canvas.drawOval(w * 0.3f, h * 0.15f, w * 0.7f, h * 0.6f, paint);
        canvas.drawRect(w * 0.15f, h * 0.6f, w * 0.85f, h, paint);
        return bitmap;
    }

    private static void addNoise(Bitmap bitmap) {
        // Fixed seed 7 makes the noise, and so the JPEG sizes and chosen quality, the same on
        // every run.
        Random random = new Random(7);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // n lies in -40..39; red and blue move by n and green by -n, each clamped to
                // 0..255. The noise makes the JPEG large enough that the 30KB limit forces a
                // quality below 100.
                int n = random.nextInt(80) - 40;
                bitmap.setPixel(x, y, Color.rgb(clamp(Color.red(c) + n), clamp(Color.green(c) - n), clamp(Color.blue(c) + n)));
            }
        }
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** Crops the image through ClipActivity, as the app does, and opens the screen it starts. */
    private static ChangeBkgActivity fromClip(Bitmap photo, int maxKb, int minKb) throws Exception {
        // ClipActivity only receives a path, so the photo is written to the cache directory first.
        File source = AppTestSupport.writeJpeg(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipActivity.class)
                .putExtra("strImageFilePath", source.getPath())
                .putExtra("nDesWidth", 295).putExtra("nDesHeight", 413)
                .putExtra("nMaxFileSize", maxKb).putExtra("nMinFileSize", minKb);
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
        // Lets ClipActivity finish loading the image in the background before the confirm click.
        AppTestSupport.runBackground();
        clip.findViewById(R.id.activity_clip_btn_confirm).performClick();
        Intent next = shadowOf(clip).getNextStartedActivity();
        // Built from the intent ClipActivity started, so the crop path and size limits reach
        // ChangeBkgActivity as the app passes them.
        return Robolectric.buildActivity(ChangeBkgActivity.class, next).setup().get();
    }

    private static Bitmap shown(ChangeBkgActivity activity) {
        ImageView view = (ImageView) activity.findViewById(R.id.activity_changebkg_ImageView);
        // Assumes the ImageView holds a BitmapDrawable; any other drawable throws
        // ClassCastException here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int face(ChangeBkgActivity activity, int id) {
        // Robolectric records which resource a drawable was created from; comparing ids shows
        // which button face is set.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void assertNear(int expected, int actual) {
        // Allows a difference of up to 29 per channel for JPEG colour drift; the failure message
        // is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 30
                && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    /**
     * Size in bytes of compressing at this quality, so expected sizes can be compared with what
     * the dialog shows and the saved file.
     */
    private static int jpegSize(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.size();
    }

    @Test
    public void colourButtonsReplaceTheBackgroundKeepThePersonAndShowTheirPressedFace() throws Exception {
        // 30KB maximum and no minimum.
        ChangeBkgActivity activity = fromClip(portrait(600, 800), 30, 0);
        View wait = activity.findViewById(R.id.activity_changebkg_waitpanel_bkg);
        assertEquals(View.GONE, wait.getVisibility());

        activity.findViewById(R.id.activity_changebkg_btn_tored).performClick();
        // The wait panel appears on the click itself, before any background work has run.
        assertEquals(View.VISIBLE, wait.getVisibility());
        AppTestSupport.runBackground();
        assertEquals(View.GONE, wait.getVisibility());
        Bitmap red = shown(activity);
        // (5,5) is background; the centre lies in the head oval; height-3 in the middle is
        // shoulder pixels on the border, which the fill must leave alone even though they touch
        // the edge.
        assertNear(Color.RED, red.getPixel(5, 5));
        assertNear(SKIN, red.getPixel(red.getWidth() / 2, red.getHeight() / 2));
        assertNear(SKIN, red.getPixel(red.getWidth() / 2, red.getHeight() - 3));
        // Only the chosen colour's button shows its pressed face; the others go back to normal.
        assertEquals(R.drawable.btn_changebkg_red_bkg_down, face(activity, R.id.activity_changebkg_btn_tored));
        assertEquals(R.drawable.btn_changebkg_white_bkg_normal, face(activity, R.id.activity_changebkg_towhite));

        activity.findViewById(R.id.activity_changebkg_towhite).performClick();
        AppTestSupport.runBackground();
        assertNear(Color.WHITE, shown(activity).getPixel(5, 5));
        assertEquals(R.drawable.btn_changebkg_white_bkg_down, face(activity, R.id.activity_changebkg_towhite));
        assertEquals(R.drawable.btn_changebkg_red_bkg_normal, face(activity, R.id.activity_changebkg_btn_tored));

        activity.findViewById(R.id.activity_changebkg_btn_toblue).performClick();
        AppTestSupport.runBackground();
        assertNear(Color.rgb(67, 142, 219), shown(activity).getPixel(5, 5));
        assertEquals(R.drawable.btn_changebkg_blue_bkg_down, face(activity, R.id.activity_changebkg_btn_toblue));

        activity.findViewById(R.id.activity_changebkg_btn_tored).performClick();
        AppTestSupport.runBackground();
        View original = activity.findViewById(R.id.activity_changebkg_btn_toorigin);
        Object normalFace = original.getBackground();
        // No runBackground follows, so restoring the original must happen on the click itself; the
        // wait panel stays hidden.
        original.performClick();
        assertEquals(View.GONE, wait.getVisibility());
        assertNear(BLUE_BKG, shown(activity).getPixel(5, 5));
        // normalFace was taken before the click, so a changed background shows the original button
        // now has another face.
        assertNotEquals(normalFace, original.getBackground());
        assertEquals(R.drawable.btn_changebkg_red_bkg_normal, face(activity, R.id.activity_changebkg_btn_tored));
    }

    @Test
    public void anImageThatCannotBeDecodedClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeBkgActivity.class)
                .putExtra("strImageFilePath", "/no/such/clip.jpg");
        // A path that does not exist must leave the activity finishing right after setup.
        assertTrue(Robolectric.buildActivity(ChangeBkgActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void backgroundChangeFillsOnlyTheBackgroundJoinedToTheBorder() {
        // 60x80 white, with a black block x 15..45, y 20..80 reaching the bottom edge and a white
        // hole x 25..35, y 40..50 closed in by the block.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawRect(15, 20, 45, 80, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(25, 40, 35, 50, paint);

        // Fills with red (255, 0, 0).
        CutoutChangeBkgAsyn.ChangeBkgColor(bitmap, 255, 0, 0);
        // Bottom-left corner and the area above the block are border-joined white, so they turn
        // red.
        assertEquals(Color.RED, bitmap.getPixel(0, 79));
        assertEquals(Color.RED, bitmap.getPixel(30, 10));
        // The block's bottom row touches the border but is black, so it stays.
        assertEquals(Color.BLACK, bitmap.getPixel(30, 79));
        // The hole is white like the background but not joined to the border, so it stays white.
        assertEquals(Color.WHITE, bitmap.getPixel(30, 45));
    }

    @Test
    public void saveFindsTheHighestQualityWithinTheLimitAndCopiesTheChosenFileToExternalStorage() throws Exception {
        Bitmap photo = portrait(600, 800);
        // Noise pushes the JPEG size over 30KB at full quality, so the search must settle below
        // 100.
        addNoise(photo);
        ChangeBkgActivity activity = fromClip(photo, 30, 0);
        activity.findViewById(R.id.activity_changebkg_btn_share).performClick();
        // The quality search runs in the background before the popup is filled.
        AppTestSupport.runBackground();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        SeekBar seekBar = (SeekBar) content.findViewById(R.id.layout_savealert_seekbar);
        // The seek bar's progress holds the quality the search chose.
        int quality = seekBar.getProgress();
        Bitmap crop = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "clip_image_temp.jpg").getPath());
        assertTrue(quality > 10 && quality < 100);
        // Highest quality: quality fits in 30*1024 bytes and quality+1 does not.
        assertTrue(jpegSize(crop, quality) <= 30 * 1024);
        assertTrue(jpegSize(crop, quality + 1) > 30 * 1024);
        assertEquals("30KB以内", ((TextView) content.findViewById(R.id.layout_savealert_desfilesize)).getText().toString());
        TextView size = (TextView) content.findViewById(R.id.layout_savealert_filesize);
        // Size label is bytes/1024 with two decimals, e.g. 25000 bytes reads 24.41KB.
        assertEquals(String.format("%.2fKB", jpegSize(crop, quality) / 1024f), size.getText().toString());

        // Moving the seek bar updates the label at once, with no background step.
        seekBar.setProgress(50);
        assertEquals(String.format("%.2fKB", jpegSize(crop, 50) / 1024f), size.getText().toString());
        content.findViewById(R.id.layout_savealert_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("strImageFilePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "光影报名照"), saved.getParentFile());
        assertTrue(saved.getName().matches("bmz_\\d{8}T\\d{6}\\.jpg"));
        // The saved file matches quality 50 from the seek bar, not the searched quality.
        assertEquals(jpegSize(crop, 50), Files.size(saved.toPath()));
    }

    @Test
    public void aMinimumShowsTheLimitAsARange() throws Exception {
        // A minimum above 0 turns the limit label into a range of both values.
        ChangeBkgActivity activity = fromClip(portrait(600, 800), 40, 14);
        activity.findViewById(R.id.activity_changebkg_btn_share).performClick();
        AppTestSupport.runBackground();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("14KB-40KB之间", ((TextView) content.findViewById(R.id.layout_savealert_desfilesize)).getText().toString());
    }
}
