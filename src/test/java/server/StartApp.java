package server;

import android.app.Activity;
import android.content.Intent;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): Robolectric as the device, the stub server as the servers. The app starts as
 * Android starts it (App, then the launcher activity) and each screen it reaches is printed, with the dialog it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static StubServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void start() throws Exception {
        Intent intent = Screens.launcher();
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            Activity activity = Screens.open(intent);
            intent = Screens.settle(activity);
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.print(Screens.text(activity).replaceAll("(?m)^", "  "));
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog: " + org.robolectric.Shadows.shadowOf(dialog).getMessage()
                        + " [" + dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText() + "]");
            }
        }
    }
}
