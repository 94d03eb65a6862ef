package com.cyvolio.neoidphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.neo.data.QQLoginInfoKeeper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private ShareActivity share;
    private File saved;
    private ShadowPackageManager packages;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        Robolectric.buildActivity(MainActivity.class).create();
        // A 295 × 413 JPEG is written under external storage, and only its path reaches the share
        // screen, through the strImageFilePath extra.
        saved = AppTestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(),
                "光影报名照/bmz_20261216T101010.jpg"), Bitmap.createBitmap(295, 413, Bitmap.Config.ARGB_8888));
        // Used by the tests to install packages and register intent resolutions before they tap.
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("strImageFilePath", saved.getPath());
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Clicks the grid cell with this label, as a tap would. */
    private void tap(String label) {
        GridView grid = (GridView) share.findViewById(R.id.activity_share_gridView);
        // Builds each cell fresh from the adapter and clicks the first one whose label matches; if
        // none matches it throws, so a renamed target fails the test instead of doing nothing.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) cell.findViewById(R.id.grid_item_textView)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    private void installWeChat(int versionCode) {
        // Registers the WeChat package with the given version code; the tests below show that the
        // code decides which scene a timeline tap is sent with.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.versionCode = versionCode;
        packages.installPackage(info);
    }

    private void assertSharedAsStream(Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(Uri.parse("file://" + saved.getPath()), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void screenShowsTheSavedPathAndTheFiveShareTargets() {
        assertEquals("照片保存在：" + saved.getPath(),
                ((TextView) share.findViewById(R.id.activity_share_savepath)).getText().toString());
        GridView grid = (GridView) share.findViewById(R.id.activity_share_gridView);
        assertEquals(5, grid.getAdapter().getCount());
        // The wait panel is hidden when the screen opens.
        assertEquals(View.GONE, share.findViewById(R.id.activity_share_waitpanel_bkg).getVisibility());
    }

    /** The send intent that a started chooser offers. */
    private Intent chosen() {
        // The chooser wraps the real send intent in EXTRA_INTENT, and this helper unwraps it.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void moreSendsThePhotoAsAnImageStream() {
        tap("更多");
        Intent sent = chosen();
        assertSharedAsStream(sent);
        assertEquals("image/*", sent.getType());
    }

    @Test
    public void emailWithoutAMailAppFallsBackToMore() {
        // With no app resolving message/rfc822, the mail cell behaves like More: a chooser over an
        // image send with no target component.
        tap("邮件发送");
        Intent sent = chosen();
        assertSharedAsStream(sent);
        assertEquals("image/*", sent.getType());
        assertNull(sent.getComponent());
    }

    @Test
    public void emailIsAimedAtAListedMailApp() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.android.email";
        mail.activityInfo.name = "com.android.email.Compose";
        // Registering an activity for message/rfc822 sends makes the mail share go straight to
        // that component, still as an image stream.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
        tap("邮件发送");
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertSharedAsStream(sent);
        assertEquals(new ComponentName("com.android.email", "com.android.email.Compose"), sent.getComponent());
    }

    @Test
    public void emailAppThatCannotTakeThePhotoIsOpened() {
        // This package has only a launcher entry registered, and the mail cell opens it instead of
        // sending the photo.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.motorola.blur.email");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.motorola.blur.email";
        info.activityInfo.name = "com.motorola.blur.email.Main";
        packages.addResolveInfoForIntent(launch, info);
        tap("邮件发送");
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.motorola.blur.email", sent.getComponent().getPackageName());
    }

    @Test
    public void weChatNotInstalledAsksToInstallIt() {
        // Without the WeChat package a dialog asks for installation and nothing is started.
        tap("微信好友");
        assertEquals("请先安装微信!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weChatFriendAndTimelineHandTheSavedPhotoToWeChat() {
        installWeChat(0x21020001);
        tap("微信好友");
        // WeChat shares are started from the application context, so they show up on the
        // application shadow, not the activity's; a friend share carries scene 0 and a timeline
        // share scene 1.
        Intent friend = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", friend.getPackage());
        assertEquals(saved.getPath(), friend.getStringExtra("imagePath"));
        assertEquals(0, friend.getIntExtra("scene", -1));

        tap("微信朋友圈");
        Intent timeline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(saved.getPath(), timeline.getStringExtra("imagePath"));
        assertEquals(1, timeline.getIntExtra("scene", -1));
    }

    @Test
    public void oldWeChatGetsTheTimelineShareAsASession() {
        // One version code lower, the timeline tap is sent with scene 0, the same as a friend
        // share.
        installWeChat(0x21020000);
        tap("微信朋友圈");
        Intent timeline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0, timeline.getIntExtra("scene", -1));
    }

    @Test
    public void qqAlbumRestoresACompleteSavedLoginAndRequestsUserInfo() {
        // The log is cleared after the login is kept, so only the share's logs count. A login with
        // all three values lets the share go straight to the user-info request, with no toast.
        QQLoginInfoKeeper.keepQQLongInfo(share, new ShareActivity.QQLoginInfo("token", "openid", "7776000"));
        ShadowLog.clear();
        share.ShareToQQAlbum();
        assertEquals(1, ShadowLog.getLogsForTag("GetQQUserInfo").size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void qqAlbumWithoutACompleteLoginAsksQqToSignInAndShowsItsRefusal() {
        // With the third value empty, the share asks QQ to sign in; here QQ refuses with code -1,
        // which is shown as a toast, and no user-info request is logged.
        QQLoginInfoKeeper.keepQQLongInfo(share, new ShareActivity.QQLoginInfo("token", "openid", ""));
        share.ShareToQQAlbum();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("code:-1, msg:QQ登录不可用"));
        assertTrue(ShadowLog.getLogsForTag("GetQQUserInfo").isEmpty());
    }

    @Test
    public void frontPageGoesBackToTheListAndReturnFinishes() {
        // The front-page button returns to the list with CLEAR_TOP, so the screens above an
        // existing list are cleared instead of stacking a second list.
        share.findViewById(R.id.activity_share_btn_frontpage).performClick();
        Intent front = shadowOf(share).getNextStartedActivity();
        assertEquals(RegListActivity.class.getName(), front.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Return finishes the screen with RESULT_CANCELED as its result code.
        share.findViewById(R.id.activity_share_btn_return).performClick();
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());
    }
}
