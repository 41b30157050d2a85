/*
 * Exercises the newsroom screens reached from the drawer: login, adding news, pending posts,
 * categories and users. Each test starts MainActivity through main(), which stores a session with
 * the given token and role plus the Gangapur preferences. It then opens a drawer child and works
 * on the view of the fragment in content_frame. Results are checked both on screen, through
 * fields, errors and toasts, and on the site and in Firebase, through site.post, site.pushes and
 * firebase(). Answers arrive after the clicks, so helpers wait for exact row counts or a toast.
 */
package city.gangapur.com.gangapurcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.View.ExpandableNavigationListView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsroomTest extends Site {

    /**
     * The token is passed through here, and no phone number preference is set.
     */
    private MainActivity main(String token, String role) {
        session("g42", token, role);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Language", "Gangapur").putString("Languageid", "2").commit();
        return start(MainActivity.class, new Intent());
    }

    /** Opens a drawer entry and gives the screen it shows. */
    private static View open(MainActivity main, int group, int child) {
        // Leaves the group expanded, and idles the main looper so the fragment transaction has run
        // before content_frame is read.
        ExpandableNavigationListView list = main.findViewById(R.id.expandable_navigation);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableNavigationListView.getPackedPositionForChild(group, child)), child);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Builds the screen's view anew, as the fragment manager does on its way back. */
    private static View recreated(MainActivity main, View screen) throws Exception {
        // Waits for three rows first so that the detach comes after the list has loaded. Detach
        // and attach with commitNow then destroy and rebuild the fragment's view immediately, and
        // the rebuilt view is returned.
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.content_frame);
        waitForRows((RecyclerView) screen.findViewById(R.id.recyclerHome), 3);
        main.getFragmentManager().beginTransaction().detach(shown).commitNow();
        main.getFragmentManager().beginTransaction().attach(shown).commitNow();
        return shown.getView();
    }

    private static void waitForRows(final RecyclerView rows, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == count;
            }
        });
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast checks every toast shown so far, not just the latest, so an earlier
                // toast with the same text also satisfies it.
                return ShadowToast.showedToast(text);
            }
        });
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Empty fields are refused, a wrong password fails, a right one signs the editor in. */
    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordsAndSignsTheEditorIn() throws Exception {
        // With no token and no role, the reader's menu shows, and child 0, 0 opens Login.
        MainActivity main = main("", "");
        View login = open(main, 0, 0);
        // The username is checked first, and the password error appears only once the username is
        // filled.
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Please enter your username", ((EditText) login.findViewById(R.id.editTextUsername)).getError().toString());
        type(login, R.id.editTextUsername, "editor");
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Please enter your password", ((EditText) login.findViewById(R.id.editTextPassword)).getError().toString());
        // After these validation failures the spinner stays GONE.
        assertEquals(View.GONE, login.findViewById(R.id.progress_circular).getVisibility());

        type(login, R.id.editTextPassword, "wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        // A wrong password sets this text on the error view and makes it VISIBLE.
        waitForText(login, R.id.error, "login failed !!");
        assertEquals(View.VISIBLE, login.findViewById(R.id.error).getVisibility());

        // A site user without a newsroom role in Firebase is refused.
        FirebaseDatabase.getInstance().getReference("users/2/roles").setValue(null);
        // Correct site credentials are not enough: with the roles node cleared, the login still
        // fails and no activity starts.
        type(login, R.id.editTextPassword, "editor-pass");
        login.findViewById(R.id.buttonLogin).performClick();
        waitForText(login, R.id.error, "login failed !!");
        assertNull(shadowOf(main).getNextStartedActivity());

        // With role set to Editor under user 2 the same click succeeds, and a role log line marks
        // the handling as finished.
        FirebaseDatabase.getInstance().getReference("users/2/roles/role").setValue("Editor");
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("role").isEmpty();
            }
        });
        // Both the role and the token end up in the gangapurcity preferences.
        assertEquals("Editor", main.getSharedPreferences("gangapurcity", 0).getString("role", ""));
        String token = main.getSharedPreferences("gangapurcity", 0).getString("token", "");
        // The token is a secret, and no topic.
        assertFalse(ShadowLog.getLogsForTag("FirebaseMessaging").toString().contains(token));
        // A successful login restarts MainActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A later change of the user's node starts no other main screen.
        FirebaseDatabase.getInstance().getReference("users/2/name").setValue("Chief Editor");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The restarted MainActivity shows the Editor menu: five groups and three News children.
        MainActivity editor = start(MainActivity.class, next);
        ExpandableNavigationListView menu = editor.findViewById(R.id.expandable_navigation);
        assertEquals(5, menu.getExpandableListAdapter().getGroupCount());
        assertEquals(3, menu.getExpandableListAdapter().getChildrenCount(0));
    }

    /** A login answer without a token fails like a refused one. */
    @Test
    public void aLoginAnswerWithoutATokenFails() throws Exception {
        // This local server on port 0 answers every path with the same fixed 200 JSON reply,
        // whatever the request.
        HttpServer plugin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plugin.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = "{\"success\":true,\"data\":{\"token\":\"t\"}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        plugin.start();
        // Config.base_url is a static field, and pointing it here sends the login request to this
        // server.
        Config.base_url = "http://127.0.0.1:" + plugin.getAddress().getPort() + "/";
        try {
            View login = open(main("", ""), 0, 0);
            type(login, R.id.editTextUsername, "editor");
            type(login, R.id.editTextPassword, "editor-pass");
            login.findViewById(R.id.buttonLogin).performClick();
            waitForText(login, R.id.error, "login failed !!");
            // The spinner is hidden again after the failure.
            assertEquals(View.GONE, login.findViewById(R.id.progress_circular).getVisibility());
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            plugin.stop(0);
        }
    }

    /** An editor's new post with its uploaded picture waits as pending on the site. */
    @Test
    public void addNewsCreatesAPendingPostWithItsPictureAndCategory() throws Exception {
        // token() signs in as reporter up front, so the Author session has a token and child 0, 0
        // opens the add form instead of Login.
        String token = token("reporter", "reporter-pass");
        MainActivity main = main(token, "Author");
        final View form = open(main, 0, 0);
        final Spinner categories = form.findViewById(R.id.salesperson);
        // Two entries show that the spinner has loaded its category list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.getAdapter() != null && categories.getCount() == 2;
            }
        });
        form.findViewById(R.id.post).performClick();
        assertEquals("Please enter News Title", ((EditText) form.findViewById(R.id.news_titiles)).getError().toString());

        // The upload button becomes visible once a picture is picked, and the upload must report
        // success before posting.
        form.findViewById(R.id.chooses).performClick();
        pickPicture(main);
        assertEquals(View.VISIBLE, form.findViewById(R.id.file_uoload).getVisibility());
        form.findViewById(R.id.file_uoload).performClick();
        waitForToast("Img Upload");
        // Index 1 in the spinner ends up as categories [3] on the site.
        choose(categories, 1);
        type(form, R.id.news_titiles, "Fair at the fort");
        type(form, R.id.news_contents, "The fair opens on Sunday.");
        form.findViewById(R.id.post).performClick();
        waitForToast("News sent for verification");

        // The new post has id 104, while the uploaded media took 103. It is stored as pending,
        // with author 3 and that media as its picture.
        JsonObject post = site.post(104);
        assertEquals("Fair at the fort", post.get("title").getAsString());
        assertEquals("pending", post.get("status").getAsString());
        assertEquals(3, post.get("author").getAsInt());
        assertEquals("[3]", post.get("categories").toString());
        assertEquals(103, post.get("featured_media").getAsInt());
    }

    /** Pending posts list once; the editor edits, uploads and publishes one, with two pushes. */
    @Test
    public void pendingPostsAreListedAndOneIsEditedAndPublished() throws Exception {
        // For the Editor role, child 0, 2 is Pending News.
        MainActivity main = main(token("editor", "editor-pass"), "Editor");
        View pending = open(main, 0, 2);
        RecyclerView rows = pending.findViewById(R.id.recyclerHome);
        waitForRows(rows, 2);
        // The second page adds nothing, so the count stays at two; the sleep and idle give that
        // request time to finish.
        pending.findViewById(R.id.mor).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("New bus stand opens", "Water supply cut on Monday"), titles(rows));
        // Row titles carry the category before the slash, here Sawai Madhopur.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.post_title_de)).getText().toString().startsWith("Sawai Madhopur / "));

        // Row 1 is post 15, per the site checks below, and opens the edit screen.
        rows.getChildAt(1).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View edit = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        waitForText(edit, R.id.post_titel, "Water supply cut on Monday");
        waitForText(edit, R.id.news_titiles, "Water supply cut on Monday");
        waitForText(edit, R.id.post_user_name, "City Reporter");
        edit.findViewById(R.id.share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Water supply cut on Monday", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // edit_bt reveals the edit layout. With the title emptied, delete stops at the title
        // error, and publish leaves post 15 pending.
        edit.findViewById(R.id.edit_bt).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_layout).getVisibility());
        type(edit, R.id.news_titiles, "");
        edit.findViewById(R.id.delete).performClick();
        assertEquals("Please enter News Title", ((EditText) edit.findViewById(R.id.news_titiles)).getError().toString());
        edit.findViewById(R.id.publish).performClick();
        assertEquals("pending", site.post(15).get("status").getAsString());

        // A renamed category keeps the spinner at one entry each.
        FirebaseDatabase.getInstance().getReference("newsCategories/2/name").setValue("Gangapur City");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Spinner) edit.findViewById(R.id.salesperson)).getCount());

        edit.findViewById(R.id.chooses).performClick();
        pickPicture(main);
        edit.findViewById(R.id.file_uoload).performClick();
        waitForToast("Img Upload");
        // Category index 1 and author index 2 come back from the site as category 3 and author 3.
        choose((Spinner) edit.findViewById(R.id.salesperson), 1);
        choose((Spinner) edit.findViewById(R.id.author), 2);
        type(edit, R.id.news_titiles, "Water supply cut on Tuesday");
        edit.findViewById(R.id.publish).performClick();
        // Publishing counts as finished once both pushes have arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return site.pushes.size() == 2;
            }
        });
        JsonObject post = site.post(15);
        assertEquals("publish", post.get("status").getAsString());
        assertEquals("Water supply cut on Tuesday", post.get("title").getAsString());
        assertEquals("[3]", post.get("categories").toString());
        assertEquals(3, post.get("author").getAsInt());
        assertEquals(103, post.get("featured_media").getAsInt());
        // The content was not edited and comes back wrapped as HTML.
        assertEquals("<p>The water supply stops from 10 to 2.</p>", post.get("content").getAsString());
        // The two pushes go out together, in either order.
        int first = "Admin".equals(site.pushes.get(0).get("topic")) ? 0 : 1;
        Map<String, String> admin = site.pushes.get(first), city = site.pushes.get(1 - first);
        // The Admin push carries postid 103 and a msg made of the title plus Verified
        // Successfully. The city push goes to topic 3, the category id, with the title.
        assertEquals(Arrays.asList("Admin", "103", "Water supply cut on Tuesday Verified Successfully"),
                Arrays.asList(admin.get("topic"), admin.get("postid"), admin.get("msg")));
        assertEquals(Arrays.asList("3", "Water supply cut on Tuesday"), Arrays.asList(city.get("topic"), city.get("title")));

        // Once the screen is closed, changes in Firebase reach it no more.
        main.getFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        // No assertion follows; the idle must simply run these writes without error.
        FirebaseDatabase.getInstance().getReference("newsCategories/3/name").setValue("Sawai");
        FirebaseDatabase.getInstance().getReference("users/3/name").setValue("Reporter");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The admin lists the site's categories and syncs one into Firebase. */
    @Test
    public void categoriesAreListedAndOneIsSyncedToFirebase() throws Exception {
        // For the admin, child 0, 2 is Categories, and its view is rebuilt through recreated()
        // before rows are read.
        MainActivity main = main(token("admin", "admin-pass"), "Admin");
        RecyclerView rows = recreated(main, open(main, 0, 2)).findViewById(R.id.recyclerHome);
        waitForRows(rows, 3);
        // Category 1 is absent from Firebase until it is synced.
        assertNull(firebase("newsCategories/1"));
        laidOut(rows);
        assertEquals("Uncategorized", ((TextView) rows.getChildAt(0).findViewById(R.id.cat)).getText().toString());
        // Sync on row 0 writes the site category into newsCategories/1; Firebase returns its
        // numeric id as a Long, hence 1L.
        rows.getChildAt(0).findViewById(R.id.sync).performClick();
        waitForToast("Sync complete");
        Map<?, ?> synced = (Map<?, ?>) firebase("newsCategories/1");
        assertEquals("Uncategorized", synced.get("name"));
        assertEquals(1L, synced.get("id"));
    }

    /** The admin lists the site's users with their ids and names. */
    @Test
    public void usersAreListedWithTheirIdsAndNames() throws Exception {
        // Child 1, 0 is All Users. The third row is user 3, with the id in the id view and the
        // name in the cat view.
        MainActivity main = main(token("admin", "admin-pass"), "Admin");
        RecyclerView rows = recreated(main, open(main, 1, 0)).findViewById(R.id.recyclerHome);
        waitForRows(rows, 3);
        laidOut(rows);
        View last = rows.getChildAt(2);
        assertEquals("3", ((TextView) last.findViewById(R.id.id)).getText().toString());
        assertEquals("City Reporter", ((TextView) last.findViewById(R.id.cat)).getText().toString());
    }
}
