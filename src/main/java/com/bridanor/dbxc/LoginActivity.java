/*
 * Login screen. If appData already holds a non-empty token, it opens MainActivity and finishes.
 * Otherwise it checks that the id and password are non-empty and posts them to the login API
 * through NetworkTask, waiting on the result with get(). On code 200 it stores user_id, user_name
 * and token, the keys FragmentWallet reads, and then opens MainActivity. Every other outcome shows
 * a CustomDialog that confirmListener dismisses. The join button opens JoinActivity without
 * finishing this screen.
 */
package com.bridanor.dbxc;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements
        View.OnClickListener {

    private SharedPreferences appData;
    /**
     * Holds the most recently created dialog. confirmListener dismisses through this field, so
     * each new dialog replaces the reference to the previous one.
     */
    private CustomDialog mCustomDialog;
    private SharedPreferences.Editor editor;
    private EditText user_id, user_pwd;
    private BackKeyClickHandler backKeyClickHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_login);

        appData = getSharedPreferences("appData", MODE_PRIVATE);
        editor = appData.edit();

        String token = appData.getString("token", "");
        // finish() does not end onCreate, so the toolbar and buttons below are still set up before
        // the activity closes.
        if(!token.equals("")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("로그인");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        backKeyClickHandler = new BackKeyClickHandler(this);

        user_id = findViewById(R.id.id);
        user_pwd = findViewById(R.id.password);

        Button login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        TextView join_btn = findViewById(R.id.join_btn);
        join_btn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back presses go entirely to the handler built in onCreate, and super.onBackPressed is
        // never called here.
        backKeyClickHandler.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.login_btn : {
                String id = user_id.getText().toString();
                String pwd = user_pwd.getText().toString();
                // The id is checked before the password, so if both are empty only the id message
                // appears. Input is not trimmed, so a single space passes both checks.
                if(id.equals("")) {
                    mCustomDialog = new CustomDialog(this, "알림", "아이디를 입력해주세요.", confirmListener);
                    mCustomDialog.show();
                } else if(pwd.equals("")) {
                    mCustomDialog = new CustomDialog(this, "알림", "비밀번호를 입력해주세요.", confirmListener);
                    mCustomDialog.show();
                } else {
                    //URL 설정.
                    String url = "https://www.walletservice.example/api/login_api.php";
                    ContentValues values = new ContentValues();
                    values.put("mb_id", id);
                    values.put("mb_password", pwd);

                    NetworkTask networkTask = new NetworkTask(url, values, this.getClass().getSimpleName());
                    try {
                        String result = networkTask.execute().get(); // doInBackground() 메소드가 리턴하는 값이 저장됨.
                        // An empty result, a failed request or a malformed reply shows a dialog.
                        if(!TextUtils.isEmpty(result)) {
                            JSONObject result_object = new JSONObject(result);
                            // Every non-200 code is reported with the same wrong-credentials
                            // message, whatever the server returned.
                            if(result_object.getInt("code") == 200) {
                                // If token or mb_name is missing, a JSONException is thrown before
                                // anything is saved, so the stored preferences stay as they were.
                                String token = result_object.getString("token");
                                String user_name = result_object.getString("mb_name");

                                editor.putString("user_id", id);
                                editor.putString("user_name", user_name);
                                editor.putString("token", token);
                                // apply updates the in-memory preferences immediately, so
                                // MainActivity's wallet fragment can read the token even before
                                // the disk write finishes.
                                editor.apply();

                                Intent intent = new Intent(this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                mCustomDialog = new CustomDialog(this, "알림", "아이디나 비밀번호를 잘못 입력하셨습니다.", confirmListener);
                                mCustomDialog.show();
                            }
                        } else {
                            mCustomDialog = new CustomDialog(this, "알림", "서버 응답을 확인하지 못했습니다. 다시 시도해주세요.", confirmListener);
                            mCustomDialog.show();
                        }
                    } catch (ExecutionException | InterruptedException | JSONException e) {
                        e.printStackTrace();
                        mCustomDialog = new CustomDialog(this, "알림", "서버 응답을 확인하지 못했습니다. 다시 시도해주세요.", confirmListener);
                        mCustomDialog.show();
                    }
                }
            } break;
            case R.id.join_btn : {
                Intent intent = new Intent(this, JoinActivity.class);
                // This screen is not finished, so pressing back in JoinActivity returns here.
                startActivity(intent);
            } break;
        }
    }

    /**
     * Shared by all of this screen's dialogs. It dismisses whichever dialog was assigned last.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 콜백 받는부분
            mCustomDialog.dismiss();
        }
    };
}
