/*
 * Routes page-open events from EventDispatcher to Android screens. The constructor registers the
 * instance for the keys in PAGE_REQUESTS. accept passes matching events to openPage, which maps
 * the event's page code to an activity, adds any arguments as extras and starts it from the stored
 * context. Codes for account-bound screens go through startPageRequiringLogin instead. That method
 * either starts the screen or parks the Intent in LoginIntentManager and opens LoginActivity.
 * Every Intent gets FLAG_ACTIVITY_NEW_TASK because context defaults to the application context
 * rather than an Activity.
 */
package com.evlato.weiqstore.control.apps;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.listener.ItemFilter;
import com.evlato.weiqstore.listener.LifecycleListener;
import com.evlato.weiqstore.control.LoginIntentManager;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.ui.screens.ConsultActivity;
import com.evlato.weiqstore.ui.screens.HomeActivity;
import com.evlato.weiqstore.ui.screens.MyActivity;
import com.evlato.weiqstore.ui.screens.MyInfoActivity;
import com.evlato.weiqstore.ui.screens.MyWalletActivity;
import com.evlato.weiqstore.ui.screens.ShareAppActivity;
import com.evlato.weiqstore.ui.screens.SimpleWebActivity;
import com.evlato.weiqstore.ui.screens.apps.LoginActivity;
import com.evlato.weiqstore.ui.screens.caseDetail.CaseDetailActivity;
import com.evlato.weiqstore.ui.screens.guides.GuidePageActivity;
import com.evlato.weiqstore.ui.screens.htmls.HelpCenterActivity;
import com.evlato.weiqstore.ui.screens.messages.MyMessageActivity;
import com.evlato.weiqstore.ui.screens.myOrders.MyOrderActivity;
import com.evlato.weiqstore.ui.screens.myOrders.OrderDetailActivity;
import com.evlato.weiqstore.ui.screens.myPromotions.MyPromotionActivity;
import com.evlato.weiqstore.ui.screens.mys.FeedbackActivity;
import com.evlato.weiqstore.ui.screens.readPromotion.PromotionActivity;
import com.evlato.weiqstore.ui.screens.tradings.TradingWaterActivity;

public class LinkPageManager implements ItemFilter, LifecycleListener{
	/**
	 * Event keys this manager subscribes to; accept acts only on the same string.
	 */
	public static final String [] PAGE_REQUESTS = new String[]{
		"shwo page"};
	
	/**
	 * Created eagerly when the class loads, so the EventDispatcher registration in the constructor
	 * happens on first use of the class.
	 */
	private static LinkPageManager instance = new LinkPageManager();
	/**
	 * Context used to build and start every Intent; setContext can replace it, and whatever
	 * Context is set must be able to start activities with FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context context;
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public static LinkPageManager getInstance(){
		if(instance == null){
			synchronized(LinkPageManager.class){
				if(instance == null){
					instance = new LinkPageManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Requires Application.getInstance() to be ready before the class is first touched.
	 */
	public LinkPageManager(){
		//初始化context
		context = Application.getInstance().getApplicationContext();
		//注册请求
		EventDispatcher.registerListeners(PAGE_REQUESTS, this);
	}
	
	@Override
	public void onStart() {		
	}

	@Override
	public void onStop() {		
	}

	@Override
	public boolean accept(BaseParams params) {
		switch(params.key){
		case "shwo page":
			openPage((LinkPageEvent)params);
			break;
		}
		return true;
	}
	/**
	 * Unknown page codes match no case, so nothing is started. The empty string and "0" both open
	 * the home screen. Codes 7 and 13 both open the wallet screen.
	 */
	private void openPage(LinkPageEvent info){
		Intent launch = null;
		Log.d("LinkPageManager", info.toString());
		switch(info.page){
		// A String switch throws NullPointerException if info.page is null.
		case "":
		case "0" :
			launch = new Intent(context, HomeActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
			break;
		case "1" :			
			launch = new Intent(context, MyActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Logged-in check happens here rather than when the Intent is built, so the same
			// Intent can be parked for later.
			startPageRequiringLogin(launch);
			break;
		case "2" :
			launch = new Intent(context, MyPromotionActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "3" :
			launch = new Intent(context, MyMessageActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "4" :
			launch = new Intent(context, MyOrderActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "5" :
			launch = new Intent(context, LoginActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
			break;
		case "6" :
			launch = new Intent(context, ShareAppActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
			break;
		case "7" :
			launch = new Intent(context, MyWalletActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "8" :
			launch = new Intent(context, ConsultActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "9" :
			launch = new Intent(context, PromotionActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "10" :
			launch = new Intent(context, HelpCenterActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
			break;
		case "11" :
			launch = new Intent(context, MyInfoActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "12" :
			launch = new Intent(context, FeedbackActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "13" :
			launch = new Intent(context, MyWalletActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "14" :
			launch = new Intent(context, TradingWaterActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startPageRequiringLogin(launch);
			break;
		case "15" :
			launch = new Intent(context, CaseDetailActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Needs at least one argument; an empty args array throws
			// ArrayIndexOutOfBoundsException before anything starts.
			launch.putExtra("caseId", info.args[0]);
			context.startActivity(launch);
			break;
		case "16" :
			launch = new Intent(context, OrderDetailActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launch.putExtra("taskid", info.args[0]);
			context.startActivity(launch);
			break;
		case "101" :
		case "102" :
			launch = new Intent(context, SimpleWebActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Codes 101 and 102 share this branch and read args[0] as the title and args[1] as the
			// URL, so both must be present.
			launch.putExtra("title", info.args[0]);
			launch.putExtra("url", info.args[1]);
			context.startActivity(launch);
			break;
        case "guide_page":
        	launch = new Intent(context, GuidePageActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
            break;

		}
	}
	
	/**
	 * When the user is not logged in, next is stored with LoginIntentManager and not started here;
	 * only the login screen opens. Callers must set FLAG_ACTIVITY_NEW_TASK on next themselves.
	 */
	public void startPageRequiringLogin(Intent next){
			// 判断用户是否已经登录
			if (UserManager.getInstance().isLoggedIn()) {
				context.startActivity(next);
			} else {
				// 将当前请求临时保留下来
				LoginIntentManager.getInstance().setLoginIntent(next);
				// 没有登录 进入登录页面
				Intent loginIntent = new Intent(context, LoginActivity.class);
				// Needed because context may be a non-Activity context.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(loginIntent);
			}
	}
	
}
