/*
 * Implements press-back-twice-to-exit for one Activity: a first press shows a short toast and
 * opens a two-second window, and a second press inside that window finishes the Activity.
 */
package com.bridanor.dbxc;

import android.app.Activity;
import android.widget.Toast;

public class BackKeyClickHandler {
    private long backKeyClickTime = 0;
    private Activity activity;

    public BackKeyClickHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        // Since backKeyClickTime starts at zero, the first press always falls in this branch.
        if (System.currentTimeMillis() > backKeyClickTime + 2000) {
            backKeyClickTime = System.currentTimeMillis();
            showToast();
            return;
        }
        if (System.currentTimeMillis() <= backKeyClickTime + 2000) {
            activity.finish();
        }
    }

    public void showToast() {
        Toast.makeText(activity, "뒤로 가기 버튼을 한 번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
    }
}
