/*
 * Robolectric tests of QKNotification.notify. A local HTTP server serves the bundled launcher PNG
 * at /icon.png and answers 404 to any other path, so a notification's large icon shows whether its
 * fetch worked. Each test waits on the main looper until the notifications are posted. It then
 * checks their text, channel, channel sound, and the chat activity that they or a later refresh
 * broadcast open.
 */
package com.qk.plugin.customservice.view;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.gsas.jzh.guopan.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QKNotificationTest {

    /**
     * The server is started for each test on a free loopback port and stopped in tearDown.
     */
    private HttpServer server;
    private String iconHost;
    private Activity activity;
    private NotificationManager manager;
    /**
     * The raw message sound as an android.resource URI. The notification channel is expected to
     * carry exactly this URI.
     */
    private Uri sound;

    @Before
    public void setUp() throws IOException {
        // The path is resolved against the working directory, so the tests must run from the
        // module folder or setUp fails with an IOException.
        final byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
            // A length of -1 sends no body, which fits the 404 answer. For 200 the exact icon
            // length is declared, so the body must be the whole icon.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? icon.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(found ? icon : new byte[0]);
            }
        });
        server.start();
        iconHost = "http://127.0.0.1:" + server.getAddress().getPort();

        // The receiver is registered once a process, and a test's application is new.
        QKNotification.isAlreadyResgist = false;
        activity = Robolectric.setupActivity(Activity.class);
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        sound = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.message);
        // Registers the sound URI with Robolectric's MediaPlayer as a 200 ms clip with no
        // preparation delay, so a player given that URI finds media to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.getApplicationContext(), sound),
                new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Waits for the icon fetches, then runs what they posted to the main thread. */
    private List<Notification> posted(int count) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // round so that work posted back after a fetch runs. It returns whatever is posted by
        // then, so a shortfall shows up in the caller's assertions rather than here.
        for (int i = 0; i < 500 && shadowOf(manager).getAllNotifications().size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void eachNotifyPostsAChatNotificationWithTheFetchedIconOrTheBundledOne() throws Exception {
        // The first URL is served, and the second is answered with 404.
        QKNotification.notify(activity, "", "Service", "Hello", iconHost + "/icon.png", "");
        QKNotification.notify(activity, "", "Service", "Again", iconHost + "/missing.png", "");
        List<Notification> notifications = posted(2);
        assertEquals(2, notifications.size());
        Notification first = notifications.get(0);
        // The title and text are the ones passed, the channel id is "10086", the small icon is the
        // bundled launcher, and the content intent targets ChatActivity. A large icon 24 pixels
        // wide is expected from the fetched image.
        assertEquals(asList("Service", "Hello", "10086", R.drawable.ic_launcher, 24, ChatActivity.class.getName()),
                asList(first.extras.getString(Notification.EXTRA_TITLE), first.extras.getString(Notification.EXTRA_TEXT),
                        first.getChannelId(), first.getSmallIcon().getResId(), first.getLargeIcon().getBitmap().getWidth(),
                        shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName()));
        // The sound is expected on the channel, as the URI built in setUp, not on the
        // notification.
        assertEquals(sound, manager.getNotificationChannel("10086").getSound());
        // After the 404, the bundled icon is expected instead, 40 pixels wide, which tells it
        // apart from the fetched 24.
        assertEquals(40, notifications.get(1).getLargeIcon().getBitmap().getWidth());
    }

    @Test
    public void aRefreshBroadcastAfterANotifyStartsTheOwnChatActivity() throws Exception {
        // Unlike the first test, the activity's own package name is passed as the second argument.
        QKNotification.notify(activity, activity.getPackageName(), "Service", "Hello", iconHost + "/icon.png", "");
        posted(1);
        // The broadcast is delivered on the main looper, so the idle below is needed before any
        // activity start can be seen.
        activity.sendBroadcast(new Intent("REFRESH"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // resolveActivity maps the started intent to a declared activity, so it passes whether the
        // intent names ChatActivity by component or by action.
        assertEquals(ChatActivity.class.getName(),
                activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // Exactly one start is expected, so the refresh must not open the chat twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
