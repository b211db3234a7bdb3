/*
 * Robolectric tests of PrivacyActivity's consent dialog. Agreeing stores both records as true and
 * starts QuickSDKActivity, which then answers the script's init. Declining stores both as false,
 * finishes the activity and kills the process. Each link in the dialog text opens
 * PrivacyContentActivity on its page. Script messages are read back from ShadowLog under the tag
 * "ScriptEngine".
 */
package com.zenvilor.game.quick;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gsas.jzh.guopan.R;
import com.zenvilor.game.smzj.AppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void agreeStoresConsentAndStartsTheGameWhichAnswersInit() throws Exception {
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        // The dialog is shown during setup, so the latest dialog is the consent one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tv_1)).getText().toString();
        assertTrue(text.contains("《隐私政策》") && text.contains("《用户协议》"));

        dialog.findViewById(R.id.tv_agree).performClick();
        // Mode 0 is MODE_PRIVATE; this is the same "record" file that PreferenceUtil writes.
        SharedPreferences records = privacy.getSharedPreferences("record", 0);
        // With false as the default, this passes only if both keys were written as true.
        assertTrue(records.getBoolean("privacy_record", false) && records.getBoolean("protocol_record", false));
        assertTrue(privacy.isFinishing());
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(QuickSDKActivity.class.getName(), next.getComponent().getClassName());

        // Creating the game activity from the captured intent makes it the running AppActivity, so
        // the script event below reaches it.
        Robolectric.buildActivity(QuickSDKActivity.class, next).setup();
        AppActivity.onScriptEvent("{\"paramType\":\"init\"}");
        // The first ScriptEngine message of the test is expected to be the init answer, with code
        // 0.
        JSONObject message = new JSONObject(ShadowLog.getLogsForTag("ScriptEngine").get(0).msg);
        assertEquals("init", message.getString("type"));
        assertEquals(0, message.getInt("code"));
    }

    @Test
    public void declineStoresRefusalAndEndsTheTaskAndProcess() {
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        SharedPreferences records = privacy.getSharedPreferences("record", 0);
        // With true as the default here, this passes only if both keys were stored as false.
        assertFalse(records.getBoolean("privacy_record", true) || records.getBoolean("protocol_record", true));
        assertTrue(privacy.isFinishing());
        // ShadowProcess records killProcess calls, so this shows the activity killed its own
        // process id.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void eachPolicyLinkOpensItsPageInAWebView() {
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_1);
        List<String> pages = new ArrayList<>();
        // Every ClickableSpan in the dialog text is clicked, and each click must start exactly one
        // PrivacyContentActivity.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
            Intent intent = shadowOf(privacy).getNextStartedActivity();
            assertEquals(PrivacyContentActivity.class.getName(), intent.getComponent().getClassName());
            // The page is built from the started intent, so its WebView loads that intent's
            // "webUrl" extra.
            PrivacyContentActivity page = Robolectric.buildActivity(PrivacyContentActivity.class, intent).setup().get();
            // setContentView placed the WebView as the only child of the content frame.
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            pages.add(shadowOf(web).getLastLoadedUrl());
        }
        // Two links are expected, the privacy page first and then the user agreement.
        assertEquals(asList("http://game.example/privacy.html", "http://game.example/useragr.html"), pages);
    }
}
