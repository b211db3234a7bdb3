/*
 * Runs the game's main activity on top of QuickSDK and passes requests and results between the
 * game script and the SDK. onCreate prepares the SDK, registers one notifier per SDK operation,
 * and starts init. processScriptEvents turns script requests, keyed by "paramType", into SDK
 * calls. The notifiers send each outcome back through ResultReporter as an event name, a code and
 * a message or JSON string. Codes are mostly 0 for success, 1 for failure and 2 for cancel, with
 * exceptions noted where they occur. Lifecycle and activity-result callbacks are forwarded to Sdk,
 * and the static instance and sdkInitialized are shared with the notifier callbacks.
 */
package com.zenvilor.game.quick;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;
import com.zenvilor.game.smzj.AppActivity;
import com.zenvilor.game.smzj.AppUtil;
import com.zenvilor.game.smzj.ResultReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickSDKActivity extends AppActivity {

    /**
     * Set in onCreate and handed to the SDK from the notifiers and script handlers; it refers to
     * the most recently created activity.
     */
    private static QuickSDKActivity instance;
    /**
     * Static, so its value outlives any one activity instance for as long as the process lives.
     * The init notifier writes it and the "init" script event reads it.
     */
    private static boolean sdkInitialized = false;
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root activity started from the launcher icon (MAIN action with LAUNCHER category)
        // finishes at once, so the activity below it in the task shows again instead of a second
        // game activity. Any other intent continues even when the activity is not the task root.
        if(!isTaskRoot()){
            Intent intent = getIntent();
            String action  = intent.getAction();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                Log.e("QuickSDKActivity", "[Workaround] Ignore the activity started from icon!");
                finish();
                return;
            }
        }
        appContext = getApplicationContext();
        instance = this;
        try {
            QuickSDK.getInstance().setDebugMode(false);
            QuickSDK.getInstance().setIsLandScape(true);
            Sdk.getInstance().onCreate(this);

            // 获取渠道ID
            String channelId = Integer.toString(Extend.getInstance().getChannelType());
            Log.e("QuickSDKActivity", "ChannelType:" + Extend.getInstance().getChannelType()
                    + ", ChannelId:" + channelId + ", ProductCode:" + AppConfig.getInstance().getProductCode()
                    + ", device_id:" + Extend.getInstance().getDeviceID(this));
            // 将渠道ID配置到AppUtil中
            AppUtil.setSDKChildJava(channelId);

            // Notifiers are registered before init so that the init outcome has a listener to
            // reach.
            setSdkNotifiers();
            Sdk.getInstance().init(this, "YOUR_PRODUCT_KEY", "YOUR_PRODUCT_CODE");
        } catch (Exception e) {
            // Any exception during setup finishes the activity; the error is only printed and is
            // not reported to the script.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to Sdk with this
     * activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume(){
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result decides. Granted repeats notifier setup and init; denied exits the
        // process. A cancelled request has no results and changes nothing.
        if(grantResults.length == 0) {
            return;
        }
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setSdkNotifiers();
            Sdk.getInstance().init(this, "YOUR_PRODUCT_KEY", "YOUR_PRODUCT_CODE");
        } else {
            System.exit(0);
            finish();
        }
    }

    /**
     * Registers a fresh set of notifiers through QuickSDK's chained setters. It runs in onCreate
     * and again after a granted permission result.
     */
    private void setSdkNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            // Belongs to this notifier object, so every setSdkNotifiers call starts the count
            // again at 0.
            private int retries = 0;

            @Override
            public void onSuccess() {
                // Success sends nothing to the script; the flag alone records it.
                sdkInitialized = true;
                Log.i("QuickSDKActivity", "初始化完成");
            }

            @Override
            public void onFailed(String message, String trace) {
                // 初始化失败后重新初始化
                Log.e("QuickSDKActivity", "初始化失败:" + message + ",trace:" + trace);
                sdkInitialized = false;

                // The first three failures each start another init at once; after them the script's
                // "init" event starts it again.
                if (retries++ < 3) {
                    Sdk.getInstance().init(instance, "YOUR_PRODUCT_KEY", "YOUR_PRODUCT_CODE");
                }
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The login JSON holds the channel type, the product key and code from the SDK
                // config, and the user's uid, platform uid, name and token, and is reported as a
                // string with code 0. A JSON error goes to reportError instead, and a null user is
                // reported with code -1.
                if (userInfo != null) {
                    try {
                        JSONObject player = new JSONObject();
                        player.put("channelCode", Extend.getInstance().getChannelType());
                        player.put("productKey", AppConfig.getInstance().getProductKey());
                        player.put("productCode", AppConfig.getInstance().getProductCode());
                        player.put("uid", userInfo.getUID());
                        player.put("platformUID", userInfo.getPlatformUid());
                        player.put("userName", userInfo.getUserName());
                        player.put("token", userInfo.getToken());
                        // 登录返回信息为Json结构
                        ResultReporter.reportResultWithData("login", 0, "OK", player.toString());
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        ResultReporter.reportError(exception);
                    }
                } else {
                    ResultReporter.reportResult("login", -1, "User Info is null");
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // Failure reports code 1 with the SDK's code as the message; the SDK's message
                // text is only logged.
                Log.e("QuickSDKActivity", "onLoginFailed:" + code  + ", " + message);
                ResultReporter.reportResult("login", 1, code);
            }

            @Override
            public void onCancel() {
                ResultReporter.reportResult("login", 2, "login cancel");
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                ResultReporter.reportResult("logout", 0, "OK");
            }

            @Override
            public void onFailed(String code, String message) {
                ResultReporter.reportResult("logout", 1, code);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onFailed(String code, String message) {
                ResultReporter.reportResult("switch", 1, code);
            }

            @Override
            public void onCancel() {
                ResultReporter.reportResult("switch", 2, "switch cancel");
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // Success is reported under the "login" event name with the same JSON a login
                // produces, while the failure, cancel and null-user cases use "switch".
                if (userInfo != null) {
                    try {
                        JSONObject player = new JSONObject();
                        player.put("channelCode", Extend.getInstance().getChannelType());
                        player.put("productKey", AppConfig.getInstance().getProductKey());
                        player.put("productCode", AppConfig.getInstance().getProductCode());
                        player.put("uid", userInfo.getUID());
                        player.put("platformUID", userInfo.getPlatformUid());
                        player.put("userName", userInfo.getUserName());
                        player.put("token", userInfo.getToken());
                        ResultReporter.reportResultWithData("login", 0, "OK", player.toString());
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        ResultReporter.reportError(exception);
                    }
                } else {
                    ResultReporter.reportResult("switch", -1, "User Info is null");
                }
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extraParams) {
                // Both order ids and the extra parameters come straight from the SDK callback;
                // channel and appId are added from the SDK configuration.
                try {
                    JSONObject result = new JSONObject();
                    result.put("sdkorder", sdkOrderID);
                    result.put("cporder", cpOrderID);
                    result.put("extra", extraParams);
                    result.put("channel", Extend.getInstance().getChannelType());
                    result.put("appId", AppConfig.getInstance().getProductCode());
                    ResultReporter.reportResultWithData("payment", 0, "OK", result.toString());
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    ResultReporter.reportError(exception);
                }
            }

            @Override
            public void onFailed(String cpOrderID, String code, String message) {
                // Failure sends only the SDK code as the message; the order id and the SDK message
                // are not included.
                ResultReporter.reportResult("payment", 1, code);
            }

            @Override
            public void onCancel(String cpOrderID) {
                // Cancel reports code 2 with a JSON body that includes the order id, unlike
                // failure, which sends only the code.
                try {
                    JSONObject result = new JSONObject();
                    result.put("cporder", cpOrderID);
                    result.put("channel", Extend.getInstance().getChannelType());
                    result.put("appId", AppConfig.getInstance().getProductCode());
                    ResultReporter.reportResultWithData("payment", 2, "OK", result.toString());
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    ResultReporter.reportError(exception);
                }
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.e("QuickSDKActivity", "退出成功");
                // Exit success sends a bare "exit" event with no code, while failure sends "exit"
                // with code 1.
                ResultReporter.reportEvent("exit");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("QuickSDKActivity", "退出失败：" + code);
                ResultReporter.reportResult("exit", 1, code);
            }
        });
    }

    @Override
    protected void processScriptEvents(JSONObject paramData) {
        Exception exception;
        // A null payload or an empty paramType falls through to the single reportError at the end;
        // every recognised or unknown type returns right after it is handled.
        if (paramData == null) {
            exception = new Exception("JSONObject param null");
        } else {
            // optString gives "" for a missing key, so a missing paramType and an empty one both
            // produce the "invalid param" error.
            String paramType = paramData.optString("paramType");
            if (paramType.isEmpty()) {
                exception = new Exception("invalid param");
            } else {
                if (paramType.equals("init")) {
                    // Init starts only while sdkInitialized is false; once it is true, the script
                    // gets code 0 at once.
                    if (!sdkInitialized) {
                        Sdk.getInstance().init(instance, "YOUR_PRODUCT_KEY", "YOUR_PRODUCT_CODE");
                    } else {
                            ResultReporter.reportResult("init", 0, "QuickSDK is OK");
                    }
                } else if (paramType.equals("login")) {
                    Log.d("quicksdk:", Extend.getInstance().getDeviceID(this) + "");
                    // Login and logout send no result from here; their outcomes arrive later
                    // through the notifiers set in setSdkNotifiers.
                    User.getInstance().login(this);
                } else if (paramType.equals("logout")) {
                    User.getInstance().logout(this);
                } else if (paramType.equals("commit")) {
                    // optJSONObject gives null for a missing gameRole; submitRoleInfo then throws
                    // on its first read and reports the exception.
                    JSONObject gameRole = paramData.optJSONObject("gameRole");
                    submitRoleInfo(gameRole);
                } else if (paramType.equals("payment")) {
                    JSONObject cpOrder = paramData.optJSONObject("cpOrder");
                    JSONObject gameRole = paramData.optJSONObject("gameRole");
                    payForOrder(cpOrder, gameRole);
                } else if (paramType.equals("exit")) {
                    // "exit" may first show the SDK's own dialog through exitGame, while "quit"
                    // calls Sdk.exit directly without that check.
                    exitGame();
                } else if (paramType.equals("quit")) {
                    Sdk.getInstance().exit(this);
                } else if (paramType.equals("realname")) {
                    startRealNameAuth();
                } else if (paramType.equals("callExtend")) {
                    JSONObject data = paramData.optJSONObject("data");
                    callExtend(data);
                } else {
                    ResultReporter.reportError(new Exception("unknown paramType:" + paramType));
                }
                return;
            }
        }
        ResultReporter.reportError(exception);
    }

    /**
     * Function 105 runs only if the SDK reports it as supported. Codes here are 0 with the result
     * JSON, 3 for a success without data, 2 for failure and 1 for unsupported.
     */
    private void startRealNameAuth() {
        if (Extend.getInstance().isFunctionSupported(105)) {
            Extend.getInstance().callFunctionWithParamsCallBack(this, 105, new BaseCallBack() {
                @Override
                public void onSuccess(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        // The first callback argument is cast to JSONObject and sent as a string.
                        JSONObject result = (JSONObject) objects[0];
                        ResultReporter.reportResultWithData("realname", 0, "ok", result.toString());
                    } else {
                        ResultReporter.reportResult("realname", 3, "unknown");
                    }
                }

                @Override
                public void onFailed(Object... objects) {
                    ResultReporter.reportResult("realname", 2, "failed");
                }
            });
        } else {
            ResultReporter.reportResult("realname", 1, "Not support");
        }
    }

    /**
     * Every field is read with optString, so a missing key becomes an empty string rather than an
     * error, and "create" defaults to false. Code 0 is reported as soon as setGameRoleInfo
     * returns. Any exception, including one from a null gameRole, goes to reportError.
     */
    public void submitRoleInfo(JSONObject gameRole) {
        try {
            GameRoleInfo info = new GameRoleInfo();

            info.setServerID(gameRole.optString("zoneId"));
            info.setServerName(gameRole.optString("zoneName"));
            info.setGameRoleName(gameRole.optString("roleName"));
            info.setGameRoleID(gameRole.optString("roleId"));
            info.setGameUserLevel(gameRole.optString("level"));
            info.setVipLevel(gameRole.optString("vip"));
            info.setGameBalance(gameRole.optString("balance"));
            info.setPartyId(gameRole.optString("partyId"));
            info.setPartyName(gameRole.optString("partyName"));
            info.setRoleCreateTime(gameRole.optString("createTime"));
            info.setGameRoleGender(gameRole.optString("gender"));// 游戏角色性别
            info.setGameRolePower(gameRole.optString("power"));// 游戏角色战力
            info.setPartyRoleId(gameRole.optString("factionJobId"));//角色公会ID
            info.setPartyRoleName(gameRole.optString("factionJobName"));// 游戏角色公会名称
            info.setProfessionId(gameRole.optString("jobId"));// 游戏角色职业职业ID
            info.setProfession(gameRole.optString("jobName"));//游戏角色职业名称
            info.setFriendlist(gameRole.optString("friend"));//游戏角色好友关系列表

            User.getInstance().setGameRoleInfo(this, info, gameRole.optBoolean("create"));
            ResultReporter.reportResult("commit", 0, "OK");
        } catch (Exception e) {
            e.printStackTrace();
            ResultReporter.reportError(e);
        }
    }

    /**
     * Type 0 runs the function id given in "functype" (default -1) after a support check, and type
     * 1 calls plugin 109 with role fields; any other type reports nothing. A null data object
     * throws on its first read and is reported through reportError.
     */
    private void callExtend(JSONObject data) {
        try {
            int functionId = data.optInt("functype", -1);
            Log.i("QuickSDKActivity", "callExtend:" + functionId +  ", isSupported:" + Extend.getInstance().isFunctionSupported(functionId));
            int type = data.optInt("type", 0);
            if (type == 0) {
                if (!Extend.getInstance().isFunctionSupported(functionId)) {
                    ResultReporter.reportResult("callExtend", 1, "Not Support");
                    return;
                }
                // 发回给脚本的结果
                ResultReporter.reportResult("callExtend", 0, "OK");
                // OK is reported before callFunction runs, so it only means the call was started.
                Extend.getInstance().callFunction(instance, functionId);
            } else if (type == 1) {
                // Type 1 reports OK before it looks at roleInfo, so a missing roleInfo still
                // yields code 0 and makes no plugin call.
                ResultReporter.reportResult("callExtend", 0, "OK");

                JSONObject obj = data.optJSONObject("roleInfo");
                if (obj == null) {
                    return;
                }
                String roleId = obj.optString("roleId", "");
                String roleName = obj.optString("roleName", "");
                // A missing zoneName falls back to "1" and a missing vip to "0"; a missing roleId
                // or roleName becomes an empty string.
                String zoneName = obj.optString("zoneName", "1");
                String vip = obj.optString("vip", "0");
                Extend.getInstance().callPlugin(instance, 109, roleId, roleName, zoneName, vip);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ResultReporter.reportError(e);
        }
    }

    /**
     * Copies a subset of the role fields that submitRoleInfo sets. The payment outcome is sent by
     * the PayNotifier; this method itself reports only exceptions, including one from a null
     * cpOrder or gameRole.
     */
    private void payForOrder(JSONObject cpOrder, JSONObject gameRole) {
        try {
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(gameRole.optString("zoneId"));
            gameRoleInfo.setServerName(gameRole.optString("zoneName"));
            gameRoleInfo.setGameRoleName(gameRole.optString("roleName"));
            gameRoleInfo.setGameRoleID(gameRole.optString("roleId"));
            gameRoleInfo.setGameUserLevel(gameRole.optString("level"));
            gameRoleInfo.setVipLevel(gameRole.optString("vip"));
            gameRoleInfo.setGameBalance(gameRole.optString("balance"));
            gameRoleInfo.setPartyName(gameRole.optString("partyName"));//游戏角色所在公会名称
            gameRoleInfo.setRoleCreateTime(gameRole.optString("createTime"));//游戏角色创角时间

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(cpOrder.optString("order"));
            orderInfo.setGoodsID(cpOrder.optString("productId"));
            orderInfo.setGoodsName(cpOrder.optString("product"));
            orderInfo.setGoodsDesc(cpOrder.optString("desc"));
            // optInt yields 0 for a missing count, and optDouble yields NaN for a missing amount.
            orderInfo.setCount(cpOrder.optInt("count"));
            orderInfo.setAmount(cpOrder.optDouble("amount"));
            // Price and amount both take "amount": for example, count 2 with amount 6.0 sets both
            // to 6.0.
            orderInfo.setPrice(cpOrder.optDouble("amount"));
            orderInfo.setExtrasParams(cpOrder.optString("extra"));

            Payment.getInstance().pay(this, orderInfo, gameRoleInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
            ResultReporter.reportError(ex);
        }
    }

    private void exitGame() {
        // When the SDK shows its own exit dialog, the script first gets code 2 and Sdk.exit runs,
        // with its result arriving through the ExitNotifier. Otherwise only the "notiexit" event
        // is sent and no SDK exit call is made.
        boolean useNative = QuickSDK.getInstance().isShowExitDialog();
        if (useNative) {
            // 使用native方式调用退出
            ResultReporter.reportResult("exit", 2, "show native dialog");
            Sdk.getInstance().exit(this);
        } else {
            ResultReporter.reportEvent("notiexit");
        }
    }
}
