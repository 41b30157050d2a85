/*
 * Runs the new-post form: onCreateView stores the inflated views in inherited fields, wires the
 * picture picker, the upload button and the category spinner fed from Firebase, and sends the post
 * button to create. create checks both text fields, then posts a form-encoded request to the
 * WordPress posts endpoint with the stored bearer token, and clears the text fields when the
 * server answers.
 */
package city.gangapur.com.gangapurcity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import city.gangapur.com.gangapurcity.App;
import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import xyz.hasnat.sweettoast.SweetToast;

/**
 * The editor's form for a new post. It shares SingalNewsEd's fields and handlers: the category
 * spinner, the picked picture and its upload. The post is created as pending, to wait in Pending
 * News for an admin.
 */
public class PostNews extends SingalNewsEd {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.post_news, container, false);
        // Reads the token that the gangapurcity preferences hold under "token"; it is sent as the
        // bearer credential with each post.
        token = getActivity().getSharedPreferences("gangapurcity", Context.MODE_PRIVATE).getString("token", "");
        edNewsTitle = myFragmentView.findViewById(R.id.news_titiles);
        edNewsCon = myFragmentView.findViewById(R.id.news_contents);
        spinner = myFragmentView.findViewById(R.id.salesperson);
        choose = myFragmentView.findViewById(R.id.chooses);
        textView = myFragmentView.findViewById(R.id.No_file_chosens);
        upload = myFragmentView.findViewById(R.id.file_uoload);
        post = myFragmentView.findViewById(R.id.post);
        progressBar = myFragmentView.findViewById(R.id.progress_circular);

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picker's result comes back to the fragment's onActivityResult under request
                // code 1.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploads whatever uri holds at the moment of the tap, so a picture has to be
                // chosen first.
                uploadImage(uri);
            }
        });
        // The fragment itself is the selection listener, so the category choice goes to its
        // inherited onItemSelected.
        spinner.setOnItemSelectedListener(this);
        // The registration is kept in categoriesListener; it fires now and again on every change
        // of newsCategories, rebuilding both lists and the spinner.
        categoriesListener = FirebaseDatabase.getInstance().getReference("newsCategories").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Both lists are cleared and refilled together, so index i of categoryIds and of
                // categoryNames describes the same category, matching spinner position i.
                categoryIds.clear();
                categoryNames.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Every key must be numeric; Integer.valueOf throws NumberFormatException for
                    // any other key.
                    categoryIds.add(Integer.valueOf(ds.getKey()));
                    categoryNames.add(String.valueOf(ds.child("name").getValue()));
                }
                spinner.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, categoryNames));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create();
            }
        });
        return myFragmentView;
    }

    private void create() {
        final String title = edNewsTitle.getText().toString();
        final String newscon = edNewsCon.getText().toString();
        // The title is checked before the content, so with both empty only the title shows an
        // error.
        if (TextUtils.isEmpty(title)) {
            edNewsTitle.setError("Please enter News Title");
            edNewsTitle.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(newscon)) {
            edNewsCon.setError("Please enter News Content");
            edNewsCon.requestFocus();
            return;
        }
        // The progress spinner stays visible until one of the two listeners hides it.
        progressBar.setVisibility(View.VISIBLE);
        // StringRequest sends getParams as a form-encoded body, and the status value pending keeps
        // the post unpublished until it is reviewed.
        StringRequest request = new StringRequest(Request.Method.POST, Config.base_url + "wp/v2/posts", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the whole server reply under an empty tag.
                Log.e("", response);
                progressBar.setVisibility(View.GONE);
                // Only the text fields are cleared; the chosen category and featured_media stay as
                // they were for the next post.
                edNewsTitle.setText("");
                edNewsCon.setText("");
                SweetToast.success(getActivity(), "News sent for verification");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the form is kept as typed, so the same post can be sent again.
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("content", newscon);
                // cat holds whatever category the inherited selection handler last stored;
                // String.valueOf turns it into the request text.
                params.put("categories", String.valueOf(cat));
                params.put("status", "pending");
                // featured_media is sent only when it is non-null, so a post without an uploaded
                // picture leaves the field out.
                if (featured_media != null) {
                    params.put("featured_media", featured_media);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        // Queued on the app's shared Volley queue; Volley runs the listeners on the main thread,
        // so they can update the views.
        App.getInstance().getRequestQueue().add(request);
    }
}
