/*
 * Sends coins from the signed-in member's wallet to an address the member has confirmed.
 * onCreateView shows the balance from mywallet_api.php. The address comes from typing, a phone
 * lookup (lookup_api.php) or a scanned QR URI, and it must be checked with address_lookup_api.php,
 * which sets isAddressCheck and to_name. Any later edit of the address clears both through the
 * TextWatcher. A send then runs as a chain of dialogs: confirm amount, enter the second password
 * (checked by paypassword_api.php), then remit() posts to transfer_api.php, saves the new token
 * and clears the form. Each step swaps the single mCustomDialog field, so each listener must read
 * that dialog before replacing it.
 */
package com.bridanor.dbxc;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.DecimalFormat;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSend extends Fragment implements View.OnClickListener{

    private BackKeyClickHandler backKeyClickHandler;
    private CustomDialog mCustomDialog;
    /**
     * True only after address_lookup_api.php returned code 200 for the text now in to_address; the
     * remit button refuses to continue while it is false.
     */
    private Boolean isAddressCheck = false;
    private SharedPreferences appData;
    private SharedPreferences.Editor editor;
    /**
     * Holder name returned by the address check; it is null whenever isAddressCheck is false and
     * appears in the send confirmation text.
     */
    private String to_name;

    private TextView tx_id, tx_nickname, available_coin, btn_scan, btn_wallet_check,btn_wallet_check2, btn_remit;
    private EditText to_address, to_coin, to_memo;

    /**
     * Dismisses the dialog that mCustomDialog currently holds; it is used as the cancel or OK
     * action on most dialogs here.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCustomDialog.dismiss();
        }
    };

    /**
     * Runs after a successful transfer. refresh() rebuilds the view so the balance is loaded
     * again, and the check state and form fields are reset.
     */
    private View.OnClickListener clearFormListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCustomDialog.dismiss();
            refresh();
            isAddressCheck = false;
            to_name = null;
            to_address.setText("");
            to_coin.setText("");
            to_memo.setText("");
        }
    };

    private View.OnClickListener walletCheckListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The phone number is read from the input dialog before mCustomDialog is replaced
            // below, because after that the field would point to the alert instead.
            EditText edit_phone = mCustomDialog.findViewById(R.id.edit_phone);
            String phone = edit_phone.getText().toString();
            mCustomDialog.dismiss();
            // An empty number shows an alert and sends no request.
            if(phone.equals("")) {
                mCustomDialog = new CustomDialog(getActivity(), "알림", "휴대폰번호를 입력하세요.", confirmListener);
                mCustomDialog.show();
            } else {

                String url = "https://api.wallet-service.example/api/lookup_api.php";
                ContentValues param = new ContentValues();
                param.put("tx_hp", phone);
                NetworkTask networkTask = new NetworkTask(url, param, getActivity().getClass().getSimpleName());
                try {
                    String result = networkTask.execute().get();
                    if(!TextUtils.isEmpty(result)) {
                        JSONObject result_object = new JSONObject(result);
                        // Filling to_address fires the TextWatcher, so a looked-up address still
                        // has to be checked with btn_wallet_check2 before a send.
                        if (result_object.getInt("code") == 200) {
                            String address = result_object.getString("address");
                            to_address.setText(address);
                        } else {
                            mCustomDialog = new CustomDialog(getActivity(), "알림", result_object.getString("msg"), confirmListener);
                            mCustomDialog.show();
                        }
                    }
                } catch (ExecutionException | InterruptedException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private View.OnClickListener doubleCertListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCustomDialog.dismiss();
            // This second dialog uses the two-listener form with an input field; its OK button
            // runs checkCertListener and its cancel button runs confirmListener.
            mCustomDialog = new CustomDialog(getActivity(), "이중암호를 입력해주세요.", "", checkCertListener, confirmListener);
            mCustomDialog.show();
        }
    };

    private View.OnClickListener checkCertListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCustomDialog.dismiss();
            // The field id is edit_phone because the same input dialog layout is used, but here it
            // holds the second password; it must be read before mCustomDialog is reassigned.
            EditText edit_phone = mCustomDialog.findViewById(R.id.edit_phone);
            String password = edit_phone.getText().toString();
            String mb_id = appData.getString("user_id", "");
            String url = "https://api.wallet-service.example/api/paypassword_api.php";
            ContentValues param = new ContentValues();
            param.put("mb_id", mb_id);
            param.put("paypassword", password);
            NetworkTask networkTask = new NetworkTask(url, param, getActivity().getClass().getSimpleName());
            try {
                String result = networkTask.execute().get();
                if(!TextUtils.isEmpty(result)) {
                    JSONObject result_object = new JSONObject(result);
                    // The transfer starts only after the server accepts the second password, so
                    // remit() is never reached from any other path.
                    if (result_object.getInt("code") == 200) {
                        remit();
                    } else {
                        mCustomDialog = new CustomDialog(getActivity(), "알림", result_object.getString("msg"), confirmListener);
                        mCustomDialog.show();
                    }
                } else {
                    mCustomDialog = new CustomDialog(getActivity(), "알림", "서버 응답을 확인하지 못했습니다. 다시 시도해주세요.", confirmListener);
                    mCustomDialog.show();
                }
            } catch (ExecutionException | InterruptedException | JSONException e) {
                e.printStackTrace();
                mCustomDialog = new CustomDialog(getActivity(), "알림", "서버 응답을 확인하지 못했습니다. 다시 시도해주세요.", confirmListener);
                mCustomDialog.show();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_send, container, false);

        // requireNonNull throws if the fragment is detached, since the preferences belong to the
        // host activity.
        appData = Objects.requireNonNull(getActivity()).getSharedPreferences("appData", Context.MODE_PRIVATE);
        editor = appData.edit();

        String token = appData.getString("token", "");
        // An empty stored token sends the user to LoginActivity and finishes the host activity.
        if(Objects.equals(token, "")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        TextView toolbar_title = v.findViewById(R.id.toolbar_title);
        toolbar_title.setText("송금");
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        backKeyClickHandler = new BackKeyClickHandler(getActivity());

        tx_id = v.findViewById(R.id.tx_id);
        tx_id.setText(appData.getString("user_id", ""));

        tx_nickname = v.findViewById(R.id.tx_nickname);
        tx_nickname.setText(appData.getString("user_name", ""));

        available_coin = v.findViewById(R.id.available_coin);
        to_address = v.findViewById(R.id.to_address);
        to_coin = v.findViewById(R.id.to_coin);
        to_memo = v.findViewById(R.id.to_memo);

        btn_scan = v.findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_wallet_check = v.findViewById(R.id.btn_wallet_check);
        btn_wallet_check.setOnClickListener(this);
        btn_wallet_check2 = v.findViewById(R.id.btn_wallet_check2);
        btn_wallet_check2.setOnClickListener(this);
        btn_remit = v.findViewById(R.id.btn_remit);
        btn_remit.setOnClickListener(this);

        // Any edit of the address invalidates the previous recipient check
        to_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both callbacks clear the check, so any change, including programmatic setText
                // from a lookup or a scan, makes the user confirm the address again.
                isAddressCheck = false;
                to_name = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isAddressCheck = false;
                to_name = null;
            }
        });



        String url = "https://api.wallet-service.example/api/mywallet_api.php";
        ContentValues param = new ContentValues();
        // The balance is asked for by the stored user id and redrawn each time the view is
        // rebuilt, including after refresh().
        param.put("mb_id", appData.getString("user_id", ""));
        NetworkTask networkTask = new NetworkTask(url, param, getActivity().getClass().getSimpleName());
        try {
            String result = networkTask.execute().get();
            JSONObject result_object = new JSONObject(result);
            // The pattern groups thousands and keeps at most two decimals, so 1234567.891 is shown
            // as "1,234,567.89 DBXC".
            DecimalFormat form = new DecimalFormat("###,###.##");
            available_coin.setText(form.format(result_object.getDouble("balance")) + " DBXC");
        } catch (ExecutionException | InterruptedException | JSONException e) {
            // On failure the balance label keeps its layout text.
            e.printStackTrace();
        }


        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remit:
                String tx_address = to_address.getText().toString();
                String tx_coin = to_coin.getText().toString();
                // Both conditions are needed: an address that was typed but never checked is
                // rejected the same way as an empty one.
                if(tx_address.equals("") || isAddressCheck == false) {
                    mCustomDialog = new CustomDialog(getActivity(), "알림", "주소 입력 후 확인을 눌러주세요!", confirmListener);
                    mCustomDialog.show();
                } else {
                    if(tx_coin.equals("")) {
                        mCustomDialog = new CustomDialog(getActivity(), "알림", "금액을 입력하세요.", confirmListener);
                        mCustomDialog.show();
                    } else {
                        // The amount is sent as typed; the check here only rejects an empty field,
                        // and Yes leads to doubleCertListener.
                        mCustomDialog = new CustomDialog(getActivity(), "알림", to_name + "님에게 " + tx_coin + " DBXC를 보낼 것입니다. 맞습니까?", doubleCertListener, confirmListener);
                        mCustomDialog.show();
                    }
                }
                break;
            case R.id.btn_scan:
                // forSupportFragment sends the scan result back to this fragment's
                // onActivityResult rather than to the activity's.
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
                integrator.setPrompt("");
                integrator.setOrientationLocked(false);
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
                break;
            case R.id.btn_wallet_check:
                // Opens the phone-number input dialog; its OK button runs walletCheckListener.
                mCustomDialog = new CustomDialog(getActivity(), "받으시는 분의 전화번호를 적어주세요.( - 제외 )", "", walletCheckListener, confirmListener);
                mCustomDialog.show();
                break;
            case R.id.btn_wallet_check2:
                String address = to_address.getText().toString();
                // An empty address shows an alert and sends no request.
                if (address.equals("")) {
                    mCustomDialog = new CustomDialog(getActivity(), "알림", "지갑 주소를 입력하세요.", confirmListener);
                    mCustomDialog.show();
                } else {
                    String url = "https://api.wallet-service.example/api/address_lookup_api.php";
                    ContentValues param = new ContentValues();
                    param.put("address", address);
                    NetworkTask networkTask = new NetworkTask(url, param, getActivity().getClass().getSimpleName());
                    try {
                        String result = networkTask.execute().get();
                        if(!TextUtils.isEmpty(result)) {
                            JSONObject result_object = new JSONObject(result);
                            if (result_object.getInt("code") == 200) {
                                String mb_name = result_object.getString("mb_name");
                                mCustomDialog = new CustomDialog(getActivity(), "알림", "확인되었습니다. " + mb_name + "님의 지갑입니다.", confirmListener);
                                mCustomDialog.show();
                                // to_name is set before the flag so that the confirmation text
                                // always has a name once isAddressCheck is true.
                                to_name = mb_name;
                                isAddressCheck = true;
                            } else {
                                // A failed check leaves isAddressCheck false, because the
                                // TextWatcher already cleared it when the address was entered.
                                mCustomDialog = new CustomDialog(getActivity(), "알림", result_object.getString("msg"), confirmListener);
                                mCustomDialog.show();
                            }
                        }
                    } catch (ExecutionException | InterruptedException | JSONException e) {
                        // A failed request is only logged and leaves the address unchecked.
                        e.printStackTrace();
                    }

                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Uri uri=Uri.parse(result.getContents());
                if (uri.isHierarchical()) {
                    String address = uri.getQueryParameter("tx_address");
                    String coin = uri.getQueryParameter("tx_coin");
                    // Setting the address clears the check through the TextWatcher, so a scanned
                    // address must also be confirmed.
                    to_address.setText(address);
                    to_coin.setText(coin);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Rebuilds this fragment's view by detaching and re-attaching it
    private void refresh() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this).attach(this).commit();
    }

    /**
     * Reads the amount, address and memo from the form as they stand when the second password is
     * accepted, and sends them with the stored id and token.
     */
    private void remit() {

        String mb_id = appData.getString("user_id", "");
        String api_key = "YOUR_API_KEY";
        String token = appData.getString("token", "");
        String send_coin = to_coin.getText().toString();
        String tx_address = to_address.getText().toString();
        String tx_memo = to_memo.getText().toString();

        String url = "https://api.wallet-service.example/api/transfer_api.php";
        ContentValues param = new ContentValues();
        param.put("mb_id", mb_id);
        param.put("api_key", api_key);
        // The current token is sent with the transfer; on success it is replaced by the one in the
        // reply, so the next transfer uses the new value.
        param.put("token", token);
        param.put("send_coin", send_coin);
        param.put("tx_address", tx_address);
        param.put("tx_memo", tx_memo);
        NetworkTask networkTask = new NetworkTask(url, param, getActivity().getClass().getSimpleName());
        try {
            String result = networkTask.execute().get();
            if(!TextUtils.isEmpty(result)) {
                JSONObject result_object = new JSONObject(result);
                // A success reply must contain token and msg; if either is missing a JSONException
                // is thrown and the catch shows the unknown-result alert.
                if (result_object.getInt("code") == 200) {
                    // The server issues a new token after each transfer
                    editor.putString("token", result_object.getString("token"));
                    editor.apply();
                    // clearFormListener runs when this alert is closed, resetting the form and
                    // rebuilding the view.
                    mCustomDialog = new CustomDialog(getActivity(), "알림", result_object.getString("msg"), clearFormListener);
                    mCustomDialog.show();
                } else {
                    mCustomDialog = new CustomDialog(getActivity(), "알림", result_object.getString("msg"), confirmListener);
                    mCustomDialog.show();
                }
            } else {
                // With no readable reply the transfer may or may not have gone through, so the
                // text sends the user to the transaction history instead of asking them to retry.
                mCustomDialog = new CustomDialog(getActivity(), "알림", "송금 결과를 확인하지 못했습니다. 거래내역을 확인해주세요.", confirmListener);
                mCustomDialog.show();
            }
        } catch (ExecutionException | InterruptedException | JSONException e) {
            e.printStackTrace();
            mCustomDialog = new CustomDialog(getActivity(), "알림", "송금 결과를 확인하지 못했습니다. 거래내역을 확인해주세요.", confirmListener);
            mCustomDialog.show();
        }

    }


}
