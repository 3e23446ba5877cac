import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velratec.HomePage;
import com.velratec.LoginActivity;
import com.velratec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/**
 * The start command (README): starts the server replacement, launches the app's launcher activity
 * under Robolectric and prints the texts its first screen shows. With -Dlogin=USER:PASSWORD it
 * then logs in through that screen and prints the home screen too.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.start();
        // On a device the system starts the manifest's content providers; Picasso's gives it its context.
        // External storage is mounted, as on a phone, so the app's folder is made in Robolectric's.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        show(login);
        String credentials = System.getProperty("login", "");
        if (credentials.contains(":")) {
            ((TextView) login.findViewById(R.id.username)).setText(credentials.substring(0, credentials.indexOf(':')));
            ((TextView) login.findViewById(R.id.password)).setText(credentials.substring(credentials.indexOf(':') + 1));
            login.findViewById(R.id.btn).performClick();
            Intent next = null;
            for (int i = 0; i < 1500 && (next == null || next.getComponent() == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                // Robolectric records the intent passed to the login screen's startActivity
                // instead of opening HomePage as a device would, so it is polled here and the
                // activity is built from it.
                next = shadowOf(login).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
                // The grid is laid out tall enough for every tile, as scrolling would show them.
                View grid = home.findViewById(R.id.menu_grid);
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 1080, 8000);
                show(home);
            } else {
                System.out.println("Login did not open the home screen.");
            }
        }
    }

    private static void show(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.equals("[null]")) System.out.println(view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
