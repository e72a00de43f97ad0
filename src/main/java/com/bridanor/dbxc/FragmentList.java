/*
 * Shows the signed-in user's transfer history for a chosen date range. onCreateView checks a
 * stored token in the appData preferences, starts LoginActivity and finishes the host when it is
 * empty, fills the toolbar and user fields, sets both date fields to today and loads the list at
 * once. Two DatePickerDialogs write into startCalendar and endCalendar and reformat the date
 * fields, and the search button reloads. updateList sends the stored user id and the two field
 * strings to a transfer-list endpoint through NetworkTask, waits for a JSON array, and adds one
 * adapter row per element.
 */
package com.bridanor.dbxc;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentList extends Fragment implements View.OnClickListener{
    /**
     * Gives zero-padded year-month-day text; the same format fills the date fields and is what
     * updateList sends as sdate and edate.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
    private EditText startDate, endDate;
    private TextView btn_search;
    private ListView listView;
    private CustomAdapter adapter;
    private TextView no_list;

    private SharedPreferences appData;
    private TextView tx_id, tx_nickname;
    private String now;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        //Preference에 token값 확인
        appData = Objects.requireNonNull(getActivity()).getSharedPreferences("appData", Context.MODE_PRIVATE);
        String spToken = appData.getString("token", "");
        // Neither startActivity nor finish ends this method, so the view setup and the first
        // updateList below still run.
        if(Objects.equals(spToken, "")){
            //회원정보 없음
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);

            getActivity().finish();
        }

        ((TextView) v.findViewById(R.id.toolbar_title)).setText("거래내역");

        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        tx_id = v.findViewById(R.id.tx_id);
        tx_id.setText(appData.getString("user_id",""));

        tx_nickname = v.findViewById(R.id.tx_nickname);
        tx_nickname.setText(appData.getString("user_name",""));

        no_list = v.findViewById(R.id.no_list);

        // Captured once per view creation; onStart resets both fields to this value, not to the
        // current day.
        now = mFormat.format(new Date());

        startDate = v.findViewById(R.id.start_date);
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the date held in startCalendar, which begins as the current time and
                // then holds the last picked start date.
                new DatePickerDialog(getActivity(), startDatePicker, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        endDate = v.findViewById(R.id.end_date);
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getActivity(), endDatePicker, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        startDate.setText(now);
        endDate.setText(now);

        btn_search = v.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        adapter = new CustomAdapter();

        listView = v.findViewById(R.id.transfer_listView);
        listView.setAdapter(adapter);
        listView.setEmptyView(no_list);

        // Loads today's transfers at once, since both fields now hold the same day.
        updateList();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart overwrites the fields with now, while startCalendar and endCalendar keep
        // any picked date, so a field and its picker's opening date can differ after returning.
        startDate.setText(now);
        endDate.setText(now);
    }

    //DatePicker 클릭할 때
    Calendar startCalendar = Calendar.getInstance();
    /**
     * The picker's month is zero-based, matching Calendar.MONTH.
     */
    DatePickerDialog.OnDateSetListener startDatePicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Only year, month and day change; the time of day from Calendar.getInstance() stays
            // and is dropped by the format.
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, month);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateStartLabel();
        }
    };
    Calendar endCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener endDatePicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, month);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateEndLabel();
        }
    };
    private void updateStartLabel() {
        startDate.setText(mFormat.format(startCalendar.getTime()));
    }
    private void updateEndLabel() {
        endDate.setText(mFormat.format(endCalendar.getTime()));
    }

    private void updateList() {
        // Clears and notifies first so old rows vanish even if the request or parsing fails.
        adapter.clearAll();
        adapter.notifyDataSetChanged();

        String url = "https://www.transfer-service.example/api/transfer_list_api.php";
        ContentValues param = new ContentValues();
        param.put("mb_id", appData.getString("user_id", ""));
        param.put("sdate", startDate.getText().toString());
        param.put("edate", endDate.getText().toString());

        NetworkTask networkTask = new NetworkTask(url, param, getActivity().getClass().getSimpleName());
        try {
            // get() makes the caller wait for the task's result; here the caller is onCreateView
            // or onClick, both on the UI thread.
            String result = networkTask.execute().get();
            // A response that is not a JSON array makes this throw JSONException, caught below,
            // leaving the list empty.
            JSONArray arr = new JSONArray(result);
            DecimalFormat form = new DecimalFormat("###,###");
            String type;

            // An empty array adds nothing, so the ListView shows its empty view no_list.
            if(arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject transfer = arr.getJSONObject(i);

                    String create_date = transfer.getString("create_date");
                    String hash = transfer.getString("tranHash");
                    String address = transfer.getString("tx_address");
                    // Sender and receiver are shown as name[id].
                    String from_user = transfer.getString("mb_name")+"["+transfer.getString("mb_id")+"]";
                    String to_user = transfer.getString("rec_name")+"["+transfer.getString("rec_id")+"]";
                    String memo = transfer.getString("memo");
                    // amount is divided by 100, rounded to a whole number and grouped by
                    // thousands: 1234567 gives 12345.67, shown as 12,346 DBXC.
                    String coin = form.format(transfer.getDouble("amount")/100) + " DBXC";

                    // A row counts as outgoing when the stored user id equals the sender mb_id;
                    // every other row gets the incoming label.
                    if(appData.getString("user_id","").equals(transfer.getString("mb_id"))){
                        type = "[송금]";
                    } else { //if 내가 받은 내역이면
                        type = "[예금]";
                    }
                    adapter.addItem (create_date, type, hash, address, from_user, to_user, memo, coin);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (InterruptedException | JSONException | ExecutionException e) {
            // Errors are only printed; rows added before a failing element stay in the adapter.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_search) {
            updateList();
        }
    }
}
