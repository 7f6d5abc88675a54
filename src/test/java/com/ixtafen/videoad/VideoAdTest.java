/*
 * Runs VideoAd under Robolectric with the media2 stub player. show starts the VideoAd activity.
 * The stub reads the duration from metadata registered for the content provider's URI, and
 * advancing the main looper's clock plays the item to its end. The first test checks the
 * countdown, blocked back button, close button, store-page click and callback order. The second
 * checks that destroying the screen closes the player, which is read by reflection.
 */
package com.ixtafen.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.media2.common.SessionPlayer;
import androidx.media2.player.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    @Test
    public void showPlaysTheEntryThenCloseAppearsAndATapOpensItsStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at start; Robolectric does so only when asked.
        Robolectric.setupContentProvider(VideoContentProvider.class, app.getPackageName() + ".video.provider");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // A browser activity with an https VIEW filter gives the store-page intent something to
        // resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        DataSource video = DataSource.toDataSource(app, Uri.parse("content://" + app.getPackageName() + ".video.provider/videoad/house_ad.mp4"));
        // The 2000 ms duration is what the stub player plays for and what the countdown starts
        // from; width and height are registered too.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        List<String> calls = new ArrayList<>();
        VideoAd.show(app, new VideoAd.Callback() {
            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onClick() {
                calls.add("click");
            }
        });
        // show itself draws nothing; it starts the VideoAd activity, which is then built from that
        // very intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoAd.class.getName(), started.getComponent().getClassName());
        VideoAd ad = Robolectric.buildActivity(VideoAd.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView countdown = ad.findViewById(R.id.countdown);
        View close = ad.findViewById(R.id.closeBtn);
        // The 2000 ms duration shows as "2s", and close is hidden until playback ends.
        assertEquals("2s", countdown.getText().toString());
        assertEquals(View.GONE, close.getVisibility());

        ad.onBackPressed();
        assertFalse("back is blocked", ad.isFinishing());
        // 2 s of looper time lets the stub post its completion, after which close appears and the
        // countdown goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, countdown.getVisibility());

        // The store URL carries more query parameters after the package id, so only the prefix is
        // compared.
        ad.findViewById(R.id.videoAdContainerView).performClick();
        assertTrue(shadowOf(ad).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/details?id=com.example.housegame&"));
        close.performClick();
        // The second tap must not add a second "close" to the calls.
        close.performClick();
        assertEquals("[click, close]", calls.toString());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void closingTheAdScreenFreesItsPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(VideoContentProvider.class, app.getPackageName() + ".video.provider");
        // A null callback must be accepted.
        VideoAd.show(app, null);
        ActivityController<VideoAd> screen = Robolectric.buildActivity(VideoAd.class, shadowOf(app).getNextStartedActivity()).setup();
        // No metadata is registered here, so the stub falls back to 3 s and, with the clock not
        // advanced, is still playing.
        shadowOf(Looper.getMainLooper()).idle();
        // The player is a private field, so reflection is used to read it.
        Field field = VideoAd.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(screen.get());
        assertEquals(SessionPlayer.PLAYER_STATE_PLAYING, player.getPlayerState());

        screen.pause().stop().destroy();
        // In the stub only close clears the item, so IDLE proves destroy reached close.
        assertEquals("closed, so idle with no item", SessionPlayer.PLAYER_STATE_IDLE, player.getPlayerState());
    }
}
