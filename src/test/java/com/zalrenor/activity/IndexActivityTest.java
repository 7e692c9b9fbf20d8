/*
 * Tests the main screen for an approved user. The four tabs and the pager stay in step, and each
 * service tile and unfinished row opens a new dialog with the same message. The me tab shows
 * phone, gold, balance and sex, and starts the right screen for each row. The approval screen
 * shows the stored school, and the push id registered at start comes back on a later login.
 */
package com.zalrenor.activity;

import static com.zalrenor.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.zalrenor.Screens;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    /**
     * The service tiles of the home page; each one is expected to open a new dialog.
     */
    private static final int[] TILES = {R.id.sweep, R.id.get_money, R.id.remoney, R.id.practice, R.id.forjob,
            R.id.capacity, R.id.school_net, R.id.school_in, R.id.ser_mon, R.id.ser_pick, R.id.school_ton,
            R.id.school_ser, R.id.school_off, R.id.used, R.id.square, R.id.oldbody, R.id.merchant, R.id.more_ser};

    @Test
    public void tabsSwitchAndServicesShowDialog() {
        IndexActivity index = Screens.approvedUser(Screens.newPhone());
        CommonTabLayout tabs = index.findViewById(R.id.tab_layout);
        ViewPager pager = index.findViewById(R.id.view_pager);
        assertEquals(4, tabs.getTabCount());
        assertEquals("北京大学", ((TextView) index.findViewById(R.id.get_univercity)).getText().toString());
        for (int tile : TILES) {
            // The latest dialog is compared by identity with the one before the click. A tile that
            // opens nothing therefore fails, even if an older dialog carried the same message.
            Dialog before = ShadowDialog.getLatestDialog();
            click(index, tile);
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertEquals("正在开发，敬请期待", Screens.dialogMessage());
        }
        int[] shown = {R.id.get_univercity, R.id.friends_spild, R.id.navigate, R.id.gold_con};
        // Tabs are walked from 3 down to 0, so each step changes page, and shown[tab] is a view
        // that must be visible on that page.
        for (int tab = 3; tab >= 0; tab--) {
            Screens.showTab(index, R.id.tab_layout, tab);
            assertEquals(tab, pager.getCurrentItem());
            assertTrue(index.findViewById(shown[tab]).isShown());
        }

        // the contacts tab: groups and schoolmates are not built yet
        Screens.showTab(index, R.id.tab_layout, 1);
        for (int tab : new int[]{1, 2}) {
            Dialog before = ShadowDialog.getLatestDialog();
            Screens.showTab(index, R.id.friends_spild, tab);
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertEquals("正在开发，敬请期待", Screens.dialogMessage());
        }
    }

    @Test
    public void meTabShowsProfileAndOpensRows() {
        String phone = Screens.newPhone();
        IndexActivity index = Screens.approvedUser(phone);
        Screens.showTab(index, R.id.tab_layout, 3);
        assertEquals(phone, text(index, R.id.user_phone));
        assertEquals("0", text(index, R.id.gold_con));
        assertEquals("0.00", text(index, R.id.balance_con));
        ImageView sex = index.findViewById(R.id.sex);
        // The sex icon is checked by the resource it was created from. A user who kept the default
        // at approval shows the male icon.
        assertEquals(R.drawable.male, shadowOf(sex.getDrawable()).getCreatedFromResId());

        Object[][] rows = {{R.id.my_msg, MyMsgActivity.class}, {R.id.mypage, MyPageActivity.class},
                {R.id.approve, MyApproveActivity.class}, {R.id.address, MyAddressActivity.class},
                {R.id.setting, MySettingActivity.class}};
        // Each row must start the paired activity. getNextStartedActivity removes the intent it
        // returns, so each pass sees only its own click.
        for (Object[] row : rows) {
            click(index, (Integer) row[0]);
            Intent opened = shadowOf(index).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
        }
        for (int row : new int[]{R.id.bill, R.id.myfile, R.id.custom}) {
            Dialog before = ShadowDialog.getLatestDialog();
            click(index, row);
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertEquals("正在开发，敬请期待", Screens.dialogMessage());
        }
    }

    @Test
    public void myApprovalShowsTheSchool() {
        IndexActivity index = Screens.approvedUser(Screens.newPhone());
        Screens.showTab(index, R.id.tab_layout, 3);
        click(index, R.id.approve);
        MyApproveActivity approval = Screens.next(index);
        assertEquals("北京大学", text(approval, R.id.get_school));
        assertEquals("信息科学技术学院", text(approval, R.id.get_college));
        assertEquals("计算机科学与技术", text(approval, R.id.get_special));
        assertEquals("2016001", text(approval, R.id.get_school_id));
    }

    @Test
    public void pushIdIsRegisteredAndSentToServer() {
        String phone = Screens.newPhone();
        Screens.approvedUser(phone);
        assertTrue(!Const.devicesID.isEmpty());
        // the home tab sent it; a later login returns it
        Screens.await(() -> {
            Screens.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc12345");
            return Const.devicesID.equals(Const.user_msg.getPush_id());
        });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
