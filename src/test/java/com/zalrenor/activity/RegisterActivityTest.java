/*
 * Robolectric tests that drive the registration screen through the Screens helpers. One checks
 * that a finished registration puts the phone and password back into the login screen's fields.
 * One checks which snackbar each refused attempt shows, in turn. The last checks that asking for a
 * code twice neither closes the screen nor sets a result.
 */
package com.zalrenor.activity;

import static com.zalrenor.Screens.awaitSnackbar;
import static com.zalrenor.Screens.click;
import static com.zalrenor.Screens.type;
import static com.zalrenor.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.zalrenor.Screens;
import com.zalrenor.collegial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerGivesPhoneAndPasswordBackToLogin() {
        String phone = Screens.newPhone();
        LoginActivity login = Screens.openLogin();
        Screens.register(login, phone, "abc12345");
        assertEquals(phone, ((EditText) login.findViewById(R.id.phone_num)).getText().toString());
        assertEquals("abc12345", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void registerRefusesWeakPasswordWrongCodeAndUsedPhone() {
        String phone = Screens.newPhone();
        LoginActivity login = Screens.openLogin();
        // The phone is registered first so that it can later be offered again as a number already
        // in use.
        Screens.register(login, phone, "abc12345");

        click(login, R.id.register);
        RegisterActivity register = Screens.next(login);
        String other = Screens.newPhone();
        type(register, R.id.input_phone, other);
        click(register, R.id.get_code);
        awaitSnackbar(register, "获取成功");
        // Chooses a code that cannot match the one sent to the other phone: if that code is 000000
        // the test types 111111, otherwise 000000.
        type(register, R.id.input_phone_code, "000000".equals(Screens.smsCode(other)) ? "111111" : "000000");
        // Eight letters and no digits: the length fits, yet the password message is expected even
        // though the code is also wrong, so the password is judged before the code.
        type(register, R.id.input_psw_code, "abcdefgh");
        click(register, R.id.register_button);
        awaitSnackbar(register, "请设置8-16位字母或数字组和密码");

        type(register, R.id.input_psw_code, "abc12345");
        click(register, R.id.register_button);
        awaitSnackbar(register, "验证码错误!");

        // The code stays wrong, but now the phone is the registered one, and the expected message
        // is the used-phone one rather than the code error.
        type(register, R.id.input_phone, phone);
        click(register, R.id.register_button);
        awaitSnackbar(register, "手机号码已经被使用了!");
    }

    @Test
    public void secondCodeIsNoRegistration() {
        LoginActivity login = Screens.openLogin();
        click(login, R.id.register);
        RegisterActivity register = Screens.next(login);
        type(register, R.id.input_phone, Screens.newPhone());
        View loading = register.findViewById(R.id.reg_loading);
        // Each round waits until the loading view is hidden, so the second request only starts
        // after the first has finished.
        for (int i = 0; i < 2; i++) {
            click(register, R.id.get_code);
            await(() -> loading.getVisibility() == View.GONE);
        }
        // After two code requests the screen must still be open and must have set no result
        // intent.
        assertFalse(register.isFinishing());
        assertNull(shadowOf(register).getResultIntent());
    }
}
