/*
 * Drives the login screen against the stub. A good sign-in stores the member and a token. Bad
 * input is named in a fixed order with no screen opened. A stored token skips the form, and the
 * join button opens the sign-up screen.
 */
package com.bridanor.dbxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StubTestBase {

    @Test
    public void signInStoresTheMemberAndOpensMainActivity() {
        // signIn itself asserts that MainActivity was started.
        signIn("kimdb", "pass1234");
        assertEquals("kimdb", appData().getString("user_id", ""));
        assertEquals("김동백", appData().getString("user_name", ""));
        assertFalse(appData().getString("token", "").isEmpty());
    }

    @Test
    public void loginChecksTheIdThenThePasswordThenTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_btn);
        assertEquals("아이디를 입력해주세요.", dialogText());
        type(login, R.id.id, "kimdb");
        click(login, R.id.login_btn);
        assertEquals("비밀번호를 입력해주세요.", dialogText());
        type(login, R.id.password, "wrong");
        click(login, R.id.login_btn);
        assertEquals("아이디나 비밀번호를 잘못 입력하셨습니다.", dialogText());
        // A rejected sign-in starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aStoredTokenGoesStraightToMainActivity() {
        // commit writes synchronously, so the token is stored before LoginActivity is created.
        appData().edit().putString("token", "stored").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // LoginActivity finishes itself after handing over to MainActivity.
        assertTrue(login.isFinishing());
    }

    @Test
    public void joinOpensTheSignUpScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.join_btn);
        assertEquals(JoinActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
