/*
 * Tests where the start screen sends the user. It opens login when no account is remembered or the
 * remembered password no longer works, and approval or the main screen when the remembered account
 * logs in. A denied phone-state permission shows a snackbar and leaves the screen open. The first
 * test also checks that a single Config row, with auto-login and save-user on, is written to the
 * database.
 */
package com.zalrenor.activity;

import static com.zalrenor.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.zalrenor.Screens;
import com.zalrenor.bean.Config;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.db.DataBaseHelper;
import com.zalrenor.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootstrapActivityTest {

    @Test
    public void startWithoutRememberedAccountOpensLogin() throws Exception {
        BootstrapActivity start = Screens.start();
        await(start::isFinishing);
        assertTrue(Screens.next(start) instanceof LoginActivity);
        // the first start stores the default settings
        List<Config> configs = x.getDb(DataBaseHelper.getDaoConfig()).findAll(Config.class);
        assertEquals(1, configs.size());
        assertTrue(configs.get(0).isAuto_login() && configs.get(0).isSave_user());
    }

    @Test
    public void startWithPermissionDeniedSaysSo() {
        BootstrapActivity start = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        // the user taps "deny"
        start.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Screens.awaitSnackbar(start, "权限被拒绝了,请开启权限");
        assertFalse(start.isFinishing());
    }

    @Test
    public void startLogsInRememberedAccount() {
        String phone = Screens.newPhone();
        LoginActivity login = Screens.openLogin();
        Screens.register(login, phone, "abc12345");
        Screens.login(login, phone, "abc12345");
        // Clearing the in-memory token makes the non-empty token asserted below proof that the
        // start screen logged in on its own.
        Const.user_msg.setToken("");

        BootstrapActivity start = Screens.start();
        await(start::isFinishing);
        Activity next = Screens.next(start);
        assertTrue(next instanceof ApproveActivity);
        assertEquals(phone, Const.user_msg.getPhonenumber());
        assertTrue(!Const.user_msg.getToken().isEmpty());

        // once approved, the start goes on to the main screen
        Screens.pick((ApproveActivity) next, R.id.select_school, 0);
        Screens.pick((ApproveActivity) next, R.id.select_college, 0);
        Screens.pick((ApproveActivity) next, R.id.select_special, 0);
        Screens.type(next, R.id.get_school_id, "2016001");
        Screens.click(next, R.id.submit);
        await(next::isFinishing);
        start = Screens.start();
        await(start::isFinishing);
        assertTrue(Screens.next(start) instanceof IndexActivity);
    }

    @Test
    public void rememberedPasswordNoLongerValidOpensLogin() {
        String phone = Screens.newPhone();
        LoginActivity login = Screens.openLogin();
        Screens.register(login, phone, "abc12345");
        Screens.login(login, phone, "abc12345");
        // the password was changed since, on another phone
        SharedUtil.putString(login, "phone_msg", "current", phone + ",abc99999");

        BootstrapActivity start = Screens.start();
        await(start::isFinishing);
        assertTrue(Screens.next(start) instanceof LoginActivity);
    }
}
