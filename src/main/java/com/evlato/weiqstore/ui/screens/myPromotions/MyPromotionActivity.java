/*
 * Lists the user's promotion plans in a pull-to-refresh list and opens the order screen for a
 * tapped plan. PromotionManager holds the data and does the paging. The activity subscribes to it
 * only while resumed and asks for the first page on every resume. Pull-down and pull-up gestures
 * map to first-page and next-page loads. The manager reports back through handle, which redraws
 * the list, ends the refresh animation and shows or hides the empty-state layout.
 */
package com.evlato.weiqstore.ui.screens.myPromotions;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.control.order.MyOrdersManager;
import com.evlato.weiqstore.control.promotion.PromotionManager;
import com.evlato.weiqstore.control.promotion.adapter.PromotionAdapter;
import com.evlato.weiqstore.model.myPromotions.MyPromotionData;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.layouts.WarningLayout;
import com.evlato.weiqstore.ui.screens.myOrders.MyOrderActivity;

public class MyPromotionActivity extends AppCompatActivity implements MessageHandler {
	private BackButton backButton;

	private PullToRefreshListView promotionList;
	private PromotionAdapter promotionAdapter;

	private ProgressBar progressBar;
	private WarningLayout emptyLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView or Android throws; on KitKat and
		// later the title bar is dropped and the status bar is made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_my_promotion);

		Header header = (Header) findViewById(R.id.header);
		header.setTitle("我的推广计划");
		backButton = ToolbarManager.getInstance().createBackButton(this);
		header.addLeftItem(backButton);

		promotionList = (PullToRefreshListView) findViewById(R.id.pl_refresh);

		promotionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The row id, not the click position, is cast to the index passed to the adapter.
				MyPromotionData promotionData = promotionAdapter.getItem((int) id);
				Intent intent = new Intent(MyPromotionActivity.this, MyOrderActivity.class);

				// resetState runs first so that setStatus, given the promotion's id, acts on a
				// freshly reset manager before MyOrderActivity starts.
				MyOrdersManager.getInstance().resetState();
				MyOrdersManager.getInstance().setStatus(promotionData.id);

				startActivity(intent);
			}
		});

		promotionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				PromotionManager.getInstance().loadFirstPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				PromotionManager.getInstance().loadNextPage();
			}
		});
		// BOTH enables both gestures above; with a single direction only one of the two refresh
		// callbacks could ever fire.
		promotionList.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter is built once over the collection PromotionManager.getPromotions returns,
		// and refreshList never passes it new data, it only calls notifyDataSetChanged.
		promotionAdapter = new PromotionAdapter(this, R.layout.list_item_my_promotion, PromotionManager.getInstance().getPromotions());

		promotionList.setAdapter(promotionAdapter);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
		emptyLayout = (WarningLayout) findViewById(R.id.empty);
		emptyLayout.setIcon(R.drawable.icon_case_empty);
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setText(StringUtils.wrapColor("", ""));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registering before loadFirstPage lets the load's completion reach handle; onPause
		// unregisters, so results arriving while the screen is hidden are not drawn until the next
		// resume reloads.
		PromotionManager.getInstance().addListener(this);
		PromotionManager.getInstance().loadFirstPage();
	}

	@Override
	protected void onPause() {
		super.onPause();

		PromotionManager.getInstance().removeListener(this);
	}

	@Override
	public void handle(String... params) {
		// Only a first parameter equal to "MyPromotionManager" triggers a redraw; an empty call or
		// any other action is ignored.
		if (params.length > 0) {
			String action = params[0];
			switch (action) {
				case "MyPromotionManager":
					refreshList();
					break;

				default:
					break;
			}
		}
	}

	private void refreshList() {
		promotionAdapter.notifyDataSetChanged();
		// onRefreshComplete ends the pull indicator for whichever gesture started the load, and
		// the empty layout is shown exactly when the adapter holds no rows after the update.
		promotionList.onRefreshComplete();

		progressBar.setVisibility(View.GONE);

		if (promotionAdapter.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}

	}

}
