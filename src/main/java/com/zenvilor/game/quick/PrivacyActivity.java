/*
 * Shows a modal consent dialog at launch and routes the user on from it. onCreate opens the
 * dialog. Its text holds two tappable titles, each opening PrivacyContentActivity with a page
 * address in the "webUrl" extra. Agreeing stores true under both "privacy_record" and
 * "protocol_record" and moves on to QuickSDKActivity. Disagreeing stores false under both and ends
 * the process.
 */
package com.zenvilor.game.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gsas.jzh.guopan.R;
import com.zenvilor.game.smzj.PreferenceUtil;

public class PrivacyActivity extends Activity {

    private AlertDialog dialog;

    private void showPrivacyDialog() {
        // show() comes before the window is changed because an AlertDialog builds its own layout
        // when first shown; setContentView afterwards replaces that layout with the custom one.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // Not cancelable, so back presses and outside taps don't close it; only the two buttons
        // move on.
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();
        // Without a window the method stops here, leaving the dialog shown with no custom layout
        // or button listeners.
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.dialog_intimate);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning flags replaces every flag the dialog window had with FLAG_DIM_BEHIND alone,
        // which is what makes dimAmount below take effect.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f; // [0..1]  // 1 完全不透明, 0 完全透明.此处调成半透明
        window.setAttributes(params);
        TextView tv_content = window.findViewById(R.id.tv_1);
        TextView tv_cancel = window.findViewById(R.id.tv_cancel);
        TextView tv_agree = window.findViewById(R.id.tv_agree);
        tv_cancel.setOnClickListener(this::onDisagreeClicked);
        tv_agree.setOnClickListener(this::onAgreeClicked);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读");
        SpannableString privacyPolicy = new SpannableString("《隐私政策》");
        // Each span covers the whole bracketed title, from 0 to its length, so a tap anywhere on
        // it opens the page.
        privacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PrivacyActivity.this, PrivacyContentActivity.class);
                intent.putExtra("webUrl", "http://game.example/privacy.html");
                startActivity(intent);
            }
        }, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicy.setSpan(new ForegroundColorSpan(Color.parseColor("#D1894A")), 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(privacyPolicy);
        sb.append("和");
        SpannableString userAgreement = new SpannableString("《用户协议》");
        userAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PrivacyActivity.this, PrivacyContentActivity.class);
                intent.putExtra("webUrl", "http://game.example/useragr.html");
                startActivity(intent);
            }
        }, 0, userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreement.setSpan(new ForegroundColorSpan(Color.parseColor("#D1894A")), 0, userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(userAgreement);
        // Without LinkMovementMethod the TextView doesn't pass touches on to the ClickableSpans,
        // and the titles would not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(sb, TextView.BufferType.SPANNABLE);
    }

    private void onAgreeClicked(View v) {
        onAgreed();
    }

    /**
     * Both records are saved before the dialog closes and the next screen starts. finish removes
     * this activity, so back doesn't return to the dialog.
     */
    private void onAgreed() {
        PreferenceUtil.saveRecord(this, "privacy_record", true);
        PreferenceUtil.saveRecord(this, "protocol_record", true);
        dialog.cancel();
        startActivity(new Intent(PrivacyActivity.this, QuickSDKActivity.class));
        finish();
    }

    private void onDisagreeClicked(View v) {
        onRejected();
    }

    private void onRejected() {
        PreferenceUtil.saveRecord(this, "privacy_record", false);
        PreferenceUtil.saveRecord(this, "protocol_record", false);
        dialog.cancel();
        // finishAndRemoveTask exists only from API 21; on older versions only the process kill
        // below ends the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }
        // Kills the process at once, so nothing after this line or in later lifecycle callbacks
        // gets to run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPrivacyDialog();
    }
}
