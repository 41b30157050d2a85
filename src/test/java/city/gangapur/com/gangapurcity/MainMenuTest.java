/*
 * Checks the main screen's navigation drawer, back handling, update prompt, network toast and push
 * topics under Robolectric. Most tests begin with main(), which stores a session with a role plus
 * language and phone preferences and then starts MainActivity. Helpers read the drawer as a flat
 * list of titles and click its entries: a child click is expected to swap the fragment in
 * content_frame, and a group click to start an activity. So clickChild returns a fragment and
 * clickGroup a short class name. The update tests restart the site from an edited copy of its data
 * so that the listed and installed versions differ.
 */
package city.gangapur.com.gangapurcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import city.gangapur.com.gangapurcity.Model.ChildModel;
import city.gangapur.com.gangapurcity.Model.HeaderModel;
import city.gangapur.com.gangapurcity.View.ExpandableNavigationListView;
import city.gangapur.com.gangapurcity.news.AllPending;
import city.gangapur.com.gangapurcity.news.AllPost;
import city.gangapur.com.gangapurcity.news.Login;
import city.gangapur.com.gangapurcity.news.NewsCategories;
import city.gangapur.com.gangapurcity.news.NewsUser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends Site {

    /**
     * Stores a session for g42 with no token and the given role, and commits the preferences
     * synchronously so MainActivity finds them at start. Languageid is always 2, and the phone
     * number becomes one of the push topics checked later.
     */
    private MainActivity main(String role, String language) {
        session("g42", "", role);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Language", language).putString("Languageid", "2").putString("phoneNumber", "9876543210").commit();
        return start(MainActivity.class, new Intent());
    }

    /**
     * Flattens the drawer to each group title followed by its children prefixed with "- ", so a
     * whole menu compares as one list. The casts require groups to be HeaderModel and children
     * ChildModel.
     */
    private static List<String> menu(MainActivity main) {
        ExpandableListAdapter adapter = ((ExpandableNavigationListView) main.findViewById(R.id.expandable_navigation)).getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            rows.add(((HeaderModel) adapter.getGroup(group)).getTitle());
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                rows.add("- " + ((ChildModel) adapter.getChild(group, child)).getTitle());
            }
        }
        return rows;
    }

    /**
     * The group is expanded first because getFlatListPosition gives a child a flat position only
     * while its group is open, and it is collapsed again so the next click starts from a closed
     * drawer. Idling the main looper lets the fragment transaction run before content_frame is
     * read.
     */
    private static Object clickChild(MainActivity main, int group, int child) {
        ExpandableNavigationListView list = main.findViewById(R.id.expandable_navigation);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableNavigationListView.getPackedPositionForChild(group, child)), child);
        list.collapseGroup(group);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A null result means the click started no activity; otherwise the short class name, such as
     * .Policy, names the screen.
     */
    private static String clickGroup(MainActivity main, int group) {
        ExpandableNavigationListView list = main.findViewById(R.id.expandable_navigation);
        list.performItemClick(null, list.getFlatListPosition(ExpandableNavigationListView.getPackedPositionForGroup(group)), group);
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** Each role gets its own menu, and each entry opens its screen. */
    @Test
    public void eachRoleGetsItsMenuAndItsEntriesOpenTheirScreens() {
        // The admin menu has four News children and a Users group, so the plain page groups sit at
        // indexes 2 to 5.
        MainActivity admin = main("admin", "Gangapur");
        assertEquals(Arrays.asList("News", "- Add News", "- All News", "- Categories", "- Pending News", "Users", "- All  Users",
                "Select Category/City", "About us", "Terms & Conditions", "Policy"), menu(admin));
        assertTrue(clickChild(admin, 0, 0) instanceof Login);
        assertTrue(clickChild(admin, 0, 1) instanceof AllPost);
        assertTrue(clickChild(admin, 0, 2) instanceof NewsCategories);
        assertTrue(clickChild(admin, 0, 3) instanceof AllPending);
        assertTrue(clickChild(admin, 1, 0) instanceof NewsUser);
        // Users is a group with children, and clicking it starts no activity.
        assertNull(clickGroup(admin, 1));
        assertEquals(".Select_Category", clickGroup(admin, 2));
        assertEquals(".About_us", clickGroup(admin, 3));
        assertEquals(".Terms_Conditions", clickGroup(admin, 4));
        assertEquals(".Policy", clickGroup(admin, 5));

        // Without Users, the Editor's page groups move up one index: Select Category/City is group
        // 1 and Policy is group 4. Pending News is News child 2.
        MainActivity editor = main("Editor", "Gangapur");
        assertEquals(Arrays.asList("News", "- Add News", "- All News", "- Pending News",
                "Select Category/City", "About us", "Terms & Conditions", "Policy"), menu(editor));
        assertTrue(clickChild(editor, 0, 2) instanceof AllPending);
        assertEquals(".Select_Category", clickGroup(editor, 1));
        assertEquals(".Policy", clickGroup(editor, 4));

        // An empty role gets only Add News and All News, and child 0 still opens the Login
        // fragment.
        MainActivity reader = main("", "Gangapur");
        assertEquals(Arrays.asList("News", "- Add News", "- All News",
                "Select Category/City", "About us", "Terms & Conditions", "Policy"), menu(reader));
        assertTrue(clickChild(reader, 0, 0) instanceof Login);
        assertEquals(".About_us", clickGroup(reader, 2));
    }

    /** About us, Terms & Conditions and Policy show their own title and text. */
    @Test
    public void infoPagesShowTheirTitleAndText() {
        // Each row of strings pairs a page's title and text resources, in the same order as pages.
        Class<?>[] pages = {About_us.class, Terms_Conditions.class, Policy.class};
        int[][] strings = {{R.string.about_us, R.string.about_us_text}, {R.string.terms, R.string.terms_text}, {R.string.policy, R.string.policy_text}};
        for (int i = 0; i < pages.length; i++) {
            // asSubclass throws ClassCastException unless each page class extends About_us, so
            // Terms_Conditions and Policy must subclass it for this loop to run.
            About_us page = (About_us) Robolectric.buildActivity(pages[i].asSubclass(About_us.class)).setup().get();
            assertEquals(page.getString(strings[i][0]), ((TextView) page.findViewById(R.id.page_title)).getText().toString());
            assertEquals(page.getString(strings[i][1]), ((TextView) page.findViewById(R.id.page_text)).getText().toString());
        }
    }

    /** Back closes the drawer, returns to All Post, and twice on All Post exits. */
    @Test
    public void backClosesTheDrawerReturnsToAllPostAndExitsOnTheSecondPress() {
        MainActivity main = main("", "Gangapur");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer takes this press: it starts closing, and no exit toast shows.
        assertNull(ShadowToast.getTextOfLatestToast());
        // AllPost is the fragment shown at start, and the press the drawer takes must leave it in
        // place.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof AllPost);

        // For a reader, child 0, 0 opens Login, which gives the next back press a fragment to
        // leave.
        clickChild(main, 0, 0);
        // Robolectric draws nothing, so the drawer's closing slide is finished by hand.
        drawer.closeDrawer(GravityCompat.START, false);
        // With the drawer closed, back pops to AllPost, and idling runs that pop before the check.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof AllPost);

        // The first back press on AllPost only shows the toast and arms the exit, and the second
        // press within the window finishes the activity.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Back on All Post after the 2 s window asks again instead of exiting. */
    @Test
    public void theExitWindowClosesAfterTwoSeconds() {
        MainActivity main = main("", "Gangapur");
        main.onBackPressed();
        // Advancing the main looper's clock by 2100 ms, just past the 2 s window, makes the next
        // press count as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    /** Restarts the site with that version on the listing, and gives the app this one. */
    private void versions(String listed, String installed) throws Exception {
        // Stops the running site, copies both media files and the data file into target/newer with
        // the version swapped in, and starts a new site from that copy on port 0, which lets the
        // system pick a free port.
        site.stop();
        File dir = new File("target/newer");
        dir.mkdirs();
        for (String media : new String[]{"city.png", "avatar.png"}) {
            Files.copy(Paths.get("stubs", media), dir.toPath().resolve(media), StandardCopyOption.REPLACE_EXISTING);
        }
        String data = new String(Files.readAllBytes(Paths.get("stubs/site-data.json")), "UTF-8");
        // The replace matches only the exact text "Current Version": "1.0". If
        // stubs/site-data.json spaces it differently, the listing keeps its old version.
        Files.write(dir.toPath().resolve("site-data.json"), data.replace("\"Current Version\": \"1.0\"", "\"Current Version\": \"" + listed + "\"").getBytes("UTF-8"));
        point(SiteServer.start(0, "target/newer/site-data.json"));
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Setting versionName on the package info held by the shadow package manager makes the app
        // read installed as its own version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionName = installed;
    }

    /** A newer version on the listing shows the update dialog, which opens the listing. */
    @Test
    public void aNewerListedVersionOffersTheUpdate() throws Exception {
        // Versions compare part by part: 1.10 is newer than 1.9.
        versions("1.10", "1.9");
        MainActivity main = main("", "Gangapur");
        // The dialog appears some time after start, so the test waits for it instead of checking
        // right away.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.updateapp), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button must open the app's listing on the local site with an ACTION_VIEW
        // intent carrying the package id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent listing = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, listing.getAction());
        assertEquals(site.root() + "store/apps/details?id=city.gangapur.com.gangapurcity", listing.getDataString());
    }

    /** An equal or older version on the listing shows no dialog. */
    @Test
    public void theSameListedVersionShowsNoDialog() throws Exception {
        // With no versions() call the stubs list 1.0 against the installed version; the update log
        // line ends with 1.0, and no AlertDialog follows.
        main("", "Gangapur");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("update").isEmpty();
            }
        });
        assertTrue(ShadowLog.getLogsForTag("update").get(0).msg.endsWith("playstore version 1.0"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Checks the part-by-part comparison the other way: as plain text 1.9.2 sorts after 1.10,
        // but 9 is less than 10, so the listing is older and no dialog is shown.
        versions("1.9.2", "1.10");
        main("", "Gangapur");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A second update log entry marks the second check as done before the dialog
                // assertion runs.
                return ShadowLog.getLogsForTag("update").size() == 2;
            }
        });
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** With neither mobile nor wifi connected, a toast says so. */
    @Test
    public void noNetworkShowsAToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and wifi are set DISCONNECTED before main() starts the activity, so the
        // check made at start sees no connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        main("", "Gangapur");
        assertTrue(ShadowToast.showedToast("No internet Connection !"));
    }

    /** The start joins the News, language and phone topics; a push with postid opens Select_Category. */
    @Test
    public void topicsAreJoinedAndAPushOpensSelectCategory() {
        main("", "Gangapur");
        List<String> topics = new ArrayList<>();
        // Subscriptions come from the FirebaseMessaging log tag in order: News, then the Language
        // preference, then the phoneNumber preference set by main().
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            topics.add(item.msg);
        }
        assertEquals(Arrays.asList("subscribed to topic News", "subscribed to topic Gangapur", "subscribed to topic 9876543210"), topics);

        // An intent carrying postid makes MainActivity forward it to Select_Category as the value
        // extra and finish itself.
        MainActivity pushed = start(MainActivity.class, new Intent().putExtra("postid", "7"));
        Intent next = shadowOf(pushed).getNextStartedActivity();
        assertEquals(Select_Category.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("value"));
        assertTrue(pushed.isFinishing());
    }
}
