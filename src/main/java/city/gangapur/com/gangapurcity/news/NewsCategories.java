/*
 * Fetches the site's WordPress categories and lists them in a vertical RecyclerView. onCreateView
 * builds the CategoryAdaptor and the layout manager, then calls getPost. getPost's response
 * callback turns each JSON object into a Category with its id and name. After every category is
 * added, setData reattaches the adapter, hands it the growing list and scrolls to the newest
 * entry, so the list fills in one row at a time. A failed request is only logged.
 */
package city.gangapur.com.gangapurcity.news;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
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
import city.gangapur.com.gangapurcity.Adaptor.CategoryAdaptor;
import city.gangapur.com.gangapurcity.App;
import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.Model.Category;
import city.gangapur.com.gangapurcity.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategories extends Fragment {

    View myFragmentView;

    String url = "https://news.example/wp-json/wp/v2/posts?per_page=10&page=1&orderby=date";
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    FloatingActionButton button;
    public List<Category> mPosts;
    ArrayList<Category> arrayList = new ArrayList<>();
    AllPoastAdaptor allPoastAdaptor;
    public CategoryAdaptor postAdapter;
    ListView postList;
    String[] postTitle;
    private DatabaseReference databaseReference;
    int postID;
    Gson gson;
    public Button btnGetPost;
    List<Object> list;
    public RecyclerView recyclerView;
    public int page = 1;
    Map<String, Object> mapTitle;
    Map<String, Object> mapPost;
    JSONObject jsonObject;

    boolean firstLoad = true;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.fragment_news_categories, container, false);
        recyclerView = myFragmentView.findViewById(R.id.recyclerHome);
        // When the view is first created mPosts is still null. The real list reaches the adapter
        // later through setData.
        postAdapter = new CategoryAdaptor(mPosts, getActivity(), false, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each time the view is created, the categories are fetched again.
        getPost();
        return myFragmentView;
    }

    public void getPost() {

        // Each call starts a fresh list. arrayList is never cleared, so it keeps the categories
        // from every fetch.
        mPosts = new ArrayList<>();
        // Asks for up to 100 categories in a single page. Only this page is requested.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Config.base_url + "wp/v2/categories?per_page=100", null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        for (int i = 0; i < response.length(); i++) {

                            Category category = new Category();
                            // The try sits inside the loop, so a malformed entry is skipped and
                            // the remaining categories still load.
                            try {

                                JSONObject object = response.getJSONObject(i);
                                // getString also accepts a numeric id and returns it as text, so
                                // 12 becomes "12".
                                String id = object.getString("id");
                                String name = object.getString("name");

                                category.setId(id);
                                category.setCategory(name);
                                arrayList.add(category);
                                mPosts.add(category);
                                // Runs once per added category. With three categories it is called
                                // with lists of one, two and three, and the last call scrolls to
                                // position 2.
                                setData(mPosts);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors are only logged, under an empty tag, and nothing is shown to the user.
                Log.d("", error.toString());

            }
        });
        App.getInstance().getRequestQueue().add(jsonArrayRequest);
    }
    /**
     * Shows aPosts, the categories of the latest fetch.
     */
    public void setData(List<Category> aPosts) {

        // The same adapter instance is attached again on every call.
        recyclerView.setAdapter(postAdapter);
        postAdapter.setData(aPosts);
        // getItemCount() - 1 is the last position, so with 5 items the list scrolls to position 4.
        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        recyclerView.setFocusable(true);
        postAdapter.notifyDataSetChanged();
    }

}
