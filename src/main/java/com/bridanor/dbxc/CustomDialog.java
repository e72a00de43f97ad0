/*
 * Shows a translucent full-screen dialog with a title, a body text and up to two buttons whose
 * click handlers come from the constructor. The constructors only store the title, content and
 * listeners; onCreate inflates the layout, dims the window behind, copies the strings into the
 * views and wires the listeners, so nothing appears before the dialog is first shown. An empty
 * content hides the body text and shows an EditText instead.
 */
package com.bridanor.dbxc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    private String title;
    private String content;

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_btn_confirm;
    private TextView tv_btn_cancel;
    private EditText edit_phone;

    private View.OnClickListener cancelClickListener;
    private View.OnClickListener confirmClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.8 darkens what lies behind the dialog, where 1.0 would
        // be fully dark.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.activity_dialog);


        tv_title = findViewById(R.id.alert_head);
        tv_content = findViewById(R.id.alert_body);
        tv_btn_confirm = findViewById(R.id.btn_confirm);
        tv_btn_cancel = findViewById(R.id.btn_cancel);
        edit_phone = findViewById(R.id.edit_phone);

        tv_title.setText(title);
        tv_content.setText(content);

        // With both listeners both buttons respond; with only the confirm listener the cancel
        // button is hidden; with no confirm listener neither button gets a listener.
        if (this.confirmClickListener != null && this.cancelClickListener != null) {
            tv_btn_confirm.setOnClickListener(confirmClickListener);
            tv_btn_cancel.setOnClickListener(cancelClickListener);
        } else if (this.confirmClickListener != null && this.cancelClickListener == null) {
            tv_btn_confirm.setOnClickListener(confirmClickListener);
            tv_btn_cancel.setVisibility(View.GONE);
        }

        // content must not be null here, or equals throws NullPointerException.
        if (content.equals("")) {
            tv_content.setVisibility(View.GONE);
            edit_phone.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Single-button form: the cancel listener stays null, so onCreate hides the cancel button.
     */
    public CustomDialog(Context context, String title, String content, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.title = title;
        this.content = content;
        this.confirmClickListener = singleListener;
    }

    public CustomDialog(Context context, String title, String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.title = title;
        this.content = content;
        this.confirmClickListener = confirmListener;
        this.cancelClickListener = cancelListener;
    }

}
