package com.ixvivel.mobilebzt.yx;

import android.content.Context;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.StandardImplementActivity;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;
import com.ixvivel.mobilebzt.yx.util.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The host's part in tests: the device's SD card, the stand-in server, time passing, a saved login, a chosen project. */
public final class TestHost {

    private TestHost() {
    }

    /** Mounts the SD card and starts the stand-in server on a free port of 127.0.0.1. */
    public static StandInServer start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return StandInServer.start(0);
    }

    /**
     * Drops the standards database a start's data-package merge changed: the SD-card folder outlives
     * the test, so the next test builds it again from the assets.
     */
    public static void dropStandardsDb() {
        BZTSystenDBOperation.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
        new File(OperateDbFile.LOCATAL_DB_PATH, "jkybzt.db").delete();
    }

    /** Lets the main looper and background work run until done answers true (at most 15 s). */
    public static boolean runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Logs in as a seed account the way a restarted app does: from the saved name and password. */
    public static void logIn(String userName, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Constants.LOGIN_SUCCESS = false; // static state may still hold an earlier test's login
        Constants.getPreferences(context).edit()
                .putString(Constants.KEY_USER_NAME, userName)
                .putString(Constants.KEY_USER_PASSWORD, Utils.md5Encrypt(password)).commit();
        LoginUtils.login(context);
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Constants.LOGIN_SUCCESS && LoginUtils.isLogin();
            }
        });
    }

    /** Stores a project of the logged-in user, as ProjectDetailActivity's 确认 does, and makes it the current one. */
    public static void chooseProject(String id, String name) {
        Context context = RuntimeEnvironment.getApplication();
        Project project = new Project();
        project.setId(id);
        project.setProjectName(name);
        project.setProjectType("1");
        project.setUserName(Constants.U_PHONE_NUMBER);
        UserDBOperation.getInstance(context).insertOrUpdateProject(project);
        Constants.getPreferences(context).edit().putString(Constants.KEY_PROJECT_ID, id).commit();
    }

    /** On the old inspection screen: 专项检查, pulled down to fetch its list, then a tap on its one check; answers the list. */
    public static ExpandableListView tapTheOnlySpecialCheck(StandardImplementActivity implement) throws Exception {
        implement.findViewById(R.id.rdb_zxjc).performClick();
        PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) implement.findViewById(R.id.pelv_special);
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 900, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 900, 0));
        final ExpandableListView checks = pull.getRefreshableView();
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return checks.getExpandableListAdapter().getGroupCount() == 1;
            }
        });
        checks.getExpandableListAdapter().getChildView(0, 0, true, null, checks).performClick();
        return checks;
    }
}
