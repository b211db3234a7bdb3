/*
 * Posts an incoming message as a system notification with an avatar image. notify saves the
 * package name and context in static fields and downloads the image from resLink on a background
 * task. If the download yields nothing, it falls back to the bundled "qk_kf_head" raw resource.
 * sendNotification registers the click receiver on its first call and builds a notification whose
 * tap opens ChatActivity with the "REFRESH" action. On Android O and later it also sets up a
 * notification channel with a custom sound. NotificationClickReceiver reads mCtx and
 * appPackageName, so notify must have run before a broadcast arrives, and each notify call
 * overwrites the values left by the one before.
 */
package com.qk.plugin.customservice.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.qk.plugin.customservice.utils.GBUtils;
import com.qk.plugin.customservice.utils.QKResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QKNotification {
    public static int n = 1;
    public static String TAG = "NOTI-TAG";
    /**
     * Empty until notify runs; while it stays empty the receiver skips its installed-app check.
     */
    public static String appPackageName = "";
    /**
     * Context from the latest notify call; the receiver uses it, not the context it is given, to
     * show toasts and start activities.
     */
    public static Context mCtx;


    /**
     * Returns at once; the download and the notification happen later. resLink is the image
     * address handed to execute as params[0], while url is only passed through to
     * sendNotification.
     */
    public static void notify(final Context context, String name, final String title, final String content, final String resLink, final String url) {
        appPackageName = name;
        mCtx = context;

        new AsyncTask<String,Void,Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                URL url;
                HttpURLConnection connection;
                Bitmap result = null;
                try {
                    url = new URL(params[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    // Only the connect step is limited, to 6000 ms (6 seconds); no read timeout is
                    // set on the connection.
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.connect();

                    // Only a 200 response is decoded. Any other status, a body BitmapFactory can't
                    // decode, or an exception leaves result null, and onPostExecute then
                    // substitutes the bundled image.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        result = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }
                    connection.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }
            // Runs on the main thread, so the notification is built and posted there.
            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                if (result == null) {
                    result = BitmapFactory.decodeResource(context.getResources(), QKResourceUtil.getRawId(context,"qk_kf_head"));
                }
                sendNotification(context, result, title,content,url);
            }
        }.execute(resLink);
    }

    /**
     * Set by registReceiver so later notifications don't register the same receiver again.
     */
    public static boolean isAlreadyResgist = false;
    private static void sendNotification(Context context,Bitmap bigBitmap, String title, String text,String url) {
        if(!isAlreadyResgist){
           registReceiver(context);
        }

        // The intent carries the receiver's action, but setClass makes it explicit to ChatActivity
        // and it is wrapped as an activity PendingIntent, so a tap starts ChatActivity rather than
        // sending a broadcast.
        Intent intent = new Intent("REFRESH");
        intent.setClass(context,ChatActivity.class);
         // With request code 0 and flags 0, every call passes an equal intent, so the system
         // returns the same PendingIntent each time and all notifications open ChatActivity the
         // same way.
         PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                 intent, 0);

        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Before O the system plays the sound set on the builder; from O on, the channel's sound
        // set below is the one the system uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 自定义声音ui
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + QKResourceUtil.getRawId(context,"message"));
            builder.setSound(soundUri);
        }
        // setDefaults takes only the vibrate default, so no default sound or lights are added. The
        // title is prefixed with "" so a null title is shown as the text "null".
        builder.setLargeIcon(bigBitmap)
                .setSmallIcon(QKResourceUtil.getDrawableId(context,"ic_launcher"))
                .setAutoCancel(true)
                .setDefaults(  NotificationCompat.DEFAULT_VIBRATE )
                .setContentTitle("" + title)
                .setContentText(text)
                .setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same fixed id is set on the builder below. Creating a channel whose id already
            // exists keeps the settings the existing channel has, so changes here only reach a
            // channel not yet created.
            NotificationChannel channel = new NotificationChannel("10086", "gamebox", NotificationManager.IMPORTANCE_MAX);
            channel.setDescription("gamebox_notifi");
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(true);
            }
            channel.setShowBadge(true);
            channel.enableVibration(true);
            channel.enableLights(true);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();


            int message = QKResourceUtil.getRawId(context,"message");
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + message);
            Log.e("gamebox","message :"+message);
            Log.e("gamebox","soundUri :"+soundUri);
            // On O and later this plays the message sound directly each time a notification is
            // sent, in addition to the sound the channel attaches to the notification.
            Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), soundUri);
            r.play();
            channel.setSound(soundUri, attributes);

            notifyManager.createNotificationChannel(channel);

            builder.setChannelId("10086");
        }

        // index starts at 0 and is read before it is incremented, so ids run 0, 1, 2 and so on;
        // distinct ids keep earlier notifications on screen instead of replacing them.
        notifyManager.notify(index++, builder.build());

        Log.d("gamebox", "sendNotification af notify:" + text);
    }
     public static int index = 0;

    /**
     * A single shared instance, so unRegist removes exactly the receiver that registReceiver
     * added.
     */
    static NotificationClickReceiver myReceiver = new NotificationClickReceiver();
    /**
     * Listens for the "REFRESH" action, which is the same action set on the content intent. Only an
     * app that holds the signature permission ".permission.REFRESH", that is one signed like this
     * app, can send it.
     */
    static void registReceiver(Context context){
        Log.e("gamebox", "Regeist Receiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH");
        context.registerReceiver(myReceiver, filter, context.getPackageName() + ".permission.REFRESH", null);
        // Set only after registerReceiver returns; if registration throws, the flag stays false
        // and the next notification tries again.
        isAlreadyResgist = true;
    }

    /**
     * Must be called with the same context the receiver was registered on; unregisterReceiver
     * throws IllegalArgumentException for a receiver that isn't registered there.
     */
    static void unRegist(Context context){
        context.unregisterReceiver(myReceiver);
    }

    /**
     * Copies the intent and confines the copy to this app. It clears the selector, sets the
     * package to our own, and drops an explicit component that points at another package, so the
     * copy can only resolve inside this app. The original intent is left unchanged.
     */
    private static Intent ownPackageIntent(Context context, Intent intent) {
        String packageName = context.getPackageName();
        Intent target = new Intent(intent);
        target.setSelector(null);
        target.setPackage(packageName);
        ComponentName component = target.getComponent();
        if (component != null && !packageName.equals(component.getPackageName())) {
            target.setComponent(null);
        }
        return target;
    }

    public static class NotificationClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("gamebox", "BROADCAST ON RECEIVEE");

            // For a non-null intent, the broadcast's own intent is confined by ownPackageIntent,
            // started through mCtx, and the method returns. The installed-app check below is
            // reached only when intent is null.
            if(intent == null){
                    Toast.makeText(mCtx,"未安装",Toast.LENGTH_LONG).show();
                }else{
                    mCtx.startActivity(ownPackageIntent(mCtx, intent));
                    // Started once; the installed-app check below would start it a second time.
                    return;
                }

            if(!appPackageName.equals("")){
                if(GBUtils.getInstance().checkAppInstalled(mCtx,appPackageName)){
                    if(intent == null){
                        Toast.makeText(mCtx,"未安装",Toast.LENGTH_LONG).show();
                    }else{
                        mCtx.startActivity(ownPackageIntent(mCtx, intent));
                    }
                }
            }

        }
    }

}
