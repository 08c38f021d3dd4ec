/*
 * Opens the first screen of the promotion flow as a web page. The page address is the HTTP base
 * URL plus a per-minute timestamp, and it is handed to the inherited web-page loading. The screen
 * closes whenever it resumes without a login token. Its button starts PromotionOneActivity, the
 * first form step. Calls from the page arrive in send, which opens a case detail screen.
 */
package com.evlato.weiqstore.ui.screens.readPromotion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.ui.screens.SimpleWebActivity;
import com.evlato.weiqstore.ui.screens.caseDetail.CaseDetailActivity;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.util.StringUtils;

/**
 * 我要推广
 */
public class PromotionActivity extends SimpleWebActivity {
    private View nextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is swapped before btnSubmit is looked up below, because that button lives in
        // this layout.
        reloadLayout(R.layout.activity_promotion);
        // The timestamp comes from DateUtils.currentMinuteString, so two opens within the same
        // minute build the same address.
        webUrl = HttpManager.baseUrl + "?c=common.readplus&system=android&timestamp=" + DateUtils.currentMinuteString();
        pageTitle = "";
        loadPageIfOnline();
        refreshTitle();

        nextButton = findViewById(R.id.btnSubmit);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionActivity.this, PromotionOneActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including a return from later steps, so a token cleared
        // elsewhere closes this screen on the way back.
        if (StringUtils.isBlank(UserManager.getInstance().getUserData().getWeiqtoken())) {
            finish();
        }
    }

    @Override
    public void send(String... params) {
        Log.d("PromotionActivity", "" + params);

        // Calls with fewer than three values are ignored, and the third value is the case id:
        // send("a", "b", "42") opens CaseDetailActivity with caseId "42".
        if (params.length >= 3) {
            Log.d("PromotionActivity", "size:" + params.length + "/" + params[0] + "/" + params[1] + "/" + params[2]);
            Intent intent = new Intent(this, CaseDetailActivity.class);
            intent.putExtra("caseId", params[2]);
            startActivity(intent);
        }

    }
}
