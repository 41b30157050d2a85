package city.gangapur.com.gangapurcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Site {

    /** Job 1 and 2: the guest signs in, is stored, and MainActivity's header shows him. */
    @Test
    public void guestSignsInAndTheDrawerHeaderShowsHim() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g42")
                .putExtra("displayName", "Ravi Meena").putExtra("email", "ravi@example.com")
                .putExtra("photoUrl", site.root() + "wp-content/uploads/avatar.png"));

        Map<?, ?> guest = (Map<?, ?>) firebase("guestUsers/g42");
        assertEquals("Ravi Meena", guest.get("personName"));
        assertEquals("ravi@example.com", guest.get("personEmail"));
        assertEquals("g42", splash.getSharedPreferences("gangapurcity", 0).getString("accessID", ""));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, next);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        waitForText(header, R.id.uname, "Ravi Meena");
        waitForText(header, R.id.userEmails, "ravi@example.com");
        assertNotNull(((android.widget.ImageView) header.findViewById(R.id.imageView)).getDrawable());
    }
}
