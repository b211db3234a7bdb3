/*
 * Robolectric tests of how QuickSDKActivity connects the game script with the com.quicksdk
 * classes. Each test sends script events through AppActivity.onScriptEvent or calls a notifier the
 * activity registered. It then reads the reports back from ShadowLog under "ScriptEngine" and the
 * SDK calls under "QuickSDK". The com.quicksdk objects are process-wide singletons, so the
 * switches the tests flip on them are reset after each test.
 */
package com.zenvilor.game.quick;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.provider.Settings;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.utility.AppConfig;
import com.zenvilor.game.smzj.AppActivity;
import com.zenvilor.game.smzj.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickSDKActivityTest {

    /**
     * A fixed user for the account-switch test; its uid "u1" and token "t1" are checked in the
     * reported data.
     */
    private static final UserInfo USER = new UserInfo("u1", "Ann", "t1");

    private ActivityController<QuickSDKActivity> controller;
    private QuickSDK sdk;

    @Before
    public void startGame() {
        // setup() runs create, start and resume, so the activity has registered its notifiers and
        // called Sdk.init before each test body runs.
        controller = Robolectric.buildActivity(QuickSDKActivity.class).setup();
        sdk = QuickSDK.getInstance();
    }

    @After
    public void resetStandIns() {
        // These singletons outlive a test, so a switch left set here would change the answers in
        // the next test.
        Sdk.getInstance().initPending = false;
        Extend.getInstance().supported.clear();
        sdk.showExitDialog = false;
    }

    /** The messages reported to the script while the action runs, each as "type code msg" or "event name". */
    private static List<String> reported(Runnable action) {
        // Counts the messages already logged, so only those logged during the action are returned.
        int before = ShadowLog.getLogsForTag("ScriptEngine").size();
        action.run();
        List<JSONObject> messages = messages();
        List<String> reports = new ArrayList<>();
        for (JSONObject message : messages.subList(before, messages.size())) {
            // An event message becomes "event name" and any other becomes "type code msg"; e.g.
            // {"type":"login","code":0,"msg":"OK"} gives "login 0 OK".
            reports.add(message.has("event") ? "event " + message.optString("event")
                    : message.optString("type") + " " + message.optInt("code") + " " + message.optString("msg"));
        }
        return reports;
    }

    private static List<String> sent(String event) {
        // The test runs on the main thread, where runOnUiThread runs the event at once, so its
        // reports are logged before reported reads them.
        return reported(() -> AppActivity.onScriptEvent(event));
    }

    private static List<JSONObject> messages() {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ScriptEngine")) {
            try {
                messages.add(new JSONObject(item.msg));
            } catch (JSONException e) {
                // A log line that is not JSON fails the test, with that line as the message.
                throw new AssertionError(item.msg, e);
            }
        }
        return messages;
    }

    private static JSONObject lastData() throws JSONException {
        // The "data" field holds JSON text rather than an object, because ResultReporter puts it
        // in as a String, hence the second parse.
        return new JSONObject(messages().get(messages().size() - 1).getString("data"));
    }

    /**
     * Every call the com.quicksdk classes logged, oldest first.
     */
    private static List<String> sdkCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void startSetsUpTheSdkAndHandsItLifecycleResultsAndPermissions() {
        // After setup, the channel id reads "0" and Sdk.init has left the product key in
        // AppConfig.
        assertEquals("0", AppUtil.getSDKChildJava());
        assertEquals("YOUR_PRODUCT_KEY", AppConfig.getInstance().getProductKey());
        controller.pause().stop().restart().resume();
        // A result code of -1 is Activity.RESULT_OK.
        controller.get().onActivityResult(7, -1, null);
        // Of these two permission answers, only one leads to another init in the expected list
        // below.
        controller.get().onRequestPermissionsResult(1, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.get().onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().destroy();
        // onCreate and the first init come from setup, as does the first onStart and onResume
        // pair; the second pair follows the restart.
        assertEquals(asList("onCreate", "init", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onStart", "onResume", "onActivityResult 7 -1", "init", "onPause", "onStop", "onDestroy"), sdkCalls());
    }

    @Test
    public void initReportsOnlyOnceInitializedAndElseInitsAgain() {
        // Because setup's init was answered, an init event reports success at once.
        assertEquals(asList("init 0 QuickSDK is OK"), sent("{\"paramType\":\"init\"}"));

        // From here on, Sdk.init logs its call but never answers.
        Sdk.getInstance().initPending = true;
        for (int i = 0; i < 4; i++) {
            // Five init calls are expected in all: the one from setup, plus those made after these
            // failures and after the init event. The event itself gets no report while the SDK has
            // not answered.
            sdk.initNotifier.onFailed("net", "trace");
        }
        assertEquals(emptyList(), sent("{\"paramType\":\"init\"}"));
        assertEquals(5, sdkCalls().stream().filter("init"::equals).count());
    }

    @Test
    public void loginReportsTheUserAndEachOtherAnswer() throws JSONException {
        // The login id comes from ANDROID_ID, so fixing it here makes the login predictable: uid
        // "dev1" and name "guest-dev1".
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        assertEquals(asList("login 0 OK"), sent("{\"paramType\":\"login\"}"));
        JSONObject player = lastData();
        assertEquals(asList("dev1", "guest-dev1"), asList(player.getString("uid"), player.getString("userName")));
        assertEquals("YOUR_PRODUCT_CODE", player.getString("productCode"));
        assertEquals(0, player.getInt("channelCode"));

        // A failure reports code 1 with the failure code as the message, a cancel reports code 2,
        // and a null user reports -1.
        assertEquals(asList("login 1 E42", "login 2 login cancel", "login -1 User Info is null"), reported(() -> {
            sdk.loginNotifier.onFailed("E42", "denied");
            sdk.loginNotifier.onCancel();
            sdk.loginNotifier.onSuccess(null);
        }));
    }

    @Test
    public void logoutReportsSuccessOrTheFailureCode() {
        assertEquals(asList("logout 0 OK"), sent("{\"paramType\":\"logout\"}"));
        // The message is the failure code, "E7", not the description.
        assertEquals(asList("logout 1 E7"), reported(() -> sdk.logoutNotifier.onFailed("E7", "busy")));
    }

    @Test
    public void accountSwitchReportsALoginOrTheSwitchAnswer() throws JSONException {
        // A successful switch is reported as a login. The other switch answers use the type
        // "switch" with the same codes as login.
        assertEquals(asList("login 0 OK", "switch 1 E3", "switch 2 switch cancel", "switch -1 User Info is null"),
                reported(() -> {
                    sdk.switchAccountNotifier.onSuccess(USER);
                    sdk.switchAccountNotifier.onFailed("E3", "lost");
                    sdk.switchAccountNotifier.onCancel();
                    sdk.switchAccountNotifier.onSuccess(null);
                }));
        // get(0) expects no report before this test's action, so the first message is the login
        // from the switch.
        JSONObject player = new JSONObject(messages().get(0).getString("data"));
        assertEquals("u1", player.getString("platformUID"));
        assertEquals("t1", player.getString("token"));
    }

    @Test
    public void commitHandsTheRoleToTheSdkAndAMissingRoleIsAnError() {
        // The script's role keys land in GameRoleInfo fields of other names, as the list below
        // pairs them. For example, zoneId goes to serverID, jobId to professionId, and friend to
        // friendlist.
        assertEquals(asList("commit 0 OK"), sent("{\"paramType\":\"commit\",\"gameRole\":{\"zoneId\":\"9\","
                + "\"roleName\":\"Hero\",\"factionJobId\":\"f1\",\"factionJobName\":\"Guard\",\"jobId\":\"j2\","
                + "\"jobName\":\"Mage\",\"friend\":\"u7\",\"create\":true}}"));
        GameRoleInfo role = User.getInstance().gameRoleInfo;
        // vipLevel is not sent and is expected as an empty string, not null.
        assertEquals(asList("9", "Hero", "f1", "Guard", "j2", "Mage", "u7", ""), asList(role.serverID,
                role.gameRoleName, role.partyRoleId, role.partyRoleName, role.professionId, role.profession,
                role.friendlist, role.vipLevel));
        // The event's "create" flag is passed on as the create argument of setGameRoleInfo.
        assertTrue(User.getInstance().createRole);

        // Without gameRole, the NullPointerException is caught and reported as an error with code
        // -1 rather than thrown.
        assertTrue(sent("{\"paramType\":\"commit\"}").get(0).startsWith("error -1 java.lang.NullPointerException"));
    }

    @Test
    public void paymentHandsTheOrderToTheSdkAndReportsEachAnswer() throws JSONException {
        // Payment answers every order with onFailed(order, "unpaid", ...), so the first report is
        // code 1 with the message "unpaid".
        assertEquals(asList("payment 1 unpaid"), sent("{\"paramType\":\"payment\",\"cpOrder\":{\"order\":\"o1\","
                + "\"productId\":\"gem\",\"count\":3,\"amount\":6.5},\"gameRole\":{\"roleId\":\"r1\"}}"));
        Payment payment = Payment.getInstance();
        // The amount 6.5 fills both amount and price, and the count 3 arrives as a number.
        assertEquals(asList("o1", "gem", "3", "6.5", "6.5", "r1"), asList(payment.orderInfo.cpOrderID,
                payment.orderInfo.goodsID, "" + payment.orderInfo.count, "" + payment.orderInfo.amount,
                "" + payment.orderInfo.price, payment.gameRoleInfo.gameRoleID));

        // A success reports the SDK order, the game order and the extra in data, plus appId set to
        // the product code.
        assertEquals(asList("payment 0 OK"), reported(() -> sdk.payNotifier.onSuccess("s1", "o1", "x")));
        JSONObject paid = lastData();
        assertEquals(asList("s1", "o1", "x", "YOUR_PRODUCT_CODE"), asList(paid.getString("sdkorder"),
                paid.getString("cporder"), paid.getString("extra"), paid.getString("appId")));
        // A cancel reports code 2, still with the message "OK", and with the cancelled order in
        // data.
        assertEquals(asList("payment 2 OK"), reported(() -> sdk.payNotifier.onCancel("o2")));
        assertEquals("o2", lastData().getString("cporder"));

        // A payment without cpOrder also ends in a caught NullPointerException, reported as an
        // error.
        assertTrue(sent("{\"paramType\":\"payment\",\"gameRole\":{}}").get(0)
                .startsWith("error -1 java.lang.NullPointerException"));
    }

    @Test
    public void exitUsesTheSdkDialogOrAsksTheScript() {
        // Without the SDK's own dialog, exit asks the script to confirm by sending the event
        // "notiexit".
        assertEquals(asList("event notiexit"), sent("{\"paramType\":\"exit\"}"));
        sdk.showExitDialog = true;
        // With the SDK's dialog, the report "exit 2" comes first and then the event "exit".
        assertEquals(asList("exit 2 show native dialog", "event exit"), sent("{\"paramType\":\"exit\"}"));
        sdk.showExitDialog = false;
        // quit goes straight to the event "exit", even without the SDK's dialog.
        assertEquals(asList("event exit"), sent("{\"paramType\":\"quit\"}"));
        // An exit failure reports code 1 with the failure code as the message.
        assertEquals(asList("exit 1 E9"), reported(() -> sdk.exitNotifier.onFailed("E9", "no")));
    }

    @Test
    public void realnameReportsEachAnswer() throws JSONException {
        // Function 105 is not in the supported set by default, so realname reports code 1.
        assertEquals(asList("realname 1 Not support"), sent("{\"paramType\":\"realname\"}"));
        Extend.getInstance().supported.add(105);
        // Once 105 is supported, the request leaves its callback in Extend.callBack for the test
        // to answer.
        sent("{\"paramType\":\"realname\"}");
        JSONObject data = new JSONObject("{\"age\":20}");
        // onSuccess with data reports 0 "ok", onSuccess with no arguments reports 3 "unknown", and
        // onFailed reports 2 "failed".
        assertEquals(asList("realname 0 ok", "realname 3 unknown", "realname 2 failed"), reported(() -> {
            Extend.getInstance().callBack.onSuccess(data);
            Extend.getInstance().callBack.onSuccess();
            Extend.getInstance().callBack.onFailed();
        }));
        // size() - 3 picks the first of the three reports, the one that carries the data.
        assertEquals(20, new JSONObject(messages().get(messages().size() - 3).getString("data")).getInt("age"));
    }

    @Test
    public void callExtendCallsTheFunctionOrThePluginWithItsDefaults() {
        // "functype" names an Extend function, which is not supported until the test adds 12.
        assertEquals(asList("callExtend 1 Not Support"), sent("{\"paramType\":\"callExtend\",\"data\":{\"functype\":12}}"));
        Extend.getInstance().supported.add(12);
        assertEquals(asList("callExtend 0 OK"), sent("{\"paramType\":\"callExtend\",\"data\":{\"functype\":12}}"));
        // "type" leads to callPlugin instead. This call without roleInfo still reports OK, but it
        // logs no plugin call, since only one callPlugin appears at the end of the list.
        assertEquals(asList("callExtend 0 OK"), sent("{\"paramType\":\"callExtend\",\"data\":{\"type\":1}}"));
        assertEquals(asList("callExtend 0 OK"), sent("{\"paramType\":\"callExtend\",\"data\":{\"type\":1,"
                + "\"roleInfo\":{\"roleId\":\"r1\",\"roleName\":\"Hero\"}}}"));
        List<String> calls = sdkCalls();
        // The plugin gets the role id, the role name and the type, followed by 0.
        assertEquals(asList("callFunction 12", "callPlugin 109 [r1, Hero, 1, 0]"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void badEventsAreReportedAsErrors() {
        // Text that does not parse reaches the handler as null, an object without paramType is
        // invalid, and an unknown type is named in the message.
        assertEquals(asList("error -1 java.lang.Exception: JSONObject param null",
                "error -1 java.lang.Exception: invalid param",
                "error -1 java.lang.Exception: unknown paramType:dance"), reported(() -> {
            AppActivity.onScriptEvent("not json");
            AppActivity.onScriptEvent("{}");
            AppActivity.onScriptEvent("{\"paramType\":\"dance\"}");
        }));
    }
}
