/*
 * Loads a web page through SimpleWebActivity and, on each creation, sends a case count request for
 * the intent's "caseId" extra through HttpManager; this class handles no reply to that request.
 */
package com.evlato.weiqstore.ui.screens.caseDetail;

import android.os.Bundle;

import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.request.cases.CaseCountRequest;
import com.evlato.weiqstore.ui.screens.SimpleWebActivity;

public class PromotionWebActivity extends SimpleWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String caseId = getIntent().getStringExtra("caseId");
        requestCaseCount(caseId);
    }

    private void requestCaseCount(String caseId) {
        RequestPackage requestPackage = CaseCountRequest.create(caseId);
        HttpManager.getInstance().addRequest(requestPackage);
    }
}
