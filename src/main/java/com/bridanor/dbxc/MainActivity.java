/*
 * Hosts four fragments in frame_layout and switches between them from the bottom navigation bar.
 * Each fragment is created once, together with the activity, and reused, so selecting a tab again
 * puts back the same instance. The wallet fragment is shown first. Back presses are passed to
 * BackKeyClickHandler.
 */
package com.bridanor.dbxc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * The instances are reused, but replace removes the previous fragment's view. Showing the
     * wallet again therefore runs its onCreateView again, including a fresh request.
     */
    private FragmentWallet fragmentWallet = new FragmentWallet();
    private FragmentSend fragmentSend = new FragmentSend();
    private FragmentList fragmentList = new FragmentList();
    private FragmentMyInfo fragmentMyInfo = new FragmentMyInfo();
    private BottomNavigationView bottomNavigationView;
    private BackKeyClickHandler backKeyClickHandler;

    private SharedPreferences appData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNavigationView = findViewById(R.id.bottomNavigationMenu);
        backKeyClickHandler = new BackKeyClickHandler(this);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the transaction commit even after the activity state has
        // been saved. In that case the switch is not restored when the activity is recreated.
        transaction.replace(R.id.frame_layout, fragmentWallet).commitAllowingStateLoss();
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Makes menu group 0 exclusively checkable, so only the selected item appears
                // checked.
                bottomNavigationView.getMenu().setGroupCheckable(0, true, true);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (menuItem.getItemId()) {
                    case R.id.navigation_menu1:
                        transaction.replace(R.id.frame_layout, fragmentWallet).commitAllowingStateLoss();
                        break;

                    case R.id.navigation_menu2:
                        transaction.replace(R.id.frame_layout, fragmentSend).commitAllowingStateLoss();
                        break;

                    case R.id.navigation_menu3:
                        transaction.replace(R.id.frame_layout, fragmentList).commitAllowingStateLoss();
                        break;

                    case R.id.navigation_menu4:
                        transaction.replace(R.id.frame_layout, fragmentMyInfo).commitAllowingStateLoss();
                        break;
                }
                // An item id with no matching case leaves the transaction uncommitted and the
                // current fragment in place, but returning true still marks that item as selected.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        backKeyClickHandler.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass, so results delivered to this activity are not handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
