/*
 * Drives the history tab against the stub. The list starts empty with the no-list notice shown.
 * After a start and end date are picked and the search runs, it lists the signed-in member's
 * transfers. rows reads each entry's texts through the list's adapter and is also used by
 * FragmentSendTest.
 */
package com.bridanor.dbxc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentListTest extends StubTestBase {

    /** The texts of each history row, in the order of listview_item. */
    static List<String[]> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.transfer_listView);
        ListAdapter adapter = list.getAdapter();
        // texts[j] is read from ids[j], so callers index a row by this order: 1 is the deal type,
        // 6 the memo and 7 the amount.
        int[] ids = {R.id.dealDate, R.id.dealType, R.id.hash, R.id.wallet_addr, R.id.from_user, R.id.to_user, R.id.memo, R.id.coin};
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row, so rows are
            // read even when they are off screen.
            View row = adapter.getView(i, null, list);
            String[] texts = new String[ids.length];
            for (int j = 0; j < ids.length; j++) {
                texts[j] = ((TextView) row.findViewById(ids[j])).getText().toString();
            }
            rows.add(texts);
        }
        return rows;
    }

    private static void pick(MainActivity main, int field, int year, int month, int day) {
        click(main, field);
        // Clicking a date field opens a DatePickerDialog, taken here as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 10 is written to the field as month 11, as
        // the check on start_date shows.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the field shows the picked date before the next
        // step.
        idle();
    }

    @Test
    public void theHistoryListsTheTransfersBetweenThePickedDates() {
        MainActivity main = openTab("kimdb", "pass1234", R.id.navigation_menu3);
        assertEquals(0, rows(main).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_list).getVisibility());

        pick(main, R.id.start_date, 2026, 10, 1);
        pick(main, R.id.end_date, 2026, 10, 30);
        assertEquals("2026-11-01", text(main, R.id.start_date));
        // Rows are read only after the search button runs the query for the picked range.
        click(main, R.id.btn_search);
        List<String[]> rows = rows(main);
        assertEquals(2, rows.size());
        assertArrayEquals(new String[] {"2026-11-02 10:15:00", "[송금]", "0x5d1c7a9e03b24f6d8e1a4c7b9f2d6e0a",
                LEE_ADDRESS, "김동백[kimdb]", "이수진[leesj]", "점심값", "100 DBXC"}, rows.get(0));
        assertEquals("[예금]", rows.get(1)[1]);
        // The second row's amount is a deposit to this member, shown with the DBXC suffix like the
        // first.
        assertEquals("26 DBXC", rows.get(1)[7]);
        assertEquals(View.GONE, main.findViewById(R.id.no_list).getVisibility());
    }
}
