/*
 * Shows one post: onCreateView finds the views, wires the share button and calls getPost with the
 * "Key" argument. getPost fetches the post JSON from the WordPress REST API, fills the title, the
 * HTML body and the picture, keeps the title and guid link for sharing, then reads the author's
 * name and avatar from Firebase by the numeric author id. shaer builds a plain-text share from the
 * fields that getPost stored.
 */
package city.gangapur.com.gangapurcity.news;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import city.gangapur.com.gangapurcity.App;
import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's view of one post, loaded by the integer "Key" argument, with its author from
 * Firebase users/<author id> and a share button.
 */
public class SingalNews extends Fragment {

    View myFragmentView;
    ImageView post_image, share;
    TextView post_titel, post_des, user_name;
    CircleImageView circleImageView;
    ProgressBar progressBar;
    String title, sharlink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.singal_layout, container, false);
        circleImageView = myFragmentView.findViewById(R.id.post_user_image);
        user_name = myFragmentView.findViewById(R.id.post_user_name);
        post_titel = myFragmentView.findViewById(R.id.post_titel);
        post_des = myFragmentView.findViewById(R.id.post_de);
        post_image = myFragmentView.findViewById(R.id.post_image);
        progressBar = myFragmentView.findViewById(R.id.progress_circular);
        share = myFragmentView.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shaer();
            }
        });
        // The arguments must hold an int under "Key"; a missing key reads as 0, and a fragment
        // with no arguments at all throws here.
        getPost(getArguments().getInt("Key"));
        return myFragmentView;
    }

    public void getPost(int id) {
        // Hidden again by either listener, on success or on error.
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Config.base_url + "wp/v2/posts/" + id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // title and sharlink are filled only here, so shaer has the post's
                            // values only after this reply.
                            title = response.getJSONObject("title").getString("rendered");
                            // The guid's rendered value is the link that shaer puts in the share
                            // text.
                            sharlink = response.getJSONObject("guid").getString("rendered");
                            post_titel.setText(title);
                            // FROM_HTML_MODE_COMPACT turns the rendered HTML into styled text with
                            // single line breaks between blocks.
                            post_des.setText(Html.fromHtml(response.getJSONObject("content").getString("rendered"), Html.FROM_HTML_MODE_COMPACT));
                            // An empty jetpack_featured_media_url becomes null, which makes
                            // Picasso show the deimg placeholder instead of rejecting an empty
                            // path.
                            Picasso.with(getActivity()).load(response.getString("jetpack_featured_media_url").isEmpty() ? null : response.getString("jetpack_featured_media_url"))
                                    .placeholder(getResources().getDrawable(R.drawable.deimg)).into(post_image);
                            // The author's numeric id selects the Firebase users node; one read is
                            // enough because the node is not watched for changes.
                            FirebaseDatabase.getInstance().getReference().child("users").child(String.valueOf(response.getInt("author")))
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // Name and avatar are set only when a name exists, so
                                            // an author without one leaves the header as laid out.
                                            if (dataSnapshot.child("name").getValue() != null) {
                                                user_name.setText(dataSnapshot.child("name").getValue().toString());
                                                // Loads the avatar address stored under
                                                // avatar_urls/96; String.valueOf turns a missing
                                                // value into the text "null".
                                                Picasso.with(getActivity()).load(String.valueOf(dataSnapshot.child("avatar_urls").child("96").getValue())).into(circleImageView);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
                        } catch (JSONException e) {
                            // A missing or mistyped JSON field stops the filling at that point;
                            // views set before it keep their values.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The views stay as laid out when the request fails; the error is only logged.
                progressBar.setVisibility(View.GONE);
                Log.d("", error.toString());
            }
        });
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * Shares the post's title as the subject, and the title and link in the text.
     */
    public void shaer() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is a fixed heading, then the title, then the link, then two fixed closing
        // lines.
        String body = "G Nesw Portal\n" + title + "\n" + sharlink + "\n\nअपने शहर का अपना ऐप, डाउनलोड करें\n" +
                "https://bit.ly/2kUYYtI";
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // createChooser shows the app picker each time instead of using a remembered default.
        startActivity(Intent.createChooser(intent, "Share using"));
    }
}
