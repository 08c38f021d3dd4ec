/*
 * Shows the goals for the trade id passed in the "id" extra and lets the user pick one before
 * moving on to PromotionThreeActivity. onCreate sends the goal request, and results arrive through
 * onResult, but only while HttpManager holds this listener, which is between onResume and onPause.
 * onGoalGridResponse fills the shared goals list through parseGoalList and binds it to a
 * GoalAdapter. A tap on a row stores selectedIndex and enables the submit button, which then
 * forwards the chosen goal.
 */
package com.evlato.weiqstore.ui.screens.readPromotion;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.control.selector.GoalAdapter;
import com.evlato.weiqstore.model.readPromotion.GoalData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.task.GoalGridRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.list.ExpandableHeightListView;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionTwoActivity extends AppCompatActivity implements ResultListener{

    /**
     * Tags this screen listens for; onResult switches on the same string, so the two must be
     * changed together.
     */
    private static final String[] requestKeys = {"goal grid req",
    };
    // data define
    private List<GoalData> goals = new ArrayList<>();
    /**
     * Sent with the goal request; it comes from the previous screen's "id" extra.
     */
    private String tradeId;   //  上一级所带的 ID
    private GoalAdapter goalAdapter;
    /**
     * Starts at 0 but is only read after a row tap has set it, since submit stays disabled until
     * then.
     */
    private int selectedIndex;
    private View submitButton;

    private BackButton backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requestWindowFeature must run before setContentView, or Android throws because
            // content has already been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_promotion_two);

        // header
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("阅读加推广");

        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // request parameter
        Intent intent = getIntent();
        tradeId = intent.getStringExtra("id");
        loadGoals();

        // on click
        submitButton = findViewById(R.id.btnSubmit);
        // Disabled so that goals.get(selectedIndex) cannot run before a goal is chosen or while
        // the list is still empty.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionTwoActivity.this, PromotionThreeActivity.class);
                // The next screen receives the goal's classid as "twoclass_id" and its id as
                // "aims".
                intent.putExtra("twoclass_id", goals.get(selectedIndex).classid);
                intent.putExtra("aims", goals.get(selectedIndex).id);
                startActivity(intent);
            }
        });

    }

    private void loadGoals(){
        RequestPackage requestPackage = GoalGridRequest.create(tradeId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResult(String tag, String result) {
        // Tags other than the goal request are ignored.
        switch (tag){
            case "goal grid req":
                onGoalGridResponse(result);
                break;
        }

    }

    private void onGoalGridResponse(String response){
        // A response is used only if it passes ResponseErrorChecker and its "status" equals
        // "success". Exceptions are printed and swallowed, so a bad response leaves the list
        // unbound.
        if(!ResponseErrorChecker.hasError(response)){
            try{
                JSONObject object = new JSONObject(response);
                if(object.getString("status").equals("success")){
                    parseGoalList(JsonUtils.getJsonArray(object, "data"), goals);
                    ExpandableHeightListView listView = (ExpandableHeightListView)findViewById(R.id.listView);
                    // A new adapter and click listener are made on every successful response,
                    // always over the same goals instance.
                    goalAdapter = new GoalAdapter(this, R.layout.item_grid_goal, goals);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        @Instrumented
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            VdsAgent.onItemClick(this, parent, view, position, id);
                            submitButton.setEnabled(true);
                            // Highlights the tapped row and records its index for the submit
                            // handler.
                            goalAdapter.setSelectedPosition(position);
                            selectedIndex = position;
                        }
                    });
                    listView.setAdapter(goalAdapter);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void parseGoalList(JSONArray array, List<GoalData> list){
        // Clears first, so each response replaces the goals rather than appending to them. The
        // catch sits outside the loop, so a bad element stops parsing there: if element 2 of 5 is
        // not an object, the list keeps elements 0 and 1 only.
        list.clear();
        try {
            int total  = array.length();
            for(int i = 0; i < total; i++){
                JSONObject object = array.getJSONObject(i);
                GoalData data = new GoalData();
                data.id = JsonUtils.getString(object, "id");
                data.classid = JsonUtils.getString(object, "classid");
                data.pic = JsonUtils.getString(object, "pic");
                data.targetname = JsonUtils.getString(object, "targetname");
                list.add(data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and removing in onPause means responses are only delivered while
        // the screen is in the foreground.
        HttpManager.getInstance().addListener(requestKeys, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListener(requestKeys, this);
    }
}
