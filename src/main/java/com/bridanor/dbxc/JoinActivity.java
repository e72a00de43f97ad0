/*
 * Sign-up form: onClick checks the six inputs in a fixed order, posts them through a NetworkTask
 * and waits for the JSON reply, then reports the outcome in a CustomDialog. All dialogs go through
 * the shared mCustomDialog field. The two listeners dismiss whatever that field holds, so a dialog
 * must be stored there before it is shown. Only the success dialog gets finishListener, which also
 * closes the screen.
 */
package com.bridanor.dbxc;

import android.content.ContentValues;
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

/**
 * Sign-up screen, opened from LoginActivity's join_btn. A joined member signs in on the login
 * screen, which this screen finishes back to.
 */
public class JoinActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Holds the dialog shown last. A new dialog replaces the reference, so the listeners always
     * act on the newest one.
     */
    private CustomDialog mCustomDialog;
    private EditText join_id, join_pwd, join_name, join_hp, join_email, join_paypassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("회원가입");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Clearing the toolbar's own title before it becomes the action bar leaves toolbar_title
        // as the only heading shown.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        join_id = findViewById(R.id.join_id);
        join_pwd = findViewById(R.id.join_password);
        join_name = findViewById(R.id.join_name);
        join_hp = findViewById(R.id.join_hp);
        join_email = findViewById(R.id.join_email);
        join_paypassword = findViewById(R.id.join_paypassword);

        Button btn_join = findViewById(R.id.btn_join);
        btn_join.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Entries pair by index with the fields array below. Reordering one array without the
        // other would name the wrong field. For example, an empty join_email at index 4 must meet
        // the email message at index 4.
        String[] messages = {"아이디를 입력해주세요.", "비밀번호를 입력해주세요.", "이름을 입력해주세요.",
                "휴대폰번호를 입력해주세요.", "이메일을 입력해주세요.", "이중암호를 입력해주세요."};
        EditText[] fields = {join_id, join_pwd, join_name, join_hp, join_email, join_paypassword};
        // The first empty field is named, so only one dialog shows at a time.
        for (int i = 0; i < fields.length; i++) {
            // Only a completely empty field stops the form here; a field holding just spaces
            // passes on to the server.
            if (fields[i].getText().toString().equals("")) {
                mCustomDialog = new CustomDialog(this, "알림", messages[i], confirmListener);
                mCustomDialog.show();
                return;
            }
        }

        String url = "https://www.walletservice.example/api/join_api.php";
        // Each key becomes a posted field name, paired with the raw text of its input.
        ContentValues values = new ContentValues();
        values.put("mb_id", join_id.getText().toString());
        values.put("mb_password", join_pwd.getText().toString());
        values.put("mb_name", join_name.getText().toString());
        values.put("mb_hp", join_hp.getText().toString());
        values.put("mb_email", join_email.getText().toString());
        values.put("paypassword", join_paypassword.getText().toString());

        NetworkTask networkTask = new NetworkTask(url, values, this.getClass().getSimpleName());
        try {
            // get() blocks until the task ends, so the handler continues only once the reply or a
            // failure is in.
            String result = networkTask.execute().get();
            // An empty reply shows no dialog and leaves the form as it was.
            if(!TextUtils.isEmpty(result)) {
                JSONObject result_object = new JSONObject(result);
                // A reply without an integer code makes getInt throw JSONException, which the
                // catch below only prints.
                if(result_object.getInt("code") == 200) {
                    mCustomDialog = new CustomDialog(this, "알림", "회원가입이 완료되었습니다. 로그인해주세요.", finishListener);
                } else {
                    // Any code other than 200 shows the server's own msg text, for example the
                    // message for an ID already in use.
                    mCustomDialog = new CustomDialog(this, "알림", result_object.getString("msg"), confirmListener);
                }
                mCustomDialog.show();
            }
        } catch (ExecutionException | InterruptedException | JSONException e) {
            // None of these failures shows a dialog, so the user sees no response to the click.
            e.printStackTrace();
        }
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCustomDialog.dismiss();
        }
    };

    /**
     * Used only for the success dialog: it dismisses the dialog, then finishes this activity.
     */
    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCustomDialog.dismiss();
            finish();
        }
    };
}
