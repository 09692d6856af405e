package com.ixvivel.mobilebzt.yx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device's launcher would, with Robolectric as the host and the stand-in
 * server on 127.0.0.1: the launcher activity from the manifest, then each activity the app starts
 * in turn, printing which activity is showing and the text of its visible views. A screen that
 * waits for the user gets a tap on the next view id named in the arguments (by default the guide
 * pages' entry button). Run with {@code mvn -q test-compile exec:java}.
 */
public class AppStart {

    private static final int MAX_SCREENS = 6;

    public static void main(String[] args) {
        // Robolectric loads the host class anew in its own class loader: the taps go by a property.
        System.setProperty("appstart.taps", String.join(" ", args));
        Result result = new JUnitCore().run(Host.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void start() throws Exception {
            // the device has its SD card mounted, where the app keeps its databases
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            StandInServer server = StandInServer.start(0);
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String[] taps = System.getProperty("appstart.taps", "").trim().split("\\s+");
            int tap = 0;
            for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
                Class<? extends Activity> cls;
                try {
                    cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println(intent.getComponent().getClassName()
                            + " is not in the build yet: started the Application only");
                    return;
                }
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                intent = run(app);
                System.out.println("showing: " + activity.getClass().getName());
                print(activity.getWindow().getDecorView(), "  ");
                if (intent == null && tap < taps.length && !taps[tap].isEmpty()) {
                    int id = app.getResources().getIdentifier(taps[tap++], "id", app.getPackageName());
                    View view = id == 0 ? null : activity.findViewById(id);
                    if (view != null) {
                        System.out.println("tap: " + taps[tap - 1]);
                        view.performClick();
                        intent = run(app);
                    }
                }
            }
            server.stop();
        }

        /**
         * Lets the main looper and the app's background work run, starting the services the app
         * starts, until it starts an activity or settles.
         */
        private static Intent run(Application app) throws Exception {
            for (int i = 0; i < 100; i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null) {
                    String name = app.getPackageManager().resolveService(service, 0).serviceInfo.name;
                    Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), service)
                            .create().startCommand(0, i + 1);
                }
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                Thread.sleep(30);
            }
            return null;
        }

        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof android.support.v4.view.ViewPager) {
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view;
                System.out.println(indent + "ViewPager: page " + (pager.getCurrentItem() + 1) + " of "
                        + (pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()));
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }
}
