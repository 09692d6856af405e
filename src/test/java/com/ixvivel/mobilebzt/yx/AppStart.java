package com.ixvivel.mobilebzt.yx;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.tencent.TIMManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device's launcher would, with Robolectric as the host and the stand-in
 * server on 127.0.0.1: the launcher activity from the manifest, then each activity the app starts
 * in turn, printing which activity is showing and the text of its visible views and dialog. A
 * screen that waits for the user gets the next actions of the arguments (by default a tap on the
 * guide pages' entry button): {@code id} taps that view (in the showing dialog first),
 * {@code text:words} taps the shown view whose text is (else begins with) the words, in the popup,
 * the dialog, then the activity (in a list, its row), {@code id=text} types into it
 * ({@code sms:PHONE}: the code the stand-in last sent to PHONE), and
 * {@code start} or {@code start=activity.Name} starts the app again as a new process that keeps its
 * preferences, at the launcher or at that activity, and {@code elsewhere=PHONE} logs that account in
 * on another phone (through the stand-in server and the IM). An activity that finished is destroyed
 * when the next one shows. Run with {@code mvn -q test-compile exec:java}.
 */
public class AppStart {

    private static final int MAX_SCREENS = 8;

    public static void main(String[] args) throws Exception {
        // Robolectric loads the host class anew in its own class loader: the actions go by properties.
        System.setProperty("appstart.prefs", Files.createTempDirectory("appstart-prefs").toString());
        String actions = " " + String.join(" ", args) + " ";
        String[] starts = actions.split(" start(?==| )");
        boolean ok = true;
        for (int i = 0; i < starts.length && ok; i++) {
            String launch = i > 0 && starts[i].startsWith("=") ? starts[i].substring(1).split(" ")[0] : "";
            System.setProperty("appstart.launch", launch);
            System.setProperty("appstart.taps", starts[i].substring(launch.isEmpty() ? 0 : launch.length() + 1));
            System.setProperty("appstart.start", String.valueOf(i));
            Result result = new JUnitCore().run(Host.class);
            for (org.junit.runner.notification.Failure failure : result.getFailures()) {
                System.out.println("start failed: " + failure.getTrace());
            }
            ok = result.wasSuccessful();
        }
        System.exit(ok ? 0 : 1);
    }

    /** Each start in a class loader of its own, as a new process: the app's static state begins anew. */
    public static class NewProcess extends RobolectricTestRunner {
        public NewProcess(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("appstart.Start" + System.getProperty("appstart.start")).build();
        }
    }

    @RunWith(NewProcess.class)
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen, not Robolectric's smaller default
    public static class Host {

        @Test
        public void start() throws Exception {
            // the device has its SD card mounted, with free space, where the app keeps its databases
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
            // the stand-in server outlives a start of the app; the app keeps its preferences
            Object server = System.getProperties().get("appstart.server");
            if (server == null) {
                System.getProperties().put("appstart.server", server = StandInServer.start(0));
            }
            Application app = RuntimeEnvironment.getApplication();
            File prefs = new File(app.getDataDir(), "shared_prefs");
            File kept = new File(System.getProperty("appstart.prefs"));
            copy(kept, prefs);
            System.out.println("application: " + app.getClass().getName());
            String launch = System.getProperty("appstart.launch");
            Intent intent = launch.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, app.getPackageName() + "." + launch)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String[] taps = System.getProperty("appstart.taps", "").trim().split("\\s+");
            int tap = 0;
            for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
                Class<? extends Activity> cls;
                if (intent.getComponent() == null) { // another app's screen (an installer, a browser)
                    System.out.println("asks the system: " + intent);
                    break;
                }
                try {
                    cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println(intent.getComponent().getClassName()
                            + " is not in the build yet: started the Application only");
                    return;
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
                Activity activity = controller.get();
                intent = run(app);
                show(activity);
                while (intent == null && tap < taps.length && !taps[tap].isEmpty()) {
                    String[] action = taps[tap++].split("=", 2);
                    Dialog dialog = dialog();
                    int id = app.getResources().getIdentifier(action[0], "id", app.getPackageName());
                    View view = id == 0 ? null : dialog != null && dialog.findViewById(id) != null
                            ? dialog.findViewById(id) : activity.findViewById(id);
                    if (taps[tap - 1].startsWith("text:")) {
                        action = new String[] {taps[tap - 1]};
                        view = byText(activity, dialog, taps[tap - 1].substring(5));
                    }
                    if (action[0].equals("elsewhere") && action.length == 2) {
                        System.out.println("elsewhere: " + action[1] + " logs in on another phone");
                        elsewhere(action[1], server);
                        intent = run(app);
                        if (intent == null) {
                            show(activity);
                        }
                    } else if (view == null) {
                        System.out.println("no view: " + action[0]);
                        break;
                    } else if (action.length == 2) {
                        String text = action[1].startsWith("sms:") ? (String) server.getClass()
                                .getMethod("smsCode", String.class).invoke(server, action[1].substring(4)) : action[1];
                        System.out.println("type: " + action[0] + " = " + text);
                        ((TextView) view).setText(text);
                    } else {
                        System.out.println("tap: " + action[0]);
                        tap(view);
                        intent = run(app);
                        if (intent == null) {
                            show(activity);
                        }
                    }
                }
                if (activity.isFinishing()) { // destroyed as on a device, its receivers with it
                    controller.pause().stop().destroy();
                }
            }
            copy(prefs, kept);
        }

        /**
         * The account logs in on another phone, as that phone would: SMS device verification with
         * the stand-in server, then an IM login with the signature the server gives it.
         */
        private static void elsewhere(String phone, Object server) throws Exception {
            String address = System.getProperty("bzt.server");
            post(address + "/api/bzt/sendVerifyCode", "flag=3&mobilePhone=" + phone);
            String code = (String) server.getClass().getMethod("smsCode", String.class).invoke(server, phone);
            String userId = post(address + "/api/bzt/edition/userLoginByVerifyDevice",
                    "userName=" + phone + "&verifyCode=" + code + "&deviceId=second-phone").getString("userId");
            String sign = post(address + "/live/wap/live/user/cos/getSign.do", "userSig=" + userId)
                    .getJSONObject("data").getString("sign");
            TIMManager.getInstance().login(userId, sign, null);
        }

        private static JSONObject post(String url, String form) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        private static void copy(File from, File to) throws Exception {
            to.mkdirs();
            for (File file : from.listFiles() == null ? new File[0] : from.listFiles()) {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        /** The shown view whose text is the words (else begins with them): in the popup, the dialog, then the activity. */
        private static View byText(Activity activity, Dialog dialog, String words) {
            android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            View[] roots = {popup != null && popup.isShowing() ? popup.getContentView() : null,
                    dialog == null ? null : dialog.getWindow().getDecorView(), activity.getWindow().getDecorView()};
            for (int exact = 1; exact >= 0; exact--) {
                for (View root : roots) {
                    View view = root == null ? null : find(root, words, exact == 1);
                    if (view != null) {
                        return view;
                    }
                }
            }
            return null;
        }

        private static View find(View view, String words, boolean exact) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (view instanceof TextView && (exact ? ((TextView) view).getText().toString().equals(words)
                    : ((TextView) view).getText().toString().startsWith(words))) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), words, exact);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** Taps as a finger would: the first of the view and its parents that takes clicks, else its list row. */
        private static void tap(View view) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.isClickable()) {
                    v.performClick();
                    return;
                } else if (v.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            view.performClick();
        }

        /** Prints the activity on top (the last one started) and the dialog it shows, if any. */
        private static void show(Activity activity) {
            System.out.println("showing: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = dialog();
            if (dialog != null) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                System.out.println("  popup:");
                print(popup.getContentView(), "    ");
            }
        }

        /** The dialog on top: the last one shown that still shows, or null. */
        private static Dialog dialog() {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing()) {
                    return shown.get(i);
                }
            }
            return null;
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
