/*
 * Launch screen that waits for two runtime permissions, then sets up push, analytics, screen
 * metrics and a set of app-wide managers once per incoming intent, and then decides which page to
 * open. Control goes from onResume (or the permission result) through initSdks and dispatchResume
 * to openNextPage. openNextPage is reached either when the splash fade ends or straight from the
 * permission callback. It picks, in order, a weiqFromWeb link in the intent data, a stored push
 * payload, the first-run guide page or a page with an empty name, and asks for each by posting a
 * LinkPageEvent. The activity also keeps its own listener lists, fans start and stop calls out to
 * them, and listens for "change" events to start them again.
 */
package com.evlato.weiqstore;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.igexin.sdk.PushManager;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.CalloutManager;
import com.evlato.weiqstore.control.Dimens;
import com.evlato.weiqstore.control.LocalShareManager;
import com.evlato.weiqstore.control.LoginIntentManager;
import com.evlato.weiqstore.control.apps.LinkPageManager;
import com.evlato.weiqstore.control.apps.OrderInfoManager;
import com.evlato.weiqstore.control.apps.PageDispatcher;
import com.evlato.weiqstore.control.apps.PushIdManager;
import com.evlato.weiqstore.control.apps.UpdateManager;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.control.apps.step.NewbieChecker;
import com.evlato.weiqstore.control.trade.TradeManager;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.listener.AppLifecycleListener;
import com.evlato.weiqstore.listener.ItemFilter;
import com.evlato.weiqstore.listener.LifecycleListener;
import com.evlato.weiqstore.netWork.exception.ApiException;
import com.evlato.weiqstore.thirdPart.getui.GetuiIntentService;
import com.evlato.weiqstore.thirdPart.getui.GetuiPushService;
import com.evlato.weiqstore.thirdPart.pay.PayManager;
import com.evlato.weiqstore.thirdPart.umeng.UMengManager;
import com.evlato.weiqstore.thirdPart.share.WeChatManager;
import com.evlato.weiqstore.ui.screens.HomeActivity;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ItemFilter {
    private static final String TAG = "MainActivity";
    private ImageView splashLogo;
    private Animation splashAnimation;
    /**
     * Push service class handed to the push SDK, both in initPush and on the refusal path of
     * onRequestPermissionsResult.
     */
    private Class pushService = GetuiPushService.class;
    /**
     * Managers that receive onStart and onStop from dispatchResume and dispatchDestroy, in the
     * order they were added; addLifecycleListener keeps out duplicates.
     */
    private List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    //需要知道app启动和退出的页面
    private List<AppLifecycleListener> activities = new ArrayList<>();
    /**
     * JSON text from the intent's "getui" extra; the empty string means no payload, and
     * handlePushPayload resets it to empty once read so the same notification is not opened twice.
     */
    public String pushPayload = "";
    private boolean initialized; // set up for the present intent: a later resume neither sets up nor opens a page again
    private boolean permissionsAsked; // a denial is not asked again on every resume

    /**
     * Event keys this activity registers for with EventDispatcher in initSdks; accept handles
     * them.
     */
    public static final String[] eventTypes = {
            "change"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this launch only brought an existing task to the front, the new instance closes
        // before any layout or set-up. Its onDestroy still calls dispatchDestroy, but this
        // instance's listener lists are empty at that point, so no manager is stopped.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }


        setContentView(R.layout.activity_main);
        // Keeps the current empty value when the launch intent has no "getui" extra.
        pushPayload = getIntent().hasExtra("getui") ? getIntent().getStringExtra("getui") : pushPayload;

        Log.d(TAG, "version:" + Application.getInstance().getVersionName());


        Log.d(TAG, "version :" + Application.getInstance().getMajorVersion() + "." + Application.getInstance().getMinorVersion() + "." + Application.getInstance().getPatchVersion());


    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "on resume");

        // Three cases: already set up, so only the analytics calls below run; permissions held, so
        // set up now and let the end of the splash animation open the page; or not asked yet, so
        // ask and let onRequestPermissionsResult carry on.
        if (initialized) {
            Log.d(TAG, "initialized");
        } else if (hasRequiredPermissions()) {
            initSdks();
            dispatchResume();
            playSplashAnimation();
        } else if (!permissionsAsked) {
            checkPermissionsAndInit();
        }

        // 友盟
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero resource ids turn off the window transition animation when leaving this screen.
        overridePendingTransition(0, 0);
        Log.d(TAG, "on pause");


        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "on destroy ...");
        dispatchDestroy();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        Log.d(TAG, "on new intent:   " + intent.toString());
        super.onNewIntent(intent);
        // Replaces the stored intent so openNextPage reads the new intent's data URI rather than
        // the one that first started the activity.
        setIntent(intent);
        initialized = false; // the resume that follows opens what the new intent brings
        // Without a "getui" extra the previous payload stays, which is empty once
        // handlePushPayload has run.
        if (intent.hasExtra("getui")) {
            pushPayload = intent.getStringExtra("getui");
            Log.d(TAG, "getui payload:" + pushPayload);
        }

    }

    //这里进行sdk和工具类的初始化
    private void initSdks() {
        // Set first. initSdks can run again after each new intent, and the list adds below skip
        // managers already present, as do the UserManager and EventManager registrations, so
        // repeated runs don't double notifications.
        initialized = true;

        Application.getInstance().setMainActivity(this);//设置application中获得activity的方便方法

        //让Dimens工具类获得app的密度相关参数
        DisplayMetrics metrics = new DisplayMetrics();
        // Copies the default display's pixel size and density values into Dimens' static fields;
        // they are refreshed on each run of initSdks.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Dimens.screenWidth = metrics.widthPixels;
        Dimens.screenHeight = metrics.heightPixels;
        Dimens.density = metrics.density;
        Dimens.densityDpi = metrics.densityDpi;
        Dimens.scaledDensity = metrics.scaledDensity;

        //注册事件监听
        EventDispatcher.registerListeners(eventTypes, this);

        initPush();
        initThirdPartSdk();
        //初始化一些工具类
        LinkPageManager.getInstance().setContext(this);
        addLifecycleListener(LinkPageManager.getInstance());

        addLifecycleListener(LocalShareManager.getInstance());
        CalloutManager.getInstance().setActivity(this);
        addLifecycleListener(UpdateManager.getInstance());
        addLifecycleListener(OrderInfoManager.getInstance());

        // The page handler is set before PageDispatcher is added as a lifecycle listener, so it is
        // in place by the time dispatchResume calls onStart.
        PageDispatcher.getInstance().setPageHandler(new NewbieChecker());

        addLifecycleListener(PageDispatcher.getInstance());
        // Only fetched here, not added as a listener.
        PayManager.getInstance();
        addLifecycleListener(TradeManager.getInstance());
        addLifecycleListener(PushIdManager.getInstance());
        WeChatManager.getInstance().init(this);

        // These three receive onShow and onHide from UserManager when the token changes or the
        // user data is cleared.
        UserManager.getInstance().addListener(LocalShareManager.getInstance());
        LoginIntentManager.getInstance().setContext(this);
        UserManager.getInstance().addListener(LoginIntentManager.getInstance());
        UserManager.getInstance().addListener(PushIdManager.getInstance());
    }

    //这里对Android 6.0之后的动态权限处理
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkPermissionsAndInit() {
        // Only asks for permissions; the set-up itself follows in onRequestPermissionsResult once
        // the user answers.
        PackageManager pkgManager = getPackageManager();
        // 读写 sd card 权限非常重要, android6.0默认禁止的, 建议初始化之前就弹窗让用户赋予该权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // read phone state用于获取 imei 设备信息
        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        Log.d(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
            requestStoragePermissions();
        } else {
            Log.d(TAG, "init push service...");
        }

        // The remaining lines only log the device ABI and whether the push SDK's native library
        // file is present in the app's native library directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "cpu arch = " + (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0]));
        }
        Log.e(TAG, "libgetuiext2.so exist = " + new File(getApplicationInfo().nativeLibraryDir + File.separator + "libgetuiext2.so").exists());
    }

    private void initPush() {
        PushManager.getInstance().initialize(this.getApplicationContext(), pushService);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);
    }

    private void initThirdPartSdk() {
        UMengManager.getInstance().logChannelInfo();
    }

    private void requestStoragePermissions() {
        Log.d(TAG, "request permission");
        // Set before the request, because the system dialog pauses this activity and the resume
        // after it closes must not ask again.
        permissionsAsked = true;
        // Request code 0 is what onRequestPermissionsResult checks to recognise this request.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
    }

    //处理权限请求的结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            Log.d(TAG, "on Request Permissions Result: " + requestCode + permissions + grantResults);
            //检查是否获得了所有权限，有可能只有部分权限被允许
            if (hasRequiredPermissions()) {
                // On a full grant the page opens straight away, without the splash animation that
                // onResume would play.
                initSdks();
                dispatchResume();
                openNextPage();
            } else {
                Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
                // On refusal only the push SDK is started; initialized stays false, no managers
                // are registered and no page is opened from here.
                PushManager.getInstance().initialize(this.getApplicationContext(), pushService);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //检查必须的权限，目前是读写外部存储和获取手机状态
    private boolean hasRequiredPermissions() {
        PackageManager pkgManager = Application.getInstance().getPackageManager();
        // 读写 sd card 权限非常重要, android6.0默认禁止的, 建议初始化之前就弹窗让用户赋予该权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Application.getInstance().getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // read phone state用于获取 imei 设备信息
        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // True only when both are granted; for example, storage granted and phone state refused
        // gives false.
        return sdCardWritePermission && phoneSatePermission;
    }

    //播放首页的logo动画
    private void playSplashAnimation() {
        splashLogo = (ImageView) findViewById(R.id.splash_logo);
        splashAnimation = AnimationUtils.loadAnimation(this, R.anim.in_alpha_animation);
        splashLogo.setAnimation(splashAnimation);
        // The end callback is what opens the next page on the normal path through onResume.
        splashAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openNextPage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void openNextPage() {
        // Holds the version name saved the first time the guide page was shown; blank means the
        // guide has not been shown yet.
        String guidPageVersion = LocalShareManager.getInstance().load("GuidePageActivity", String.class);
        Log.d(TAG, "guid version : " + guidPageVersion);
        Log.d(TAG, "payload: " + pushPayload);

        //若从网页跳转，处理跳转
        Uri uri = getIntent().getData();
        if (uri != null) {
            String url = uri.toString();
            // The marker is searched for anywhere in the URL, case-sensitively; a data URI without
            // it falls through to the push and guide checks.
            int schemeIndex = url.indexOf("weiqFromWeb://");
            if (schemeIndex != -1) {
                Log.d(TAG, "open from web....");
                // weiqFromWeb://<page>[/<arg>[/<arg>]]: pages such as 15 or 101 take their args here
                String[] subUri = url.split("://", 2)[1].split("/", 3);
                EventDispatcher.postEvent(new LinkPageEvent("shwo page", subUri[0], Arrays.copyOfRange(subUri, 1, subUri.length)));
                return;
            }

            Log.d(TAG, uri.toString());
        }
        // 通知跳转
        if (!StringUtils.isBlank(pushPayload)) {
            Log.d(TAG, "");

            handlePushPayload();
        } else {
            //引导页跳转
            if (StringUtils.isBlank(guidPageVersion)) {
                // The version is saved before the event is posted, and later launches check only
                // that the value is non-blank, so the guide shows once per install whatever
                // version runs later.
                LocalShareManager.getInstance().save("GuidePageActivity", Application.getInstance().getVersionName());
                EventDispatcher.postEvent(new LinkPageEvent("shwo page", "guide_page"));
            } else {
                EventDispatcher.postEvent(new LinkPageEvent("shwo page", ""));
            }
        }
    }

    private void handlePushPayload() {
        // HomeActivity is started before the payload is parsed, so it opens even when the JSON is
        // malformed.
        startActivity(new Intent(this, HomeActivity.class));
        try {
            JSONObject jsonObject = new JSONObject(pushPayload);
            String linkPage = JsonUtils.getString(jsonObject, "linkpage");
            String title = JsonUtils.getString(jsonObject, "title");
            String content = JsonUtils.getString(jsonObject, "content");
            String wapUrl = JsonUtils.getString(jsonObject, "wapurl");
            int messageId = JsonUtils.getInt(jsonObject, "messageid");
            String linkId = JsonUtils.getString(jsonObject, "linkid");
            // Example: {"linkpage":"101","title":"T","wapurl":"u"} posts page "101" with "T" and
            // "u"; {"linkpage":"7","linkid":"9"} posts page "7" with "9"; "99" and a blank
            // linkpage both post an empty page name.
            if (linkPage.equals("99")) {
                EventDispatcher.postEvent(new LinkPageEvent("shwo page", ""));
            } else if (!StringUtils.isBlank(linkPage)) {
                if (linkPage.equals("102")
                        || linkPage.equals("101")
                        ) {
                    EventDispatcher.postEvent(new LinkPageEvent("shwo page", linkPage, title, wapUrl));
                } else {
                    EventDispatcher.postEvent(new LinkPageEvent("shwo page", linkPage, linkId));
                }
            } else {
                EventDispatcher.postEvent(new LinkPageEvent("shwo page", ""));
            }
            pushPayload = "";
            Log.d(TAG, "open from getui notify.... linkpage:" + linkPage);
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared on failure too, so a bad payload is not retried on the next open.
            pushPayload = "";
        }
    }


    /**
     * Duplicates are found with contains, that is by equals, and skipped; the rest keep insertion
     * order, which is the order dispatchResume and dispatchDestroy call them in.
     */
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        if (!lifecycleListeners.contains(lifecycleListener)) {
            lifecycleListeners.add(lifecycleListener);
        }
    }

    /**
     * Same de-duplication as addLifecycleListener; these listeners are called after all
     * LifecycleListeners in each dispatch.
     */
    public void addActivity(AppLifecycleListener activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Runs on first set-up and again whenever accept sees a "change" event with code 1, so each
     * listener's onStart can be called more than once per instance.
     */
    public void dispatchResume() {
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onStart();
        }
        for (AppLifecycleListener activity : activities) {
            activity.onAppStart();
        }
    }

    /**
     * Each manager gets onStop before any AppLifecycleListener gets onAppExit.
     */
    public void dispatchDestroy() {
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onStop();
        }
        for (AppLifecycleListener activity : activities) {
            activity.onAppExit();
        }
    }

    @Override
    public boolean accept(BaseParams params) {
        if (isDestroyed()) {
            return false; // a destroyed screen leaves the dispatcher
        }
        switch (params.key) {
            case "change":
                // Events under "change" must be ApiException instances, or this cast throws.
                ApiException apiException = (ApiException) params;
                Log.d(TAG, "net connect changed");
                // Only code 1 starts the listeners again; other codes are logged and ignored.
                if (apiException.code == 1) {
                    dispatchResume();
                }
                break;
        }
        // Unknown keys are ignored but still return true, so the registration survives.
        return true;
    }
}
