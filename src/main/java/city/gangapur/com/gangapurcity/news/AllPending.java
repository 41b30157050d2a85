/*
 * Loads posts awaiting review from the site's REST API one page at a time and shows them in a
 * list. The first page is fetched on creation, and each tap of the floating button fetches the
 * next page. Each request sends a bearer token read from shared preferences. For every post in the
 * reply, the name of its first category is read once from the Firebase "newsCategories" node, and
 * only after that read answers is the post filled in, appended to the running list and shown.
 */
package city.gangapur.com.gangapurcity.news;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.Adaptor.AllPendingAdaptor;
import city.gangapur.com.gangapurcity.App;
import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.Model.PendingPosts;
import city.gangapur.com.gangapurcity.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPending extends Fragment implements AdapterView.OnItemSelectedListener {

    ArrayList<Integer> categoryIds = new ArrayList<>();
    ArrayList<String> categoryNames = new ArrayList<>();
    ArrayList<Integer> authorIds = new ArrayList<>();
    ArrayList<String> authorNames = new ArrayList<>();
    View myFragmentView;
    public RecyclerView recyclerView;
    FloatingActionButton button;
    JSONObject jsonObject;
    ListView listView;
    ProgressBar progressBar;
    public Button btnGetPost;
    /**
     * Replaced with a fresh list on every getPost call, so it holds only the posts of the page
     * most recently requested.
     */
    public List<PendingPosts> mPosts;
    private DatabaseReference categoriesReference;

    public AllPendingAdaptor postAdapter;
    /**
     * Never cleared, so it holds every post from every page loaded so far; this is the list the
     * adapter actually shows.
     */
    ArrayList<PendingPosts> arrayList = new ArrayList<>();
    String postId, category;
    TextView post_titel, post_des, textView, more_news, user_name;
    String newsTitle, newsCon, sharlink, title, token;
    int postID;
    String postTitle[];
    Map<String, Object> mapTitle, mapPost;
    Uri uri;
    Spinner spinner, author;
    Button choose;
    EditText edNewsTitle, edNewsCon;
    Button post;
    /**
     * Starts at 1 and is incremented before each button fetch, so the n-th tap requests page n+1.
     */
    public int page = 1;
    int cat;
    /**
     * Lets only the first of onCreateView, onStart and onResume start the initial fetch; whichever
     * runs later finds it false and skips the fetch.
     */
    boolean firstLoad = true;
    LinearLayout linearLayout;
    CardView cardView;
    CircleImageView circleImageView;
    String authorId;
    ImageView post_image, share;


    public AllPending() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.all_poat_pen, container, false);
        recyclerView = myFragmentView.findViewById(R.id.recyclerHome);
        button = myFragmentView.findViewById(R.id.mor);
        // The adapter is only attached to the RecyclerView later, in setData, when the first post
        // arrives.
        postAdapter = new AllPendingAdaptor(mPosts, getActivity(), false, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        author = myFragmentView.findViewById(R.id.author);
        // The token is read before the first request is queued, so its header carries it.
        SharedPreferences prefs = getActivity().getSharedPreferences("gangapurcity",getActivity().MODE_PRIVATE);
        token = prefs.getString("token","");
        // onCreateView runs before onStart and onResume, so the first page is normally requested
        // here.
        if (firstLoad) {
            getPost(page);
            firstLoad = false;
        }

        return myFragmentView;
    }


    @Override
    public void onStart() {
        if (firstLoad) {
            getPost(page);
            firstLoad = false;
        }
        // setOnClickListener replaces any earlier listener, so registering again in onStart and
        // onResume still fetches one page per tap: page 1 becomes 2 and page 2 is requested.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                getPost(page);
            }
        });
        super.onStart();
    }

    @Override
    public void onResume() {
        if (firstLoad) {
            getPost(page);
            firstLoad = false;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                getPost(page);
            }
        });
        super.onResume();
    }

    /**
     * Queues one GET for page i of the pending posts and returns at once; posts reach the list
     * later, one by one, through their Firebase callbacks.
     */
    public void getPost(final int i) {
        mPosts = new ArrayList<>();
        // With 100 posts per page, page 2 covers the 101st to 200th pending posts.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Config.base_url + "wp/v2/posts?per_page=100&status=pending&page=" + i, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    final PendingPosts posts = new PendingPosts();
                    try {
                        final JSONObject obj = response.getJSONObject(i);
                        final JSONObject titel = obj.getJSONObject("title");
                        final JSONArray jsonArray = obj.getJSONArray("categories");
                        System.out.print(jsonArray.toString());
                        // Only the first category id is used; a post with an empty categories
                        // array throws JSONException here and is skipped by the catch below.
                        String strName = String.valueOf(jsonArray.get(0));
                        // Category name is looked up in Firebase before the post is shown
                        categoriesReference = FirebaseDatabase.getInstance().getReference().child("newsCategories");
                        // The post is added only inside this callback, so a cancelled lookup means
                        // the post never appears. The name is read once, so the post is added once.
                        categoriesReference.child(strName).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // A post whose category has no stored name is still added, just
                                // without a category.
                                if (dataSnapshot.getValue() != null) {
                                    posts.setCategories(dataSnapshot.getValue().toString());
                                }
                                try {
                                    posts.setId(obj.getInt("id"));
                                    posts.setTitle(titel.getString("rendered"));
                                    posts.setPostImg(obj.getString("jetpack_featured_media_url"));
                                    // The post goes into both lists, but only arrayList is passed
                                    // to the adapter.
                                    arrayList.add(posts);
                                    mPosts.add(posts);
                                    // Runs once per arriving post, so the list is refreshed and
                                    // scrolled once for each post rather than once per page.
                                    setData(mPosts);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the list keeps its posts and page stays
                // incremented, so the next tap asks for the page after the one that failed.
                Log.d("", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer "+token);
                return headers;
            }
        };

        // Volley delivers the reply to the main thread, so the listeners above may touch the
        // views.
        App.getInstance().getRequestQueue().add(jsonArrayRequest);
    }


    /**
     * Ignores its argument and gives the adapter arrayList, the posts from all pages loaded so
     * far.
     */
    public void setData(List<PendingPosts> mPosts) {
        recyclerView.setAdapter(postAdapter);
        postAdapter.setData(arrayList);
        // Always called after an add, so the count is at least 1: with 3 posts it scrolls to
        // position 2, the newest one appended.
        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        recyclerView.setFocusable(true);
        postAdapter.notifyDataSetChanged();
    }

    /**
     * Empty spinner callbacks required by the listener interface.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
