/*
 * Shows the logged-in user's wallet. It reads the user id, name and token from the "appData"
 * preferences, sends the user id to the wallet API through NetworkTask, and fills in the balances,
 * the address and a QR code from the JSON reply. If the stored token is empty, it starts
 * LoginActivity and finishes the host activity. Tapping the QR image or the address copies the
 * address to the clipboard. Logout clears every preference and returns to login. Because the
 * request is awaited with get() inside onCreateView, the view is returned only after the reply
 * arrives or the request fails.
 */
package com.bridanor.dbxc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.DecimalFormat;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWallet extends Fragment implements View.OnClickListener {
    /**
     * These views are looked up in onCreateView. onClick copies whatever text wallet_address holds
     * at that moment, which is the layout's default unless a code-200 reply set it.
     */
    private TextView tx_id, tx_nickname, dbxc_coin, krw_coin, available_coin, lock_coin, wallet_address, btn_logout, dbxcByKrw;
    private ImageView qr_code_img;
    private SharedPreferences appData;
    /**
     * Kept so that the logout branch of onClick can clear the same preferences file that
     * onCreateView reads.
     */
    private SharedPreferences.Editor editor;
    private BackKeyClickHandler backKeyClickHandler;
    public FragmentWallet() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wallet, container, false);

        // requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity when its view is created.
        appData = Objects.requireNonNull(getActivity()).getSharedPreferences("appData", Context.MODE_PRIVATE);
        editor = appData.edit();

        String token = appData.getString("token", "");
        // A missing token reads as the default "", so absent and empty tokens are treated alike.
        // The method does not return here, so the rest of the view is still built and the request
        // still runs.
        if(Objects.equals(token, "")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
        TextView toolbar_title = v.findViewById(R.id.toolbar_title);
        toolbar_title.setText("내 지갑");

        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        backKeyClickHandler = new BackKeyClickHandler(getActivity());

        tx_id = v.findViewById(R.id.tx_id);
        tx_id.setText(appData.getString("user_id", ""));

        tx_nickname = v.findViewById(R.id.tx_nickname);
        tx_nickname.setText(appData.getString("user_name", ""));

        dbxc_coin = v.findViewById(R.id.dbxc_coin);
        dbxcByKrw = v.findViewById(R.id.dbxcByKrw);
        krw_coin = v.findViewById(R.id.krw_coin);
        available_coin = v.findViewById(R.id.available_coin);
        lock_coin = v.findViewById(R.id.lock_coin);

        qr_code_img = v.findViewById(R.id.qr_code_img);
        wallet_address = v.findViewById(R.id.wallet_address);

        btn_logout = v.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);

        //URL 설정.
        String url = "https://www.walletservice.example/api/mywallet_api.php";
        ContentValues values = new ContentValues();
        values.put("mb_id", appData.getString("user_id", ""));

        NetworkTask networkTask = new NetworkTask(url, values, getActivity().getClass().getSimpleName());
        try {
            // get() blocks this thread until doInBackground returns. An interrupt or a failure
            // inside the task lands in the catch below and leaves the views as laid out.
            String result = networkTask.execute().get(); // doInBackground() 메소드가 리턴하는 값이 저장됨.
            if(!TextUtils.isEmpty(result)) {
                JSONObject result_object = new JSONObject(result);
                // Any code other than 200 leaves every view unchanged. If a key is missing, a
                // JSONException is caught below, so views set before that key keep their new text
                // and the later views stay untouched.
                if(result_object.getInt("code") == 200) {
                    // The pattern groups thousands and keeps at most two decimals, so 1234567.891
                    // shows as "1,234,567.89" and 2.5 shows as "2.5".
                    DecimalFormat form = new DecimalFormat("###,###.##");
                    dbxc_coin.setText(form.format(result_object.getDouble("total")));
                    // getLong drops any fraction, so a price of 1234.7 shows as "1,234 원".
                    dbxcByKrw.setText(form.format(result_object.getLong("price_krw")) + " 원");
                    if(result_object.has("krw_coin")) {
                        // Read as a long, so any fractional part of krw_coin is dropped before
                        // formatting.
                        krw_coin.setText(form.format(result_object.getLong("krw_coin")));
                    } else {
                        // Without "krw_coin", the shown value is total times price_krw, e.g. total
                        // 1.5 at 200 shows "300".
                        krw_coin.setText(form.format(result_object.getDouble("total") * result_object.getLong("price_krw")));
                    }
                    available_coin.setText(form.format(result_object.getDouble("balance")));
                    lock_coin.setText(form.format(result_object.getDouble("lock")));
                    wallet_address.setText(result_object.getString("address"));
                    // The address is appended as-is to the transfer URL that the QR code encodes.
                    String qr_text = "https://www.walletservice.example/wallet/transfer.php?tx_address="+result_object.getString("address");
                    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                    try {
                        // Encodes a 250 by 250 module matrix, which BarcodeEncoder turns into the
                        // bitmap shown below.
                        BitMatrix bitMatrix = multiFormatWriter.encode(qr_text, BarcodeFormat.QR_CODE, 250, 250);
                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                        Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                        qr_code_img.setImageBitmap(bitmap);
                    } catch (Exception e) {

                    }
                }
            }
        } catch (ExecutionException | InterruptedException | JSONException e) {
            e.printStackTrace();
        }

        // These listeners are set after the request, so they are attached whether or not the reply
        // succeeded.
        qr_code_img.setOnClickListener(this);
        wallet_address.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qr_code_img:
            // The image and the address text fall through to one branch, so both copy the same
            // text.
            case R.id.wallet_address : {
                String wallet_addr = wallet_address.getText().toString();
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("label", wallet_addr);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getActivity().getApplication(), "복사되었습니다.", Toast.LENGTH_LONG).show();
            } break;
            case R.id.btn_logout: {
                // clear removes every key in appData, including token, so LoginActivity will not
                // skip straight back to MainActivity. commit writes to disk before the login
                // screen starts.
                editor.clear();
                editor.commit();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            } break;
        }
    }
}
