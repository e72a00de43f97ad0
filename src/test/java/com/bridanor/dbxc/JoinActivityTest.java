/*
 * Drives the sign-up screen against the stub. A complete new member is accepted, the screen
 * finishes, and the member can sign in with a zero balance. Otherwise the first empty field is
 * named, or the server's message is shown.
 */
package com.bridanor.dbxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest extends StubTestBase {

    private static JoinActivity fill(String id) {
        // setup runs the activity through create, start and resume, so its views and click
        // listener exist.
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        type(join, R.id.join_id, id);
        type(join, R.id.join_password, "pw0000");
        type(join, R.id.join_name, "박민지");
        type(join, R.id.join_hp, "01055556666");
        type(join, R.id.join_email, "parkmj@example.com");
        type(join, R.id.join_paypassword, "111111");
        return join;
    }

    @Test
    public void aNewMemberCanSignInWithAnEmptyWallet() {
        JoinActivity join = fill("parkmj");
        click(join, R.id.btn_join);
        assertEquals("회원가입이 완료되었습니다. 로그인해주세요.", dialogText());
        // Confirming the success dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(join.isFinishing());

        MainActivity main = signIn("parkmj", "pw0000");
        // A new member's wallet starts at zero coins.
        assertEquals("0", text(main, R.id.available_coin));
    }

    @Test
    public void signUpNamesTheFirstEmptyFieldThenShowsTheServersMsg() {
        JoinActivity join = fill("");
        type(join, R.id.join_email, "");
        click(join, R.id.btn_join);
        // Both ID and email are empty, and ID is checked first.
        assertEquals("아이디를 입력해주세요.", dialogText());
        type(join, R.id.join_id, "kimdb");
        click(join, R.id.btn_join);
        assertEquals("이메일을 입력해주세요.", dialogText());
        type(join, R.id.join_email, "kim2@example.com");
        click(join, R.id.btn_join);
        // Every field is filled but the ID already exists in the stub, so the server's message is
        // shown.
        assertEquals("이미 사용중인 아이디입니다.", dialogText());
    }
}
