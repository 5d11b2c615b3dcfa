/*
 * Extends the app's base Application to initialise the SDK, track foreground state and run
 * repeating WebView checks. initPnProvider must be called first with the Application: it stores
 * it, loads the asset config, registers the lifecycle callbacks, loads the native library, sets up
 * push, records the launcher class and starts device-id setup. The callbacks count started
 * activities to detect foreground and background, and keep weak references to live activities so
 * exitApp can finish them all. While in the foreground, one runnable repeats every two minutes on
 * a shared Handler, loading the anti-addiction page when needed and then alive.html.
 * checkAntiAddiction and checkRestartAntiAddiction share a counter that pauses that repeat while
 * disable_fcm_dialog pages are open.
 */
package com.pn.sdk.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.ano.gshell.AnoApplication;
import com.bytedance.applog.AppLog;
import com.pn.sdk.AlraLor;
import com.pn.sdk.R;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.utils.IDeviceIdListener;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnUtils;
import com.pn.sdk.wrappWebview.JsApi;
import com.pn.sdk.wrappWebview.JsUtils;
import com.pn.sdk.wrappWebview.PnWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拓宽Application
 */
public class PnApplication extends AnoApplication {

    /**
     * Log tag passed to every PnLog call in this class.
     */
    private static final String TAG = "AlraLor PnApplication";
    /**
     * Set only by initPnProvider. The runnable and onAlive build WebViews on it, so they fail if
     * initPnProvider has not run.
     */
    public static Application mPnApplication;
    /**
     * Parsed from the asset config in initPnProvider. If parsing throws JSONException, it keeps
     * its previous value, which is null on first use.
     */
    public static JSONObject configJSONObject;
    /**
     * initPnProvider puts the raw config text under the key "config".
     */
    public static Map<String, String> tempCache = new HashMap<>();

    /**
     * 记录暂停防沉迷的页面数量
     */
    private static int disableFcmDialogNum = 0;
    // 防沉迷间隔时间
    private static final int time = 1000 * 60 * 2;

    /**
     * The no-argument Handler binds to the looper of the thread that first initialises this class.
     * Every post and removal of the runnable goes through this one instance.
     */
    private static Handler handler = new Handler();

    /**
     * Each run loads antiaddiction.html when PnUtils.isAntiaddiction() is true, then loads
     * alive.html, then posts itself again. This gives a chain with one run every 1000*60*2 =
     * 120000 ms until removeCallbacks stops it.
     */
    private static final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 防沉迷检查
            PnLog.d(TAG, "执行定时任务");
            if (PnUtils.isAntiaddiction()) {
                PnLog.d(TAG, "防沉迷检查antiaddiction.html");
                // A fresh throwaway WebView on the application context, with an empty onPageData.
                // JsApi is exposed to the page as AlraLorNative.
                PnWebView view = new PnWebView(mPnApplication) {
                    @Override
                    public void onPageData() {
                    }
                };
                JsApi jsApi = new JsApi(view, null);
                view.addJavascriptInterface(jsApi, "AlraLorNative");
                String url = "file:///android_asset/alralor/ui/assets/html/pages/antiaddiction.html";
                view.loadUrl(url);
            }
            // 加载alive.html
            onAlive();
            // Re-posting at the end keeps the chain going. pauseDelayed and onActivityStopped
            // break it by removing this pending post.
            handler.postDelayed(this, time);
        }
    };

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. isForgroundAppValue reads it
     * as foreground when it is above zero.
     */
    private static int activityCount = 0;

    /**
     * Becomes true on the first start after being in the background. Becomes false when the
     * started count drops to zero. restartDelayed reads it to avoid reposting in the background.
     */
    public static boolean isForground = false;

    /**
     * Weak references, so this list does not keep finished activities alive. Entries are added in
     * onActivityCreated and removed in onActivityDestroyed. exitApp reads it to finish everything.
     */
    private static ArrayList<WeakReference<Activity>> sActivity = new ArrayList<WeakReference<Activity>>();

    /**
     * Only removes the pending runnable. The disable_fcm_dialog counter is left to the caller,
     * checkAntiAddiction.
     */
    private static void pauseDelayed() {
        if (handler != null) {
            PnLog.d(TAG, "暂停定时任务");
            handler.removeCallbacks(runnable);
        }
    }

    private static void restartDelayed() {
        // The repeat is not resumed while in the background. onActivityStarted posts it again on
        // return. Any pending post is dropped first, so only one repeating chain runs.
        if (isForground){
            if (handler != null) {
                PnLog.d(TAG, "恢复定时任务");
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, time);
            }
        }
    }

    /**
     * Only calls super. SDK setup happens in initPnProvider, not here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Kept for callers of the old API. It only logs and performs no initialisation.
     */
    @Deprecated
    public static void onCreate(Application application) {
        PnLog.d(TAG, "api onCreate，Deprecated");
    }

    /**
     * AlraLor 初始化 Provider
     *
     * @param context 上下文
     */
    public static void initPnProvider(Context context) {
        // The context must be an Application instance, or the cast below throws
        // ClassCastException. The config is loaded before the callbacks are registered.
        PnLog.d(TAG, "initPnProvider...");
        // 保存application对象
        mPnApplication = (Application) context;
        // 加载Config配置文件
        String configurUrl = "alralor/config.json";
        // The raw text is cached in tempCache and in PnSP as localConfigJson before parsing, so it
        // is stored even if parsing then fails.
        String configJson = PnUtils.getAssetsJson(configurUrl);
        tempCache.put("config", configJson);
        PnSP.put("localConfigJson", configJson);
        try {
            configJSONObject = new JSONObject(configJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 监听Activity生命周期
        mPnApplication.registerActivityLifecycleCallbacks(PnApplication.getLifecycleCallbacks());

        /**oaid**/
        try {
            // 加载secsdk，用于读取OAID
            PnLog.d(TAG, "初始化oaid");
            // A missing library raises UnsatisfiedLinkError, which the final catch of Error
            // absorbs. Startup then continues without it.
            System.loadLibrary("secsdk");
        } catch (NoClassDefFoundError e) {
            PnLog.e(TAG, "System.loadLibrary libmsaoaidsec.so not found!");
            e.printStackTrace();
        } catch (Exception e) {
            PnLog.e(TAG, "System.loadLibrary libmsaoaidsec.so fail!");
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        /**推送**/
        initCloudChannel(mPnApplication);

        /**获取默认launcher页面启动页面**/
        try {
            // getLaunchIntentForPackage can return null when there is no launcher activity. The
            // resulting NullPointerException is caught below, and mainClassName is then not
            // written.
            PackageManager packageManager = mPnApplication.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(mPnApplication.getPackageName());
            ComponentName component = intent.getComponent();
            String className = component.getClassName();
            if (!TextUtils.isEmpty(className)) {
                // The lifecycle callbacks compare class names against this stored value to
                // recognise the main page, for re-purchase and AppLog calls.
                PnSP.put("mainClassName", className);
            }
        } catch (Exception e) {
            PnLog.e(TAG, "获取主页面名称发生异常");
            e.printStackTrace();
        }
        // 获取设备ID后初始化AppFlyer
        PnUtils.initDeviceId(mPnApplication, new IDeviceIdListener() {
            @Override
            public void onDeviceId(String did) {
                // The device id itself is unused here. Only the callback's arrival triggers
                // DataHelper.initAppFlyer, handed to JsUtils.executeMain the same way onAlive
                // hands off its work.
                JsUtils.executeMain(new Runnable() {
                    @Override
                    public void run() {
                        DataHelper.initAppFlyer();
                    }
                });
            }
        });

    }

    /**
     * 初始化Push
     *
     * @param applicationContext context
     */
    private static void initCloudChannel(Context applicationContext) {
        // Push is set up only when both alipush_id and alipush_secret are non-empty in the config.
        // Throwable is caught, so missing push classes or a failing call only log and do not stop
        // initPnProvider.
        PnLog.d(TAG, "初始化阿里推送...");
        try {
            String alipushId = PnConfigParameterUtil.getConfig("alipush_id");
            String alipushSecret = PnConfigParameterUtil.getConfig("alipush_secret");
            PnLog.d(TAG, "初始化阿里推送>>AlipushId: " + alipushId);
            if (!TextUtils.isEmpty(alipushId) && !TextUtils.isEmpty(alipushSecret)) {
                // 初始化阿里推送通道
                createNotificationChannel(applicationContext);
                // 初始化配置
                PushInitConfig object = new PushInitConfig.Builder()
                        .application(mPnApplication)
                        .appKey(alipushId)//阿里推送ID
                        .appSecret(alipushSecret)//阿里推送密钥
                        .build();
                // 初始化
                PushServiceFactory.init(object);
                // 核心阿里云推送初始化操作操作
                final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                // Registration completes asynchronously. On success the push device id is saved in
                // PnSP as oneToken. On failure only the error code and message are logged.
                pushService.register(applicationContext, new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        PnLog.d(TAG, "初始化阿里推送>>success！");
                        String oneToken = pushService.getDeviceId();
                        // 将oneToken保存到Sp
                        PnSP.put("oneToken", oneToken);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        PnLog.e(TAG, "初始化阿里推送>>failed! errorcode:" + s + ", errorMessage:" + s1);
                    }
                });
                // -1 marks the icon as not found. Bundle.getInt returns the given default of -1
                // when the meta-data key is absent, so the small icon is set only when the
                // manifest declares one.
                int smallIconId = -1;
                try {
                    ApplicationInfo appInfo = mPnApplication.getPackageManager()
                            .getApplicationInfo(mPnApplication.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        Bundle metaData = appInfo.metaData;
                        if (metaData != null) {
                            smallIconId = metaData.getInt("com.google.firebase.messaging.default_notification_icon", -1);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (-1 != smallIconId) {
                    // 设置通知的显示图标
                    pushService.setNotificationSmallIcon(smallIconId);
                }
            } else {
                PnLog.w(TAG, "初始化阿里推送>>没有配置，结束！");
            }
        } catch (Throwable e) {
            PnLog.e(TAG, "初始化阿里推送>>失败！检查是否缺少包！");
            e.printStackTrace();
        }
    }

    /**
     * 创建通知通道
     *
     * @param applicationContext context
     */
    private static void createNotificationChannel(Context applicationContext) {
        // Android 8.0 (O) is the API level where NotificationChannel exists. On older devices no
        // channel is created.
        //8.0以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is "ALI" with high importance, so push notifications can use this
            // channel.
            PnLog.d(TAG, "createNotificationChannel()");
            //唯一的通知通道的id.
            String NotificationChannelId = "ALI";
            //通知通道的名称.
            CharSequence Name = "Notification";
            //通知通道的描述.
            String Description = "";
            //通知通道的重要程度.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationManager mNotificationManager = (NotificationManager) applicationContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(NotificationChannelId, Name, importance);
            //配置通知渠道的属性.
            mChannel.setDescription(Description);
            //设置通知出现时的闪灯（如果 android 设备支持的话）.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动
            mChannel.enableVibration(true);
            // In this standard pattern the first value is a delay and the rest alternate between
            // vibrate and pause, all in milliseconds. For example, wait 100, vibrate 200, pause
            // 300, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在NotificationManager中创建该通知渠道。
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * 监听Activity生命周期
     *
     * @return 生命周期回调
     */
    private static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // One callbacks instance for the whole app, registered once by initPnProvider. It carries
        // the foreground tracking, re-purchase, AppLog, exit and activity-list bookkeeping.
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityCreated: " + activity);
                // Null activities are ignored by add.
                PnApplication.add(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityStarted: " + activity);
                // activityCount counts activities that are started but not yet stopped. Only the
                // change from not-foreground to foreground runs the block below, so one return to
                // the foreground posts the runnable once, however many activities start.
                PnApplication.activityCount++;
                if (!isForground) {
                    PnLog.i(TAG, "监听Activity生命周期>> App返回前台");
                    isForground = true;
                    // 补单功能
                    if (FacebookHelper.hasFacebookAppId()) {
                        // fb平台，是游戏主页面，才返回
                        String nowClassName = activity.getComponentName().getClassName();
                        // Re-purchase runs only when a Facebook app id is configured and the
                        // activity bringing the app forward is the launcher class. For example,
                        // returning through a web or payment activity skips it.
                        String nowMainName = (String) PnSP.get("mainClassName", "");
                        PnLog.d(TAG, "当前类名 = " + nowClassName + " , 默认主页类名 = " + nowMainName);
                        if (TextUtils.equals(nowClassName, nowMainName)) {
                            PnLog.d(TAG, "监听Activity生命周期>> 重新返回游戏执行一次补单操作!");
                            Api.onRePurchasesDelayed(activity);
                        }
                    }

                    // 防沉迷功能，延迟执行
                    if (handler != null && disableFcmDialogNum <= 0) {
                        // The first anti-addiction check comes 2 minutes after returning to the
                        // foreground, while alive.html loads right away. While a disable_fcm_dialog
                        // page is open, checkRestartAntiAddiction posts it when the last one closes.
                        handler.postDelayed(runnable, time);
                    }
                    // alive.html loads at once on every return to the foreground, separately from
                    // the delayed runnable.
                    onAlive();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityResumed: " + activity);
                // AppLog.onResume is called only for the launcher class and only when a Toutiao
                // config exists. Throwable is caught so a missing AppLog class cannot crash the
                // callback.
                String className = activity.getComponentName().getClassName();
                String mainClassName = (String) PnSP.get("mainClassName", "");
                PnLog.d(TAG, "监听Activity生命周期>> 当前页面: " + className + " App启动页面: " + mainClassName);
                if (TextUtils.equals(className, mainClassName)) {
                    PnLog.d(TAG, "监听Activity生命周期>> 主页面resumed!");
                    // 头条日志点
                    if (DataHelper.hasToutiaoConfig()) {
                        PnLog.d(TAG, "监听Activity生命周期>> has toudiao,AppLog.onResume()");
                        try {
                            AppLog.onResume(activity);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityPaused: " + activity);
                String className = activity.getComponentName().getClassName();
                String mainClassName = (String) PnSP.get("mainClassName", "");
                // mainClassName defaults to "", so nothing matches if initPnProvider never stored
                // one. AppLog.onPause then mirrors the onResume call above.
                if (className.equals(mainClassName)){
                    // 头条日志点
                    if (DataHelper.hasToutiaoConfig()) {
                        PnLog.d(TAG, "监听Activity生命周期>> has toudiao,AppLog.onPause()");
                        try {
                            AppLog.onPause(activity);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityStopped: " + activity);
                // Android starts the next activity before it stops the previous one, so switching
                // pages keeps the count above zero. For example: A started (1), B started (2), A
                // stopped (1) stays foreground; B stopped (0) means background.
                PnApplication.activityCount--;
                // 判断程序是否在前台
                if (!PnApplication.isForgroundAppValue()) {
                    PnApplication.isForground = false;
                    PnLog.i(TAG, "监听Activity生命周期>> App退至后台");
                    // 切换前后台时处理正在支付的订单号
                    BillingManager.mPurchasingOrderId = "";
                    // 程序返回后台，停止执行防沉迷
                    if (handler != null) {
                        // Removing the pending post stops the chain.
                        handler.removeCallbacks(runnable);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivitySaveInstanceState: " + activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityDestroyed: " + activity);
                // 如果是PnMainActivity销毁，按退出标记关闭进程
                String className = activity.getComponentName().getClassName();
                // Only PnMainActivity is handled, so the cast below matches the class-name check.
                // When its exit flag is set, signOut runs and then exitApp, whose System.exit
                // means the remove call at the end is never reached.
                if (TextUtils.equals(className, PnMainActivity.class.getName())) {
                    PnMainActivity pnMainActivity = (PnMainActivity) activity;
                    if (pnMainActivity.isPrivateExitFlag()) {
                        PnLog.e(TAG, "监听Activity生命周期>> exitApp! privateEXITFlag:true");
                        AlraLor.signOut(activity);
                        PnApplication.exitApp();
                    } else {
                        PnLog.d(TAG, "监听Activity生命周期>> privateEXITFlag:false");
                    }

                    // 隐藏关闭按钮的页面被销毁时，检查防沉迷状态，受限则退出app
                    FragmentManager fragmentManager = pnMainActivity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        // This assumes the fragment in R.id.frameLayout is a BaseFragment. A page
                        // with the close button hidden and a "restricted" anti-addiction status
                        // causes the whole app to exit.
                        BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.frameLayout);
                        if (baseFragment != null && baseFragment.isHiddenClose()) {
                            if (PnUtils.getAAStatus().equals("restricted")) {
                                PnLog.w(TAG, "监听Activity生命周期>> onActivityDestroyed(),防沉迷状态，退出app！");
                                PnApplication.exitApp();
                            } else {
                                PnLog.d(TAG, "监听Activity生命周期>> onActivityDestroyed(),不是防沉迷状态");
                            }
                        } else if (baseFragment != null) {
                            PnLog.d(TAG, "监听Activity生命周期>> onActivityDestroyed(), baseFragment.isHiddenClose(): " + baseFragment.isHiddenClose());
                        } else {
                            PnLog.d(TAG, "监听Activity生命周期>> onActivityDestroyed(), baseFragment is null!");
                        }
                    } else {
                        PnLog.d(TAG, "监听Activity生命周期>> fragmentManager is null");
                    }
                }
                // Drops this activity's weak reference so exitApp no longer sees it.
                PnApplication.remove(activity);
            }

        };
        return callbacks;
    }

    /**
     * request permission
     *
     * @param activity activity
     */
    private static void checkPermission(Activity activity) {
        // On API 23 and above, both permissions are requested together with request code 0 if
        // either one is not granted. Any exception is only printed.
        PnLog.d(TAG, "checkPermission");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检查READ_PHONE_STATE和WRITE_EXTERNAL_STORAGE权限是否已被应用授予，如果没有授予，则执行requestPermissions函数向用户请求这两个权限。
                int permissionCheck1 = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_PHONE_STATE);
                int permissionCheck2 = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck1 != PackageManager.PERMISSION_GRANTED
                        || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                    String[] permissionList = new String[2];
                    permissionList[0] = Manifest.permission.READ_PHONE_STATE;
                    permissionList[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    ActivityCompat.requestPermissions(activity, permissionList, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * check isForground or not
     *
     * @return boolean
     */
    private static boolean isForgroundAppValue() {
        // Foreground means at least one activity is started and not yet stopped.
        return activityCount > 0;
    }

    /**
     * add activity
     *
     * @param activity activity
     */
    private static void add(Activity activity) {
        // Only non-null activities are stored.
        if (activity != null) {
            WeakReference<Activity> rActivity = new WeakReference<Activity>(activity);
            sActivity.add(rActivity);
        }
    }

    /**
     * remove activity
     *
     * @param activity activity
     */
    private static void remove(Activity activity) {
        // Matches by reference identity and removes only the first match. The break is required:
        // after a removal the list is shorter than the cached size, and continuing would read past
        // its end.
        int size = sActivity.size();
        for (int i = 0; i < size; i++) {
            WeakReference<Activity> rActivity = sActivity.get(i);
            Activity activityTemp = rActivity.get();
            if (activityTemp == activity) {
                sActivity.remove(rActivity);
                break;
            }
        }
    }

    /**
     * exit app
     */
    public static void exitApp() {
        PnLog.w(TAG, "exitApp()");
        // Finishes every activity that is still referenced, skips cleared references, clears the
        // list, and then System.exit(0) ends the process.
        int size = sActivity.size();
        for (int i = 0; i < size; i++) {
            WeakReference<Activity> rActivity = sActivity.get(i);
            Activity activity = rActivity.get();
            if (activity != null) {
                PnLog.w(TAG, "exitApp finish(): " + activity.getLocalClassName());
                activity.finish();
            }
        }
        if (sActivity != null) {
            if (sActivity.size() > 0) {
                sActivity.clear();
            }
        }
        System.exit(0);
    }

    /**
     * 检测是否有disable_fcm_dialog，停止防沉迷
     *
     * @param path 页面地址
     * @return 是否暂停了防沉迷检查
     */
    public static boolean checkAntiAddiction(String path) {
        // Each path containing disable_fcm_dialog adds one to the counter and stops the pending
        // check. Each such page needs a matching checkRestartAntiAddiction call, or the check
        // stays paused. A null or empty path returns false.
        boolean paused = false;
        if (!TextUtils.isEmpty(path) && path.contains("disable_fcm_dialog")) {
            paused = true;
            PnLog.d(TAG, path + " 包含: disable_fcm_dialog，暂停防沉迷检查。");
            disableFcmDialogNum++;
            PnLog.d(TAG, "暂停防沉迷检查的页面数量: " + disableFcmDialogNum);
            pauseDelayed();
        } else {
            PnLog.d(TAG, path + " 不包含: disable_fcm_dialog");
        }
        return paused;
    }

    /**
     * 检测是否需要恢复防沉迷的检查
     */
    public static void checkRestartAntiAddiction() {
        // disableFcmDialogNum为0时不需要恢复，直接返回
        if (disableFcmDialogNum <= 0) {
            // Also guards against the counter going below zero when restart calls outnumber pause
            // calls.
            PnLog.d(TAG, "防沉迷检查有效，不需要重置。" + disableFcmDialogNum);
        } else {
            // disableFcmDialogNum大于0时，为防沉迷的弹框未关闭
            disableFcmDialogNum--;
            // Example: two dialog pages open gives 2. Closing one gives 1, so nothing resumes.
            // Closing the second gives 0, and restartDelayed reposts, but only while in the
            // foreground.
            if (disableFcmDialogNum <= 0) {
                // 检查完后为0时，恢复防沉迷检查
                PnLog.d(TAG, "不存在禁用防沉迷的页面，恢复防沉迷检查。");
                // restartDelayed removes any pending post before adding one, so at most one chain
                // runs after resuming.
                restartDelayed();
            } else {
                // 大于0时，为仍然存在禁用防沉迷的页面
                PnLog.d(TAG, "存在" + disableFcmDialogNum + "个禁用防沉迷的页面，不恢复防沉迷检查。");
            }
        }
    }

    /**
     * 在主线程加载alive.html
     */
    private static void onAlive() {
        // Work is handed to JsUtils.executeMain because both the runnable and the lifecycle
        // callbacks call this, and the WebView is built inside the posted work.
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                PnLog.d(TAG, "执行alive.html");
                // A new WebView on the application context is built for every call, with the JS
                // bridge exposed as AlraLorNative.
                PnWebView view = new PnWebView(mPnApplication) {
                    @Override
                    public void onPageData() {
                    }
                };
                JsApi jsApi = new JsApi(view, null);
                view.addJavascriptInterface(jsApi, "AlraLorNative");
                String url = "file:///android_asset/alralor/ui/assets/html/pages/alive.html";
                view.loadUrl(url);
            }
        });
    }

}
