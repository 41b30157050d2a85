/*
 * Shows published posts from the site's REST API ten at a time, ordered by date and filtered by
 * the category id stored under "Languageid". The first page is fetched on creation, and each tap
 * of the floating button fetches the next page. A non-cancellable progress dialog stays up from
 * each request until its reply or error. For every post, the first category's name is read once
 * from Firebase "newsCategories". Only then is the post filled in and appended to arrayList, which
 * grows across pages and is what setData hands to the adapter before scrolling to the end.
 */
package city.gangapur.com.gangapurcity.news;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.Adaptor.AllPoastAdaptor;
import city.gangapur.com.gangapurcity.Adaptor.PostAdapter;
import city.gangapur.com.gangapurcity.App;
import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.Model.Posts;
import city.gangapur.com.gangapurcity.R;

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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPost extends Fragment{

    public AllPost() {
    }
    View myFragmentView;
    public RecyclerView recyclerView;
    public PostAdapter postAdapter;
    FloatingActionButton button;
    JSONObject jsonObject;
    Gson gson;
    List<Object> list;
    ListView listView;
    AllPoastAdaptor allPoastAdaptor;
    String url = "https://news.example/wp-json/wp/v2/posts?per_page=10&page=1&orderby=date";
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    public Button btnGetPost;
    /**
     * Rebuilt as an empty list on each getPost call, so it holds only the current page's posts.
     */
    public List<Posts> mPosts;
    private DatabaseReference categoriesReference;
    /**
     * Never cleared; it accumulates every page loaded and is the list the adapter displays.
     */
    ArrayList<Posts> arrayList = new ArrayList<>();
    ListView postList;
    int postID;
    String[] postTitle;
    /**
     * Page number of the last request; each tap adds one before fetching.
     */
    public int page = 1;
    ProgressDialog pDialog;
    Map<String, Object> mapTitle, mapPost;
    /**
     * Makes sure only the first of onCreateView, onStart and onResume triggers the initial fetch.
     */
    boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.all_poat, container, false);
        recyclerView = myFragmentView.findViewById(R.id.recyclerHome);
        button = myFragmentView.findViewById(R.id.mor);
        postAdapter = new PostAdapter(mPosts, getActivity(),false , false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // onCreateView runs first, so the initial fetch happens here; onStart and onResume then
        // re-register an identical click listener, which replaces this one.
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
        

        return myFragmentView;
    }

    @Override
    public void onStart() {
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

    public void getPost(int i) {
        // A new dialog is created for every call; because it cannot be cancelled, it keeps the
        // button from being tapped again until it is dismissed.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        mPosts = new ArrayList<>();
        String strcat = "";
        try {
            // The stored language id becomes the categories filter; any exception while reading it
            // is swallowed and leaves the filter at its initial value.
            String languageId = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("Languageid", "");
            if (!languageId.equalsIgnoreCase("")) {
                strcat = languageId;
            }

        } catch (Exception e){}
        // With ten posts per page, page 3 returns the 21st to 30th posts.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Config.base_url + "wp/v2/posts?per_page=10&page="+i+"&orderby=date&categories="+strcat, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    final Posts posts = new Posts();
                    try {
                        final JSONObject obj = response.getJSONObject(i);
                        final JSONObject titel = obj.getJSONObject("title");
                        final JSONArray jsonArray = obj.getJSONArray("categories");
                        System.out.print(jsonArray.toString());
                        // Only the first category id is looked up; a post with an empty categories
                        // array throws JSONException here and is skipped.
                        String strName = String.valueOf(jsonArray.get(0));
                        // Category name is looked up in Firebase before the post is shown
                        categoriesReference = FirebaseDatabase.getInstance().getReference().child("newsCategories");
                        // The post is added only inside this callback, so it appears only after
                        // the category lookup answers. The name is read once, so the post is
                        // added once.
                        categoriesReference.child(strName).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // A missing category name leaves the category unset, but the post
                                // is still added.
                                if (dataSnapshot.getValue() != null) {
                                    posts.setCategories(dataSnapshot.getValue().toString());
                                }
                                try {
                                    posts.setId(obj.getInt("id"));
                                    posts.setTitle(titel.getString("rendered"));
                                    posts.setPostImg(obj.getString("jetpack_featured_media_url"));
                                    arrayList.add(posts);
                                    mPosts.add(posts);
                                    // Called once for each post as its lookup answers, refreshing
                                    // and scrolling the list each time.
                                    setData(mPosts);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {}
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed once the loop has started every lookup, which can be before any post
                // from this page is shown, since those appear in later callbacks.
                if(pDialog != null) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", error.toString());
                // Dismissed on error as well, so a failed request does not leave the screen
                // blocked; page stays advanced.
                if(pDialog != null) {
                    pDialog.dismiss();
                }
            }
        });
        App.getInstance().getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Does not use its argument; the adapter always receives arrayList with all pages loaded so
     * far.
     */
    public void setData(List<Posts> mPosts) {
        recyclerView.setAdapter(postAdapter);
        postAdapter.setData(arrayList);
        // Reached only after an add, so the count is at least 1; with 10 posts it scrolls to
        // position 9.
        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        recyclerView.setFocusable(true);
        postAdapter.notifyDataSetChanged();
    }

}
