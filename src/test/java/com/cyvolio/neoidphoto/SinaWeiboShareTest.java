/*
 * Robolectric tests of ShareActivity's Sina Weibo flow, run against a local WeiboApiServer instead
 * of the network. setUp resets AppTestSupport, starts a server on a free port and puts its base
 * URL in the system property neoidphoto.weibo.url. It then writes a 295x413 JPEG under external
 * storage and launches ShareActivity with that file's path. Each test taps the Weibo button
 * through ShareToSinaWeibo and drains queued work with AppTestSupport.runBackground. It then
 * checks the popup, the token kept by AccessTokenKeeper, any dialog or toast, and the uploads the
 * server recorded. Stopping the server and starting a new one yields a server that knows none of
 * the earlier codes or tokens.
 */
package com.cyvolio.neoidphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.neo.sinaweibo.AccessTokenKeeper;
import com.weibo.api.WeiboApiServer;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareTest {
    /**
     * Replaced by tests that restart the server, so tearDown always stops the one that is current.
     */
    private WeiboApiServer server;
    private ShareActivity share;
    private File saved;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // Started before the activity is built, so the URL property is already set when
        // ShareActivity starts.
        server = start();
        // Signing in and sharing both start from this file, and the first test compares the
        // uploaded bytes with it byte for byte.
        saved = AppTestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(),
                "光影报名照/bmz_20261216T101010.jpg"), Bitmap.createBitmap(295, 413, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("strImageFilePath", saved.getPath());
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that no later test finds the URL of a server that has already stopped.
        System.clearProperty("neoidphoto.weibo.url");
    }

    private static WeiboApiServer start() throws Exception {
        WeiboApiServer server = new WeiboApiServer("报名照用户");
        // Port 0 lets the system choose a free port, and baseUrl reads back the port actually
        // bound.
        server.start(0);
        System.setProperty("neoidphoto.weibo.url", server.baseUrl());
        return server;
    }

    private String storedToken() {
        return AccessTokenKeeper.readAccessToken(share).m_strAccessToken;
    }

    /** Taps 新浪微博, lets the requests run, and returns the share popup. */
    private View tapWeibo() {
        share.ShareToSinaWeibo();
        // Sign-in and the user lookup only finish once queued background work has run, so the
        // popup is checked afterwards.
        AppTestSupport.runBackground();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String text(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void signInShowsThePopupAndShareUploadsThePhotoAndText() throws Exception {
        View popup = tapWeibo();
        assertEquals("报名照用户", text(popup, R.id.share_sinaweibo_pupwnd_username));
        assertEquals("#光影报名照分享#", text(popup, R.id.share_sinaweibo_pupwnd_edit));
        assertTrue(((ImageView) popup.findViewById(R.id.share_sinaweibo_pupwnd_image)).getDrawable() != null);
        assertFalse(storedToken().isEmpty());
        assertEquals("报名照用户", AccessTokenKeeper.readAccessToken(share).m_strUserName);

        popup.findViewById(R.id.share_sinaweibo_pupwnd_share).performClick();
        // The wait panel stays up while the upload is pending and is hidden only after background
        // work has run.
        assertEquals(View.VISIBLE, share.findViewById(R.id.activity_share_waitpanel_bkg).getVisibility());
        AppTestSupport.runBackground();
        assertEquals(View.GONE, share.findViewById(R.id.activity_share_waitpanel_bkg).getVisibility());
        assertEquals("分享成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.uploads().size());
        // The server keeps the status part as raw bytes, so this shows that the app sends the text
        // percent-encoded.
        assertEquals(URLEncoder.encode("#光影报名照分享#", "UTF-8"), server.uploads().get(0).status);
        assertArrayEquals(Files.readAllBytes(saved.toPath()), server.uploads().get(0).picture);
    }

    @Test
    public void aStoredLoginOpensThePopupWithoutSigningInAgain() {
        // Cancelling closes the popup but keeps the stored login, so the second tap reuses the
        // same token without a new code exchange.
        tapWeibo().findViewById(R.id.share_sinaweibo_pupwnd_cancel).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        String token = storedToken();

        View popup = tapWeibo();
        assertEquals("报名照用户", text(popup, R.id.share_sinaweibo_pupwnd_username));
        assertEquals(token, storedToken());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsClearedAndSignInRuns() throws Exception {
        tapWeibo();
        String token = storedToken();
        // A new server rejects the old token at users/show, so the app has to drop it and sign in
        // again, which yields a different token.
        server.stop();
        server = start();

        View popup = tapWeibo();
        assertEquals("报名照用户", text(popup, R.id.share_sinaweibo_pupwnd_username));
        assertNotEquals(token, storedToken());
    }

    @Test
    public void switchAccountSignsInAgain() {
        View popup = tapWeibo();
        String token = storedToken();
        popup.findViewById(R.id.share_sinaweibo_pupwnd_switch).performClick();
        AppTestSupport.runBackground();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNotEquals(token, storedToken());
        assertFalse(storedToken().isEmpty());
    }

    @Test
    public void aTokenFromTheOlderLoginIsKeptForLaterInstances() {
        // Calls AuthDialogListener directly with an access_token, uid and expires_in bundle. A
        // SinaWeiboShare created afterwards must then see the login, and AccessTokenKeeper must
        // return the same token.
        com.cyvolio.neoidphoto.SinaWeiboShare older = new com.cyvolio.neoidphoto.SinaWeiboShare(share);
        assertFalse(older.IsSinaWeiboLogin());
        Bundle values = new Bundle();
        values.putString("access_token", "token");
        values.putString("uid", "1");
        values.putString("expires_in", "3600");
        older.new AuthDialogListener().onComplete(values);
        assertTrue(new com.cyvolio.neoidphoto.SinaWeiboShare(share).IsSinaWeiboLogin());
        assertEquals("token", storedToken());
    }

    @Test
    public void signInFailsWhenTheApiCannotBeReached() {
        // With nothing listening, the sign-in request fails, a toast is shown and no token is
        // stored.
        server.stop();
        share.ShareToSinaWeibo();
        AppTestSupport.runBackground();
        assertEquals("登陆新浪微博失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(storedToken().isEmpty());
    }

    @Test
    public void anUploadTheServerRefusesFails() throws Exception {
        View popup = tapWeibo();
        // The popup already holds a token that the new server has never issued, so the upload is
        // refused and nothing is recorded.
        server.stop();
        server = start();
        popup.findViewById(R.id.share_sinaweibo_pupwnd_share).performClick();
        AppTestSupport.runBackground();
        assertEquals("分享失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.uploads().isEmpty());
    }
}
