/*
 * Exercises the spec list screen under Robolectric. Tapping a spec opens the photo-source picker,
 * and album and camera results become a crop request that carries that spec's size limits. The
 * options menu refreshes the list over HTTP and opens the capture guide, feedback and the about
 * screen, and long presses delete custom specs. A local com.sun.net.httpserver server, reached
 * through the neoidphoto.list.url system property, stands in for the remote list. The nested
 * MediaProvider stands in for the device's media store, and NewFormActivityTest registers it too.
 * Stored state is checked by calling AppTestSupport.reset and reading RegPhotoList again.
 */
package com.cyvolio.neoidphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.neo.data.RegPhotoList;
import com.cyvolio.neo.entity.SalesInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegListActivityTest {
    /**
     * A one-spec list in the server's XML format; the refresh test checks its name and its MaxSize
     * of 25, and that it replaces all five built-ins.
     */
    private static final String SERVED = "<?xml version=\"1.0\" encoding=\"utf-8\"?><RegPhotoList>"
            + "<PhotoNode><SerialNO>9</SerialNO><Name>服务器规格</Name><Comment>来自服务器</Comment>"
            + "<Width>200</Width><Height>300</Height><MinSize>5</MinSize><MaxSize>25</MaxSize>"
            + "<Pri>1</Pri><Dpi>300</Dpi></PhotoNode></RegPhotoList>";

    private RegListActivity activity;
    private ListView listView;
    private HttpServer server;
    /**
     * Read once for each test instance so tearDown can restore the configured URL after serveList
     * overwrites it.
     */
    private final String defaultUrl = System.getProperty("neoidphoto.list.url");

    /**
     * Stands in for the device's media provider: one image row whose DATA column is a file path,
     * and the file scan the framework asks for when a camera intent carries a file:// output.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * The last argument passed to call; the camera test compares it with the cache file path.
         * It is static and never cleared, so read it only right after an action that sets it.
         */
        static String scanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller projected, but each row holds one
            // value, so callers must ask for a single column such as DATA.
            MatrixCursor cursor = new MatrixCursor(projection);
            // For image row 0 the cursor stays empty, giving tests a pick that resolves to no
            // file.
            if (!"0".equals(uri.getLastPathSegment())) { // media/0: no such image
                // Any other id maps to a path built from it, so media/7 becomes
                // /sdcard/DCIM/picked7.jpg.
                cursor.addRow(new Object[] { "/sdcard/DCIM/picked" + uri.getLastPathSegment() + ".jpg" });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes before the activity is built so the list loads the default five built-ins.
        AppTestSupport.reset();
        activity = Robolectric.buildActivity(RegListActivity.class).setup().get();
        listView = (ListView) activity.findViewById(R.id.guy_sales_list);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        // Restores the URL property even when a test failed early, and stops any server with no
        // delay so it does not keep serving into later tests.
        System.setProperty("neoidphoto.list.url", defaultUrl);
        if (server != null) {
            server.stop(0);
        }
    }

    private Button row(int position) {
        // With no recycled view, getView builds a new row; tests click its list_text_1 button,
        // which is how a spec is chosen.
        return (Button) listView.getAdapter().getView(position, null, listView).findViewById(R.id.list_text_1);
    }

    private String rowName(int position) {
        return row(position).getText().toString();
    }

    private View latestPopup() {
        // Fails unless the latest popup is still showing, so a popup closed by the previous step
        // is not mistaken for the new one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private View menuItem(int id) {
        activity.findViewById(R.id.list_option_button).performClick();
        // Idles the looper so posted work from the menu button has run before the popup is looked
        // up.
        AppTestSupport.idle();
        return latestPopup().findViewById(id);
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles after the click so whatever the dialog button posts, such as the list refresh, has
        // run before the assertions.
        AppTestSupport.idle();
    }

    private void addCustomSpec(String name) {
        SalesInfo info = new SalesInfo();
        info.setNameString(name);
        info.setCommentString("自定义");
        info.setWidth(100);
        info.setHeight(120);
        info.setMaxSize(10);
        info.setIsLocal(true);
        // Inserts straight into the singleton at position 0, which must report index 0; this also
        // writes the local file, as the delete test shows.
        assertEquals(0, RegPhotoList.getInstance().insertLocalItem(info, 0));
        // Resuming makes the list pick up the inserted spec.
        activity.onResume();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Fails with a clear class mismatch when the wrong screen starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void serveList(int status) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/reg_photo_list.xml", exchange -> {
            byte[] body = SERVED.getBytes(StandardCharsets.UTF_8);
            // The status is whatever the test asked for, but the body is always SERVED, so a 404
            // still carries a valid list that has to be ignored.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the refresh at the local server through the property that holds the list URL.
        System.setProperty("neoidphoto.list.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/reg_photo_list.xml");
    }

    @Test
    public void tappingASpecShowsThePickerAndTheAlbumPhotoGoesToClipWithTheSpecSize() {
        // Row 3 holds a built-in spec of 358 × 441 px and 14 to 40 KB, and both the picker summary
        // and the crop extras show these numbers.
        assertEquals("身份证照片", rowName(3));
        row(3).performClick();
        View picker = latestPopup();
        assertEquals("身份证照片", ((TextView) picker.findViewById(R.id.textView)).getText().toString());
        assertEquals("宽358像素，高441像素，文件在14KB到40KB之间",
                ((TextView) picker.findViewById(R.id.textView3)).getText().toString());

        picker.findViewById(R.id.btn_photoalbum).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album pick targets external images, so the result URI is resolved through the fake
        // provider under the media authority.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // media/7 resolves to /sdcard/DCIM/picked7.jpg, which becomes the crop source.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent clip = next(activity, ClipActivity.class);
        assertEquals("/sdcard/DCIM/picked7.jpg", clip.getStringExtra("strImageFilePath"));
        assertEquals(358, clip.getIntExtra("nDesWidth", 0));
        assertEquals(441, clip.getIntExtra("nDesHeight", 0));
        assertEquals(40, clip.getIntExtra("nMaxFileSize", 0));
        assertEquals(14, clip.getIntExtra("nMinFileSize", 0));
        assertFalse(clip.getBooleanExtra("bComeFromCamera", true));
    }

    @Test
    public void tappingARowAfterAnotherSpecsButtonUsesTheRowsSpec() {
        // Row 3's button is clicked first and then row 0 through the list's item click. The crop
        // extras must come from row 0 (295 px, 50 KB, no minimum), which proves the later choice
        // replaces the earlier one.
        row(3).performClick();
        listView.performItemClick(row(0), 0, 0);
        latestPopup().findViewById(R.id.btn_photoalbum).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent clip = next(activity, ClipActivity.class);
        assertEquals(295, clip.getIntExtra("nDesWidth", 0));
        assertEquals(50, clip.getIntExtra("nMaxFileSize", 0));
        assertEquals(0, clip.getIntExtra("nMinFileSize", -1));
    }

    @Test
    public void cancelledAlbumPickStartsNothing() {
        row(0).performClick();
        latestPopup().findViewById(R.id.btn_photoalbum).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A cancelled pick carries no data, and nothing must start.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAlbumPickWithNoImageRowStartsNothing() {
        row(0).performClick();
        latestPopup().findViewById(R.id.btn_photoalbum).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // media/0 yields an empty cursor, so there is no path to crop.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/0")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCameraShotReachesClipWithTheSpecAfterTheSystemRecreatedTheList() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This test uses its own controller, because it needs to save state; the activity from
        // setUp is not used.
        ActivityController<RegListActivity> controller = Robolectric.buildActivity(RegListActivity.class).setup();
        RegListActivity first = controller.get();
        ListView list = (ListView) first.findViewById(R.id.guy_sales_list);
        list.getAdapter().getView(3, null, list).findViewById(R.id.list_text_1).performClick();
        latestPopup().findViewById(R.id.btn_camero).performClick();
        // The first camera tap shows the capture guide, and the guide's button is what actually
        // starts the camera.
        latestPopup().findViewById(R.id.layout_capture_guide_iknow).performClick();
        Intent camera = shadowOf(first).getNextStartedActivity();
        Bundle state = new Bundle();
        // State is saved while the camera is in front and a new list is built from it. The result
        // goes to the new list, which must still know row 3's spec: 441 px high and 14 to 40 KB.
        controller.saveInstanceState(state);

        RegListActivity again = Robolectric.buildActivity(RegListActivity.class).setup(state).get();
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clip = next(again, ClipActivity.class);
        assertTrue(clip.getStringExtra("strImageFilePath").endsWith("NeoIDPhoto/CameraCacheImage.jpg"));
        assertEquals(441, clip.getIntExtra("nDesHeight", 0));
        assertEquals(40, clip.getIntExtra("nMaxFileSize", 0));
        assertEquals(14, clip.getIntExtra("nMinFileSize", 0));
    }

    @Test
    public void firstCameraTapShowsTheCaptureGuideWhoseButtonOpensTheCameraLaterTapsOpenItAtOnce() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        row(0).performClick();
        latestPopup().findViewById(R.id.btn_camero).performClick();
        View guide = latestPopup();
        Button iknow = (Button) guide.findViewById(R.id.layout_capture_guide_iknow);
        // While the guide is showing, nothing has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        iknow.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String path = new File(Environment.getExternalStorageDirectory(), "NeoIDPhoto/CameraCacheImage.jpg").getPath();
        // The cache file path went through the provider's call method before the camera started,
        // and the capture intent names an output location.
        assertEquals(path, MediaProvider.scanned);
        assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
        // With no data intent, the crop source is the cache path itself and bComeFromCamera is
        // true.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clip = next(activity, ClipActivity.class);
        assertEquals(path, clip.getStringExtra("strImageFilePath"));
        assertEquals(295, clip.getIntExtra("nDesWidth", 0));
        assertEquals(50, clip.getIntExtra("nMaxFileSize", 0));
        assertTrue(clip.getBooleanExtra("bComeFromCamera", false));

        // A new list instance skips the guide, so having seen it is remembered beyond one activity
        // instance.
        RegListActivity again = Robolectric.buildActivity(RegListActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.guy_sales_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.list_text_1).performClick();
        latestPopup().findViewById(R.id.btn_camero).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void menuCaptureGuideShowsTheGuide() {
        // The menu's guide item shows the same guide layout, recognised by its dismiss button.
        menuItem(R.id.list_item_captureguide).performClick();
        assertTrue(latestPopup().findViewById(R.id.layout_capture_guide_iknow) != null);
    }

    @Test
    public void refreshShowsTheDownloadedListUnderTheCustomSpecsAndKeepsIt() throws Exception {
        // With a custom spec on top and the server answering 200, refresh must keep the custom
        // spec first and replace all five built-ins with the one served spec, which gives two
        // rows.
        addCustomSpec("我的规格");
        serveList(200);
        menuItem(R.id.list_item_fresh).performClick();
        // The download runs as background work; running it here lets the toast and the list be
        // checked straight after.
        AppTestSupport.runBackground();
        assertEquals("刷新成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("我的规格", rowName(0));
        assertEquals("服务器规格", rowName(1));

        // Reloading after reset shows the merged list was stored as well: the local spec first,
        // then the served one with its MaxSize of 25.
        AppTestSupport.reset();
        List<SalesInfo> reloaded = RegPhotoList.getInstance().getRegList(activity);
        assertEquals(2, reloaded.size());
        assertTrue(reloaded.get(0).getIsLocal());
        assertEquals("服务器规格", reloaded.get(1).getNameString());
        assertEquals(25, reloaded.get(1).getMaxSize());
    }

    @Test
    public void refreshWithoutTheServerKeepsTheListAndSaysSo() {
        // No server is started, so refresh fails with the no-network toast and the five built-ins
        // stay.
        menuItem(R.id.list_item_fresh).performClick();
        AppTestSupport.runBackground();
        assertEquals("无法连接到网络，更新失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(5, listView.getAdapter().getCount());
    }

    @Test
    public void refreshRefusedByTheServerKeepsTheList() throws Exception {
        // A 404 counts as a failure even though its body holds a valid list, and the first
        // built-in is still row 0.
        serveList(404);
        menuItem(R.id.list_item_fresh).performClick();
        AppTestSupport.runBackground();
        assertEquals("无法连接到网络，更新失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("一寸证件照", rowName(0));
    }

    @Test
    public void menuFeedbackHandsOverToTheFeedbackAgent() {
        menuItem(R.id.list_item_feedback).performClick();
        // This build shows a toast instead of opening feedback.
        assertEquals("此版本无法发送反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuAboutShowsTheVersionSharesTheAppOpensThePageAndReturns() {
        menuItem(R.id.list_item_about).performClick();
        Intent intent = next(activity, AboutActivity.class);
        // The about screen is built from the intent the menu started, so the version label, share
        // text and page link all come from that screen.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("光影报名照 1.0.1",
                ((TextView) about.findViewById(R.id.activity_about_version)).getText().toString());

        about.findViewById(R.id.activity_about_btn_share).performClick();
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("光影报名照", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("光影报名照，"));

        about.findViewById(R.id.activity_about_btn_weibo).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        // The page button opens an http link; only the action and the scheme are checked.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http", page.getData().getScheme());

        about.findViewById(R.id.activity_about_btn_return).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void longPressOnACustomSpecDeletesItFromTheListAndTheStoredFile() throws Exception {
        addCustomSpec("我的规格");
        File stored = new File(activity.getFilesDir(), "reg_photo_list_local.xml");
        assertTrue(stored.exists());
        assertEquals(6, listView.getAdapter().getCount());

        // The custom spec sits at row 0; a long press asks for confirmation, and the negative
        // button leaves the spec in place.
        row(0).performLongClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("我的规格", rowName(0));

        row(0).performLongClick();
        // Confirming removes the spec from the list. Because it was the last custom spec, the
        // local file is deleted as well, leaving the five built-ins.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(5, listView.getAdapter().getCount());
        assertEquals("一寸证件照", rowName(0));
        assertFalse(stored.exists());

        AppTestSupport.reset();
        // After reset the reload still finds five specs, so the deletion reached storage.
        assertEquals(5, RegPhotoList.getInstance().getRegList(activity).size());
    }

    @Test
    public void deletingOneOfTwoCustomSpecsKeepsTheOtherStored() throws Exception {
        addCustomSpec("规格甲");
        // Each insert goes to position 0, so 规格乙 ends on top and is the one deleted; 规格甲 must
        // still be stored, first among six.
        addCustomSpec("规格乙");
        row(0).performLongClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        AppTestSupport.reset();
        List<SalesInfo> reloaded = RegPhotoList.getInstance().getRegList(activity);
        assertEquals(6, reloaded.size());
        assertEquals("规格甲", reloaded.get(0).getNameString());
        assertTrue(reloaded.get(0).getIsLocal());
    }

    @Test
    public void longPressOnABuiltInSpecOffersNothing() {
        // Row 1 is a built-in spec; a long press on it opens no dialog at all.
        row(1).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
