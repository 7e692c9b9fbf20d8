/*
 * Tests the login screen. A successful login stores the user in the database and saves the account
 * as phone,password under current and user1 in the phone_msg preferences. Empty fields, a wrong
 * password, an unknown phone and no network each show their own snackbar. The remembered-accounts
 * popup fills both fields, and the eye toggles password visibility. Long-press with a confirmation
 * dialog deletes accounts until the popup is empty.
 */
package com.zalrenor.activity;

import static com.zalrenor.Screens.awaitSnackbar;
import static com.zalrenor.Screens.click;
import static com.zalrenor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrenor.Screens;
import com.zalrenor.bean.UserMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.db.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginSavesAndRemembersAccount() throws Exception {
        String phone = Screens.newPhone();
        LoginActivity login = Screens.openLogin();
        Screens.register(login, phone, "abc12345");
        assertTrue(Screens.login(login, phone, "abc12345") instanceof ApproveActivity);

        UserMsg saved = x.getDb(DataBaseHelper.getDaoConfig()).findFirst(UserMsg.class);
        assertEquals(phone, saved.getPhonenumber());
        // The remembered pair is saved both as the current account and in slot user1, the first of
        // the six slots checked further down.
        assertEquals(phone + ",abc12345", prefs().getString("current", ""));
        assertEquals(phone + ",abc12345", prefs().getString("user1", ""));
    }

    @Test
    public void loginErrorsShowTheirMessages() {
        String phone = Screens.newPhone();
        LoginActivity login = Screens.openLogin();
        click(login, R.id.login_button);
        awaitSnackbar(login, "电话和密码不能为空");

        Screens.register(login, phone, "abc12345");
        // The wrong-password message needs the registered phone still in its field, so only the
        // password is retyped.
        type(login, R.id.password, "abc99999");
        click(login, R.id.login_button);
        awaitSnackbar(login, "用户名密码错误");

        type(login, R.id.phone_num, Screens.newPhone());
        click(login, R.id.login_button);
        awaitSnackbar(login, "用户不存在!");

        // no network at all
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen answers with its own message instead of a server
        // error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(login, R.id.login_button);
        awaitSnackbar(login, "请检查网络连接!");
    }

    @Test
    public void rememberedAccountsFillDeleteAndShowPassword() {
        String first = Screens.newPhone();
        String second = Screens.newPhone();
        LoginActivity login = Screens.openLogin();
        Screens.register(login, first, "abc11111");
        Screens.register(login, second, "abc22222");
        Screens.login(login, first, "abc11111");
        // Logging in a second time on a separate screen leaves two remembered accounts for the
        // popup.
        Screens.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), second, "abc22222");

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.password);
        click(login, R.id.get_more_phone);
        ListView accounts = popupList();
        assertEquals(2, accounts.getAdapter().getCount());
        // Position 0 holds the first account, so tapping it fills that account's phone and
        // password.
        accounts.performItemClick(null, 0, 0);
        assertEquals(first, ((EditText) login.findViewById(R.id.phone_num)).getText().toString());
        assertEquals("abc11111", password.getText().toString());

        click(login, R.id.psw_saw);
        // Each tap on the eye switches the password field between visible and hidden text input
        // types.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, R.id.psw_saw);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // delete the first, then (on a new login screen) the second
        for (String phone : new String[]{first, second}) {
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login, R.id.get_more_phone);
            accounts = popupList();
            accounts.getOnItemLongClickListener().onItemLongClick(accounts, null, 0, 0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("确定删除该账户信息吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.await(() -> true);
            // Slots user1 to user6 are all scanned, so the deleted phone must be gone from every
            // one of them.
            for (int slot = 1; slot <= 6; slot++) {
                assertTrue(!prefs().getString("user" + slot, "").startsWith(phone));
            }
        }
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.get_more_phone);
        assertEquals(0, popupList().getAdapter().getCount());
    }

    /**
     * The latest popup window of the application is the accounts list that get_more_phone opened.
     */
    private static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.list_phone);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("phone_msg", Context.MODE_PRIVATE);
    }
}
