/*
 * Drives the new-spec form end to end under Robolectric. Each test starts from the spec list, taps
 * its bottom button and builds the form from the very intent that list started. It then fills the
 * fields, confirms, and checks what the form stores, which toast it shows and which picker or crop
 * screen it opens. The helpers all work on the shared `form` field, so they only work after setUp
 * has run. Stored specs are read back through the RegPhotoList singleton, and AppTestSupport.reset
 * is called mid-test to make that singleton reload from disk.
 */
package com.cyvolio.neoidphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.neo.data.RegPhotoList;
import com.cyvolio.neo.entity.SalesInfo;
import com.cyvolio.neo.xml.XmlSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewFormActivityTest {
    /**
     * The list screen the form was started from; the first test resumes it by hand to see the new
     * spec at the top.
     */
    private RegListActivity list;
    /**
     * Kept so a test can save the form's instance state while another activity is in front.
     */
    private ActivityController<NewFormActivity> controller;
    private NewFormActivity form;
    /**
     * The intent the list started, kept so a test can rebuild the form exactly as the system would
     * after recreating it.
     */
    private Intent start;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity exists so every test starts from the same stored state; the
        // assertions that expect five specs rely on it.
        AppTestSupport.reset();
        // Registers the fake media provider under the media authority before the form exists, so
        // album results resolve image rows to file paths through
        // RegListActivityTest.MediaProvider.
        Robolectric.setupContentProvider(RegListActivityTest.MediaProvider.class, "media");
        list = Robolectric.buildActivity(RegListActivity.class).setup().get();
        // Opening the form through the list's button, rather than building it directly, also
        // checks that this button is what starts NewFormActivity.
        list.findViewById(R.id.bottom_button).performClick();
        start = shadowOf(list).getNextStartedActivity();
        assertEquals(NewFormActivity.class.getName(), start.getComponent().getClassName());
        controller = Robolectric.buildActivity(NewFormActivity.class, start).setup();
        form = controller.get();
    }

    /**
     * Works for the EditText fields as well, since EditText extends TextView.
     */
    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Sets the four inputs without confirming; they are read in whatever unit chooseUnit last
     * picked, which is pixels on a fresh form.
     */
    private void fill(String name, String width, String height, String size) {
        ((EditText) form.findViewById(R.id.new_form_name)).setText(name);
        ((EditText) form.findViewById(R.id.new_form_width)).setText(width);
        ((EditText) form.findViewById(R.id.new_form_height)).setText(height);
        ((EditText) form.findViewById(R.id.new_form_size)).setText(size);
    }

    /**
     * Opens the unit popup, taps one of its entries and checks that the popup closed itself before
     * the caller reads the changed labels.
     */
    private void chooseUnit(int id) {
        form.findViewById(R.id.new_form_unit_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        assertFalse(popup.isShowing());
    }

    private void confirm() {
        form.findViewById(R.id.new_form_OK_button).performClick();
    }

    /**
     * Returns the spec stored under exactly this name, or null when none was saved; it reads the
     * singleton's current list, so an insert shows at once without a reload.
     */
    private SalesInfo saved(String name) {
        for (SalesInfo info : RegPhotoList.getInstance().getRegList(form)) {
            if (info.getNameString().equals(name)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void newSpecIsStoredOnTopAndTheAlbumPhotoGoesToClipWithItsSize() throws Exception {
        // A fresh form starts in pixels, with the DPI row hidden because pixel sizes need no
        // conversion.
        assertEquals("像素", text(R.id.new_form_width_unit));
        assertEquals("单位：像素", text(R.id.new_form_unit_button));
        assertEquals(View.GONE, form.findViewById(R.id.new_form_dpi_row).getVisibility());
        // 295 × 413 px with a 30 KB cap; these exact numbers reappear in the picker summary and
        // later as the crop extras.
        fill("我的一寸", "295", "413", "30");
        confirm();

        // A valid confirm saves the spec and then opens the same photo-source picker the list
        // uses, titled with the new name.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("我的一寸", ((TextView) picker.findViewById(R.id.textView)).getText().toString());
        assertEquals("照片宽度: 295像素,\n照片高度：413像素，\n文件大小： 小于30KB",
                ((TextView) picker.findViewById(R.id.textView3)).getText().toString());
        // The custom spec is written to the local file at confirm time, before any photo is
        // chosen.
        assertTrue(new File(form.getFilesDir(), "reg_photo_list_local.xml").exists());

        picker.findViewById(R.id.btn_photoalbum).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Image row 3 of the fake provider maps to /sdcard/DCIM/picked3.jpg, which must arrive
        // unchanged as the crop source.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        Intent clip = shadowOf(form).getNextStartedActivity();
        assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/picked3.jpg", clip.getStringExtra("strImageFilePath"));
        assertEquals(295, clip.getIntExtra("nDesWidth", 0));
        assertEquals(413, clip.getIntExtra("nDesHeight", 0));
        assertEquals(30, clip.getIntExtra("nMaxFileSize", 0));
        // A form spec has no lower size bound, so the minimum arrives as 0; the -1 default proves
        // the extra is really present.
        assertEquals(0, clip.getIntExtra("nMinFileSize", -1));
        assertFalse(clip.getBooleanExtra("bComeFromCamera", true));

        form.findViewById(R.id.new_form_back_button).performClick();
        assertTrue(form.isFinishing());
        // Calling onResume by hand stands in for returning to the list, which must show the five
        // built-ins plus the new spec, with the new one first.
        list.onResume();
        ListView listView = (ListView) list.findViewById(R.id.guy_sales_list);
        assertEquals(6, listView.getAdapter().getCount());
        TextView top = (TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.list_text_1);
        assertEquals("我的一寸", top.getText().toString());

        // Resetting and reading again proves the spec came from the stored file, not from memory,
        // and kept its local flag and its height.
        AppTestSupport.reset();
        List<SalesInfo> reloaded = RegPhotoList.getInstance().getRegList(list);
        assertEquals("我的一寸", reloaded.get(0).getNameString());
        assertTrue(reloaded.get(0).getIsLocal());
        assertEquals(413, reloaded.get(0).getHeight());
    }

    /** Confirms a 100 x 150 px, 12.5 KB spec and taps the camera in its picker. */
    private Intent cameraForANewSpec() {
        // Marks external storage as mounted, because the camera path writes its capture under
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fill("相机规格", "100", "150", "12.5");
        confirm();
        // No capture guide is dismissed here, so the form's camera button is expected to start the
        // capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camero).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        return camera;
    }

    @Test
    public void cameraFromTheFormGoesToClipWithTheFormSize() {
        Intent camera = cameraForANewSpec();
        // The camera returns no data intent, so the form has to use the cache file path it chose
        // itself.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clip = shadowOf(form).getNextStartedActivity();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "NeoIDPhoto/CameraCacheImage.jpg").getPath(),
                clip.getStringExtra("strImageFilePath"));
        assertEquals(100, clip.getIntExtra("nDesWidth", 0));
        assertEquals(150, clip.getIntExtra("nDesHeight", 0));
        // The 12.5 KB cap arrives as 13, so the file size is not rounded half-to-even the way the
        // pixel sides are.
        assertEquals(13, clip.getIntExtra("nMaxFileSize", 0));
        assertTrue(clip.getBooleanExtra("bComeFromCamera", false));
    }

    @Test
    public void aCameraShotReachesClipWithTheFormSizeAfterTheSystemRecreatedTheForm() {
        Intent camera = cameraForANewSpec();
        Bundle state = new Bundle();
        // Saving state while the camera is in front and building a new form from it mimics the
        // system recreating the form; the new instance must still know the pending spec.
        controller.saveInstanceState(state);

        NewFormActivity again = Robolectric.buildActivity(NewFormActivity.class, start).setup(state).get();
        // The result goes only to the new instance; the old form never sees it.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clip = shadowOf(again).getNextStartedActivity();
        assertTrue(clip.getStringExtra("strImageFilePath").endsWith("NeoIDPhoto/CameraCacheImage.jpg"));
        assertEquals(150, clip.getIntExtra("nDesHeight", 0));
        assertEquals(13, clip.getIntExtra("nMaxFileSize", 0));
    }

    @Test
    public void anAlbumPickWithNoImageRowStartsNothing() {
        // The fake provider returns an empty cursor for image row 0, so the form gets no path and
        // must not open the crop screen.
        fill("相册规格", "100", "150", "20");
        confirm();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_photoalbum).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/0")));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aSaveThatStopsHalfwayReportsFailure() throws Exception {
        // With a null comment the writer returns false; the test writes to a separate file so the
        // local spec list stays untouched.
        SalesInfo noComment = new SalesInfo();
        noComment.setNameString("无说明");
        noComment.setCommentString(null);
        try (FileOutputStream out = new FileOutputStream(new File(form.getFilesDir(), "half.xml"))) {
            assertFalse(XmlSaver.writeSalesListToFile(Collections.singletonList(noComment), out));
        }
    }

    @Test
    public void unitPopupSwitchesLabelsAndTheDpiRow() {
        // Inches and centimetres both need a DPI to become pixels, so the DPI row shows for them
        // and hides again for pixels, and every unit label changes together.
        chooseUnit(R.id.popwnd_unit_inch);
        assertEquals("英寸", text(R.id.new_form_width_unit));
        assertEquals("英寸", text(R.id.new_form_height_unit));
        assertEquals("单位：英寸", text(R.id.new_form_unit_button));
        assertEquals(View.VISIBLE, form.findViewById(R.id.new_form_dpi_row).getVisibility());
        chooseUnit(R.id.popwnd_unit_CM);
        assertEquals("厘米", text(R.id.new_form_height_unit));
        assertEquals("单位：厘米", text(R.id.new_form_unit_button));
        assertEquals(View.VISIBLE, form.findViewById(R.id.new_form_dpi_row).getVisibility());
        chooseUnit(R.id.popwnd_unit_pixel);
        assertEquals("像素", text(R.id.new_form_width_unit));
        assertEquals(View.GONE, form.findViewById(R.id.new_form_dpi_row).getVisibility());
    }

    @Test
    public void pixelsRoundHalfToEven() {
        // Pixel input accepts fractions and rounds half to even: 2.5 becomes 2 and 3.5 becomes 4.
        fill("像素取整", "2.5", "3.5", "10");
        confirm();
        assertEquals(2, saved("像素取整").getWidth());
        assertEquals(4, saved("像素取整").getHeight());
    }

    @Test
    public void inchesAreMultipliedByTheDpi() {
        chooseUnit(R.id.popwnd_unit_inch);
        ((EditText) form.findViewById(R.id.new_form_dpi)).setText("200");
        // With the DPI typed as 200, 1.5 in × 200 = 300 px and 2 in × 200 = 400 px.
        fill("英寸规格", "1.5", "2", "20");
        confirm();
        assertEquals(300, saved("英寸规格").getWidth());
        assertEquals(400, saved("英寸规格").getHeight());
    }

    @Test
    public void centimetresAreConvertedAndRoundedUp() {
        // No DPI is typed here; the expected values match 300 DPI with rounding up: 2.5 / 2.54 ×
        // 300 ≈ 295.3 → 296 and 3.5 / 2.54 × 300 ≈ 413.4 → 414.
        chooseUnit(R.id.popwnd_unit_CM);
        fill("厘米规格", "2.5", "3.5", "20");
        confirm();
        assertEquals(296, saved("厘米规格").getWidth());
        assertEquals(414, saved("厘米规格").getHeight());
    }

    @Test
    public void emptyNameZeroSizeAndTextAreRejected() {
        // Three bad inputs each get the same invalid-input toast: an empty name, a zero side and a
        // non-numeric side.
        fill("", "295", "413", "30");
        confirm();
        assertEquals("输入值非法！", ShadowToast.getTextOfLatestToast());
        fill("零", "0", "413", "30");
        confirm();
        assertEquals("输入值非法！", ShadowToast.getTextOfLatestToast());
        fill("字母", "abc", "413", "30");
        confirm();
        assertEquals("输入值非法！", ShadowToast.getTextOfLatestToast());
        // Nothing was stored, so the list still holds the five built-ins, and no picker popup ever
        // opened.
        assertEquals(5, RegPhotoList.getInstance().getRegList(form).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void sidesOverAThousandPixelsAreRejectedWithTheLimitInTheChosenUnit() {
        // 1000 px is the limit, so 1001 fails.
        fill("太大", "1001", "413", "30");
        confirm();
        assertEquals("图片的宽度和高度不能够大于1000像素", ShadowToast.getTextOfLatestToast());
        // In inches the toast states the limit as 1000 / 300 ≈ 3.33, so 3.4 in is too wide.
        chooseUnit(R.id.popwnd_unit_inch);
        fill("太大", "3.4", "1", "30");
        confirm();
        assertEquals("图片的宽度和高度不能够大于3.33 英寸", ShadowToast.getTextOfLatestToast());
        // In centimetres the limit is 3.33 × 2.54 ≈ 8.47, so 8.5 cm is too much, this time on the
        // height.
        chooseUnit(R.id.popwnd_unit_CM);
        fill("太大", "2", "8.5", "30");
        confirm();
        assertEquals("图片的宽度和高度不能够大于8.47 厘米", ShadowToast.getTextOfLatestToast());
        // None of the three attempts stored anything under the name.
        assertNull(saved("太大"));
    }

    @Test
    public void aNameAlreadyInTheListIsRejected() {
        // The name of the first built-in spec counts as taken even though it is a built-in entry
        // and not in the local file.
        fill("一寸证件照", "295", "413", "30");
        confirm();
        assertEquals("规格名称已经存在！", ShadowToast.getTextOfLatestToast());
        // A rejected duplicate must not create the local file.
        assertFalse(new File(form.getFilesDir(), "reg_photo_list_local.xml").exists());
    }

    @Test
    public void enterMovesThroughTheFieldsAndConfirmsFromSize() {
        fill("回车规格", "300", "400", "20");
        View name = form.findViewById(R.id.new_form_name);
        name.requestFocus();
        // Key code 66 is KEYCODE_ENTER; Enter on each of the first three fields moves focus to the
        // next field without saving.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 66));
        assertTrue(form.findViewById(R.id.new_form_width).isFocused());
        form.findViewById(R.id.new_form_width).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 66));
        assertTrue(form.findViewById(R.id.new_form_height).isFocused());
        form.findViewById(R.id.new_form_height).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 66));
        assertTrue(form.findViewById(R.id.new_form_size).isFocused());
        assertNull(saved("回车规格"));
        // Enter on the last field acts like the OK button and stores the spec.
        form.findViewById(R.id.new_form_size).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 66));
        assertEquals(300, saved("回车规格").getWidth());
    }
}
