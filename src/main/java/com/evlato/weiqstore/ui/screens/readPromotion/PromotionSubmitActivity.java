/*
 * Shows the last screen of the form flow. In onCreate it queues a request for cases recommended
 * for the class id, aims and budget it receives. It then fills a grid with them. Answers reach
 * onResult only while the activity is resumed, because the listener is added in onResume and
 * removed in onPause. Tapping a case opens its detail screen, the call area adds a ContactPanel
 * over the content, and a button opens HomeActivity. The group holding the results stays invisible
 * until at least one case is parsed.
 */
package com.evlato.weiqstore.ui.screens.readPromotion;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.control.cases.adapter.CaseAdapter;
import com.evlato.weiqstore.model.cases.CaseData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.cases.RecommendRequest;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.panel.ContactPanel;
import com.evlato.weiqstore.ui.screens.HomeActivity;
import com.evlato.weiqstore.ui.screens.caseDetail.CaseDetailActivity;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionSubmitActivity extends AppCompatActivity  implements ResultListener{
    /**
     * onResult's case label must use this same literal.
     */
    public static final String[] caseRequestKeys = {"case for you req"};
    private LinearLayout callLayout;
    private View returnHomeButton;

    private GridView caseGrid;
    /**
     * This list is shared with caseAdapter. parseCases refills it in place, so
     * notifyDataSetChanged is enough for the grid to show new entries.
     */
    private List<CaseData> cases;
    private CaseAdapter caseAdapter;

    private String twoClassId;
    private String aims;
    private String budget;

    private LinearLayout submitGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_promotion_submit);

        if (getIntent() != null) {
            twoClassId = getIntent().getStringExtra("twoclass_id");
            aims = getIntent().getStringExtra("aims");
            budget = getIntent().getStringExtra("budget");
        }

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("");

        twoClassId = getIntent().getStringExtra("twoclass_id");
        aims = getIntent().getStringExtra("aims");
        budget = getIntent().getStringExtra("budget");

        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ContactPanel contactPanel = new ContactPanel(PromotionSubmitActivity.this);
                // Each tap adds another ContactPanel, because addContentView adds to the content
                // rather than replacing it.
                addContentView(contactPanel, contactPanel.getLayoutParams());
            }
        });

        returnHomeButton = findViewById(R.id.btn_return_home);
        returnHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionSubmitActivity.this, HomeActivity.class);
                // No intent flags are set, so this screen stays on the back stack under the new
                // HomeActivity.
                startActivity(intent);
            }
        });

        submitGroup = (LinearLayout) findViewById(R.id.tjGroup);
        // INVISIBLE hides the group but keeps its space in the layout.
        submitGroup.setVisibility(View.INVISIBLE);

        caseGrid = (GridView) findViewById(R.id.gridView);
        cases = new ArrayList<>();

        caseAdapter = new CaseAdapter(this, R.layout.list_item_an_li_half, cases);
        caseGrid.setAdapter(caseAdapter);
        caseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                CaseData caseData = caseAdapter.getItem((int) id);
                Intent intent = new Intent(PromotionSubmitActivity.this, CaseDetailActivity.class);
                intent.putExtra("caseId", caseData.id);
                startActivity(intent);
            }
        });

        loadCases();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is posted on the back key, and the call below still runs the default key
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            EventDispatcher.postEvent(new LinkPageEvent("shwo page", ""));
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadCases() {
        // Uses the three extras read in onCreate, any of which may be null.
        RequestPackage pkg = RecommendRequest.create(twoClassId, aims, budget);
        HttpManager.getInstance().addRequest(pkg);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Opens the window in which onResult can receive case answers. It pairs with the removal
        // in onPause.
        HttpManager.getInstance().addListener(caseRequestKeys, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListener(caseRequestKeys, this);
    }

    @Override
    public void onResult(String key, String data) {
        // Only the case key is handled.
        switch (key) {
            case "case for you req":
                handleCasesResponse(data);
                break;
            default:

        }
    }

    private void handleCasesResponse(String data) {
        Log.d("PromotionSubmitActivity", data);
        // The grid is filled only when there is no error and status equals "success". A missing
        // field or bad JSON is printed and swallowed.
        if (!ResponseErrorChecker.hasError(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                boolean successful = jo.getString("status").equals("success");

                if (successful) {
                    JSONArray ja = jo.getJSONArray("data");
                    parseCases(ja, cases);
                    caseAdapter.notifyDataSetChanged();
                    // With an empty data array the grid is cleared and the group stays invisible.
                    if(cases.size() > 0) {
                        submitGroup.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * The target list is emptied first. An element that is not a JSON object ends the loop, and
     * the cases added before it are kept.
     */
    private void parseCases(JSONArray ja, List<CaseData> target) {
        target.clear();
        try {
            for (int i = 0; i < ja.length(); ++i) {
                JSONObject jo = ja.getJSONObject(i);
                CaseData info = new CaseData();
                info.id = JsonUtils.getString(jo, "id");
                info.taskname = JsonUtils.getString(jo, "taskname");
                info.pic = JsonUtils.getString(jo, "pic");
                // Tags come from the "tag" array, one "tagname" per element, through parseTags.
                info.tag = parseTags(JsonUtils.getJsonArray(jo, "tag"));
                info.pageview = JsonUtils.getString(jo, "pageview");
                info.type = JsonUtils.getString(jo, "type_name");
                info.form = JsonUtils.getString(jo, "delivery_name");
                // Note the naming: price holds "cpcm_unit_price", and money holds the JSON
                // "price".
                info.price = JsonUtils.getString(jo, "cpcm_unit_price");
                info.money = JsonUtils.getString(jo, "price");
                info.effect = JsonUtils.getString(jo, "exposure_num");
                info.url = JsonUtils.getString(jo, "url");
                info.detailurl = JsonUtils.getString(jo, "detailurl");

                target.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Any exception is swallowed, including the NullPointerException from a null array, and the
     * tags read so far are returned. A null array therefore gives an empty list.
     */
    private List<String> parseTags(JSONArray ja) {
        List<String> result = new ArrayList<>();
        try {
            for (int i = 0; i < ja.length(); ++i) {
                String tag = JsonUtils.getString(ja.getJSONObject(i), "tagname");
                result.add(tag);
            }
        }catch (Exception e) {

        }

        return result;
    }
}
