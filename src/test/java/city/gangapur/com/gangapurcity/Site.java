package city.gangapur.com.gangapurcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import city.gangapur.com.gangapurcity.ConfigF.Config;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.SiteServer;

/**
 * Test harness: the loopback site and a fresh Firebase stand-in, both from the data files in
 * stubs/, with Config pointed at the site.
 */
public abstract class Site {
    protected SiteServer site;

    @Before
    public void startSite() throws Exception {
        point(SiteServer.start(0, "stubs/site-data.json"));
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, instance.getType().getDeclaredConstructor().newInstance());
        String firebase = new String(Files.readAllBytes(new File("stubs/firebase-data.json").toPath()), "UTF-8");
        FirebaseDatabase.getInstance().getReference().setValue(new Gson().fromJson(firebase.replace("SITE/", site.root()), Map.class));
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /** Points Config at the site. */
    protected void point(SiteServer server) {
        site = server;
        Config.base_url = site.root() + "wp-json/";
        Config.push_url = site.root();
        Config.store_url = site.root();
    }

    /** Runs the main looper until the condition holds, as the app's network answers arrive. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Reads a value back from the Firebase stand-in, as a listener of the app would. */
    public static Object firebase(String path) throws Exception {
        final Object[] value = {null, null};
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value[1] != null;
            }
        });
        return value[0];
    }

    /** Waits until the view with that id under root shows the text. */
    public static void waitForText(final View root, final int id, final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(((TextView) root.findViewById(id)).getText().toString().trim());
                }
            });
        } catch (AssertionError e) {
            assertEquals(text, ((TextView) root.findViewById(id)).getText().toString().trim());
        }
    }

    /** Stores the session as SplashActivity and Login leave it. */
    protected static void session(String accessID, String token, String role) {
        RuntimeEnvironment.getApplication().getSharedPreferences("gangapurcity", 0).edit()
                .putString("accessID", accessID).putString("token", token).putString("role", role).commit();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
