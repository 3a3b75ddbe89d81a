package com.ixrolin.program.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.common.popupwindow.DateTimePopup;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;

/**
 * Form for arranging a viewing of a house, with a chosen time, name, phone and verification code.
 */
public class HandHouseLookHouseActivity extends BaseActivity implements View.OnClickListener{

    Context context;
    TextView titleText;
    LinearLayout backLayout;
    TextView dateTimeText;
    LinearLayout telLayout;
    EditText nameEdit;
    EditText telEdit;
    Button getCodeButton;
    EditText codeEdit;
    CheckBox agreeCheckBox;
    Button referButton;
    UserObject user;
    DateTimePopup dateTimePopup;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                this.finish();
                break;
            // The chosen date and time reach the form only through the popup listener, which
            // writes it into the text view.
            case R.id.text_datetime:
                dateTimePopup.showDateTimePopup(view);
                break;
            case R.id.but_get_code:
                // The phone number is passed exactly as typed. The string tag is handed to
                // But_GetCode with it.
                But_GetCode(getCodeButton,context,telEdit.getText().toString(),"http_get_code_look_house_hand");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handhouse_lookhouse);
        context = this;
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.handhouse_lookhouse_title));
        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(this);

        dateTimeText = (TextView) findViewById(R.id.text_datetime);
        dateTimePopup = new DateTimePopup(context);
        dateTimePopup.setListener(new DateTimePopup.DateTimeListener() {
            @Override
            public void onDateTimeSelected(String selected) {
                dateTimeText.setText(selected);
            }
        });
        dateTimeText.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.text_name);
        telLayout = (LinearLayout) findViewById(R.id.layout_tel);
        telEdit = (EditText) findViewById(R.id.edit_tel);
        getCodeButton = (Button) findViewById(R.id.but_get_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        referButton = (Button) findViewById(R.id.but_refer);
        referButton.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.but_agree);
        // The submit button follows the agreement checkbox. Unchecking it always disables
        // submitting, and its state before any change comes from the layout.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    referButton.setEnabled(true);
                } else {
                    referButton.setEnabled(false);
                }
            }
        });

        // user stays null when nobody is logged in.
        if (LocalStorage.isLoggedIn(context)) {
            user = LocalStorage.getAccount(context);
        }
    }
}
