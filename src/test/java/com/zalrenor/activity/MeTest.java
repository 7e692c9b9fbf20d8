/*
 * Tests the me-tab screens of an approved user: nick and signature, avatar upload after cropping,
 * adding, changing and deleting addresses, rejecting a file that is no picture, the auto-login and
 * save-password settings, the about screen, and exit. Screens are reached by tapping a me-tab row
 * and building the activity from the intent it started. Where a change must reach the server, the
 * test logs in again and reads it back from Const.user_msg.
 */
package com.zalrenor.activity;

import static com.zalrenor.Screens.await;
import static com.zalrenor.Screens.awaitSnackbar;
import static com.zalrenor.Screens.click;
import static com.zalrenor.Screens.type;
import static com.zalrenor.Screens.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.Screens;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The me tab: profile, avatar, addresses, settings and exit, about. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own new phone
     * number and account.
     */
    private final String phone = Screens.newPhone();

    @Test
    public void profileNickAndSignature() {
        IndexActivity index = Screens.approvedUser(phone);
        MyMsgActivity profile = open(index, R.id.my_msg, MyMsgActivity.class).get();
        assertEquals(phone, text(profile, R.id.set_user_phone));
        assertEquals("男", text(profile, R.id.set_sex));
        // A new account's nick starts out as its phone number.
        assertEquals(phone, text(profile, R.id.set_nick));

        click(profile, R.id.nick);
        ChangeNickActivity nick = Screens.next(profile);
        assertEquals(phone, text(nick, R.id.change_nick));
        // An empty nick must be refused, leaving the screen open.
        type(nick, R.id.change_nick, "");
        click(nick, R.id.save_nick);
        assertFalse(nick.isFinishing());
        type(nick, R.id.change_nick, "小明");
        click(nick, R.id.save_nick);
        await(nick::isFinishing);
        Screens.returnResult(nick, profile);
        assertEquals("小明", text(profile, R.id.set_nick));

        click(profile, R.id.person_sign);
        PersonSignActivity sign = Screens.next(profile);
        // Saving the signature before typing anything must be refused in the same way.
        click(sign, R.id.save_nick);
        assertFalse(sign.isFinishing());
        type(sign, R.id.change_nick, "好好学习");
        click(sign, R.id.save_nick);
        await(sign::isFinishing);
        Screens.returnResult(sign, profile);
        assertEquals("好好学习", text(profile, R.id.set_person_sign));

        for (int row : new int[]{R.id.user_name, R.id.school_no, R.id.two_code, R.id.my_sex, R.id.region}) {
            click(profile, row);
            assertEquals("正在开发，敬请期待", Screens.dialogMessage());
        }

        // A new login shows that both changes were stored on the server, not just on screen. An
        // empty plainRequests list means every request went over https.
        login();
        assertEquals("小明", Const.user_msg.getNick());
        assertEquals("好好学习", Const.user_msg.getSignature());
        assertEquals(List.of(), Screens.plainRequests());
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        MyMsgActivity profile = Screens.uploadAvatar(Screens.approvedUser(phone));
        // After the upload, the avatar must point into the head_image folder of the upload host.
        assertTrue(Const.user_msg.getAvatar().startsWith("https://campus-s.oss-cn-hangzhou.aliyuncs.com/head_image/"));
        ImageView avatar = profile.findViewById(R.id.set_head_img);
        // the cropped picture replaces the placeholder
        await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);

        String uploaded = Const.user_msg.getAvatar();
        login();
        assertEquals(uploaded, Const.user_msg.getAvatar());
    }

    @Test
    public void addressesAddChangeDelete() {
        IndexActivity index = Screens.approvedUser(phone);
        MyAddressActivity fromMe = open(index, R.id.address, MyAddressActivity.class).get();
        // Opened from the me tab, the address list hides its add button. The list opened from the
        // profile below is the one whose add button is used.
        ListView shown = fromMe.findViewById(R.id.address_list);
        await(() -> shown.getAdapter() != null);
        assertEquals(View.GONE, fromMe.findViewById(R.id.add_address).getVisibility());

        MyMsgActivity profile = open(index, R.id.my_msg, MyMsgActivity.class).get();
        click(profile, R.id.my_address);
        MyAddressActivity addresses = Screens.next(profile);
        ListView list = addresses.findViewById(R.id.address_list);
        await(() -> list.getAdapter() != null);
        // A new account has no addresses yet.
        assertEquals(0, list.getAdapter().getCount());

        click(addresses, R.id.add_address);
        AddAddressActivity add = Screens.next(addresses);
        type(add, R.id.set_take_user, "张三");
        click(add, R.id.save);
        // Only the name is filled, so saving must be refused with a snackbar.
        awaitSnackbar(add, "请填写完整的数据");
        type(add, R.id.set_take_phone, "13800000000");
        type(add, R.id.set_take_address, "北京市海淀区");
        type(add, R.id.set_take_address_detail, "颐和园路5号");
        type(add, R.id.set_take_code, "100871");
        click(add, R.id.save);
        await(add::isFinishing);
        Screens.returnResult(add, addresses);
        await(() -> list.getAdapter().getCount() == 1);
        // A row shows name, phone, address, detail and postcode, joined by commas.
        assertEquals("张三,13800000000,北京市海淀区,颐和园路5号,100871", rowText(list, 0));

        // Sheet item 1 opens the edit screen with the stored fields filled in. Item 2, used
        // further down, deletes the address.
        sheet(list, 1);
        AddAddressActivity change = Screens.next(addresses);
        assertEquals("颐和园路5号", ((EditText) change.findViewById(R.id.set_take_address_detail)).getText().toString());
        type(change, R.id.set_take_address_detail, "中关村大街1号");
        click(change, R.id.save);
        await(change::isFinishing);
        Screens.returnResult(change, addresses);
        await(() -> rowText(list, 0).contains("中关村大街1号"));

        sheet(list, 2);
        await(() -> list.getAdapter().getCount() == 0);
        awaitSnackbar(addresses, "没有地址信息，赶快添加吧");
        assertEquals(List.of(), Screens.plainRequests());
    }

    @Test
    public void pickedFileThatIsNoPictureCropsNothing() throws Exception {
        // a device's decoder gives no picture for such a file
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("no picture".getBytes());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditHeadActivity.class);
        intent.putExtra("img_url", broken.getAbsolutePath());
        EditHeadActivity crop = Robolectric.buildActivity(EditHeadActivity.class, intent).setup().get();
        assertFalse(crop.isFinishing());
    }

    @Test
    public void settingsActAtNextStartAndExit() {
        IndexActivity index = Screens.approvedUser(phone);
        // The controller is kept so the settings screen can be taken through pause, stop and
        // destroy after the toggle, before the next start is checked.
        ActivityController<MySettingActivity> settings = open(index, R.id.setting, MySettingActivity.class);
        ((android.widget.ToggleButton) settings.get().findViewById(R.id.autologin)).setChecked(false);
        settings.pause().stop().destroy();
        // auto-login off: the start opens the login screen, with phone and password
        LoginActivity login = Screens.openLogin();
        assertEquals(phone, text(login, R.id.phone_num));
        assertEquals("abc12345", text(login, R.id.password));

        index = Screens.login(login, phone, "abc12345");
        settings = open(index, R.id.setting, MySettingActivity.class);
        ((android.widget.ToggleButton) settings.get().findViewById(R.id.save)).setChecked(false);
        settings.pause().stop().destroy();
        // With save-password also off, only the phone is filled.
        login = Screens.openLogin();
        assertEquals(phone, text(login, R.id.phone_num));
        assertEquals("", text(login, R.id.password));

        index = Screens.login(login, phone, "abc12345");
        MySettingActivity setting = open(index, R.id.setting, MySettingActivity.class).get();
        click(setting, R.id.about);
        AboutActivity about = Screens.next(setting);
        assertEquals("三易1.0.0", text(about, R.id.version));
        for (int row : new int[]{R.id.check_version, R.id.feedback, R.id.about_sanyi}) {
            click(about, row);
            assertEquals("正在开发，敬请期待", Screens.dialogMessage());
        }
        // Exit starts the login screen and finishes the main screen as well.
        click(setting, R.id.exit);
        assertTrue(Screens.next(setting) instanceof LoginActivity);
        assertTrue(index.isFinishing());
    }

    private void login() {
        Screens.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc12345");
    }

    /** Taps a row of the me tab and opens the screen it starts. */
    private static <T extends Activity> ActivityController<T> open(IndexActivity index, int row, Class<T> screen) {
        showTab(index, R.id.tab_layout, 3);
        click(index, row);
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Taps the address and then the item of its sheet. */
    private static void sheet(ListView list, int item) {
        list.performItemClick(null, 0, 0);
        Screens.pickSheet(item);
    }

    private static String rowText(ListView list, int position) {
        // getView builds the row with no recycled view, so its text reflects the adapter's current
        // data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.address_con)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
