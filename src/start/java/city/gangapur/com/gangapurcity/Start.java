/*
 * Drives one full pass through the app under Robolectric and prints what each screen shows rather
 * than asserting it. The splash screen's sign-in request is answered with a result carrying an id,
 * name and email. Each next started activity is then launched in turn: a first MainActivity, the
 * city grid, and MainActivity again for the chosen city. Before each list is read, the test waits
 * on a condition over its adapter.
 */
package city.gangapur.com.gangapurcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.Model.ChildModel;
import city.gangapur.com.gangapurcity.Model.HeaderModel;
import city.gangapur.com.gangapurcity.View.ExpandableNavigationListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric, its host here, against the loopback site and the
 * Firebase stand-in seeded from stubs/. It answers the Google sign-in as the sign-in host would,
 * chooses the first city, and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Site {

    @Test
    public void start() throws Exception {
        System.out.println("\nSite stand-in at " + site.root() + "wp-json/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts sign-in for a result, and its intent is captured so the reply
        // below answers that same request.
        Intent signIn = shadowOf(splash).getNextStartedActivityForResult().intent;
        System.out.println("\nSplashActivity asks for sign-in: " + signIn.getAction());
        // RESULT_OK with id, displayName and email extras is the sign-in reply; the splash
        // screen's next started activity is then taken as the first MainActivity.
        shadowOf(splash).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "guest-1")
                .putExtra("displayName", "Guest Reader").putExtra("email", "guest@example.com"));

        // Each screen is built from the intent the previous one started, so the chain follows the
        // app's own navigation: this MainActivity hands on to Select_Category.
        MainActivity first = start(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        final Select_Category select = start(Select_Category.class, shadowOf(first).getNextStartedActivity());
        final GridView grid = select.findViewById(R.id.grid);
        // Reading the grid before this condition holds could find a null adapter or no items.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getCount() > 0;
            }
        });
        // getView(0, null, grid) inflates the first cell afresh only to read its category label
        // for the printout.
        System.out.println("\nSelect_Category offers " + grid.getCount() + " cities; choosing "
                + ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.category)).getText());
        // Clicking position 0 picks the first city, and the resulting intent starts the next
        // MainActivity.
        grid.performItemClick(null, 0, 0);

        MainActivity main = start(MainActivity.class, shadowOf(select).getNextStartedActivity());
        final RecyclerView posts = main.findViewById(R.id.recyclerHome);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least ten items is taken to mean the first page of posts has loaded.
                return posts.getAdapter() != null && posts.getAdapter().getItemCount() >= 10;
            }
        });
        System.out.println("\nScreen: " + main.getClass().getSimpleName() + ", toolbar \""
                + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle() + "\"");
        ExpandableListAdapter menu = ((ExpandableNavigationListView) main.findViewById(R.id.expandable_navigation)).getExpandableListAdapter();
        // Groups print as headers, with each group's children indented under them.
        for (int group = 0; group < menu.getGroupCount(); group++) {
            System.out.println("\nDrawer: " + ((HeaderModel) menu.getGroup(group)).getTitle());
            for (int child = 0; child < menu.getChildrenCount(group); child++) {
                System.out.println("\nDrawer:   " + ((ChildModel) menu.getChild(group, child)).getTitle());
            }
        }
        // Without this explicit measure and layout the RecyclerView would have no child views to
        // read; the 20000-pixel height leaves room for many post rows.
        posts.measure(0, 0);
        posts.layout(0, 0, 1080, 20000);
        for (int i = 0; i < posts.getChildCount(); i++) {
            System.out.println("\nPost: " + ((TextView) posts.getChildAt(i).findViewById(R.id.post_title_de)).getText());
        }
    }
}
