package com.lanbetro.tv.Carcam.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.SampleData;
import carcam.standin.StandInCloud;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.UserDataHelper;
import com.lanbetro.tv.Carcam.ui.login.activity_rewrite_login;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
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
        ShadowToast.reset();
        main.findViewById(R.id.login_register).performClick();
        activity_rewrite_login login = next(activity_rewrite_login.class);
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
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

        login = signIn("13800000000", "secret");
        assertTrue(login.isFinishing());
        UserDataHelper users = new UserDataHelper(main);
        assertEquals("13800000000", users.getUserTelephone());
        controller.pause().resume();
        Button button = (Button) main.findViewById(R.id.login_register);
        assertEquals("Sign out", button.getText().toString());
        button.performClick();
        assertFalse(users.ifLogined());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void profilePhotoFromTheCameraIsKeptAndUploaded() throws Exception {
        main.findViewById(R.id.header_icon).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_tool).getVisibility());
        main.findViewById(R.id.profile_from_camera).performClick();
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());

        new UserDataHelper(main).saveUser("me", "secret", "13800000000");
        File kept = new File(Constant.SDPath.PATH_PROFILE_IMAGE);
        kept.delete();
        main.findViewById(R.id.profile_from_camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, photo);
        assertTrue(kept.exists());
        File uploaded = cloud.folder("uploads/13800000000.jpg");
        assertTrue(Host.runUntil(() -> uploaded.length() == kept.length()));
    }

    @Test
    public void shopAndHelpPagesOpenTheirAddresses() throws Exception {
        row(1);
        activity_HuCheGou_Tmall shop = next(activity_HuCheGou_Tmall.class);
        assertEquals("http://m.vendor.example/", shadowOf((WebView) shop.findViewById(R.id.wv)).getLastLoadedUrl());
        row(2);
        activity_FAQ faq = next(activity_FAQ.class);
        assertEquals("http://carcam.example/en/help/", shadowOf((WebView) faq.findViewById(R.id.wv)).getLastLoadedUrl());

        Host.setWifi("M-Carcam");
        row(2);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
