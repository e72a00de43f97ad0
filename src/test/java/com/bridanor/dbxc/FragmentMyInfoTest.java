/*
 * Drives the member-info tab. It shows the signed-in member's data with the pay password masked.
 * It saves an edited email and password, which a later sign-in must then use. It names the first
 * failing check when a save is rejected.
 */
package com.bridanor.dbxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentMyInfoTest extends StubTestBase {

    @Test
    public void memberInfoShowsAndSavesTheMembersData() {
        MainActivity main = openTab("kimdb", "pass1234", R.id.navigation_menu4);
        assertEquals("kimdb", text(main, R.id.info_id));
        assertEquals(KIM_ADDRESS, text(main, R.id.info_address));
        assertEquals("김동백", text(main, R.id.info_nickname));
        assertEquals("kimdb@example.com", text(main, R.id.info_email));
        assertEquals("123456", text(main, R.id.info_trans_passwd));
        // The field holds the real pay password, and the transformation method keeps it masked on
        // screen.
        assertTrue(((TextView) main.findViewById(R.id.info_trans_passwd)).getTransformationMethod() instanceof PasswordTransformationMethod);

        type(main, R.id.info_email, "dongbaek@example.com");
        type(main, R.id.info_passwd, "newpass1");
        type(main, R.id.info_passwd_confrim, "newpass1");
        click(main, R.id.btn_exchange);
        assertEquals("수정이 완료되었습니다.", dialogText());
        assertEquals("dongbaek@example.com", text(main, R.id.info_email));
        // After a save the new email stays in its field while the password field is emptied.
        assertEquals("", text(main, R.id.info_passwd));
        // signIn asserts that MainActivity opens, so this fails unless the new password was stored
        // by the server.
        signIn("kimdb", "newpass1");
    }

    @Test
    public void memberInfoChecksThePasswordsThenEmailThenPayPassword() {
        MainActivity main = openTab("leesj", "pass5678", R.id.navigation_menu4);
        // Confirm is filled but the password is empty, so the password check is the one reported.
        type(main, R.id.info_passwd_confrim, "a");
        click(main, R.id.btn_exchange);
        assertEquals("비밀번호를 입력하세요.", dialogText());
        type(main, R.id.info_passwd, "a");
        type(main, R.id.info_passwd_confrim, "");
        click(main, R.id.btn_exchange);
        assertEquals("비밀번호확인을 입력하세요.", dialogText());
        // The fields now differ ("a" against "b"), so the match check is reported.
        type(main, R.id.info_passwd_confrim, "b");
        click(main, R.id.btn_exchange);
        assertEquals("비밀번호를 확인해주세요.", dialogText());
        // Restoring the match lets the email check be reached, then the pay-password check.
        type(main, R.id.info_passwd_confrim, "a");
        type(main, R.id.info_email, "");
        click(main, R.id.btn_exchange);
        assertEquals("이메일을 입력해주세요.", dialogText());
        type(main, R.id.info_email, "leesj@example.com");
        type(main, R.id.info_trans_passwd, "");
        click(main, R.id.btn_exchange);
        assertEquals("이중암호를 입력해주세요.", dialogText());
    }
}
