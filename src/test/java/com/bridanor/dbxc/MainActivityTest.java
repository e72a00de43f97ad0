/*
 * Drives MainActivity against the stub. It covers the bottom tabs and their screens and titles,
 * and the redirect to login without a token. It covers the wallet figures and QR code, copying the
 * address, logout, and the two-press back exit.
 */
package com.bridanor.dbxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;

import java.io.IOException;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubTestBase {

    @Test
    public void theTabsSwapTheirScreensStartingWithTheWallet() {
        MainActivity main = signIn("kimdb", "pass1234");
        // After sign-in the frame holds the wallet screen.
        assertEquals(FragmentWallet.class, main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationMenu);
        // The three arrays pair by index; menu1 comes last so the return to the wallet is checked
        // too.
        int[] items = {R.id.navigation_menu2, R.id.navigation_menu3, R.id.navigation_menu4, R.id.navigation_menu1};
        Class<?>[] screens = {FragmentSend.class, FragmentList.class, FragmentMyInfo.class, FragmentWallet.class};
        String[] titles = {"송금", "거래내역", "정보수정", "내 지갑"};
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            // Lets the fragment swap run before the frame and title are read.
            idle();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
            assertEquals(titles[i], text(main, R.id.toolbar_title));
        }
    }

    @Test
    public void aTabWithoutATokenOpensLogin() {
        // Built with no sign-in, so MainActivity opens LoginActivity and finishes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theWalletShowsTheMembersCoinsAddressAndQrCode() {
        MainActivity main = signIn("kimdb", "pass1234");
        assertEquals("kimdb", text(main, R.id.tx_id));
        assertEquals("김동백", text(main, R.id.tx_nickname));
        assertEquals("1,700.5", text(main, R.id.dbxc_coin));
        assertEquals("1,250 원", text(main, R.id.dbxcByKrw));
        assertEquals("2,125,625", text(main, R.id.krw_coin));
        // available 1,500.5 plus lock 200 gives the total 1,700.5 above, and 1,700.5 × 1,250 =
        // 2,125,625 won.
        assertEquals("1,500.5", text(main, R.id.available_coin));
        assertEquals("200", text(main, R.id.lock_coin));
        assertEquals(KIM_ADDRESS, text(main, R.id.wallet_address));
        assertNotNull(((ImageView) main.findViewById(R.id.qr_code_img)).getDrawable());
    }

    @Test
    public void withoutKrwCoinTheWalletValuesTheTotalAtTheFetchedPrice() throws IOException {
        // Storing user_id and token lets MainActivity start without signing in, so the reply below
        // is the only data it sees.
        appData().edit().clear().putString("user_id", "kimdb").putString("token", "t").commit();
        // The reply has no KRW value, so the app computes it: 2.5 × 1,250 = 3,125.
        answerEveryRequestWith("{\"code\":200,\"total\":2.5,\"price_krw\":1250,\"balance\":2,\"lock\":0.5,\"address\":\"" + KIM_ADDRESS + "\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("3,125", text(main, R.id.krw_coin));
    }

    @Test
    public void theQrCodeCopiesTheAddress() {
        MainActivity main = signIn("kimdb", "pass1234");
        // Clicking the QR image copies the wallet address and shows a toast.
        click(main, R.id.qr_code_img);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(KIM_ADDRESS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("복사되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheMemberAndOpensLogin() {
        MainActivity main = signIn("kimdb", "pass1234");
        click(main, R.id.btn_logout);
        // Logout removes every stored preference, not only the token.
        assertTrue(appData().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwice() {
        MainActivity main = signIn("kimdb", "pass1234");
        main.onBackPressed();
        // The first back press only warns, and the activity stays open.
        assertEquals("뒤로 가기 버튼을 한 번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
