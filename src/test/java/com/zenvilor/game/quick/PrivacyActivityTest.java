package com.zenvilor.game.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void agreeStoresConsentAndStartsTheGameWhichAnswersInit() throws Exception {
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tv_1)).getText().toString();
        assertTrue(text.contains("《隐私政策》") && text.contains("《用户协议》"));

        dialog.findViewById(R.id.tv_agree).performClick();
        SharedPreferences records = privacy.getSharedPreferences("record", 0);
        assertTrue(records.getBoolean("privacy_record", false) && records.getBoolean("protocol_record", false));
        assertTrue(privacy.isFinishing());
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(QuickSDKActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(QuickSDKActivity.class, next).setup();
        AppActivity.onScriptEvent("{\"paramType\":\"init\"}");
        JSONObject message = new JSONObject(ShadowLog.getLogsForTag("ScriptEngine").get(0).msg);
        assertEquals("init", message.getString("type"));
        assertEquals(0, message.getInt("code"));
    }
}
