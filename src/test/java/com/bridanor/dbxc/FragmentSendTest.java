/*
 * Drives the send tab against the stub. It finds a recipient address by phone number and checks
 * that an address names its holder. A send needs a checked address, an amount and the pay
 * password. The coins then leave the sender's balance and show in both members' histories. A
 * scanned transfer link fills the form.
 */
package com.bridanor.dbxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentSendTest extends StubTestBase {

    /** Checks the recipient's address, as the user must before sending. */
    private static void checkAddress(MainActivity main, String address) {
        // confirmDialog with an empty field closes the dialog that reports the check result.
        type(main, R.id.to_address, address);
        click(main, R.id.btn_wallet_check2);
        confirmDialog("");
    }

    @Test
    public void aPhoneNumberFindsTheRecipientsAddress() {
        MainActivity main = openTab("kimdb", "pass1234", R.id.navigation_menu2);
        click(main, R.id.btn_wallet_check);
        // Confirming the phone dialog with nothing typed gives the enter-a-phone-number message.
        confirmDialog("");
        assertEquals("휴대폰번호를 입력하세요.", dialogText());
        click(main, R.id.btn_wallet_check);
        // A number the stub does not know gives the unregistered-number message; the known number
        // at 333 fills to_address.
        confirmDialog("01000000000");
        assertEquals("등록되지 않은 휴대폰번호입니다.", dialogText());
        click(main, R.id.btn_wallet_check);
        confirmDialog("01098765432");
        assertEquals(LEE_ADDRESS, text(main, R.id.to_address));
    }

    @Test
    public void theAddressCheckNamesTheHolder() {
        MainActivity main = openTab("kimdb", "pass1234", R.id.navigation_menu2);
        click(main, R.id.btn_wallet_check2);
        assertEquals("지갑 주소를 입력하세요.", dialogText());
        // An address absent from the stub data gives the no-such-address message.
        type(main, R.id.to_address, "DBXC0000");
        click(main, R.id.btn_wallet_check2);
        assertEquals("존재하지 않는 지갑 주소입니다.", dialogText());
        type(main, R.id.to_address, LEE_ADDRESS);
        click(main, R.id.btn_wallet_check2);
        assertEquals("확인되었습니다. 이수진님의 지갑입니다.", dialogText());
    }

    @Test
    public void sendingMovesTheCoinsAndShowsInBothHistories() {
        MainActivity main = openTab("kimdb", "pass1234", R.id.navigation_menu2);
        // Saved before sending, because a completed send replaces the stored token (checked
        // below).
        String token = appData().getString("token", "");
        checkAddress(main, LEE_ADDRESS);
        type(main, R.id.to_coin, "100.25");
        type(main, R.id.to_memo, "월세");
        click(main, R.id.btn_remit);
        assertEquals("이수진님에게 100.25 DBXC를 보낼 것입니다. 맞습니까?", dialogText());
        // The first confirmDialog accepts the question; the second types the pay password into the
        // dialog that follows.
        confirmDialog("");
        confirmDialog("123456");
        assertEquals("송금이 완료되었습니다.", dialogText());
        assertNotEquals(token, appData().getString("token", ""));
        // Closing the success dialog empties the address and amount fields.
        confirmDialog("");
        assertEquals("", text(main, R.id.to_address));
        assertEquals("", text(main, R.id.to_coin));
        // The available balance drops by the amount sent: 1,500.5 − 100.25 = 1,400.25.
        assertEquals("1,400.25 DBXC", text(main, R.id.available_coin));

        // openTab signs in again, so each member's newest history row is read from a fresh
        // MainActivity.
        String[] sent = FragmentListTest.rows(openTab("kimdb", "pass1234", R.id.navigation_menu3)).get(0);
        assertEquals("[송금]", sent[1]);
        assertEquals("월세", sent[6]);
        assertEquals("100 DBXC", sent[7]);
        String[] received = FragmentListTest.rows(openTab("leesj", "pass5678", R.id.navigation_menu3)).get(0);
        assertEquals("[예금]", received[1]);
        assertEquals("100 DBXC", received[7]);
    }

    @Test
    public void sendingNeedsACheckedAddressAnAmountAndThePayPassword() throws IOException {
        MainActivity main = openTab("kimdb", "pass1234", R.id.navigation_menu2);
        // The address is only typed, never checked, so the send is refused.
        type(main, R.id.to_address, LEE_ADDRESS);
        type(main, R.id.to_coin, "5");
        click(main, R.id.btn_remit);
        assertEquals("주소 입력 후 확인을 눌러주세요!", dialogText());
        checkAddress(main, LEE_ADDRESS);
        // Changing the address after a check makes that check stale, so the send is refused again.
        type(main, R.id.to_address, KIM_ADDRESS);
        click(main, R.id.btn_remit);
        assertEquals("주소 입력 후 확인을 눌러주세요!", dialogText());
        checkAddress(main, LEE_ADDRESS);
        type(main, R.id.to_coin, "");
        click(main, R.id.btn_remit);
        assertEquals("금액을 입력하세요.", dialogText());
        type(main, R.id.to_coin, "5");
        click(main, R.id.btn_remit);
        confirmDialog("");
        // A wrong pay password gives the mismatch message; the confirmDialog below closes it.
        confirmDialog("000000");
        assertEquals("이중암호가 일치하지 않습니다.", dialogText());
        confirmDialog("");
        click(main, R.id.btn_remit);
        confirmDialog("");
        // Switched only after the question is accepted, so the send request alone gets a bare code
        // 200 with no other fields. The app then shows its could-not-confirm message.
        answerEveryRequestWith("{\"code\":200}");
        confirmDialog("123456");
        assertEquals("송금 결과를 확인하지 못했습니다. 거래내역을 확인해주세요.", dialogText());
    }

    @Test
    public void aScannedTransferLinkFillsTheForm() {
        MainActivity main = openTab("kimdb", "pass1234", R.id.navigation_menu2);
        click(main, R.id.btn_scan);
        // The scan button starts an activity for a result with the ZXing scan action.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A transfer link carrying tx_address and tx_coin fills both the address and amount
        // fields.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "https://www.walletservice.example/wallet/transfer.php?tx_address="
                        + LEE_ADDRESS + "&tx_coin=12.5")
                .putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
        assertEquals(LEE_ADDRESS, text(main, R.id.to_address));
        assertEquals("12.5", text(main, R.id.to_coin));

        click(main, R.id.btn_scan);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "dbxc:" + KIM_ADDRESS).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
        assertEquals(LEE_ADDRESS, text(main, R.id.to_address));

        click(main, R.id.btn_scan);
        // A cancelled scan with no data shows a toast instead of changing the form.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }
}
