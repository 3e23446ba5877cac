import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.NPHomePage;
import com.nornenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Plays the host app of the services module (README): starts NPHomePage with the session extras
 * it reads, prints the home tiles the server's menu rights give, leaves through the exit dialog
 * and prints the result the module returns to the host.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NPHostApp {
    public static Intent sessionIntent(Activity host) {
        return new Intent(host, NPHomePage.class).putExtra("sesionkey", "NPS-7f3a91").putExtra("accesskey", "AK-52c8e0")
                .putExtra("app_name", "Retailer Services").putExtra("Latitude", "12.9716").putExtra("Longitude", "77.5946")
                .putExtra("Accuracy", "20").putExtra("URL", "https://api.service.example/").putExtra("Colour", "#00695C");
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivityForResult(sessionIntent(host), 11);
        // Robolectric only records the started intent instead of launching NPHomePage as a device
        // would, so the activity is built from that intent below.
        Intent started = shadowOf(host).getNextStartedActivity();
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, started).setup().get();
        RecyclerView tiles = home.findViewById(R.id.other_recycler_view);
        for (int i = 0; i < 1500 && (tiles.getAdapter() == null || tiles.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("=== NPHomePage ===");
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 4000);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            System.out.println("tile: " + ((TextView) tiles.getChildAt(i).findViewById(R.id.item_text)).getText());
        }
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 1500 && !home.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("=== result to the host ===");
        // The host gets no onActivityResult here, unlike on a device, so the result is read from
        // NPHomePage's shadow.
        System.out.println("resultCode: " + shadowOf(home).getResultCode() + ", msg: " + shadowOf(home).getResultIntent().getStringExtra("msg"));
    }
}
