/*
 * Adapts QuatetiaSDK to the XLSDK facade. init registers an activity callback, and that callback's
 * onCreate starts QuatetiaSDK and installs account, payment, chat-masking and ODM listeners. The
 * login, logout, payment and ODM listeners turn SDK events into XLSDK.onResult codes and Bundles.
 * After the SDK starts, a region string is taken from SharedPreUtils or an HTTP lookup and used to
 * pick the config URL and analytics address from XLSDK keys, before config loading starts and init
 * success is reported. The game then calls the public methods for login, payment, role reporting,
 * event tracking and permissions, and sends typed commands through onClickUIToSdk, which can
 * replace the region at run time; every UI-touching method uses the activity that init stores, so
 * init must run first.
 */
package com.mitanix.sdk.channel;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.OdmServiceCallback;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.mod.interf.ModTppCallback;
import com.quatetia.sdk.util.permission.PermissionCallback;
import com.quatetia.wordsmasking.ChatMaskingFilterCallback;
import com.quatetia.wordsmasking.ChatMaskingShieldCallback;
import com.quatetia.wordsmasking.WordsMasking;
import com.phantasy.twzb.R;
import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.sdk.ActivityCallbackAdapter;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.tools.data.SharedPreUtils;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.HttpUtil;
import com.mitanix.utils.AskForPermissions;
import com.mitanix.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges QuatetiaSDK to XLSDK. Results go back through XLSDK.onResult with integer codes. Code 45
 * carries a Bundle whose "data" is a JSON string with "type" and "data". The area (continent) and
 * the config URL are kept here and may be replaced later by TYPE_TY_GET_SDKCONFIG.
 */
public class QuateTiaInstance {
    static final String TAG = "QuateTiaSDK";

    /**
     * Command type for onClickUIToSdk that asks for a third-party payment URL; the same string
     * comes back as "type" in the code 45 result.
     */
    public static final String TYPE_NO_LOGIN_PAY = "QUATETIA_NO_LOGIN_PAY";//免登录支付回调
    /**
     * Command type that opens the ODM popup; odmHandleBlock later reports its outcome under this
     * same type.
     */
    public static final String TYPE_SHOW_ODM_SERVICE = "QUATETIA_SHOW_ODM_SERVICE";//展示活动弹框
    /**
     * Command whose data is a region string that replaces the current region, its config URL and
     * its analytics address.
     */
    public static final String TYPE_TY_GET_SDKCONFIG = "TY_GET_SDKCONFIG";//告诉SDK，当前请求到的大区
    /**
     * SharedPreUtils key under which the resolved region is cached, so a later launch can skip the
     * HTTP lookup.
     */
    private static final String SP_KEY_AREA = "area";
    /**
     * XLSDK config key whose value is the URL queried for the region when none is cached.
     */
    private static final String AREA_REQUEST_URL = "Area_Request_Url";

    /**
     * gameEvent only handles payloads whose "type" equals this value and drops all others without
     * reporting anything.
     */
    final String GAME_EVENT_TYPE = "xmt_data";

    /**
     * Set by init and used by login, switchAccount, logout, activePermissions and region changes;
     * it stays null until init runs.
     */
    protected Activity activity=null;
    /**
     * Read from the XLSDK key "ConfigUrl_" plus the region, so region "AS" reads key
     * "ConfigUrl_AS"; it stays empty until a region is known.
     */
    private String configUrl = "";//请求配置的地址
    /**
     * Region string that comes from the cache, from the lookup's "scope" field or from a
     * TY_GET_SDKCONFIG command; it is written both in the lookup callback and in onClickUIToSdk.
     */
    private String continent = "";
    /**
     * Holds the onClickUIToSdk type that last opened the ODM popup.
     */
    private String gameEventType = "";//调用活动接口时等于ESKYFUN_SHOW_ODM_SERVICE

//=========================interface-START=====================================================
    interface Event {
        String ADD_TO_PAYMENT = "addToPayment";
    }
    /**
     * JSON keys of a gameEvent payload. The caller supplies type, event and record_point; the
     * remaining keys are filled from GameRoleInfo before the payload goes to XlcwAnalytics.
     */
    interface EventJsonKey{
        String TYPE="type";
        String EVENT="event";
        String RECORD_POINT="record_point";
        String OPENID="openid";
        String ACCOUNT_ID="account_id";
        String SERVER_ID="server_id";
        String ROLE_ID="role_id";
        String ROLE_NAME="role_name";
        String LEVEL="level";
        String VIP="vip";
    }
    // 权限请求code
    protected static final int PERMISSION_REQUEST_CODE = 19001;
    //=========================interface-END=====================================================
    /**
     * 初始化
     */
    public void init(Activity act){
        // Stores the activity and registers an activity callback that overrides only onCreate and
        // onResume. QuatetiaSDK itself is started inside that onCreate, not here.
        XlcwLog.protectedD(TAG, "init >>");
        activity=act;
        XLSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onCreate(Activity act, Bundle savedInstanceState) {
                // The app id comes from the XLSDK key "QuateTia_AppId". The account, payment,
                // masking and ODM listeners below are installed right after init is called,
                // without waiting for it to succeed.
                XlcwLog.protectedD(TAG, "onCreate initSDK -> 初始化");
                // 1: 初始化SDK，传入 Application 及渠道在SDK提供的AppId
                QuatetiaSDK.init(act.getApplication(), XLSDK.getInstance().getValueByKey("QuateTia_AppId"), new InitializeListener() {
                    @Override
                    public void onInitializeSuccess() {
                        XlcwLog.protectedD(TAG, "init onInitializeSuccess -> ");
                        // A cached region means an earlier launch already resolved it. In that
                        // case config and analytics are set up at once, and init success is
                        // reported without any network call.
                        continent = SharedPreUtils.getString(act, SP_KEY_AREA,"");
                        if(!TextUtils.isEmpty(continent)){//有值，不用请求接口
                            // For a cached region "AS", this reads the keys "ConfigUrl_AS" and
                            // "XL_DATA_URL_AS" and sets the analytics area to "as".
                            configUrl = XLSDK.getInstance().getValueByKey("ConfigUrl_" + continent);
                            XlcwLog.protectedD(TAG, "onInitializeSuccess.NoNeedRequestContinent -> configUrl ："+configUrl);
                            XLSDK.getInstance().setConfigUrl(configUrl);
                            String xlDataUrl = XLSDK.getInstance().getValueByKey("XL_DATA_URL_" + continent);
                            XlcwLog.protectedD(TAG, "onInitializeSuccess.NoNeedRequestContinent -> xlDataUrl ："+xlDataUrl);
                            XlcwAnalytics.getInstance().setHttpAddress(xlDataUrl);
                            XlcwAnalytics.getInstance().setArea(continent.toLowerCase());
                            // 请求配置
                            InitAllConfigInfo.getInstance().initAllConfigUrl();
                            // Init success is reported only after config loading has been started
                            // with the region-specific config URL already set.
                            XLSDK.getInstance().onResultForOnInitSuccess("QuatetiaSDK 初始化成功");
                            // Returning here skips both the region lookup and the notification
                            // permission request below.
                            return;
                        }
                        // No region is cached, so the lookup runs on a new thread and the HTTP
                        // request does not block the thread that received onInitializeSuccess.
                        new Thread(new Runnable(){
                            @Override
                            public void run() {
                                String url = XLSDK.getInstance().getValueByKey(AREA_REQUEST_URL);
                                XlcwLog.protectedD(TAG, "onInitializeSuccess.RequestContinent >> HttpGet url:"+url);
                                HttpUtil.HttpGet(url, new HttpUtil.HttpCallBack() {
                                    @Override
                                    public void onSuccess(Object gsonData) {
                                        XlcwLog.protectedD(TAG, "onInitializeSuccess.HttpGet >> onSuccess 请求洲际接口数据成功 gsonData : "+gsonData);
                                        try {
                                            // The response must be a JSON string. If the result is
                                            // not a String, the cast throws; a malformed body
                                            // makes the parser throw. Both cases end as code 1. A
                                            // missing "scope" gives an empty region, which is
                                            // still cached, so the next launch looks it up again.
                                            JSONObject jsonObject = new JSONObject((String) gsonData);
                                            continent = jsonObject.optString("scope");
                                            // The region is cached before the config keys are
                                            // read, so the next launch can take the fast path
                                            // above.
                                            SharedPreUtils.putString(act, SP_KEY_AREA,continent);
                                            configUrl = XLSDK.getInstance().getValueByKey("ConfigUrl_" + continent);
                                            XlcwLog.protectedD(TAG, "init onInitializeSuccess -> configUrl ："+configUrl);
                                            XLSDK.getInstance().setConfigUrl(configUrl);
                                            String xlDataUrl = XLSDK.getInstance().getValueByKey("XL_DATA_URL_" + continent);
                                            XlcwLog.protectedD(TAG, "init onInitializeSuccess  -> xlDataUrl ："+xlDataUrl);
                                            XlcwAnalytics.getInstance().setHttpAddress(xlDataUrl);
                                            XlcwAnalytics.getInstance().setArea(continent.toLowerCase());
                                            // 请求配置
                                            InitAllConfigInfo.getInstance().initAllConfigUrl();
                                            XLSDK.getInstance().onResultForOnInitSuccess("QuatetiaSDK 初始化成功");
                                        } catch (Exception e) {
                                            XlcwLog.protectedE(TAG, "init.HttpGet >> catch  请求洲际接口数据失败");
                                            // A failure on this path is reported as code 1, and
                                            // init success is never sent.
                                            XLSDK.getInstance().onResult(1,"请求洲际接口失败");
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onFail(Object errorData) {
                                        XlcwLog.protectedE(TAG, "init.HttpGet >> onFail  请求洲际接口数据失败");
                                        // A failed request ends init with code 1, and this code
                                        // does not retry it.
                                        XLSDK.getInstance().onResult(1,"请求洲际接口失败");
                                    }
                                });
                            }
                        }).start();

                        // Android 13 及以上请求通知权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(act, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            // 用户未授权发送通知，请求权限
                            QuatetiaSDK.requestPermission(act, "android.permission.POST_NOTIFICATIONS", new PermissionCallback(){
                                // Grant and denial are only logged and nothing is reported to
                                // XLSDK. The region lookup started above runs whether or not this
                                // permission is granted.
                                @Override
                                public void onPermissionGranted() {
                                    XlcwLog.protectedD(TAG, "init.requestPermission >> protectedD  同意通知权限申请");
                                }
                                @Override
                                public void onPermissionDenied() {
                                    XlcwLog.protectedE(TAG, "init.onPermissionDenied >> protectedD  拒绝通知权限申请");
                                }
                            });
                        }
                    }
                    @Override
                    public void onInitializeFailure(String message) {
                        // An SDK init failure is passed on, with the SDK's message, through
                        // XLSDK's init-failure path.
                        XlcwLog.protectedE(TAG, "init onInitializeFailure -> Error message: " + message);
                        XLSDK.getInstance().onResultForOnInitFail(message);
                    }
                });
                // 账号状态监听
                QuatetiaSDK.setAccountListener(new AccountListener() {
                    @Override
                    public void didLoginSuccess(String accountId, String token) {
                        // Login reports code 4 with gameUid and gameToken from the SDK and an
                        // empty nickName. It also stores the id and token under "openid" and
                        // "token" in SharedPreferencesUtils.
                        XlcwLog.protectedD(TAG, "didLoginSuccess -> accountId:" + accountId);
                        Bundle bundle=new Bundle();
                        bundle.putString("gameUid", accountId);
                        bundle.putString("gameToken", token);
                        bundle.putString("nickName", "");
                        SharedPreferencesUtils.setParam(act, "openid", accountId);
                        SharedPreferencesUtils.setParam(act, "token", token);
                        XLSDK.getInstance().onResult(4, "登录成功",bundle);
                        XlcwLog.protectedD(TAG, "login -> 登录成功 gameUid:" + accountId);
                    }
                    @Override
                    public void didLogout() {
                        XlcwLog.protectedD(TAG, "didLogout -> ");
                        // Any logout the SDK reports, including one started by logout(), becomes
                        // code 8.
                        XLSDK.getInstance().onResult(8,"登出成功");
                    }
                    @Override
                    public void didBindSuccess(String accountId, String token) {
                        // Bind and account deletion are only logged, and the game receives no
                        // result code for either.
                        XlcwLog.protectedD(TAG, "didBindSuccess -> accountId:" + accountId);
                    }
                    @Override
                    public void didAccountDeleted(String accountId) {
                        XlcwLog.protectedD(TAG, "didAccountDeleted -> accountId:" + accountId);
                    }
                });
                // 支付状态监听
                QuatetiaSDK.setPaymentListener(new PaymentListener(){
                    @Override
                    public void setupHelperFailed(String s) {
                        // Payment setup errors are only logged and produce no result code.
                        XlcwLog.privateE(TAG, "Payment init error: " + s);
                    }
                    @Override
                    public void paymentStart(String s) {
                        XlcwLog.protectedD(TAG, "Payment paymentStart -> productId:" + s);
                    }
                    @Override
                    public void paymentFailed(String s) {
                        // Failure and cancellation both use code 11. A failure carries a Bundle
                        // with code -1 and the SDK's message as desc, while otherPaymentFinish
                        // sends no Bundle.
                        XlcwLog.protectedE(TAG, "Payment paymentFailed -> result:" + s);
                        Bundle bundle = new Bundle();
                        bundle.putInt("code",-1);
                        bundle.putString("desc",s);
                        XLSDK.getInstance().onResult(11, "支付失败",bundle);
                    }
                    @Override
                    public void paymentSuccess(String s) {
                        // Success uses code 10 and carries only the product id; the order id
                        // passed in pay is not sent back.
                        XlcwLog.protectedD(TAG, "Payment paymentSuccess -> productId:" + s);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId",s);
                        XLSDK.getInstance().onResult(10, "支付成功",bundle);
                    }
                    @Override
                    public void otherPaymentFinish() {
                        XlcwLog.protectedI(TAG, "Payment otherPaymentFinish -> ");
                        XLSDK.getInstance().onResult(11, "支付取消");
                    }
                });
                // 聊天屏蔽词
                WordsMasking.setChatMessageMaskingCallback(new ChatMaskingFilterCallback(){
                    @Override
                    public void OnFiltered(String s) {
                        // Filtered and shielded chat text is only logged here.
                        XlcwLog.protectedD(TAG, "WordsMasking OnFiltered -> text:" + s);
                    }
                }, new ChatMaskingShieldCallback(){
                    @Override
                    public void OnShielded(String s) {
                        XlcwLog.protectedD(TAG, "WordsMasking OnShielded -> text:" + s);
                    }
                });

                QuatetiaSDK.setOdmServiceCallback(new OdmServiceCallback() {
                    @Override
                    public void odmHandleBlock(boolean b) {
                        // Reports code 45 with Bundle code 0 when the flag is true and 1 when it
                        // is false. Its data is the JSON text
                        // {"type":"QUATETIA_SHOW_ODM_SERVICE","data":true} or the same with false.
                        XlcwLog.protectedD(TAG, "setOdmServiceCallback.odmHandleBlock >> isNeedBind:" + b);
                        JSONObject sendJSONObject = new JSONObject();
                        try {
                            sendJSONObject.put("type", TYPE_SHOW_ODM_SERVICE);
                            sendJSONObject.put("data", b);
                        } catch (Exception e){
                            e.printStackTrace();
                            XLSDK.getInstance().onResult(45, "展示ODM系统", null);
                        }
                        Bundle bundle=new Bundle();
                        bundle.putInt("code",b ? 0 : 1);
                        bundle.putString("data", sendJSONObject.toString());
                        XLSDK.getInstance().onResult(45, "展示ODM系统",bundle);
                    }
                });
            }
            @Override
            public void onResume() {
                // Each resume re-runs AskForPermissions.checkPermission, the same call that
                // activePermissions makes after it sets up a request.
                AskForPermissions.checkPermission();
            }
        });
    }

    /**
     * 登录
     * 显示登录界面
     */
    public void login(Activity activity) {
        // A null argument gives code 5 at once. Otherwise the work is posted through the activity
        // field saved by init, so init must have run first. Channel "EN1002" shows the login view,
        // and every other channel tries auto login; success arrives later as code 4 from
        // didLoginSuccess.
        XlcwLog.protectedD(TAG, "login >> ");
        if (activity == null) {
            XLSDK.getInstance().onResult(5, "登录失败");
        } else {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(XLSDK.getInstance().getCurrChannel().equals("EN1002")){
                        QuatetiaSDK.showLoginView();
                    }else{
                        QuatetiaSDK.autoLogin();
                    }
                }
            });
        }
    }

    /**
     * 切换账号
     * 显示账号中心界面
     */
    public void switchAccount(Activity activity) {
        // A null argument gives code 18. Otherwise the SDK account center opens on the UI thread,
        // and this method reports nothing on success.
        XlcwLog.protectedD(TAG, "switchAccount >> ");
        if (activity == null) {
            XLSDK.getInstance().onResult(18, "切换账号失败");
        } else {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QuatetiaSDK.showAccountCenter();
                }
            });
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // Posts the SDK logout on the UI thread through the activity saved by init. The result is
        // the code 8 sent by didLogout, not anything returned by this call.
        XlcwLog.protectedD(TAG, "logout >> ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuatetiaSDK.logout();
            }
        });
    }

    /**
     * 支付
     *
     * @param params
     */
    public void pay(PayParams params) {
        // The price is divided by 100 and sent as a US dollar string. For example, 499 becomes
        // 4.99, sent as "4.99", while 100 becomes "1.0". The order id is passed through unchanged.
        XlcwLog.protectedD(TAG, "pay >> params:" + params.toString());
        // 金额单位为USD $
        String productId = params.getProductId();
        double price = params.getPrice() / 100.0;
        String orderID = params.getOrderID();

        // The payment starts before the tracking event is sent, and its outcome arrives later
        // through the payment listener as code 10 or 11.
        QuatetiaSDK.paymentDefault(new PaymentParam(productId, String.valueOf(price), "USD", orderID));
        //自打点记录加入支付事件
        JSONObject sendJSONObject = new JSONObject();
        // Tracks addToPayment with one point through gameEvent, which forwards it only because the
        // type is set to xmt_data here.
        try {
            sendJSONObject.put(EventJsonKey.TYPE, GAME_EVENT_TYPE);
            sendJSONObject.put(EventJsonKey.EVENT, Event.ADD_TO_PAYMENT);
            sendJSONObject.put(EventJsonKey.RECORD_POINT, 1);
            gameEvent(sendJSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlcwLog.protectedD(TAG, "pay gameEvent >> ADD_TO_PAYMENT:" + sendJSONObject);
    }

    /**
     * 选择游戏服务器
     * 提交选择服务器信息
     * 说明：角色相关事件
     */
    public void selectGameServer(String jsonData){
        // Reads the keys serverId and serverName, and a missing key becomes an empty string.
        // Invalid JSON is only logged, and then the SDK call is skipped.
        XlcwLog.protectedD(TAG, "selectGameServer >> jsonData:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String serverId = jsonObject.optString("serverId");
            String serverName = jsonObject.optString("serverName");
            QuatetiaSDK.selectGameServer(serverId,serverName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建游戏角色
     * 提交创建游戏角色信息
     * 说明：角色相关事件
     */
    public void createGameRole(String jsonData){
        // Reads the keys roleId and roleName, and a missing key becomes an empty string. Invalid
        // JSON is only logged, and then the SDK call is skipped.
        XlcwLog.protectedD(TAG, "createGameRole >> jsonData:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            QuatetiaSDK.createGameRole(roleId,roleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入游戏
     * 提交进入游戏信息
     * 说明：角色相关事件
     */
    public void enterGame(String jsonData){
        // roleLevel is read as a string, so both 12 and "12" parse to 12. A missing value gives
        // "1", and text that cannot be parsed, such as "abc", keeps the default 1 instead of
        // dropping the call.
        XlcwLog.protectedD(TAG, "enterGame >> jsonData:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            int roleLevel = 1;
            try{
                roleLevel = Integer.parseInt(jsonObject.optString("roleLevel","1"));
            }catch (Exception e){
                e.printStackTrace();
            }
            QuatetiaSDK.enterGame(roleId,roleName,roleLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家等级升级
     * 提交等级信息
     * 说明：角色相关事件
     */
    public void roleLevelUpgrade(String jsonData){
        // Parses the level the same way as enterGame, and only the level is sent to the SDK.
        XlcwLog.protectedD(TAG, "roleLevelUpgrade >> jsonData:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int roleLevel = 1;
            try{
                roleLevel = Integer.parseInt(jsonObject.optString("roleLevel","1"));
            }catch (Exception e){
                e.printStackTrace();
            }
            QuatetiaSDK.roleLevelUpgrade(roleLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断留后台评价条件是否达成（未实现，仅输出日志）
     */
	protected void getEvaluateRequestStatus(){
        XlcwLog.privateW(TAG, "getEvaluateRequestStatus [Unrealized] >>");
	}

    /**
     * 拉起EskyFun的五星评价（未实现，仅输出日志）
     */
	protected void launchEvaluateView(){
        XlcwLog.privateW(TAG, "launchEvaluateView [Unrealized] >>");
	}

    /**
     * 3SDK对接提供的API方法
     */
    public void onClickUIToSdk(String type, String data) {
        // Unknown types are logged and ignored. Where a result is sent, it is code 45 with a
        // Bundle whose data is JSON text holding "type" and "data".
        XlcwLog.protectedD(TAG, "onClickUIToSDK >> event = " + type + " data:"+data);
        switch (type) {
            case TYPE_NO_LOGIN_PAY:
                //获取免登录支付地址
                boolean isTpp=QuatetiaSDK.getIsTpp();
                // If the user's region is not a third-party payment region, nothing is reported at
                // all.
                if(isTpp){//判断用户所属地区是否为第三方支付地区
                    // data is the payment JSON that getPaymentParam completes.
                    PaymentParam paymentParam =getPaymentParam(data);
                    QuatetiaSDK.getTppUrl(paymentParam, new ModTppCallback(){
                        @Override
                        public void urlCallBack(String tppUrl) {
                            XlcwLog.protectedD(TAG, "onClickUIToSDK.TYPE_NO_LOGIN_PAY>> url = "+tppUrl);
                            // An empty URL ends here without a result, so the game gets no code 45
                            // for it.
                            if (TextUtils.isEmpty(tppUrl)){
                                return;
                            }
                            JSONObject sendJSONObject = new JSONObject();
                            try {
                                // type is the captured method argument, so the type sent back is
                                // QUATETIA_NO_LOGIN_PAY.
                                sendJSONObject.put("type", type);
                                sendJSONObject.put("data", tppUrl);

                                Bundle bundle = new Bundle();
                                bundle.putInt("code", 0);
                                bundle.putString("data",sendJSONObject.toString());
                                XLSDK.getInstance().onResult(45, "返回免登录支付地址", bundle);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
                break;
            case TYPE_SHOW_ODM_SERVICE:
                //调用显示SDK活动弹框
                gameEventType = type;
                QuatetiaSDK.showOdmService();
                break;
            case TYPE_TY_GET_SDKCONFIG:
                try {
                    // data is the new region. It is cached like a looked-up region and the same
                    // keys are derived from it, so "AS" gives ConfigUrl_AS, XL_DATA_URL_AS and the
                    // area "as".
                    continent = data;
                    SharedPreUtils.putString(activity, SP_KEY_AREA,continent);
                    configUrl = XLSDK.getInstance().getValueByKey("ConfigUrl_" + continent);
                    XLSDK.getInstance().setConfigUrl(configUrl);
                    XlcwLog.protectedD(TAG, "onClickUIToSDK >> type :"+type+",configUrl = "+configUrl);

                    String xlDataUrl = XLSDK.getInstance().getValueByKey("XL_DATA_URL_" + continent);
                    XlcwLog.protectedD(TAG, "onClickUIToSdk TYPE_TY_GET_SDKCONFIG  -> xlDataUrl ："+xlDataUrl);
                    XlcwAnalytics.getInstance().setHttpAddress(xlDataUrl);

                    XlcwAnalytics.getInstance().setArea(continent.toLowerCase());

                    // The reply nests a string: its data is the text {"isSucess":true}, not a JSON
                    // object, and the key keeps that spelling.
                    JSONObject obj = new JSONObject();
                    // 设置字段和值
                    obj.put("isSucess", true);
                    JSONObject sendJSONObject = new JSONObject();
                    sendJSONObject.put("type", type);
                    sendJSONObject.put("data", obj.toString());

                    // The reply is not sent here. It is handed to InitAllConfigInfo together with
                    // the again-request flag, and config loading restarts through
                    // initAllConfigUrl2.
                    InitAllConfigInfo.getInstance().setAgainRequestConfigUrl(true);
                    InitAllConfigInfo.getInstance().setAgainRequestJsonData(sendJSONObject.toString());
                    InitAllConfigInfo.getInstance().initAllConfigUrl2(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Keeps the caller's JSON and adds the fields PaymentParam is built from. productId and pid
     * are both set to productId; extra defaults to ""; amount is an int defaulting to 0;
     * currencyCode is "$"; time is the current millis as text; discount is 1; level comes from
     * roleLevel, defaulting to 0. For example, {"productId":"p1","amount":5} gains pid "p1", extra
     * "" and level 0.
     */
    private PaymentParam getPaymentParam(String data) {
        XlcwLog.protectedD(TAG, "onClickUIToSDK.getPaymentParam >> data = " + data);
        JSONObject obj = null;
        try {
            obj=new JSONObject(data);
            String productId = obj.optString("productId", "");
            String extra =obj.optString("extra","");
            int amount = obj.optInt("amount", 0);
            int roleLevel=obj.optInt("roleLevel",0);
            obj.put("productId", productId);
            obj.put("extra", extra);
            obj.put("amount", amount);
            obj.put("currencyCode", "$");
            obj.put("time", System.currentTimeMillis() + "");
            obj.put("discount", 1);
            obj.put("level", roleLevel);
            obj.put("pid", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PaymentParam paymentParam =new PaymentParam(obj);
        XlcwLog.protectedD(TAG, "onClickUIToSDK.getPaymentParam >> paymentParam = " + paymentParam.toJSON().toString());
        return paymentParam;
    }


    private void shareGame(String type, String data) {
        String fileName=data;
        XlcwLog.protectedD(TAG, "onCLickUIToSDK  shareGame >> fileName = "+fileName);
        if(TextUtils.isEmpty(fileName)){
            XLSDK.getInstance().onResult(45,"图片地址错误");
            return;
        }
        try {
            File imageFile= new File(fileName);
            Uri imageContentUri=toUri(activity, imageFile);
            XlcwLog.protectedD(TAG, "onCLickUIToSDK  shareGame >> imageContentUri = "+imageContentUri);

            JSONObject sendJSONObject = new JSONObject();
            sendJSONObject.put("type", type);
            sendJSONObject.put("data", false);

            Bundle bundle = new Bundle();
            bundle.putInt("code", 1);
            bundle.putString("data",sendJSONObject.toString());
            XLSDK.getInstance().onResult(45, "调用SDK分享接口", bundle);
        } catch (Exception e) {
            e.printStackTrace();
            XLSDK.getInstance().onResult(45,"调用SDK分享接口异常");
        }
    }



    /**
     * From Android 7.0 (N), a content Uri is built through FileProvider with the package name as
     * authority. FileProvider needs a provider declared with exactly that authority and a path
     * that covers the file. Older versions get a plain file Uri.
     */
    public Uri toUri(Context ctx, File file) {
        Uri uri=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = ctx.getApplicationInfo().packageName;
            uri = FileProvider.getUriForFile(ctx, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 游戏上报
     */
    public void gameEvent(String jsonData){
        // Payloads whose type is not xmt_data return before anything is tracked. The event name is
        // both trackEvent's name and the single map key, and record_point defaults to 1. For
        // example, addToPayment with 1 gives {addToPayment=1}.
        XlcwLog.protectedD(TAG, "gameEvent >> "+jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String type=jsonObject.optString(EventJsonKey.TYPE);
            if(!GAME_EVENT_TYPE.equals(type)){
                return;
            }
            String event=jsonObject.optString(EventJsonKey.EVENT);
            int record_point=jsonObject.optInt(EventJsonKey.RECORD_POINT,1);

            Map<String, Object> map = new HashMap<>();
            map.put(event,record_point);
            QuatetiaSDK.trackEvent(event,map);
            XlcwLog.markDebugTips(TAG, "gameEvent 打点记录 QuatetiaSDK.trackEvent >> event:"+event+" recordPoint:"+record_point);

            // 补充sdk内没有的参数
            jsonObject.put(EventJsonKey.OPENID,GameRoleInfo.getInstance().getPlatformOpenId()); // 用户登录之后获取到的唯一用户标识
            // account_id, like openid on the line above, always replaces any value from the
            // caller. The five keys below are filled from GameRoleInfo only when the caller left
            // them out.
            jsonObject.put(EventJsonKey.ACCOUNT_ID,GameRoleInfo.getInstance().getGameUserId());
            if(!jsonObject.has(EventJsonKey.SERVER_ID)) jsonObject.put(EventJsonKey.SERVER_ID,GameRoleInfo.getInstance().getServerId());
            if(!jsonObject.has(EventJsonKey.ROLE_ID)) jsonObject.put(EventJsonKey.ROLE_ID,GameRoleInfo.getInstance().getRoleId());
            if(!jsonObject.has(EventJsonKey.ROLE_NAME)) jsonObject.put(EventJsonKey.ROLE_NAME,GameRoleInfo.getInstance().getRoleName());
            if(!jsonObject.has(EventJsonKey.LEVEL)) jsonObject.put(EventJsonKey.LEVEL,GameRoleInfo.getInstance().getRoleLevel());
            if(!jsonObject.has(EventJsonKey.VIP)) jsonObject.put(EventJsonKey.VIP,GameRoleInfo.getInstance().getRoleVipLevel());

            // The enriched JSON goes to XlcwAnalytics after QuatetiaSDK has already tracked the
            // event. Invalid JSON at any step is only logged.
            XlcwAnalytics.getInstance().gameEvent(jsonObject.toString());
            XlcwLog.markDebugTips(TAG, "gameEvent xmt_data 自打点记录 >> jsonObject:"+jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 激活所需的权限
     * @param jsonData
     */
    public  void  activePermissions(String jsonData){
        // The payload needs a "method" of CAMERA or RECORD_AUDIO. A missing method throws
        // JSONException and gives code 27, and any other value does nothing. A permission already
        // granted gives code 26 at once. Otherwise AskForPermissions is set up on the UI thread
        // with that one permission and its dialog title and description, then asked to check, and
        // no result is sent from here on that path.
        try{
            JSONObject jsonObject = new JSONObject(jsonData);
            String method = jsonObject.getString("method");
            switch (method){
                case "CAMERA":
                    String[] permissionsCamera = {Manifest.permission.CAMERA};
                    String[][] dialogTipsCamera = {{activity.getString(R.string.dialog_permission_camera_title), activity.getString(R.string.dialog_permission_camera_desc)},};
                    if(AskForPermissions.isPermission(activity, permissionsCamera[0])){
                        XlcwLog.protectedD(TAG, "_activePermissions  isPermission CAMERA>> ");
                        XLSDK.getInstance().onResult(26, "获取权限成功");
                    }else{
                        XlcwLog.protectedD(TAG, "CAMERA  Not Permission >> ");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AskForPermissions.init(activity, permissionsCamera, dialogTipsCamera, true);
                                AskForPermissions.checkPermission();
                            }
                        });
                    }
                    break;
                case "RECORD_AUDIO":
                    String[] permissionsMic = {Manifest.permission.RECORD_AUDIO};
                    String[][]dialogTipsMic = {{activity.getString(R.string.dialog_permission_microphone_title), activity.getString(R.string.dialog_permission_microphone_desc)},};
                    if(AskForPermissions.isPermission(activity, permissionsMic[0])){
                        XlcwLog.protectedD(TAG, "_activePermissions  isPermission CAMERA>> ");
                        XLSDK.getInstance().onResult(26, "获取权限成功");
                    }else {
                        XlcwLog.protectedD(TAG, "RECORD_AUDIO  Not Permission >> ");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AskForPermissions.init(activity, permissionsMic, dialogTipsMic, true);
                                AskForPermissions.checkPermission();
                            }
                        });
                    }
                    break;
            }
        }catch (JSONException e) {
            XLSDK.getInstance().onResult(27, "获取权限失败");
            e.printStackTrace();
        }
    }


    private void requestAlarmPermission(final Activity activity) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            QuatetiaSDK.requestScheduleExtraAlarmPermission(activity, alarmManager, "申请闹钟权限", new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    XlcwLog.protectedD(TAG, "requestAlarmPermission.onPermissionGranted >> 闹钟权限申请成功");
                }
                @Override
                public void onPermissionDenied() {
                    XlcwLog.protectedE(TAG, "requestAlarmPermission.onPermissionDenied >> 闹钟拒绝权限申请");
                }
            });
        }
    }

}
