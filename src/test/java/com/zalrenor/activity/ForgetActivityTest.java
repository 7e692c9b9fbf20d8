/*
 * Tests the forgotten-password screen opened from login. The first test requests an SMS code,
 * types it with a new password, and checks that login gets its fields filled from the returned
 * result and then accepts only the new password. The second asks for a code twice without typing
 * one and checks that the screen neither finishes nor sets a result.
 */
package com.zalrenor.activity;

import static com.zalrenor.Screens.await;
import static com.zalrenor.Screens.awaitSnackbar;
import static com.zalrenor.Screens.click;
import static com.zalrenor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.zalrenor.Screens;
import com.zalrenor.collegial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {

    @Test
    public void resetPasswordWithSmsCode() {
        String phone = Screens.newPhone();
        LoginActivity login = Screens.openLogin();
        ForgetActivity forget = forget(login, phone);
        // The code held for this phone before the click, possibly null, is kept so the wait below
        // ends only on a newly issued code.
        String before = Screens.smsCode(phone);
        click(forget, R.id.get_code);
        await(() -> Screens.smsCode(phone) != null && !Screens.smsCode(phone).equals(before));
        View loading = forget.findViewById(R.id.forget_loading);
        // Waiting for the loading view to hide ensures the code request has finished before the
        // form is filled.
        await(() -> loading.getVisibility() == View.GONE);
        type(forget, R.id.input_phone_code, Screens.smsCode(phone));
        type(forget, R.id.input_new_code, "xyz98765");
        click(forget, R.id.confirm_button);
        await(forget::isFinishing);
        Screens.returnResult(forget, login);
        assertEquals(phone, ((EditText) login.findViewById(R.id.phone_num)).getText().toString());
        assertEquals("xyz98765", ((EditText) login.findViewById(R.id.password)).getText().toString());

        // The old password must now be refused, while the new one leads to approval, because this
        // account was never approved.
        type(login, R.id.password, "abc12345");
        click(login, R.id.login_button);
        awaitSnackbar(login, "用户名密码错误");
        assertTrue(Screens.login(login, phone, "xyz98765") instanceof ApproveActivity);
    }

    @Test
    public void secondCodeIsNoReset() {
        ForgetActivity forget = forget(Screens.openLogin(), Screens.newPhone());
        View loading = forget.findViewById(R.id.forget_loading);
        for (int i = 0; i < 2; i++) {
            click(forget, R.id.get_code);
            await(() -> loading.getVisibility() == View.GONE);
        }
        assertFalse(forget.isFinishing());
        assertNull(shadowOf(forget).getResultIntent());
    }

    /** A new account's forgotten-password screen, opened from the login screen, its phone typed in. */
    private static ForgetActivity forget(LoginActivity login, String phone) {
        // The account is registered first so the reset has an existing phone to work on. The link
        // to the forgotten-password screen is then tapped on the same login screen.
        Screens.register(login, phone, "abc12345");
        click(login, R.id.forget_psw);
        ForgetActivity forget = Screens.next(login);
        type(forget, R.id.input_phone, phone);
        return forget;
    }
}
