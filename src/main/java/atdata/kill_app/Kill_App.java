package atdata.kill_app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import java.util.List;

/**
 * Ends the app's process once it has left the screen: a daemon thread checks the process's
 * importance every half second and kills the process when it is in the background.
 */
public class Kill_App {

    public Kill_App(Context ctx) {
        final ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        final String processName = ctx.getApplicationInfo().processName;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (!hasLeftScreen(am, processName)) {
                    SystemClock.sleep(500);
                }
                Process.killProcess(Process.myPid());
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** A process that is not listed, or listed at background importance or lower, has left. */
    private static boolean hasLeftScreen(ActivityManager am, String processName) {
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(processName)) {
                    return info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                }
            }
        }
        return true;
    }
}
