package com.bridanor.dbxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void everyScreenOpens() {
        Robolectric.buildActivity(LoginActivity.class).setup();

        RuntimeEnvironment.getApplication().getSharedPreferences("appData", Context.MODE_PRIVATE)
                .edit().putString("user_id", "kimdb").putString("token", "t").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationMenu);
        int[] items = {R.id.navigation_menu2, R.id.navigation_menu3, R.id.navigation_menu4, R.id.navigation_menu1};
        Class<?>[] screens = {FragmentSend.class, FragmentList.class, FragmentMyInfo.class, FragmentWallet.class};
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
        }
        assertTrue(!main.isFinishing());
    }
}
