/*
 * Tests the approval screen a new account lands on: picking school, college and specialty, typing
 * a student number, choosing sex, and submitting. One test runs the full path to IndexActivity and
 * checks that a later login reports the stored school and sex. The other two check that an
 * incomplete form shows a snackbar and starts no screen.
 */
package com.zalrenor.activity;

import static com.zalrenor.Screens.await;
import static com.zalrenor.Screens.awaitSnackbar;
import static com.zalrenor.Screens.click;
import static com.zalrenor.Screens.pick;
import static com.zalrenor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.Screens;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApproveActivityTest {

    @Test
    public void approvalOpensMainScreenAndNextLoginSkipsIt() {
        String phone = Screens.newPhone();
        ApproveActivity approve = Screens.newUser(phone);
        // School index 1 is picked, and the college list opened next is expected to offer two
        // entries for it.
        pick(approve, R.id.select_school, 1);
        // the colleges and specialties offered depend on the pick before
        click(approve, R.id.select_college);
        ApproveSelectActivity colleges = Screens.next(approve);
        ListView list = colleges.findViewById(R.id.selsect_approve_list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 of the two colleges is chosen. Together with school 1 and specialty 0, this
        // gives the three texts asserted below.
        list.performItemClick(null, 1, 1);
        click(colleges, R.id.submit);
        // The college pick reaches the approval screen only once the closed list screen's result
        // is passed back to it.
        Screens.returnResult(colleges, approve);
        pick(approve, R.id.select_special, 0);
        assertEquals("浙江大学", text(approve, R.id.get_school));
        assertEquals("医学院", text(approve, R.id.get_college));
        assertEquals("临床医学", text(approve, R.id.get_special));
        type(approve, R.id.get_school_id, "2016123");
        // One click on the sex field switches it to the value asserted next, and the later login
        // reports that choice as sex 2.
        click(approve, R.id.get_sex);
        assertEquals("女", text(approve, R.id.get_sex));
        click(approve, R.id.submit);
        await(approve::isFinishing);
        assertTrue(Screens.next(approve) instanceof IndexActivity);
        // The school is stored as an id string: the second school, picked as index 1, is "2".
        assertEquals("2", Const.approveMsg.getSchool());

        IndexActivity index = Screens.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc12345");
        assertEquals("浙江大学", text(index, R.id.get_univercity));
        assertEquals(2, Const.user_msg.getSex());
        // the start, the account, the lists and the approval all went over https
        assertEquals(List.of(), Screens.plainRequests());
    }

    @Test
    public void submitWithEmptyFieldSendsNothing() {
        ApproveActivity approve = Screens.newUser(Screens.newPhone());
        pick(approve, R.id.select_school, 0);
        pick(approve, R.id.select_college, 0);
        pick(approve, R.id.select_special, 0);
        click(approve, R.id.submit);
        awaitSnackbar(approve, "设置不完全，请检查");
        assertFalse(approve.isFinishing());
        assertNull(shadowOf(approve).getNextStartedActivity());
    }

    @Test
    public void anotherSchoolClearsCollegeAndSpecialty() {
        ApproveActivity approve = Screens.newUser(Screens.newPhone());
        pick(approve, R.id.select_school, 0);
        pick(approve, R.id.select_college, 0);
        pick(approve, R.id.select_special, 0);
        type(approve, R.id.get_school_id, "2016001");
        // Picking another school after all three picks empties college and specialty. The form is
        // therefore incomplete again, even though the student number is typed.
        pick(approve, R.id.select_school, 1);
        assertEquals("", text(approve, R.id.get_college));
        assertEquals("", text(approve, R.id.get_special));
        click(approve, R.id.submit);
        awaitSnackbar(approve, "设置不完全，请检查");
        assertNull(shadowOf(approve).getNextStartedActivity());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
