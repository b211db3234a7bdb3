/*
 * pay calls QuickSDK's payNotifier at once, so that notifier must be set first.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for QuickSDK's Payment: there is no billing service here, so every order is kept and
 * answered unpaid through PayNotifier.onFailed.
 */
public class Payment {

    private static final Payment INSTANCE = new Payment();

    public OrderInfo orderInfo;
    public GameRoleInfo gameRoleInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        orderInfo = order;
        gameRoleInfo = role;
        QuickSDK.getInstance().payNotifier.onFailed(order.cpOrderID, "unpaid", "no payment service");
    }
}
