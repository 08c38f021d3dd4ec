/*
 * Shows a case's web detail page on top of SimpleWebActivity and adds share, buy, consult and
 * free-case actions to it. The case arrives either as a parcelled CaseData in the intent, whose
 * detailurl loads at once, or as a bare "caseId" that is fetched with a case detail request. The
 * reply to that request comes back through onResult, is parsed into caseData and then loads the
 * page. Every action does nothing while caseData is still null, and consult and free-case open
 * their screen directly for a logged-in user, otherwise storing that intent with
 * LoginIntentManager and opening LoginActivity.
 */
package com.evlato.weiqstore.ui.screens.caseDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.control.LoginIntentManager;
import com.evlato.weiqstore.model.cases.CaseData;
import com.evlato.weiqstore.model.common.ShareData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.cases.CaseCountRequest;
import com.evlato.weiqstore.netWork.request.cases.CaseDetailRequest;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.ImageButton;
import com.evlato.weiqstore.ui.customUi.panel.BuyPanel;
import com.evlato.weiqstore.ui.customUi.panel.ShareCasePanel;
import com.evlato.weiqstore.ui.screens.ConsultActivity;
import com.evlato.weiqstore.ui.screens.SimpleWebActivity;
import com.evlato.weiqstore.ui.screens.apps.LoginActivity;
import com.evlato.weiqstore.ui.screens.readPromotion.PromotionOneActivity;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 案例详情页面
 *
 */
public class CaseDetailActivity extends SimpleWebActivity implements ResultListener {

    /**
     * Only case detail replies are routed to onResult; the count request sent in requestCaseCount has
     * no tag here.
     */
    private static final String[] CASE_DETAIL_TAGS = new String[]{
            "case detail req"
    };

    private Button buyButton;
    private LinearLayout consultLayout;
    private Button freeCaseButton;

    /**
     * Null until the intent supplies it or parseCaseDetail builds it; the click handlers test it
     * to tell whether the case is ready.
     */
    private CaseData caseData;
    /**
     * Set only when the intent carries no parcelled CaseData; parseCaseDetail copies it into
     * caseData.id because the reply's id is not read.
     */
    private String caseId;
    private BuyPanel buyPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets this screen's layout through reloadLayout before the findViewById calls below,
        // which look up views in it.
        reloadLayout(R.layout.activity_case_detail);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("案例详情");

        ImageButton shareButton = new ImageButton(this, R.layout.layout_share_button);
        header.addRightItem(shareButton);

        // The parcelled path already has a full CaseData, so it loads detailurl without a request;
        // the other path waits for parseCaseDetail to set webUrl.
        if (getIntent() != null) {
            if (getIntent().hasExtra(CaseData.TAG)) {
                caseData = getIntent().getParcelableExtra("CaseData");
                webUrl = caseData.detailurl;
                loadPageIfOnline();
            } else {
                caseId = getIntent().getStringExtra("caseId");
                requestCaseDetail();
            }
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (caseData != null) {
                    ShareCasePanel sharePanel = new ShareCasePanel(CaseDetailActivity.this);
                    ShareData shareData = new ShareData();
                    shareData.picUrl = caseData.pic;
                    shareData.title = caseData.taskname;
                    shareData.content = caseData.taskname;
                    shareData.url = caseData.detailurl;
                    sharePanel.setShareData(shareData);
                    // Each tap adds a new full-screen share panel over the content; title and
                    // content are both the case name.
                    addContentView(sharePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
        });

        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (caseData != null) {
                    // Clears any target left by an earlier consult or free-case tap that sent the
                    // user to login, before the buy panel opens.
                    LoginIntentManager.getInstance().setLoginIntent(null);
                    showBuyPanel();
                }
            }
        });

        consultLayout = (LinearLayout) findViewById(R.id.ll_consult);
        consultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (caseData != null) {
                    Intent consulIntent = new Intent(CaseDetailActivity.this, ConsultActivity.class);
                    if (UserManager.getInstance().isLoggedIn()) {
                        startActivity(consulIntent);
                    } else {
                        // Stored so the consult screen can follow after login; the free-case
                        // button below uses the same pattern with its own intent.
                        LoginIntentManager.getInstance().setLoginIntent(consulIntent);
                        Intent intent = new Intent(CaseDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        freeCaseButton = (Button) findViewById(R.id.btn_freecase);
        freeCaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (caseData != null) {
                    Intent promotionIntent = new Intent(CaseDetailActivity.this, PromotionOneActivity.class);
                    if (UserManager.getInstance().isLoggedIn()) {
                        startActivity(promotionIntent);
                    } else {
                        LoginIntentManager.getInstance().setLoginIntent(promotionIntent);
                        Intent intent = new Intent(CaseDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Sent on every creation, after the views are wired, whichever intent path ran above.
        requestCaseCount();
    }

    private void requestCaseCount() {
        RequestPackage requestPackage = CaseCountRequest.create(caseId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    private void showBuyPanel() {
        buyPanel = new BuyPanel(this, caseData);
        addContentView(buyPanel,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListener(CASE_DETAIL_TAGS, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        HttpManager.getInstance().addListener(CASE_DETAIL_TAGS, this);
    }

    @Override
    public void onResult(String msg, String data) {
        switch (msg) {
            case "case detail req":
                parseCaseDetail(data);
                break;
        }
    }

    private void requestCaseDetail() {
        RequestPackage requestPackage = CaseDetailRequest.create(caseId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Builds caseData only for a reply with no error and status "success", then loads the page;
     * any exception while parsing is swallowed, so the page stays unloaded.
     */
    private void parseCaseDetail(String data) {
        if (!ResponseErrorChecker.hasError(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String status = object.getString("status");
                if (status.equals("success")) {
                    caseData = new CaseData();
                    JSONObject caseObject = object.getJSONObject("data");

                    caseData.id = caseId;
                    caseData.taskname = JsonUtils.getString(caseObject, "taskname");
                    caseData.pic = JsonUtils.getString(caseObject, "img");
                    // Tags come from the "tagname" of each element of the "tag" array, through
                    // parseTags.
                    caseData.tag = parseTags(JsonUtils.getJsonArray(caseObject, "tag"));
                    caseData.pageview = JsonUtils.getString(caseObject, "pageview");
                    caseData.type = JsonUtils.getString(caseObject, "type_name");
                    caseData.form = JsonUtils.getString(caseObject, "delivery_name");
                    // The JSON key "unit_price" fills price and the key "price" fills money, so
                    // the names do not line up one to one.
                    caseData.price = JsonUtils.getString(caseObject, "unit_price");
                    caseData.money = JsonUtils.getString(caseObject, "price");
                    caseData.effect = JsonUtils.getString(caseObject, "exposure_num");
                    caseData.url = JsonUtils.getString(caseObject, "url");
                    caseData.detailurl = JsonUtils.getString(caseObject, "detailurl");

                    // Adds platform and time parameters, e.g. "…?id=5" becomes
                    // "…?id=5&system=android&timestamp=" plus the current-minute string. The
                    // parcelled path loads detailurl unchanged.
                    webUrl = caseData.detailurl + "&system=android&timestamp="
                            + DateUtils.currentMinuteString();
                    loadPageIfOnline();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Collects each element's "tagname" in order, and a failure part-way keeps what was gathered;
     * e.g. a three-element array whose second element is not an object yields a one-item list, and
     * a failure on the first step yields an empty list.
     */
    private List<String> parseTags(JSONArray jsonArray) {
        List<String> tags = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                tags.add(JsonUtils.getString(object, "tagname"));
            }
        } catch (Exception ex) {

        }

        return tags;
    }
}
