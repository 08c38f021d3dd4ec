/*
 * Lets the user set the merchant name, choosing between a business with a typed name and a
 * personal merchant. The chosen option is kept only in the visibility of two check icons. Each
 * option's click handler shows its own icon and hides the other, and the OK button reads
 * personSelectedIcon to decide. The result intent carries "name", either the typed text or the
 * fixed value "个人". The typed text is capped at 20 characters.
 */
package com.evlato.weiqstore.ui.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.buttons.WqButton;

public class BusinessNameActivity extends AppCompatActivity {

    private BackButton backButton;   // 返回按钮
    private RelativeLayout businessLayout;
    private ImageView businessSelectedIcon;
    private ImageView personSelectedIcon;
    private RelativeLayout personLayout;
    private EditText nameEdit;
    private WqButton okButton;
    /**
     * Name passed in by the caller through the "name" extra; null when no extra was given.
     */
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        setContentView(R.layout.activity_business_name);
        name = getIntent().getStringExtra("name");
        Header header = (Header)findViewById(R.id.header);
        header.setTitle("修改商户名称");
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);
        businessSelectedIcon = (ImageView) findViewById(R.id.iv_selected1);
        personSelectedIcon = (ImageView) findViewById(R.id.iv_selected2);
        businessLayout = (RelativeLayout) findViewById(R.id.rl_select_business);
        businessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // nameEdit is assigned later in onCreate, but clicks can only arrive after
                // onCreate returns, so it is set by then.
                nameEdit.setVisibility(View.VISIBLE);
                businessSelectedIcon.setVisibility(View.VISIBLE);
                personSelectedIcon.setVisibility(View.GONE);
            }
        });

        personLayout = (RelativeLayout) findViewById(R.id.rl_select_person);
        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The personal option needs no typed name, since OK returns "个人" in that case.
                nameEdit.setVisibility(View.GONE);
                personSelectedIcon.setVisibility(View.VISIBLE);
                businessSelectedIcon.setVisibility(View.GONE);
            }
        });
        nameEdit = (EditText) findViewById(R.id.et_name);
        // "个人" is the same marker OK writes for a personal merchant, so it is not copied into the
        // field; the icons start as the layout defines them, whatever the incoming name.
        if (name!=null&&!name.equals("个人")){
            nameEdit.setText(name);
            nameEdit.setSelection(nameEdit.getText().length());
        }
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int maxNum = 20;

                if(s.length() > maxNum) {
                    // setText re-enters this watcher with exactly 20 characters, which passes the
                    // check, so only one extra call happens; pasting 25 characters keeps the first
                    // 20, puts the cursor at the end and posts one message.
                    nameEdit.setText(s.toString().substring(0, maxNum));
                    nameEdit.setSelection(maxNum);

                    EventDispatcher.postEvent(new StringParams("show message", "你输入的字数已超限"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        okButton = (WqButton) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i = new Intent();

                // Whenever the person icon is not visible, including before either option is
                // tapped, the typed text is returned, untrimmed and possibly empty.
                if (personSelectedIcon.getVisibility()== View.VISIBLE) {
                    //选择了个人商户
                    i.putExtra("name","个人");
                }else {
                    i.putExtra("name", nameEdit.getText().toString());
                }
                // A caller testing for RESULT_OK won't match this result.
                BusinessNameActivity.this.setResult(RESULT_CANCELED, i);
                // finish follows setResult so the result intent is in place when this page closes.
                BusinessNameActivity.this.finish();
            }
        });
    }
}
