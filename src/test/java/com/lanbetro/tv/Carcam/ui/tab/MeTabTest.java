/*
 * Opens the Me tab (tab_rb_d) against a StandInCloud built from SampleData in a temporary folder,
 * with wifi set, and waits for the sign-in button. signIn opens the login screen from that button,
 * fills it in, and returns once the screen finishes or a toast appears. The tests cover sign-in
 * errors, an unreachable cloud, how the account is stored, sign-out, the profile picture kept at
 * PATH_PROFILE_IMAGE and its upload, and the shop and help web pages. The cloud is reopened inside
 * one test, so the field is reassigned there and closed in reset.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;
import carcam.standin.SampleData;
import carcam.standin.StandInCloud;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.DataBaseImpl;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.UserDataHelper;
import com.lanbetro.tv.Carcam.ui.login.activity_rewrite_login;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(HostRunner.class)
public class MeTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCloud cloud;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMeTab() throws Exception {
        Host.reset();
        cloud = new StandInCloud(SampleData.cloud(tmp.newFolder("cloud")));
        Host.bindableCommService();
        Host.setWifi("HomeWifi");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.login_register) != null
                && main.findViewById(R.id.login_register).isShown()));
    }

    @After
    public void reset() throws Exception {
        Host.reset();
        cloud.close();
    }

    /**
     * Takes the most recent started intent, checks its target class, and builds that screen
     * through setup.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void row(int position) {
        ListView list = (ListView) main.findViewById(R.id.lv);
        list.performItemClick(null, position, position);
    }

    private activity_rewrite_login signIn(String phone, String password) throws Exception {
        // Clears old toasts so that both the wait and the caller's checks see only this attempt's
        // toast.
        ShadowToast.reset();
        main.findViewById(R.id.login_register).performClick();
        activity_rewrite_login login = next(activity_rewrite_login.class);
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The wait's result is ignored; each caller then checks the toast or isFinishing itself.
        Host.runUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void signInKeepsTheUserAndSignOutForgetsIt() throws Exception {
        activity_rewrite_login login = signIn("", "");
        assertEquals("Enter your telephone and password", ShadowToast.getTextOfLatestToast());
        login = signIn("13800000000", "wrong");
        assertEquals("Wrong telephone or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // With the cloud closed, even the right password ends in the same error toast, and the
        // button is enabled again for a retry.
        cloud.close();
        login = signIn("13800000000", "secret");
        assertEquals("Wrong telephone or password", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        // Reopens a cloud on the same folder, so the accounts and uploads kept there survive.
        cloud = new StandInCloud(cloud.folder(""));

        File kept = new File(Constant.SDPath.PATH_PROFILE_IMAGE);
        kept.delete();
        cloud.folder("uploads").mkdirs();
        Files.write(cloud.folder("uploads/13800000000.jpg").toPath(), new byte[]{1, 2, 3, 4, 5});
        login = signIn("13800000000", "secret");
        assertTrue(login.isFinishing());
        UserDataHelper users = new UserDataHelper(main);
        assertEquals("13800000000", users.getUserTelephone());
        // The stored password column must not contain the plain password.
        Cursor row = new DataBaseImpl(main).getReadableDatabase().query("baseUserTable", null, null, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertFalse(row.getString(row.getColumnIndex("password")).contains("secret"));
        row.close();
        // Resuming the activity fetches the user's uploaded picture into the kept file, five bytes
        // here.
        controller.pause().resume();
        assertTrue(Host.runUntil(() -> kept.length() == 5));
        Button button = (Button) main.findViewById(R.id.login_register);
        assertEquals("Sign out", button.getText().toString());
        button.performClick();
        assertFalse(users.ifLogined());
        // Sign-out restarts the app with CLEAR_TASK and NEW_TASK set, so no screen of the
        // signed-in session stays on the back stack.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Rewrites the account list to add a second user; the picture URLs then end with that
        // user's upload name, and a changed upload shows up at the next resume.
        Files.write(cloud.folder("users.properties").toPath(), "13800000000=secret\n13900000000=other\n".getBytes("UTF-8"));
        assertTrue(signIn("13900000000", "other").isFinishing());
        assertTrue(users.getMehomeUser().getImage_url().endsWith("/uploads/13900000000.jpg"));
        assertTrue(users.getMehomeIconUrl().endsWith("/uploads/13900000000.jpg"));
        Files.write(cloud.folder("uploads/13900000000.jpg").toPath(), new byte[]{9, 8, 7});
        controller.pause().resume();
        assertTrue(Host.runUntil(() -> kept.length() == 3));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePhotoFromTheCameraOrGalleryIsKeptAndUploaded() throws Exception {
        main.findViewById(R.id.header_icon).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_tool).getVisibility());
        main.findViewById(R.id.profile_from_camera).performClick();
        // Taking a picture before signing in is refused with a toast.
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());

        new UserDataHelper(main).saveUser("me", "secret", "13800000000");
        File kept = new File(Constant.SDPath.PATH_PROFILE_IMAGE);
        kept.delete();
        main.findViewById(R.id.profile_from_camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // The capture result carries its bitmap in the "data" extra; it is kept locally, uploaded
        // under the phone number, and shown in the header at its width of 20.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, photo);
        assertTrue(kept.exists());
        File uploaded = cloud.folder("uploads/13800000000.jpg");
        assertTrue(Host.runUntil(() -> uploaded.length() == kept.length()));
        assertEquals(20, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.header_icon)).getDrawable()).getBitmap().getWidth());

        File picked = tmp.newFile("picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4, 5});
        // Registers the stub under the "media" authority, so the picked content URI resolves to
        // the picked file's path.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreOf(picked));
        main.findViewById(R.id.profile_from_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The five picked bytes end up both in the kept file and in the upload.
        assertTrue(Host.runUntil(() -> kept.length() == 5 && uploaded.length() == 5));
    }

    /** The phone's media store, holding one picture. */
    static class MediaStoreOf extends ContentProvider {
        private final File picture;

        MediaStoreOf(File picture) {
            this.picture = picture;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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

    @Test
    public void shopAndHelpPagesOpenTheirAddresses() throws Exception {
        // Rows 1 and 2 open web screens, and each loads its fixed page address.
        row(1);
        activity_HuCheGou_Tmall shop = next(activity_HuCheGou_Tmall.class);
        assertEquals("http://m.vendor.example/", shadowOf((WebView) shop.findViewById(R.id.wv)).getLastLoadedUrl());
        row(2);
        activity_FAQ faq = next(activity_FAQ.class);
        assertEquals("http://carcam.example/en/help/", shadowOf((WebView) faq.findViewById(R.id.wv)).getLastLoadedUrl());

        // With wifi set to this network name, the help row shows the no-internet toast and starts
        // no screen.
        Host.setWifi("M-Carcam");
        row(2);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
