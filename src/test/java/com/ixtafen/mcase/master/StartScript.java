package com.ixtafen.mcase.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.ScriptPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Not a test: the host of ./start. Boots the app as Android would (the Application from the
 * manifest, then MainActivity as the launcher) and plays the script named by -Dscript with
 * ScriptPlayer. Surefire runs it only when named (-Dtest=StartScript).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScript implements ScriptPlayer.Host {
    /**
     * The running activities, top first.
     */
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private Class<? extends Activity> mLauncher;

    @Test
    public void play() throws Exception {
        String script = System.getProperty("script");
        if (script == null || script.isEmpty()) {
            throw new IllegalArgumentException("no script: run ./start SCRIPT");
        }
        File file = new File(script).getAbsoluteFile();
        // by name: the class is not in every build of this project
        mLauncher = Class.forName("com.ixtafen.mcase.master.MainActivity").asSubclass(Activity.class);
        // The SDK's own log (IxtafenLog's tags) shows in the run, as logcat would show it.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.matches("./Ixtafen\\w*: .*")) {
                    super.println(line);
                }
            }
        };
        String locale = System.getProperty("locale");
        if (locale != null && !locale.isEmpty()) {
            // The device's language and region, before the launcher starts.
            Locale.setDefault(Locale.forLanguageTag(locale));
        }
        installProviders();
        printPreferences();
        // Lines before a launch line run before the app starts (e.g. a push while the game is not
        // running); with none, the launcher starts first.
        List<String> lines = Files.readAllLines(file.toPath());
        int launchLine = lines.stream().map(String::trim).collect(Collectors.toList()).indexOf("launch");
        if (launchLine < 0) {
            launch();
            settle();
        }
        new ScriptPlayer(this, file.getParentFile()).play(lines);
        printPreferences();
    }

    /**
     * Android starts the content providers of the manifest with the application; Robolectric does not.
     */
    private void installProviders() throws Exception {
        ProviderInfo[] providers = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider.authority);
        }
    }

    /**
     * What the app stored in its default preferences file and the SDK in its own.
     */
    private void printPreferences() {
        for (String name : new String[]{app().getPackageName() + "_preferences", "ixtafen-sdk"}) {
            System.out.println("[android] preferences " + name + " " + new TreeMap<>(app().getSharedPreferences(name, 0).getAll()));
        }
    }

    @Override
    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    public Activity currentActivity() {
        ActivityController<? extends Activity> top = mStack.peek();
        return top == null ? null : top.get();
    }

    @Override
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (currentActivity() != null) {
            roots.add(currentActivity().getWindow().getDecorView());
        }
        return roots;
    }

    @Override
    public void launch() {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), mLauncher));
    }

    @Override
    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Background threads (the app's pools) first get a moment to finish what the command started.
     */
    @Override
    public void settle() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            startService(next);
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ActivityController<? extends Activity> finished;
        while ((finished = finishing()) != null) {
            boolean top = finished == mStack.peek();
            mStack.remove(finished);
            System.out.println("[android] finish " + finished.get().getClass().getSimpleName());
            if (top && finished.get().getWindow().getDecorView().getWindowVisibility() == View.VISIBLE) {
                finished.pause().stop();
            }
            finished.destroy();
            if (top && mStack.peek() != null) {
                mStack.peek().restart().resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ActivityController<? extends Activity> finishing() {
        for (ActivityController<? extends Activity> controller : mStack) {
            if (controller.get().isFinishing()) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Runs the app's service the intent names, as Android does for a start: created, started, and
     * destroyed once it stops itself.
     */
    private void startService(Intent intent) {
        System.out.println("[android] startService " + intent.toUri(0));
        ServiceController<? extends Service> service;
        try {
            service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app's activity that the intent names or resolves to, over the current one;
     * intents for other apps are only printed.
     */
    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Class<? extends Activity> type = null;
        if (component != null && component.getPackageName().equals(app().getPackageName())) {
            try {
                type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (type == null) {
            System.out.println("[android] startActivity " + intent.toUri(0) + " (no activity of this app)");
            return;
        }
        System.out.println("[android] start " + type.getSimpleName() + " " + intent.toUri(0));
        ActivityController<? extends Activity> below = mStack.peek();
        if (below != null) {
            below.pause();
        }
        // As on Android, an activity that finishes in onCreate is not started or resumed.
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).create();
        if (!started.get().isFinishing()) {
            started.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        mStack.push(started);
        if (below != null) {
            below.stop();
        }
    }
}
