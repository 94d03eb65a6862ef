/*
 * Drives ClipActivity with synthetic JPEGs whose regions have known colours. The ClipImageView's
 * private rects m_rClipRect (the crop frame) and m_rImageRect (the image on screen) are read by
 * reflection. Touch sequences are sent straight to the view. The tests check the written crop's
 * size and colours, the starting geometry, corner resizing and frame moving within the image, EXIF
 * rotation, and the two ways of leaving.
 */
package com.cyvolio.neoidphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClipActivityTest {
    /**
     * Rewritten in the cache directory by each test that needs it.
     */
    private File source;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.jpg");
    }

    /** 600x800: green above y=200; below it red on the left half and blue on the right. */
    static Bitmap quarters(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, w / 2, h, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(w / 2, 0, w, h, paint);
        paint.setColor(Color.GREEN);
        // Green is drawn last so it covers the top quarter of both halves.
        canvas.drawRect(0, 0, w, h / 4, paint);
        return bitmap;
    }

    static ClipActivity open(File image, int width, int height, boolean fromCamera) {
        // 30KB maximum, no minimum; fromCamera decides whether leaving asks first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipActivity.class)
                .putExtra("strImageFilePath", image.getPath())
                .putExtra("nDesWidth", width)
                .putExtra("nDesHeight", height)
                .putExtra("nMaxFileSize", 30)
                .putExtra("nMinFileSize", 0)
                .putExtra("bComeFromCamera", fromCamera);
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
        // The image loads in the background; until this runs the view's rects are not set.
        AppTestSupport.runBackground();
        return clip;
    }

    private ClipActivity openQuarters(int width, int height, boolean fromCamera) throws Exception {
        AppTestSupport.writeJpeg(source, quarters(600, 800));
        return open(source, width, height, fromCamera);
    }

    private static ClipImageView view(ClipActivity clip) {
        return (ClipImageView) clip.findViewById(R.id.activity_clip_ImageView);
    }

    private static RectF frame(ClipActivity clip) throws Exception {
        // Copied so later drags cannot change a value the test kept for comparison.
        return new RectF((RectF) AppTestSupport.field(view(clip), "m_rClipRect"));
    }

    private static Rect image(ClipActivity clip) throws Exception {
        // Not copied; callers read it straight away.
        return (Rect) AppTestSupport.field(view(clip), "m_rImageRect");
    }

    /**
     * One move carries the whole offset, so each drag is a single step from down to up.
     */
    private static void drag(ClipImageView view, float x, float y, float dx, float dy) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void assertColor(int expected, int actual) {
        // Allows a difference of up to 39 per channel, wider than ChangeBkgActivityTest since the
        // crop is resampled from a JPEG.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void confirmWritesTheCropAtTheSpecSizeAndOpensChangeBackground() throws Exception {
        ClipActivity clip = openQuarters(295, 413, false);
        clip.findViewById(R.id.activity_clip_btn_confirm).performClick();

        Intent next = shadowOf(clip).getNextStartedActivity();
        assertEquals(ChangeBkgActivity.class.getName(), next.getComponent().getClassName());
        // The crop always goes to this fixed name in the files directory, which is also the path
        // passed on.
        File out = new File(clip.getFilesDir(), "clip_image_temp.jpg");
        assertEquals(out.getPath(), next.getStringExtra("strImageFilePath"));
        assertEquals(30, next.getIntExtra("nMaxFileSize", 0));
        Bitmap crop = BitmapFactory.decodeFile(out.getPath());
        // The output is exactly the spec size whatever the source size.
        assertEquals(295, crop.getWidth());
        assertEquals(413, crop.getHeight());
        // Frame is 2/3 of 800 = 533 source px high and 533*295/413 = 381 wide, centred at x
        // 110..490, y 133..667; crop (70,5) maps to about (200,140), green; (10,400) to (123,649),
        // red; (285,400) to (478,649), blue.
        assertColor(Color.GREEN, crop.getPixel(70, 5));
        assertColor(Color.RED, crop.getPixel(10, 400));
        assertColor(Color.BLUE, crop.getPixel(285, 400));
    }

    @Test
    public void imageIsCentredAndTheFrameHasTheSpecRatioAtTwoThirdsOfTheFit() throws Exception {
        ClipActivity clip = openQuarters(295, 413, false);
        int viewWidth = view(clip).getWidth();
        int viewHeight = view(clip).getHeight();
        Rect shown = image(clip);
        RectF frame = frame(clip);
        // left + right equal to the view width means equal margins, so the image is centred; the
        // same holds vertically.
        assertEquals(viewWidth, shown.left + shown.right, 1);
        assertEquals(viewHeight, shown.top + shown.bottom, 1);
        assertEquals(600.0 / 800, shown.width() * 1.0 / shown.height(), 0.01);
        assertEquals(295.0 / 413, frame.width() / frame.height(), 0.001);
        // Frame height is 2/3 of the displayed image height, with width from the spec ratio.
        assertEquals(shown.height() * 2 / 3.0, frame.height(), 1);
        assertEquals(viewWidth / 2.0, frame.centerX(), 1);
        assertEquals(viewHeight / 2.0, frame.centerY(), 1);
    }

    @Test
    public void cornerDragResizesKeepingTheRatioWithinTheMinimumAndTheImage() throws Exception {
        // 400x200 spec gives a 2:1 frame.
        ClipActivity clip = openQuarters(400, 200, false);
        ClipImageView view = view(clip);
        RectF before = frame(clip);

        // Dragging the bottom-right corner 20 px right keeps left and top, adds 20 to the width
        // and 10 to the height.
        drag(view, before.right, before.bottom, 20, 0);
        RectF grown = frame(clip);
        assertEquals(before.left, grown.left, 0.01);
        assertEquals(before.top, grown.top, 0.01);
        assertEquals(before.width() + 20, grown.width(), 0.01);
        assertEquals(2.0, grown.width() / grown.height(), 0.001);

        // This would shrink the frame to 40 px wide; the frame stays exactly as it was.
        drag(view, grown.left, grown.top, grown.width() - 40, 0);
        assertEquals(grown, frame(clip));

        // Dragging bottom-left far left stops at the image's left edge, keeping top and ratio.
        drag(view, grown.left, grown.bottom, -1000, 0);
        RectF left = frame(clip);
        assertEquals(image(clip).left, left.left, 0.01);
        assertEquals(grown.top, left.top, 0.01);
        assertEquals(2.0, left.width() / left.height(), 0.001);

        // Dragging top-right far right stops at the image's right edge, keeping bottom.
        drag(view, left.right, left.top, 1000, 0);
        RectF full = frame(clip);
        assertEquals(image(clip).right, full.right, 0.01);
        assertEquals(left.bottom, full.bottom, 0.01);
    }

    @Test
    public void dragInsideMovesTheFrameClampedToTheImage() throws Exception {
        ClipActivity clip = openQuarters(295, 413, false);
        RectF before = frame(clip);
        // Dragging from the centre by (-1000, 1000) pins the frame to the image's left and bottom
        // edges without changing its size.
        drag(view(clip), before.centerX(), before.centerY(), -1000, 1000);
        RectF moved = frame(clip);
        assertEquals(image(clip).left, moved.left, 0.01);
        assertEquals(image(clip).bottom, moved.bottom, 0.01);
        assertEquals(before.width(), moved.width(), 0.01);
        assertEquals(before.height(), moved.height(), 0.01);
    }

    @Test
    public void exifRotationIsHonoured() throws Exception {
        // 800x600: red top half, blue bottom half; the EXIF tag is added after the JPEG is
        // written.
        Bitmap landscape = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        new Canvas(landscape).drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(landscape).drawRect(0, 300, 800, 600, blue);
        AppTestSupport.writeJpeg(source, landscape);
        ExifInterface exif = new ExifInterface(source.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ClipActivity clip = open(source, 300, 400, false);
        // The shown image has the rotated 600:800 ratio, so orientation is applied before display.
        assertEquals(600.0 / 800, image(clip).width() * 1.0 / image(clip).height(), 0.01);
        clip.findViewById(R.id.activity_clip_btn_confirm).performClick();
        Bitmap crop = BitmapFactory.decodeFile(new File(clip.getFilesDir(), "clip_image_temp.jpg").getPath());
        assertEquals(300, crop.getWidth());
        // After a 90° clockwise turn the blue bottom ends up on the left and red on the right.
        assertColor(Color.BLUE, crop.getPixel(10, 200));
        assertColor(Color.RED, crop.getPixel(290, 200));
    }

    @Test
    public void returnFromAnAlbumPhotoCancelsAtOnce() throws Exception {
        ClipActivity clip = openQuarters(295, 413, false);
        // An album photo leaves without a dialog and reports RESULT_CANCELED.
        clip.findViewById(R.id.activity_clip_btn_return).performClick();
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
    }

    @Test
    public void backOnACameraShotAsksBeforeDiscardingIt() throws Exception {
        ClipActivity clip = openQuarters(295, 413, true);
        // On a camera shot Back shows a confirm dialog instead of finishing.
        clip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否放弃当前拍摄的照片？", shadowOf(dialog).getTitle().toString());
        assertFalse(clip.isFinishing());
        // The negative button closes the dialog and keeps the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertFalse(clip.isFinishing());

        // The return button raises the same dialog; the positive button finishes with
        // RESULT_CANCELED.
        clip.findViewById(R.id.activity_clip_btn_return).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
    }
}
