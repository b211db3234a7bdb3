package com.qk.plugin.customservice.view;

import android.app.Activity;

/** The screen a chat notification opens; the chat itself is the customer-service server's. */
public class ChatActivity extends Activity {
}
