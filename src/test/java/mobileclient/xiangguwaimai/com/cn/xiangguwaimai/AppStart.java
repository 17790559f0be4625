package mobileclient.xiangguwaimai.com.cn.xiangguwaimai;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.mainActivity.WelcomeActivity;

import static mobileclient.xiangguwaimai.com.cn.xiangguwaimai.AppRun.*;

/**
 * The README's start command (mvn test -Dtest=AppStart): the launcher Activity in Robolectric, its host,
 * with the server stand-in, through the welcome screen and the guide (first run) to MainActivity and its tabs.
 * Writes a PNG of each screen under target/screens and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Server and permissions come before the welcome screen is set up, since its version check
        // goes out on setup.
        startServer();
        grantPermissions();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, "1-welcome");
        waitFor(() -> false, 1500);   // the version check's reply
        // This follows the reply: the guide is started only after this delay on the looper's
        // clock, so follow would find nothing sooner.
        sleepFor(3000);                  // the welcome screen's delay
        Activity guide = follow(welcome).get();
        show(guide, "2-guide");
        guide.findViewById(R.id.jump).performClick();
        FragmentActivity main = (FragmentActivity) follow(guide).get();
        waitFor(() -> false, 3000);    // location, kitchen and dishes
        show(main, "3-home");
        main.findViewById(R.id.main_order).performClick();
        settle();
        show(main, "4-orders");
        main.findViewById(R.id.main_me).performClick();
        waitFor(() -> false, 1500);
        show(main, "5-me");
    }

    private static void show(Activity activity, String name) throws Exception {
        // The looper's clock moves on before the shot, so delayed work is drawn too.
        sleepFor(500);                 // lets pictures and state animations finish
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") -> " + shoot(activity, name));
        System.out.println("   " + String.join(" | ", texts(activity.getWindow().getDecorView())));
    }
}
