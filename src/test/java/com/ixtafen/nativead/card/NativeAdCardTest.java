/*
 * Robolectric tests of the native ad card at three levels. The first level is NativeAdCard's gate
 * and dialog, driven by a JSON config with offset, cooldown and show cap. The second is
 * ConfigInfo's filtering of installed packages and its weight order. The third is
 * CardPagerAdapter's holders when a download ends after the holder was rebound, and when it is
 * recycled or destroyed. The helpers write ad media into the activity's files folder, optionally
 * copy it into FileDownloader's cache, and advance the background executor and the main looper
 * together.
 */
package com.ixtafen.nativead.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.ad.card.R;
import com.ixtafen.ad.card.adapter.CardPagerAdapter;
import com.ixtafen.ad.card.info.AdInfo;
import com.ixtafen.ad.card.info.ConfigInfo;
import com.ixtafen.ad.core.FileDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import internal.sdk.modules.core.data.GsonHolder;
import storage.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class NativeAdCardTest {
    /**
     * Format template: %s fills isOpen and %d fills offset. It holds one ad of type 1 with an
     * image, button text "Play" and a link, which the first test reads back from the card.
     */
    private static final String CONFIG = "{\"isOpen\":%s,\"title\":\"More games\",\"offset\":%d,\"adList\":[{"
            + "\"pkg\":\"com.example.puzzle\",\"caption\":\"Puzzle\",\"button\":\"Play\",\"type\":1,"
            + "\"img\":\"file:///android_asset/none.png\",\"mime\":\"image/png\",\"link\":\"https://example.com/puzzle\"}]}";

    @Test
    public void anOpenConfigOfOneImageAdShowsItsCardWhoseButtonOpensTheLinkAndAClosedOneHasNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdCard.initConfig(activity, String.format(CONFIG, true, 0));
        assertTrue(NativeAdCard.hasAd(activity));

        NativeAdCard.show(activity);
        // Idling runs whatever show queued on the main thread, so the dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("More games", ((TextView) dialog.findViewById(R.id.nacTitle)).getText().toString());
        View close = dialog.findViewById(R.id.nacClose);
        assertEquals(View.INVISIBLE, close.getVisibility());
        // CONFIG sets no closeStartDelay, so this relies on the card's own delay being at most
        // 3000 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("the close control comes after closeStartDelay", View.VISIBLE, close.getVisibility());

        RecyclerView pager = dialog.findViewById(R.id.nacPager);
        // The pager holds the single ad, so child 0 is its card.
        TextView go = pager.getChildAt(0).findViewById(R.id.tvGo);
        assertEquals("Play", go.getText().toString());
        go.performClick();
        // The click is seen as the next started activity, whose data string must be the ad's link.
        assertEquals("https://example.com/puzzle", shadowOf(activity).getNextStartedActivity().getDataString());

        // Re-initialising the same activity with isOpen false turns the gate off without any other
        // change.
        NativeAdCard.initConfig(activity, String.format(CONFIG, false, 0));
        assertFalse(NativeAdCard.hasAd(activity));
    }

    @Test
    // Its own sandbox, so NativeAdCard's counts start from nothing.
    @Config(instrumentedPackages = "com.ixtafen.nativead.card")
    public void offsetSkipsTheFirstChecksThenCdTimeSpacesTheShowsAndMaxShowEndsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Offset 1 is given here; the cooldown and show cap are not set in CONFIG, so the 60 s and
        // 2 in the messages are the card's own values.
        NativeAdCard.initConfig(activity, String.format(CONFIG, true, 1));
        assertFalse("the first check is the offset", NativeAdCard.hasAd(activity));
        assertTrue(NativeAdCard.hasAd(activity));
        // Trace: check 1 is false (offset) and check 2 is true. Then show, dismiss, and the check
        // is false (cooldown); the clock moves 60 s. Then show again, dismiss, and the check is
        // false; the clock moves 60 s. Check 5 is false although the cooldown is over, because two
        // shows were made. show is called without a hasAd check in round two.
        for (int i = 0; i < 2; i++) {
            NativeAdCard.show(activity);
            ShadowDialog.getLatestDialog().dismiss();
            assertFalse("60 s cooldown", NativeAdCard.hasAd(activity));
            // Under Robolectric this moves the fake clock ahead without waiting.
            SystemClock.sleep(60_000);
        }
        assertFalse("maxShow 2 reached", NativeAdCard.hasAd(activity));
    }

    @Test
    public void installedAppsAreLeftOutAndTheOthersGoByWeightLoopCountTimes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "com.example.installed");
        // Built straight from JSON with loopCount 2, with no ads yet; addAdInfo is given the
        // activity so it can check installed packages.
        ConfigInfo info = GsonHolder.gson().fromJson("{\"isOpen\":true,\"loopCount\":2}", ConfigInfo.class);
        String ad = "{\"pkg\":\"com.example.%s\",\"weight\":%d}";
        // Weights light 1, installed 5, heavy 3; the installed app has the top weight, yet it must
        // still be left out.
        info.addAdInfo(activity, GsonHolder.gson().fromJson(String.format(ad, "light", 1), AdInfo.class));
        info.addAdInfo(activity, GsonHolder.gson().fromJson(String.format(ad, "installed", 5), AdInfo.class));
        info.addAdInfo(activity, GsonHolder.gson().fromJson(String.format(ad, "heavy", 3), AdInfo.class));
        assertTrue(info.canShow(activity));
        // The installed ad is gone, heavy (3) is ahead of light (1), and that pair is repeated
        // loopCount = 2 times.
        assertEquals("[com.example.heavy, com.example.light, com.example.heavy, com.example.light]", pkgs(info.allAd(activity)));

        // Installing light after the ads were added shows the installed check runs again at
        // canShow, not only at addAdInfo.
        install(activity, "com.example.light");
        assertTrue("an app installed since is dropped at the next check", info.canShow(activity));
        // Only heavy is left, and it appears once even though loopCount is 2.
        assertEquals("one ad is not looped", "[com.example.heavy]", pkgs(info.allAd(activity)));
    }

    @Test
    public void aVideoCardHidesItsProgressBarOnceItsDownloadEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One uncached video ad, so binding has to fetch its file through the background thread.
        CardPagerAdapter adapter = new CardPagerAdapter(Arrays.asList(video(activity, "fresh", false)), new ConfigInfo());
        CardPagerAdapter.VideoViewHolder holder = (CardPagerAdapter.VideoViewHolder) adapter.createViewHolder(new FrameLayout(activity), AdInfo.TYPE_VIDEO);
        adapter.bindViewHolder(holder, 0);
        // The bar shows while the download is pending; settle lets it finish and posts the result
        // back to the main thread.
        assertEquals(View.VISIBLE, holder.progressBar.getVisibility());
        settle();
        assertEquals(View.GONE, holder.progressBar.getVisibility());
    }

    @Test
    public void aVideoDownloadEndingAfterItsHolderWentToAnotherAdDoesNotPlayThere() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every data source gets a 2000 ms duration and no preparation delay, so the shadow player
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AdInfo fresh = video(activity, "fresh", false);
        // The fresh ad is marked current, so its video would start if its late download were
        // applied to the holder.
        fresh.isCurrentItem = true;
        CardPagerAdapter adapter = new CardPagerAdapter(Arrays.asList(fresh, video(activity, "cached", true)), new ConfigInfo());
        CardPagerAdapter.VideoViewHolder holder = (CardPagerAdapter.VideoViewHolder) adapter.createViewHolder(new FrameLayout(activity), AdInfo.TYPE_VIDEO);
        rebindWhileTheFirstAdDownloads(adapter, holder);
        assertFalse("the fresh ad's video does not play on the cached ad's card", holder.player.isPlaying());
        // The thumbnail of the cached ad's card stays up, so no video took its place.
        assertEquals(View.VISIBLE, holder.thumbnail.getVisibility());
    }

    @Test
    public void anImageDownloadEndingAfterItsHolderWentToAnotherAdLeavesThatAdsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Widths 2 (fresh, uncached) and 3 (cached) make the bitmap width tell which ad's image
        // the view ended with.
        CardPagerAdapter adapter = new CardPagerAdapter(Arrays.asList(image(activity, "fresh", 2, false), image(activity, "cached", 3, true)), new ConfigInfo());
        CardPagerAdapter.ImageViewHolder holder = (CardPagerAdapter.ImageViewHolder) adapter.createViewHolder(new FrameLayout(activity), AdInfo.TYPE_IMAGE);
        rebindWhileTheFirstAdDownloads(adapter, holder);
        assertEquals("the cached ad's 3 px wide image", 3, ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aRecycledVideoHolderStopsPlayingAndDestroyReleasesEveryPlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AdInfo first = video(activity, "first", true);
        AdInfo second = video(activity, "second", true);
        // Both are marked current, so each starts playing once its cached file is bound.
        first.isCurrentItem = second.isCurrentItem = true;
        CardPagerAdapter adapter = new CardPagerAdapter(Arrays.asList(first, second), new ConfigInfo());
        CardPagerAdapter.VideoViewHolder[] holders = new CardPagerAdapter.VideoViewHolder[2];
        for (int i = 0; i < 2; i++) {
            holders[i] = (CardPagerAdapter.VideoViewHolder) adapter.createViewHolder(new FrameLayout(activity), AdInfo.TYPE_VIDEO);
            adapter.bindViewHolder(holders[i], i);
        }
        settle();
        assertTrue(holders[0].player.isPlaying());
        // Recycling holder 0 while it plays; settle then lets any follow-up work run before the
        // check.
        adapter.onViewRecycled(holders[0]);
        settle();
        assertFalse("a card gone from the pager is silent", holders[0].player.isPlaying());

        adapter.onDestroy();
        for (CardPagerAdapter.VideoViewHolder holder : holders) {
            // END is the shadow player's state after release, so onDestroy reached both holders'
            // players, including the recycled one.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(holder.player).getState());
        }
    }

    // A video ad whose file is already in the ad cache, or one still to be fetched from the app's files.
    private static AdInfo video(Activity activity, String name, boolean cached) throws IOException {
        File file = new File(activity.getFilesDir(), name + ".mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        return ad(activity, AdInfo.TYPE_VIDEO, file, "video/mp4", cached);
    }

    // The same for an image ad, a PNG the given number of pixels wide.
    private static AdInfo image(Activity activity, String name, int width, boolean cached) throws IOException {
        File file = new File(activity.getFilesDir(), name + ".png");
        // Each image is 1 px high, so only the width differs between ads.
        ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", file);
        return ad(activity, AdInfo.TYPE_IMAGE, file, "image/png", cached);
    }

    private static AdInfo ad(Activity activity, int type, File file, String mime, boolean cached) throws IOException {
        // init comes before getFile, which maps each URL to its cache path.
        FileDownloader.init(activity);
        AdInfo ad = new AdInfo();
        ad.type = type;
        ad.mime = mime;
        ad.button = "Play";
        String url = "file://" + file.getAbsolutePath();
        if (type == AdInfo.TYPE_IMAGE) ad.img = url;
        else ad.video = url;
        // A cached ad has its file copied to the path FileDownloader gives for its URL, so the
        // adapter can find it there; mkdirs creates the cache folder, which may not exist yet.
        if (cached) {
            File target = FileDownloader.getFile(url);
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath());
        }
        return ad;
    }

    // Binds the holder to the first ad, then recycles it and binds the second while the background
    // thread is held, so the first ad's download ends only after that.
    private static void rebindWhileTheFirstAdDownloads(CardPagerAdapter adapter, CardPagerAdapter.ViewHolder holder) throws InterruptedException {
        CountDownLatch gate = new CountDownLatch(1);
        // This task blocks the background thread on the gate for up to 10 s, so the first ad's
        // fetch queues behind it.
        BackgroundExecutor.execute(() -> {
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        adapter.bindViewHolder(holder, 0);
        adapter.onViewRecycled(holder);
        adapter.bindViewHolder(holder, 1);
        // Opening the gate only now lets the first ad's fetch finish after the holder already
        // shows the second ad.
        gate.countDown();
        settle();
    }

    // Lets the background thread and the main looper run each other's follow-up work out.
    private static void settle() throws InterruptedException {
        // Each round queues a marker task and waits up to 10 s for it, then drains the main
        // looper. Work that bounces between the two threads needs several rounds, and four are
        // used.
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutor.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void install(Activity activity, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // ShadowPackageManager then reports the package as installed to the code under test.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static String pkgs(List<AdInfo> ads) {
        // Gives the package names in list order, for example "[com.example.heavy,
        // com.example.light]".
        return ads.stream().map(ad -> ad.pkg).collect(Collectors.toList()).toString();
    }
}
