/*
 * Settings screen with a list of four entries that each open another screen, and a logout button
 * that asks for confirmation first. Confirming with the dialog's secondary button closes this
 * screen and clears the stored user. It then saves a HomeActivity intent in LoginIntentManager and
 * starts LoginActivity. Each time the screen resumes, it asks MyInfoManager to request the user's
 * info again.
 */
package com.evlato.weiqstore.ui.screens;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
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
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.control.LoginIntentManager;
import com.evlato.weiqstore.control.myinfo.MyInfoManager;
import com.evlato.weiqstore.model.common.CommonData;
import com.evlato.weiqstore.model.common.DialogData;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.buttons.WqButton;
import com.evlato.weiqstore.ui.customUi.dialogs.CommonDialog;
import com.evlato.weiqstore.ui.customUi.list.ExpandableHeightListView;
import com.evlato.weiqstore.ui.customUi.list.adapter.CommonListAdapter;
import com.evlato.weiqstore.ui.screens.apps.LoginActivity;
import com.evlato.weiqstore.ui.screens.htmls.ServiceTermActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    private BackButton backButton;
    private ExpandableHeightListView settingList;
    private WqButton logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same window setup as the wallet screen; it must run before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_setting);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("");
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        settingList = (ExpandableHeightListView) findViewById(R.id.settingList);
        settingList.setExpanded(true);
        // The rows come from buildSettingItems and are drawn with the no-label item layout.
        settingList.setAdapter(new CommonListAdapter(this, buildSettingItems(), R.layout.list_item_common_no_label, 0, 0, 0, 0));
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = null;
                // Ids 0 to 3 open the info, service terms, share and about screens in turn;
                // buildSettingItems builds exactly four rows to match.
                switch ((int)id) {
                    case 0:
                        intent = new Intent(SettingActivity.this, MyInfoActivity.class);
                        break;
                    case 1:
                        intent = new Intent(SettingActivity.this, ServiceTermActivity.class);
                        break;
                    case 2:
                        intent = new Intent(SettingActivity.this, ShareAppActivity.class);
                        break;
                    case 3:
                        intent = new Intent(SettingActivity.this, AboutWeiqActivity.class);
                        break;
                }
                startActivity(intent);
            }
        });

        // The logout button's background and text colors are set in code here.
        logoutButton = (WqButton) findViewById(R.id.btnLogout);
        logoutButton.setBackgroundColor(Color.WHITE);
        logoutButton.setTextColor(0xFFFF3E59);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLogoutDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshes the user's info every time the screen returns, not only on first creation.
        super.onResume();
        MyInfoManager.getInstance().requestInfo();
    }

    /**
     * Builds a confirmation dialog with blank texts and shows it under the tag "CommonDialog". The
     * primary button only dismisses it, and the secondary button performs the logout.
     */
    private void showLogoutDialog() {
        DialogData data = new DialogData();
        data.title = "";
        data.content = "";
        data.btnLabel1 = "";
        data.btnLabel2 = "";

        final CommonDialog dialog = CommonDialog.newInstance(data);
        FragmentManager fm = getFragmentManager();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fm, "CommonDialog");
        } else {
            VdsAgent.showDialogFragment(dialog, fm, "CommonDialog");
        }
        dialog.setPrimaryListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.setSecondaryListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Logout order: dismiss the dialog and finish this screen, then clear the user and
                // store a HomeActivity intent as the login target. Storing that intent before
                // startActivity means it is already set when LoginActivity starts.
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                finish();
                UserManager.getInstance().clear();
                Intent i = new Intent(SettingActivity.this, HomeActivity.class);
                LoginIntentManager.getInstance().setLoginIntent(i);
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds four enabled rows with no label and blank content; their count must match the ids
     * handled in the item click switch.
     */
    private List<CommonData> buildSettingItems() {
        List<CommonData> items = new ArrayList<>();
        CommonData item = new CommonData();
        item.label = null;
        item.enble = true;
        item.content = "";
        items.add(item);

        item = new CommonData();
        item.label = null;
        item.enble = true;
        item.content = "";
        items.add(item);

        item = new CommonData();
        item.label = null;
        item.enble = true;
        item.content = "";
        items.add(item);

        item = new CommonData();
        item.label = null;
        item.enble = true;
        item.content = "";
        items.add(item);

        return items;
    }
}
