/*
 * Lists messages held by the shared MessageListManager and opens the detail screen for a tapped
 * row. While resumed, the activity is registered as that manager's listener and asks it to
 * refresh. The manager answers through handle with the tag "MessageManager", which redraws the
 * adapter, ends any pull-refresh, hides the spinner and shows the empty view when no rows remain.
 * The tapped message's type is stored on MessageDetailManager before the detail activity starts,
 * since that screen reads its rows from that manager.
 */
package com.evlato.weiqstore.ui.screens.messages;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.control.message.MessageDetailManager;
import com.evlato.weiqstore.control.message.MessageListManager;
import com.evlato.weiqstore.control.message.adapter.MessageListAdapter;
import com.evlato.weiqstore.model.messages.MessageData;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.layouts.WarningLayout;

public class MyMessageActivity extends AppCompatActivity implements MessageHandler {

    private PullToRefreshListView messageList;

    private BackButton backButton;

    private MessageListAdapter messageAdapter;
    private ProgressBar progressBar;
    private WarningLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_message);
        Header header = (Header) findViewById(R.id.header);

        header.setTitle("");

        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);


        messageList = (PullToRefreshListView) findViewById(R.id.pl_refresh);

        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // The row id, narrowed to int, is used as the adapter index.
                MessageData msg = messageAdapter.getItem((int) id);
                // The intent carries no extras, so MyMessageDetailActivity depends on this type
                // being set on the shared detail manager first.
                MessageDetailManager.getInstance().setMessageType(msg.type);
                Intent intent = new Intent(MyMessageActivity.this, MyMessageDetailActivity.class);
                startActivity(intent);
            }
        });

        // Pull down calls refresh and pull up calls loadMore on the list manager; the DISABLED
        // mode set below turns both gestures off.
        messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MessageListManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MessageListManager.getInstance().loadMore();
            }
        });

        messageList.setMode(PullToRefreshBase.Mode.DISABLED);

        // The adapter is built over the list getMessages returns; refreshMessages only notifies
        // it, so new rows come through that list.
        messageAdapter = new MessageListAdapter(this, R.layout.list_item_msg, MessageListManager.getInstance().getMessages());

        messageList.setAdapter(messageAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        emptyView = (WarningLayout) findViewById(R.id.empty);
        emptyView.setIcon(R.drawable.icon_case_empty);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(StringUtils.wrapColor("", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner stays up until the manager's reply reaches refreshMessages.
        progressBar.setVisibility(View.VISIBLE);
        // Registering before calling refresh lets a reply that comes back at once still reach
        // handle.
        MessageListManager.getInstance().addListener(this);
        MessageListManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause pairs with onResume, so a paused screen gets no updates and a
        // resume never adds it twice.
        MessageListManager.getInstance().removeListener(this);

    }

    @Override
    public void handle(String... args) {
        // Only the first argument is checked; an empty call or any other tag is ignored.
        if (args.length > 0) {
            switch (args[0]) {
                case "MessageManager":
                    refreshMessages();
                    break;
            }
        }
    }

    /**
     * Runs after every update from the manager: it clears the pull-to-refresh state, and the empty
     * view shows only when the adapter has no rows.
     */
    private void refreshMessages() {
        messageAdapter.notifyDataSetChanged();
        messageList.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (messageAdapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
