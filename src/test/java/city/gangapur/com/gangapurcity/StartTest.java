package city.gangapur.com.gangapurcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Site {

    /** The guest signs in, is stored, and MainActivity's header shows him. */
    @Test
    public void guestSignsInAndTheDrawerHeaderShowsHim() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The first start-for-result must be the sign-in request; receiveResult hands the account
        // extras to SplashActivity's onActivityResult.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g42")
                .putExtra("displayName", "Ravi Meena").putExtra("email", "ravi@example.com")
                .putExtra("photoUrl", site.root() + "wp-content/uploads/avatar.png"));

        // firebase() gives the value from its listener's first callback after idling the looper,
        // so the write must already be done here; an absent node gives null and guest.get throws.
        Map<?, ?> guest = (Map<?, ?>) firebase("guestUsers/g42");
        assertEquals("Ravi Meena", guest.get("personName"));
        assertEquals("ravi@example.com", guest.get("personEmail"));
        assertEquals("g42", splash.getSharedPreferences("gangapurcity", 0).getString("accessID", ""));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Starting from the recorded intent keeps whatever extras SplashActivity put on it.
        MainActivity main = start(MainActivity.class, next);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header is filled by a listener callback on the main looper, so waitForText polls for
        // up to 15 seconds and then fails with a plain assertEquals message.
        waitForText(header, R.id.uname, "Ravi Meena");
        waitForText(header, R.id.userEmails, "ravi@example.com");
        assertNotNull(((android.widget.ImageView) header.findViewById(R.id.imageView)).getDrawable());
        // The header's listener stays attached: a later change of the profile shows at once.
        FirebaseDatabase.getInstance().getReference("guestUsers/g42/personName").setValue("Ravi K. Meena");
        waitForText(header, R.id.uname, "Ravi K. Meena");
        // A profile without an e-mail shows none.
        FirebaseDatabase.getInstance().getReference("guestUsers/g42/personEmail").setValue(null);
        // Writing null removes personEmail from the tree, and every listener at guestUsers/g42 or
        // above hears the change.
        waitForText(header, R.id.userEmails, "");
        // The name must survive the e-mail change unchanged.
        assertEquals("Ravi K. Meena", ((TextView) header.findViewById(R.id.uname)).getText().toString());
    }

    /** Logout signs out, clears the session and SplashActivity asks for sign-in again. */
    @Test
    public void logoutClearsTheSessionAndSignsInAgain() {
        session("g42", "token-1", "Admin");
        MainActivity main = start(MainActivity.class, new Intent());
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.logout).performClick();
        // The old session's screen is closed, so back cannot return to it.
        assertTrue(main.isFinishing());
        SharedPreferences prefs = main.getSharedPreferences("gangapurcity", 0);
        // The "x" defaults make this pass only when all three keys hold ""; a removed role, for
        // example, would give "x" and fail.
        assertEquals("", prefs.getString("accessID", "x") + prefs.getString("token", "x") + prefs.getString("role", "x"));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Logout may start other activities first, so these are skipped; getNextStartedActivity
        // gives null once none remain, and the loop then throws NullPointerException.
        while (!next.getComponent().getClassName().equals(SplashActivity.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        SplashActivity splash = start(SplashActivity.class, next);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(splash).getNextStartedActivityForResult().intent.getAction());
    }

    /** Without a stored city MainActivity opens Select_Category; the choice is stored and listed. */
    @Test
    public void choosingACityStoresItAndAllPostListsIt() throws Exception {
        // An accessID but no stored city in the default preferences, so MainActivity is expected
        // to send the user to Select_Category.
        session("g42", "", "");
        MainActivity main = start(MainActivity.class, new Intent());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Select_Category.class.getName(), next.getComponent().getClassName());
        final Select_Category select = start(Select_Category.class, next);
        final GridView grid = select.findViewById(R.id.grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The city list loads from the site asynchronously; both cities must be in the
                // adapter before a click can pick the second.
                return grid.getAdapter() != null && grid.getCount() == 2;
            }
        });
        // Position 1, the second city, must store its name and id under Language and Languageid
        // and close the screen.
        grid.performItemClick(null, 1, 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(select);
        assertEquals("Sawai Madhopur", prefs.getString("Language", ""));
        assertEquals("3", prefs.getString("Languageid", ""));
        assertTrue(select.isFinishing());
        // CustomAdapter marks the stored choice.
        assertTrue(grid.getAdapter().getView(1, null, grid).isSelected());
        assertFalse(grid.getAdapter().getView(0, null, grid).isSelected());

        MainActivity listed = start(MainActivity.class, shadowOf(select).getNextStartedActivity());
        final RecyclerView posts = listed.findViewById(R.id.recyclerHome);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posts.getAdapter() != null && posts.getAdapter().getItemCount() == 2;
            }
        });
        // titles() keeps only the text after " / ", so a row reading "x / Sawai Madhopur news 2"
        // gives that title.
        assertEquals("Sawai Madhopur news 2", titles(posts).get(0));
    }
}
