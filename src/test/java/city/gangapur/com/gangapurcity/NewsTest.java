/*
 * Covers the public news list and the list adapters shared across screens. The first test uses a
 * reader without a token on Gangapur with language id 2. It follows the list from a first page of
 * ten, through a second page of two, to an empty third, then opens a post and shares it. The
 * second test binds one PendingPosts item through three adapters, each built with two true flags,
 * and expects header and footer rows that show no text around it.
 */
package city.gangapur.com.gangapurcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.Adaptor.AllPendingAdaptor;
import city.gangapur.com.gangapurcity.Adaptor.CategoryAdaptor;
import city.gangapur.com.gangapurcity.Adaptor.PostAdapter;
import city.gangapur.com.gangapurcity.Model.Category;
import city.gangapur.com.gangapurcity.Model.PendingPosts;
import city.gangapur.com.gangapurcity.Model.Posts;
import city.gangapur.com.gangapurcity.news.SingalNews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends Site {

    /**
     * The count must match exactly, not as a minimum, so an extra row keeps the condition false.
     */
    private static void waitForPosts(final RecyclerView posts, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posts.getAdapter() != null && posts.getAdapter().getItemCount() == count;
            }
        });
    }

    /** All Post lists ten of the city's posts, "more" the next ones; a card opens the post to share. */
    @Test
    public void allPostPagesThroughTheCityAndACardOpensThePostToShare() throws Exception {
        session("g42", "", "");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Language", "Gangapur").putString("Languageid", "2").commit();
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView posts = main.findViewById(R.id.recyclerHome);
        waitForPosts(posts, 10);
        // Newest first: with twelve posts, page one runs from post 12 down to post 3, and page two
        // holds posts 2 and 1.
        assertEquals(Arrays.asList("Gangapur news 12", "Gangapur news 11", "Gangapur news 10"), titles(posts).subList(0, 3));

        // mor asks for the next page, and the two remaining posts are appended at positions 10 and
        // 11.
        main.findViewById(R.id.mor).performClick();
        waitForPosts(posts, 12);
        assertEquals(Arrays.asList("Gangapur news 2", "Gangapur news 1"), titles(posts).subList(10, 12));
        // A page past the end adds nothing.
        main.findViewById(R.id.mor).performClick();
        // An empty page gives no new count to wait for, so the test sleeps briefly and idles the
        // looper before checking that the count stayed at 12.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, posts.getAdapter().getItemCount());

        // The first card is post 12, and clicking its container replaces the list with SingalNews,
        // whose fields fill in afterwards.
        posts.getChildAt(0).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SingalNews post = (SingalNews) main.getFragmentManager().findFragmentById(R.id.content_frame);
        View page = post.getView();
        waitForText(page, R.id.post_titel, "Gangapur news 12");
        waitForText(page, R.id.post_user_name, "City Reporter");
        waitForText(page, R.id.post_de, "Story 12 from Gangapur.");

        // Share starts a chooser. The real share intent is its EXTRA_INTENT, whose text holds the
        // title, a newline and the site link ending in ?p=12.
        page.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Gangapur news 12", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Gangapur news 12\n" + site.root() + "?p=12\n"));

        main.getFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof city.gangapur.com.gangapurcity.news.AllPost);
    }

    /** The lists' header and footer rows bind no item; the one item sits between them. */
    @Test
    public void listsWithAHeaderAndAFooterShowTheirItemBetweenThem() {
        session("g42", "", "");
        MainActivity main = start(MainActivity.class, new Intent());
        // The same object goes into a Posts list for PostAdapter, so PendingPosts must be a Posts.
        PendingPosts post = new PendingPosts();
        post.setTitle("Only post");
        post.setCategories("Gangapur");
        post.setPostImg("");
        Category category = new Category();
        category.setId("2");
        category.setCategory("Gangapur");
        // Per the checks below, the two true flags give each adapter a header row and a footer
        // row, so one item yields three child views.
        RecyclerView.Adapter<?>[] adapters = {new PostAdapter(new ArrayList<Posts>(Arrays.asList(post)), main, true, true),
                new AllPendingAdaptor(new ArrayList<PendingPosts>(Arrays.asList(post)), main, true, true),
                new CategoryAdaptor(Arrays.asList(category), main, true, true)};
        int[] shown = {R.id.post_title_de, R.id.post_title_de, R.id.cat};
        // Post rows show category, slash, then title, as in Gangapur / Only post, and the category
        // row shows the name alone.
        String[] item = {"Gangapur / Only post", "Gangapur / Only post", "Gangapur"};
        for (int i = 0; i < adapters.length; i++) {
            RecyclerView rows = new RecyclerView(main);
            rows.setLayoutManager(new LinearLayoutManager(main));
            rows.setAdapter(adapters[i]);
            // Before laidOut, the newly made RecyclerView has no child views to read.
            laidOut(rows);
            assertEquals(3, rows.getChildCount());
            assertEquals("", ((TextView) rows.getChildAt(0).findViewById(shown[i])).getText().toString());
            assertEquals(item[i], ((TextView) rows.getChildAt(1).findViewById(shown[i])).getText().toString());
            assertEquals("", ((TextView) rows.getChildAt(2).findViewById(shown[i])).getText().toString());
        }
    }
}
