package city.gangapur.com.gangapurcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.ConfigF.Config;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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

    /** Signs in at the site as the app's Login does, and gives the token. */
    protected String token(String username, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.base_url + "jwt-auth/v1/token").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("username=" + username + "&password=" + password).getBytes("UTF-8"));
        return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), JsonObject.class).get("token").getAsString();
    }

    /** Answers the fragment's picture chooser with a small picture, as the picker would. */
    protected static void pickPicture(Activity activity) {
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Chooses a spinner's entry and lets it report the selection. */
    protected static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.measure(0, 0);
        spinner.layout(0, 0, 500, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out, as the screen would, so that its rows exist. */
    protected static RecyclerView laidOut(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 40000);
        return rows;
    }

    /** The post titles that a list shows, in order. */
    protected static List<String> titles(RecyclerView posts) {
        laidOut(posts);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < posts.getChildCount(); i++) {
            String shown = ((TextView) posts.getChildAt(i).findViewById(R.id.post_title_de)).getText().toString();
            titles.add(shown.substring(shown.indexOf(" / ") + 3));
        }
        return titles;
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
