/*
 * Shows the profile held by MyInfoManager as a list of rows and lets the user edit contact, email,
 * QQ, industry and company, then save. onCreate copies the loaded values into original fields.
 * Each edit then lands in a matching edited field, through text watchers, the industry picker
 * panel or the result from the company-name screen. Tapping save runs validateInput, then
 * hasChanges, then submitInfo, which queues an EditUserInfoRequest. Network results reach onResult
 * only while the activity is resumed, because the listener is added in onResume and removed in
 * onPause.
 */
package com.evlato.weiqstore.ui.screens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.control.CalloutManager;
import com.evlato.weiqstore.control.myinfo.MyInfoManager;
import com.evlato.weiqstore.model.common.CommonData;
import com.evlato.weiqstore.model.mys.GoodstypeData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.user.EditUserInfoRequest;
import com.evlato.weiqstore.netWork.user.GoodsTypeRequest;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.list.ExpandableHeightListView;
import com.evlato.weiqstore.ui.customUi.list.adapter.CommonListAdapter;
import com.evlato.weiqstore.ui.customUi.panel.ConsultPanel;
import com.evlato.weiqstore.ui.screens.apps.ResetPassActivity;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResultListener so HttpManager can hand response bodies back by request name through
 * onResult.
 */
public class MyInfoActivity extends AppCompatActivity implements ResultListener {

    // region ui
    private BackButton backButton;

    private ExpandableHeightListView settingListView;
    private CommonListAdapter settingAdapter;
    /**
     * Row models in fixed order: 0 user name, 1 contact, 2 email, 3 QQ, 4 change password, 5
     * mobile, 6 industry, 7 company. applyEditsToItems relies on these positions.
     */
    private List<CommonData> settingItems;
    /**
     * A new panel is created on each tap of the industry row, and hasChanges reads its
     * selectedIndex.
     */
    private ConsultPanel consultPanel;
    // endregion

    // region request
    public static final String[] REQUEST_NAMES = {
            "edit user info req",
            "goodstype req",
            "my info req",
    };
    // endregion

    // region data
    private String nickName = "";
    /**
     * Each original value pairs with an edited field. Originals stay as loaded, while the edited
     * ones track the user's input and are what gets validated and sent.
     */
    private String contact = "";
    private String editedContact = "";
    private String email = "";
    private String editedEmail = "";
    private String qq = "";
    private String editedQq = "";
    private String mobile = "";
    private String goodstype = "";
    /**
     * Holds the loaded industry until the panel is confirmed. After that it holds the panel's
     * one-based selectedIndex as text, for example "2", and submitInfo compares it against both
     * names and keys.
     */
    private String editedGoodstype = "";
    private String company = "";
    private String editedCompany = "";
    private String placeholder = "";

    /**
     * parseGoodstypes fills this in step with goodstypeNames, so position i in both lists refers
     * to the same entry.
     */
    private List<GoodstypeData> goodstypes = new ArrayList<GoodstypeData>();
    private List<String> goodstypeNames = new ArrayList<String>();
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the title bar is dropped and the status bar made translucent.
        // requestWindowFeature has to run before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_my_info);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("个人资料");

        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // init request
        HttpManager.getInstance().addRequest(GoodsTypeRequest.create());

        TextView rightButton = new TextView(this);
        rightButton.setTextColor(Color.WHITE);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightButton.setText("保存");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Saving happens only when every field is filled and at least one differs from its
                // loaded value. Each check shows its own message when it fails.
                if (validateInput()) {
                    if (hasChanges()) {
                        submitInfo();
                    }
                }
            }
        });

        header.addRightItem(rightButton);

        // Copies the profile from MyInfoManager into the original-value fields before the rows are
        // built from them.
        nickName = MyInfoManager.getInstance().getInfo().nick;
        mobile = MyInfoManager.getInstance().getInfo().mobile;
        contact = MyInfoManager.getInstance().getInfo().contact;
        email = MyInfoManager.getInstance().getInfo().email;
        qq = MyInfoManager.getInstance().getInfo().qq;
        goodstype = MyInfoManager.getInstance().getInfo().goodstype;
        company = MyInfoManager.getInstance().getInfo().company;

        // Starts the edited values equal to the originals, so hasChanges reports no change until
        // the user edits something.
        snapshotEdits();

        settingItems = buildSettingItems();
        settingListView = (ExpandableHeightListView) findViewById(R.id.settingList);
        settingListView.setExpanded(true);

        settingAdapter = new CommonListAdapter(this, settingItems, R.layout.list_item_myinfo, 0, R.layout.list_item_input2, 0, 0);
        settingListView.setAdapter(settingAdapter);

        settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                CommonData item = (CommonData) settingListView.getAdapter().getItem(position);
                // Rows are told apart by label: industry and company by substring, the password
                // row by exact match. Tapping any other row does nothing.
                if (item.label.contains("所属行业")) {
                    showGoodstypePanel(item);
                } else if (item.label.contains("商户名称")) {
                    Intent intent = new Intent(MyInfoActivity.this, BusinessNameActivity.class);
                    intent.putExtra("name", item.content);
                    // Uses request code 0. onActivityResult checks neither the request code nor
                    // the result code and takes any non-null data as the new company name.
                    startActivityForResult(intent, 0);
                } else if (item.label.equals("修改密码")) {
                    Intent intent = new Intent(MyInfoActivity.this, ResetPassActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Copies each editable original into its edited counterpart. Nick name and mobile have no
     * edited field, and their rows carry no text watcher.
     */
    private void snapshotEdits() {
        editedContact = contact;
        editedEmail = email;
        editedQq = qq;
        editedGoodstype = goodstype;
        editedCompany = company;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Takes the company name that BusinessNameActivity returns under the "name" key and
            // pushes it into row 7.
            editedCompany = data.getStringExtra("name");
            settingAdapter.notifyDataSetChanged();
            applyEditsToItems(settingItems);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a ConsultPanel over the whole activity listing the industry names. It returns early
     * until parseGoodstypes has filled the list, so taps made before the response arrives are
     * ignored.
     */
    private void showGoodstypePanel(final CommonData item) {
        if (goodstypes.isEmpty()) {
            return;
        }
        consultPanel = new ConsultPanel(this, goodstypeNames);
        // The wheel opens on its second entry, or on the only one.
        int shown = Math.min(1, goodstypes.size() - 1);
        // selectedIndex is one-based. With three entries, shown is 1, so selectedIndex is 2 and
        // selectedItem is the second name. With one entry, shown is 0 and selectedIndex is 1.
        consultPanel.selectedIndex = shown + 1;
        consultPanel.selectedItem = goodstypes.get(shown).name;
        addContentView(consultPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        consultPanel.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // On confirm, the tapped row shows the chosen name, while editedGoodstype stores
                // the one-based index as text.
                item.content = consultPanel.selectedItem;
                editedGoodstype = "" + consultPanel.selectedIndex;
                consultPanel.removeFromParent();
                settingAdapter.notifyDataSetChanged();
                applyEditsToItems(settingItems);
            }
        });
    }

    /**
     * Copies edited values into rows 1, 2, 3 and 7, but only where they differ from the originals.
     * The industry row is set directly in the panel's confirm handler instead.
     */
    private void applyEditsToItems(List<CommonData> list) {
        if (!editedContact.equals(contact)) {
            list.get(1).content = editedContact;
        }
        if (!editedEmail.equals(email)) {
            list.get(2).content = editedEmail;
        }
        if (!editedQq.equals(qq)) {
            list.get(3).content = editedQq;
        }

        if (!editedCompany.equals(company)) {
            list.get(7).content = editedCompany;
        }
    }

    /**
     * Builds the eight rows in the order applyEditsToItems indexes them. Each row of type 2
     * carries a hint and a TextWatcher that writes the trimmed text into the matching edited field
     * on every change.
     */
    private List<CommonData> buildSettingItems() {
        List<CommonData> list = new ArrayList<CommonData>();
        CommonData data = new CommonData();
        data.bg = R.drawable.custom_list_bg;
        data.label = "用户名";
        data.content = nickName;
        list.add(data);

        data = new CommonData();
        data.bg = R.drawable.custom_list_bg;
        data.label = "联系人";
        data.enble = true;
        data.type = 2;
        data.hint = "请输入联系人";
        data.content = contact;
        data.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so input made only of spaces counts as empty in
                // validateInput.
                editedContact = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        list.add(data);

        data = new CommonData();
        data.bg = R.drawable.custom_list_bg;
        data.type = 2;
        data.label = "电子邮箱";
        data.enble = true;
        data.hint = "请输入电子邮箱";
        data.content = email;
        data.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editedEmail = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        list.add(data);

        data = new CommonData();
        data.bg = R.drawable.custom_list_bg;
        data.type = 2;
        data.label = "QQ";
        data.enble = true;
        data.hint = "请输入QQ号";
        data.content = qq;
        data.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editedQq = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        list.add(data);

        data = new CommonData();
        data.bg = R.drawable.custom_list_bg;
        // This row has no content. Tapping it opens ResetPassActivity.
        data.label = "修改密码";
        data.enble = true;
        list.add(data);

        data = new CommonData();
        data.bg = R.drawable.custom_list_bg;
        data.label = "手机号";
        data.content = mobile;
        list.add(data);

        data = new CommonData();
        data.bg = R.drawable.custom_list_bg;
        data.label = "所属行业";
        data.enble = true;
        // An empty industry shows a prompt in place of a value.
        if (goodstype.equals("")) {
            data.content = "请选择所属行业";
        } else {
            data.content = goodstype;
        }
        list.add(data);

        data = new CommonData();
        data.bg = R.drawable.custom_list_bg;
        data.label = "商户名称";
        data.enble = true;
        data.content = company;
        list.add(data);
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so results for these names reach onResult only while this screen is
        // in the foreground.
        HttpManager.getInstance().addListener(REQUEST_NAMES, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListener(REQUEST_NAMES, this);
    }

    /**
     * Checks the fields in display order and stops at the first empty one, showing a toast that
     * names it. The checks run on the trimmed edited values.
     */
    private boolean validateInput() {
        if (editedContact.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入联系人");
            return false;
        }
        if (editedEmail.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入电子邮箱");
            return false;
        }

        if (editedQq.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入QQ号");
            return false;
        }

        if (editedGoodstype.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请选择所属行业");
            return false;
        }

        if (editedCompany.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入商户名称");
            return false;
        }

        return true;
    }

    /**
     * Returns true when any edited value differs from its original. The industry also counts as
     * unchanged when the panel's current entry, found at selectedIndex - 1, has the same name as
     * the loaded value. When nothing changed, it posts a "show message" event and returns false.
     */
    private boolean hasChanges() {
        if (
                editedContact.equals(contact)
                        && editedEmail.equals(email)
                        && editedQq.equals(qq)
                        && (editedGoodstype.equals(goodstype) || goodstypes.get(consultPanel.selectedIndex - 1).name.equals(goodstype))
                        && editedCompany.equals(company)
                )

        {
            EventDispatcher.postEvent(new StringParams("show message", "内容未修改不可提交"));
            return false;
        }
        return true;
    }

    /**
     * Finds the entry whose name or key equals editedGoodstype and sends that entry's key. If
     * several entries match, the last one wins. If none match, an empty key is sent.
     */
    private void submitInfo() {
        String goodstypeIndex = "";
        for (int i = 0; i < goodstypes.size(); i++) {
            if (editedGoodstype.equals(goodstypes.get(i).name) || editedGoodstype.equals(goodstypes.get(i).key)) {
                goodstypeIndex = goodstypes.get(i).key;
            }
        }
        HttpManager.getInstance().addRequest(EditUserInfoRequest.create(editedContact, editedEmail, editedQq, goodstypeIndex, editedCompany));
    }

    @Override
    public void onResult(String reqName, String content) {
        // Any name not listed here, including "my info req", falls through without action.
        switch (reqName) {
            case "goodstype req":
                parseGoodstypes(content);
                break;
            case "edit user info req":
                handleSaveResult(content);
                break;
        }
    }

    /**
     * Appends one GoodstypeData per element of the "data" array when the response passes
     * ResponseErrorChecker and the status is "success". The lists are not cleared first, so a
     * repeated response would add duplicates. A parse failure is printed and keeps whatever
     * entries were already added.
     */
    private void parseGoodstypes(String response) {
        boolean hasError = ResponseErrorChecker.hasError(response);
        if (!hasError) {
            try {
                JSONObject root = new JSONObject(response);
                String status = root.getString("status");
                if (status.equals("success")) {
                    JSONArray array = JsonUtils.getJsonArray(root, "data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        GoodstypeData entry = new GoodstypeData();
                        entry.key = JsonUtils.getString(obj, "key");
                        entry.name = JsonUtils.getString(obj, "name");
                        goodstypeNames.add(entry.name);
                        goodstypes.add(entry);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On a "success" status it posts a "show message" event and closes the screen. On an error or
     * any other status the screen stays open and no message is shown.
     */
    private void handleSaveResult(String response) {
        boolean hasError = ResponseErrorChecker.hasError(response);
        if (!hasError) {
            try {
                JSONObject root = new JSONObject(response);
                String status = root.getString("status");
                if (status.equals("success")) {
                    EventDispatcher.postEvent(new StringParams("show message", "保存成功"));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
