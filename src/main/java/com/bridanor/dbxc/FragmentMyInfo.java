/*
 * Loads the signed-in member's profile and lets the member change their password, email and second
 * password. onCreateView reads the user id and token from the "appData" preferences, sends the id
 * to get_member.php and waits for the reply to fill the form. onClick checks the inputs in a fixed
 * order, posts them to update_mb.php and, on success, calls refresh(), which rebuilds the view and
 * so runs the profile load again. Every alert goes through the shared mCustomDialog field, which
 * confirmListener closes.
 */
package com.bridanor.dbxc;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyInfo extends Fragment implements View.OnClickListener {

    private BackKeyClickHandler backKeyClickHandler;
    private CustomDialog mCustomDialog;
    private SharedPreferences appData;
    private SharedPreferences.Editor editor;

    private TextView tx_id, tx_nickname, info_id, info_address, info_nickname , btn_exchange;
    private EditText info_passwd, info_passwd_confrim, info_email, info_trans_passwd;

    /**
     * Closes whatever dialog mCustomDialog points to when the button is tapped, so each alert must
     * be stored in that field before show() is called.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCustomDialog.dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_myinfo, container, false);


        // requireNonNull throws if the fragment is not attached to an activity, because the
        // preferences come from the activity context.
        appData = Objects.requireNonNull(getActivity()).getSharedPreferences("appData", Context.MODE_PRIVATE);
        editor = appData.edit();

        // A missing token reads as the default "", which sends the user to LoginActivity and
        // finishes the host activity.
        String token = appData.getString("token", "");
        if(Objects.equals(token, "")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        TextView toolbar_title = v.findViewById(R.id.toolbar_title);
        toolbar_title.setText("정보수정");
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        backKeyClickHandler = new BackKeyClickHandler(getActivity());

        tx_id = v.findViewById(R.id.tx_id);
        // The header id and nickname come from local preferences, not from the server reply loaded
        // below.
        tx_id.setText(appData.getString("user_id", ""));

        tx_nickname = v.findViewById(R.id.tx_nickname);
        tx_nickname.setText(appData.getString("user_name", ""));

        info_id = v.findViewById(R.id.info_id);
        info_address = v.findViewById(R.id.info_address);
        info_nickname = v.findViewById(R.id.info_nickname);
        info_email = v.findViewById(R.id.info_email);
        info_trans_passwd = v.findViewById(R.id.info_trans_passwd);
        info_passwd = v.findViewById(R.id.info_passwd);
        info_passwd_confrim = v.findViewById(R.id.info_passwd_confrim);

        btn_exchange = v.findViewById(R.id.btn_exchange);
        btn_exchange.setOnClickListener(this);

        String url = "https://api.wallet-service.example/api/get_member.php";
        ContentValues param = new ContentValues();
        // Only the stored user id is sent; the server answers with the member record under the key
        // "mb".
        param.put("mb_id", appData.getString("user_id", ""));
        NetworkTask networkTask = new NetworkTask(url, param, getActivity().getClass().getSimpleName());
        try {
            // get() waits for the task to finish and can throw ExecutionException or
            // InterruptedException, which the catch below handles.
            String result = networkTask.execute().get();

            if(!TextUtils.isEmpty(result)) {
                JSONObject result_object = new JSONObject(result);
                // "mb" is read before the code check, so a reply without it throws JSONException,
                // and every field stays blank.
                JSONObject mb_info = result_object.getJSONObject("mb");
                if (result_object.getInt("code") == 200) {
                    info_id.setText(mb_info.getString("mb_id"));
                    // The server keys mb_1 and mb_7 fill the address field and the second-password
                    // field; the other fields map to keys of the same name.
                    info_address.setText(mb_info.getString("mb_1"));
                    info_nickname.setText(mb_info.getString("mb_name"));
                    info_email.setText(mb_info.getString("mb_email"));
                    info_trans_passwd.setText(mb_info.getString("mb_7"));
                }
            }
        } catch (ExecutionException | InterruptedException | JSONException e) {
            // Any failure is only logged, so the screen shows empty profile fields and no alert.
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange:
                String passwd = info_passwd.getText().toString();
                String passwd_confirm = info_passwd_confrim.getText().toString();
                String email = info_email.getText().toString();
                String trans_passwd = info_trans_passwd.getText().toString();
                // The password checks run first and only complain when exactly one of the two
                // fields is filled or the two differ; with both empty, e.g. "" and "", all three
                // checks pass and the update is sent with empty pass and pass_re.
                if (passwd.equals("") && !passwd_confirm.equals("")) {
                    mCustomDialog = new CustomDialog(getActivity(), "알림", "비밀번호를 입력하세요.", confirmListener);
                    mCustomDialog.show();
                } else if(!passwd.equals("") && passwd_confirm.equals("")) {
                    mCustomDialog = new CustomDialog(getActivity(), "알림", "비밀번호확인을 입력하세요.", confirmListener);
                    mCustomDialog.show();
                } else if(!passwd.equals("") && !passwd_confirm.equals("") && !passwd_confirm.equals(passwd)) {
                    mCustomDialog = new CustomDialog(getActivity(), "알림", "비밀번호를 확인해주세요.", confirmListener);
                    mCustomDialog.show();
                } else if(email.equals("")) {
                    mCustomDialog = new CustomDialog(getActivity(), "알림", "이메일을 입력해주세요.", confirmListener);
                    mCustomDialog.show();
                } else if(trans_passwd.equals("")) {
                    mCustomDialog = new CustomDialog(getActivity(), "알림", "이중암호를 입력해주세요.", confirmListener);
                    mCustomDialog.show();
                } else {

                    //성공시 새로고침
                    String url = "https://api.wallet-service.example/api/update_mb.php";
                    ContentValues param = new ContentValues();
                    // The id comes from preferences, not from the editable form, so the record
                    // updated is always the signed-in member's.
                    param.put("mb_id", appData.getString("user_id", ""));
                    param.put("pass", passwd);
                    param.put("pass_re", passwd_confirm);
                    param.put("paypass", trans_passwd);
                    param.put("email", email);
                    NetworkTask networkTask = new NetworkTask(url, param, getActivity().getClass().getSimpleName());
                    try {
                        String result = networkTask.execute().get();

                        if(!TextUtils.isEmpty(result)) {
                            JSONObject result_object = new JSONObject(result);
                            Log.d("eeee", String.valueOf(result_object));
                            // A reply without a code or msg key throws JSONException and ends in
                            // the generic retry alert from the catch.
                            if (result_object.getInt("code") == 200) {
                                // The password boxes are cleared so the new password does not stay
                                // on screen after the rebuild.
                                info_passwd.setText("");
                                info_passwd_confrim.setText("");
                                // Detach and attach run onCreateView again, which reloads the
                                // profile from get_member.php and shows the saved values.
                                refresh();
                                mCustomDialog = new CustomDialog(getActivity(), "알림", "수정이 완료되었습니다.", confirmListener);
                                mCustomDialog.show();
                            } else {
                                // Any code other than 200 shows the server's own msg text.
                                mCustomDialog = new CustomDialog(getActivity(), "알림", result_object.getString("msg"), confirmListener);
                                mCustomDialog.show();
                            }
                        } else {
                            // An empty reply is treated the same way as a network or parse
                            // failure, with one shared retry message.
                            mCustomDialog = new CustomDialog(getActivity(), "알림", "서버 응답을 확인하지 못했습니다. 다시 시도해주세요.", confirmListener);
                            mCustomDialog.show();
                        }
                    } catch (ExecutionException | InterruptedException | JSONException e) {
                        e.printStackTrace();
                        mCustomDialog = new CustomDialog(getActivity(), "알림", "서버 응답을 확인하지 못했습니다. 다시 시도해주세요.", confirmListener);
                        mCustomDialog.show();
                    }
                }

                break;
        }
    }


    // Rebuilds this fragment's view by detaching and re-attaching it
    private void refresh() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this).attach(this).commit();
    }

}
