/*
 * Loads one news post by the integer id passed under the argument "Key", shows it as a preview,
 * and fills an edit form with its title and raw content. Two Firebase Realtime Database listeners
 * keep the category and author spinners filled. A third listener is attached once the post arrives
 * and shows the author's name and avatar. Publishing posts the edited fields back to the same post
 * URL with the saved bearer token, then asks a push relay to notify the "Admin" topic and the
 * chosen category's topic. If an image is picked and uploaded first, its new media id replaces
 * featured_media. onDestroyView detaches the listeners.
 */
package city.gangapur.com.gangapurcity.news;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.Adaptor.AllPendingAdaptor;
import city.gangapur.com.gangapurcity.App;
import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.Model.PendingPosts;
import city.gangapur.com.gangapurcity.R;
import city.gangapur.com.gangapurcity.Volley.VolleyMultipartRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wrapper.MessageWrapper;

import xyz.hasnat.sweettoast.SweetToast;

/**
 * Both spinners report to this fragment, and onItemSelected tells them apart by view id. Requests
 * go through the App-wide Volley queue, and their callbacks write into the fields below.
 */
public class SingalNewsEd extends Fragment implements AdapterView.OnItemSelectedListener {

    View myFragmentView;
    ImageView post_image,share;
    TextView post_titel, post_des, user_name,more_news,upload;
    CircleImageView circleImageView;
    LinearLayout linearLayout;



    CardView cardView;
    ProgressBar progressBar;
    JSONObject jsonObject;
    /**
     * Set together with authorListener inside getPost's response. Both stay null if that response
     * never parses, which is why onDestroyView checks authorListener before removing it.
     */
    private DatabaseReference authorReference;
    int postid;
    String sharlink;
    String category;
    /**
     * Read once in onCreateView from the gangapurcity preferences. It is sent as a Bearer
     * Authorization header on every request this fragment makes to Config.base_url.
     */
    String token;
    Button edit_bt,delete;
    Button choose;
    String title;
    String newsTitle;
    String newsCon;
    String[] postTitle;

    public Button publish;
    Spinner spinner,author;
    Map<String, Object> mapTitle;
    Map<String, Object> mapPost;
    int postID;
    TextView textView;
    EditText edNewsTitle, edNewsCon;
    Button post;
    /**
     * Category id chosen in the category spinner. It is sent as the categories field and also used
     * as the topic of the second push.
     */
    int cat;
    /**
     * Author id chosen in the author spinner and sent as the author field.
     */
    int authorint;
    ArrayList<Integer> categoryIds = new ArrayList<>();
    ArrayList<String> categoryNames = new ArrayList<>();


    ArrayList<Integer> authorIds = new ArrayList<>();
    ArrayList<String> authorNames = new ArrayList<>();


    /**
     * postId starts as the argument id in text form, and uploadImage overwrites it with the media
     * id. featured_media starts as the post's own media id from getPost and is replaced by the id
     * an upload returns. post sends whatever featured_media holds at that moment.
     */
    String postId,featured_media;
    /**
     * Set only in onActivityResult from the picked image. uploadImage reads from it.
     */
    Uri uri;

    public Button btnGetPost;
    ListView postList;
    public RecyclerView recyclerView;
    public AllPendingAdaptor postAdapter;
    public List<PendingPosts> mPosts;
    ArrayList<PendingPosts> arrayList = new ArrayList<>();
    public int page = 1;
    boolean firstLoad = true;
    FloatingActionButton button;
    ArrayList<MessageWrapper> mMessageList1 = new ArrayList<MessageWrapper>();
    /**
     * Kept so that onDestroyView can remove exactly these listeners from their references.
     */
    ValueEventListener categoriesListener, usersListener, authorListener;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.singal_layout_ed, container, false);

        // The fragment needs an arguments Bundle holding an int under Key; getInt returns 0 when
        // the key is absent.
        postId=String.valueOf(getArguments().getInt("Key"));

        circleImageView = myFragmentView.findViewById(R.id.post_user_image);
        user_name = myFragmentView.findViewById(R.id.post_user_name);
        post_titel = myFragmentView.findViewById(R.id.post_titel);
        progressBar = myFragmentView.findViewById(R.id.progress_circular);
        upload = myFragmentView.findViewById(R.id.file_uoload);
        // The upload view is made visible only after onActivityResult has stored a picked uri.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImage(uri);
            }
        });



        edit_bt=myFragmentView.findViewById(R.id.edit_bt);
        delete=myFragmentView.findViewById(R.id.delete);
        linearLayout =myFragmentView.findViewById(R.id.edit_layout);
        // The edit form stays hidden behind edit_bt, and pressing the button swaps the button for
        // the form.
        edit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_bt.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        });



        post_des = myFragmentView.findViewById(R.id.post_de);
        post_image = myFragmentView.findViewById(R.id.post_image);
        share = myFragmentView.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shaer();
            }
        });


        // The token has to be read before getPost, because its headers use it. Volley delivers the
        // response on the main thread after onCreateView returns, so the views found below are
        // already set when the response is parsed.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("gangapurcity", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token","");
        getPost(getArguments().getInt("Key"));

        author = myFragmentView.findViewById(R.id.author);
        author.setOnItemSelectedListener(this);

        spinner = myFragmentView.findViewById(R.id.salesperson);
        choose = myFragmentView.findViewById(R.id.chooses);
        publish = myFragmentView.findViewById(R.id.publish);
        post = myFragmentView.findViewById(R.id.post);
        edNewsTitle = myFragmentView.findViewById(R.id.news_titiles);
        edNewsCon = myFragmentView.findViewById(R.id.news_contents);
        textView = myFragmentView.findViewById(R.id.No_file_chosens);
        more_news=myFragmentView.findViewById(R.id.more_news);
        progressBar = myFragmentView.findViewById(R.id.progress_circular);
        cardView = myFragmentView.findViewById(R.id.card);

        // Request code 1 is the code that onActivityResult checks for.
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            }
        });

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = edNewsTitle.getText().toString();
                String newscon = edNewsCon.getText().toString();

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
                progressBar.setVisibility(View.VISIBLE);
                     // featured_media holds the post's existing media id, or the id from a
                     // finished upload. post checks both fields again before sending.
                     post(featured_media,getArguments().getInt("Key"));

            }
        });

        spinner.setOnItemSelectedListener(this);
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("newsCategories");


        // Read from the database
        categoriesListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                categoryIds.clear();
                categoryNames.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Log.v("",""+ds.getKey()); //displays the key for the node
                    Log.v("",""+ds.child("name").getValue());
                    categoryIds.add(Integer.valueOf(ds.getKey()));
                    // categoryIds and categoryNames are filled in the same loop, so an index in one
                    // matches the other. onItemSelected depends on this. Both are cleared first, so
                    // each update lists the categories once.
                    categoryNames.add(String.valueOf(ds.child("name").getValue()));

                }
                // The adapter wraps categoryNames itself, so the spinner positions line up with the
                // indexes in categoryIds.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, categoryNames);
                spinner.setAdapter(arrayAdapter);


            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value

            }
        });




        // Read from the database
        myRef = database.getReference("users");
        usersListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                authorIds.clear();
                authorNames.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Log.v("",""+ds.getKey()); //displays the key for the node
                    Log.v("",""+ds.child("name").getValue());
                    // User keys must be numeric, like category keys. authorIds and authorNames
                    // grow together and keep matching indexes for the author spinner.
                    authorIds.add(Integer.valueOf(ds.getKey()));
                    authorNames.add(String.valueOf(ds.child("name").getValue()));

                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, authorNames);
                author.setAdapter(arrayAdapter);


            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value

            }
        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



               // Runs the same update as publish, but with an empty string as featured_media. That
               // empty string also goes out as the push postid, and the progress bar is not shown.
               post("",getArguments().getInt("Key"));


            }

        });




        return myFragmentView;
    }

    /**
     * The listeners fill this screen's views, so they go with them.
     */
    @Override
    public void onDestroyView() {
        // categoriesListener is always assigned in onCreateView, so it needs no null check.
        // authorListener exists only after getPost has parsed a response.
        FirebaseDatabase.getInstance().getReference("newsCategories").removeEventListener(categoriesListener);
        if (usersListener != null) {
            FirebaseDatabase.getInstance().getReference("users").removeEventListener(usersListener);
        }
        if (authorListener != null) {
            authorReference.removeEventListener(authorListener);
        }
        super.onDestroyView();
    }

    /**
     * Fetches the post as JSON from the posts endpoint with the bearer header. On success it fills
     * the preview, the edit fields, featured_media, title and sharlink, then attaches the author
     * listener. A JSONException stops at the first missing key and leaves the later fields unset.
     */
    public void getPost(int id) {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Config.base_url + "wp/v2/posts/" + id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The progress bar is hidden before parsing, so a missing JSON field
                            // still hides it. The error listener hides it too.
                            progressBar.setVisibility(View.GONE);
                            JSONObject titleObject = response.getJSONObject("title");

                            // getString turns a numeric featured_media into text, so 42 becomes
                            // "42". post later sends that text unchanged.
                            featured_media=response.getString("featured_media");

                            JSONObject guid = response.getJSONObject("guid");

                            JSONObject contentObject = response.getJSONObject("content");

                            // The numeric author id becomes text, for example 7 becomes "7", so
                            // that it can serve as a child key under users.
                            String author = String.valueOf(response.getInt("author"));




                            edNewsTitle.setText(titleObject.getString("rendered"));


                            response.getJSONArray("categories");


                            Picasso
                                    .with(getActivity().getApplicationContext())
                                    .load(response.getString("jetpack_featured_media_url").isEmpty() ? null : response.getString("jetpack_featured_media_url"))
                                    .placeholder(getActivity().getResources().getDrawable(R.drawable.deimg))
                                    .into(post_image);


                            // title and sharlink are the values that shaer puts into the shared
                            // text.
                            title = titleObject.getString("rendered");

                            post_titel.setText(titleObject.getString("rendered"));

                            sharlink=guid.getString("rendered");

                            // Html.FROM_HTML_MODE_COMPACT exists only from API 24. The preview
                            // is converted, while the edit field gets the raw HTML text, so that
                            // publishing keeps the markup.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                post_des.setText(Html.fromHtml(contentObject.getString("rendered"), Html.FROM_HTML_MODE_COMPACT));
                                edNewsCon.setText(contentObject.getString("rendered"));

                            } else {
                                post_des.setText(Html.fromHtml(contentObject.getString("rendered")));
                                edNewsCon.setText(contentObject.getString("rendered"));


                            }

                            response.getString("date");


                            authorReference = FirebaseDatabase.getInstance().getReference().child("users").child(author);
                            // The post's numeric author id is the child key under users. The
                            // listener stays attached until the view goes and updates the header
                            // whenever that node changes.
                            authorListener = authorReference.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // The header shows the user node's name and its avatar_urls
                                    // entry keyed 96.
                                    String name = dataSnapshot.child("name").getValue().toString();
                                    String avatar = dataSnapshot.child("avatar_urls").child("96").getValue().toString();

                                    user_name.setText(name);
                                    Picasso.with(getActivity().getApplicationContext()).load(avatar).into(circleImageView);

                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request also hides the progress bar. Only the error text is logged.
                progressBar.setVisibility(View.GONE);
                Log.d("", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Authorization is the only header set, and it uses the token read in
                // onCreateView.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                System.out.println("headers>>>>>>>" + headers.keySet());
                return headers;
            }


        };
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * Shares title and sharlink, which are set only by getPost's response. Before that response
     * arrives, string concatenation writes each of them as null.
     */
    public void shaer(){

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String body = "G Nesw Portal\n"+title+"\n"+sharlink+"\n\nअपने शहर का अपना ऐप, डाउनलोड करें\n" +
                "https://bit.ly/2kUYYtI";
        // The subject is the title, and the text is the full body.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, "Share using"));

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        switch (parent.getId()) {
            // position is an index into categoryIds, which matches the category spinner's
            // adapter. cat stays 0 until a selection event fires.
            case R.id.salesperson:
                cat = categoryIds.get(position);
                break;

            case R.id.author:
                // position is an index into authorIds. authorint stays 0 until the author spinner
                // reports a selection.
                authorint = authorIds.get(position);
                break;
        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends title, content, the featured media id, category, author and a publish status as form
     * fields to the post's URL. title and newscon are copied when post is called. cat and
     * authorint are fields, read when Volley asks for the body. Only a successful response
     * triggers the two pushes.
     */
    private void post(final String id, int postid) {
        final String title = edNewsTitle.getText().toString();
        final String newscon = edNewsCon.getText().toString();

        // This check repeats the one in the publish button's listener, and it is the only check on
        // the delete button's path.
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


        StringRequest request = new StringRequest(Request.Method.POST, Config.base_url + "wp/v2/posts/" + postid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.e("", response);
                    SweetToast.success(getActivity(), "");
                    // Two separate pushes are sent. The first goes to the Admin topic and
                    // announces verification. The second goes to the topic named by the category
                    // id and carries the title and content. Both carry id as postid.
                    sendPushNotification("Admin", "posted News Verified Successfully ", title + " Verified Successfully", id);
                    sendPushNotification(String.valueOf(cat), title, newscon, id);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("content", newscon);
                // id is whatever the caller passed: featured_media from publish, or an empty
                // string from delete.
                params.put(" featured_media", id);
                params.put(" categories", String.valueOf(cat));
                params.put(" author", String.valueOf(authorint));
                params.put(" status", "publish");

                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                System.out.println("headers>>>>>>>" + headers.keySet());
                return headers;
            }


        };
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * topic and id go into the relay URL as topic and postid, both without URL encoding. Only title
     * and message are encoded.
     */
    public void sendPushNotification(String topic, String title, String message, String id) {
        try {

            // Only the first 80 characters of message are sent, so a 200-character content is cut
            // to 80 and a 30-character one stays whole. Any exception while building the URL lands
            // in the empty catch below, and then nothing is queued.
            String pushUrl = Config.push_url + "FCM_Post.aspx?topic=" + topic + "&postid=" + id + "&title=" + URLEncoder.encode(title, "UTF-8") + "&msg=" + URLEncoder.encode(message.substring(0, Math.min(80, message.length())), "UTF-8");
            // The App queue carries the pushes as well as the other requests.
            RequestQueue queue = App.getInstance().getRequestQueue();
            // The relay is called with GET, and its answer is read as a JSON object holding a
            // details array.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, pushUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Rest Response", response.toString());
                    String res = response.toString();
                    if (res != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(res);

                            // Both pushes from post clear and refill the same mMessageList1, so
                            // the list holds whichever response arrived last. Each entry of
                            // details adds its Response string.
                            mMessageList1.clear();
                            JSONArray details = jsonObject.getJSONArray("details");
                            for (int i = 0; details.length() > i; i++) {
                                JSONObject detail = details.getJSONObject(i);
                                MessageWrapper messageWrapper = new MessageWrapper();


                                messageWrapper.itsid = detail.getString("Response");

                                mMessageList1.add(messageWrapper);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Rest Response", error.toString());
                }
            });
            queue.add(request);
        } catch (Exception e) {

        }
    }

    /**
     * Uploads the picked image as a multipart POST to the media endpoint. The id the server
     * returns becomes featured_media for the next publish. uri must already be set, and readBytes
     * runs when Volley asks for the body.
     */
    void uploadImage(final Uri uri) {
        //our custom volley request
        final long imagename = System.currentTimeMillis();
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Config.base_url + "wp/v2/media",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The response bytes are decoded with the platform default charset before
                        // JSON parsing.
                        String resultResponse = new String(response.data);
                        // parse success output
                        Log.e("", resultResponse);
                        try {
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            // postId and featured_media both get the new media id. Parse errors
                            // are swallowed, which leaves both unchanged and shows no success.
                            postId = jsonObject.getString("id");
                            featured_media=jsonObject.getString("id");
                            SweetToast.success(getActivity(), "Img Upload");
                            Log.d("My App", jsonObject.toString());
                        } catch (Throwable t) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                System.out.println("headers>>>>>>>" + headers.keySet());
                return headers;
            }

            /*
            * Here we are passing image by renaming it with a unique name
            * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {

                    // If reading the uri fails, the IOException is printed and the map stays
                    // empty, so the request goes out without a file part.
                    params.put("file", new DataPart(imagename + ".png", readBytes(uri)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //adding the request to volley
        App.getInstance().getRequestQueue().add(volleyMultipartRequest);
    }

    /**
     * Reads the whole content stream into memory in 1024-byte chunks. A 2500-byte image is read as
     * 1024, 1024 and 452 bytes, and then read returns -1.
     */
    public byte[] readBytes(Uri uri) throws IOException {
        //this dynamically extends to take the bytes you read
        InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        //this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        //we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        inputStream.close();

        //and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a chooser result with request code 1 that the user accepted is used. A cancelled
        // pick, or empty data, leaves uri as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            uri = data.getData();
            // Hiding the no-file label and showing the upload view lets the user send this uri.
            textView.setVisibility(View.GONE);
            upload.setVisibility(View.VISIBLE);


        }
    }

    private void postdelet(final String id, int postid) {
        final String title = edNewsTitle.getText().toString();
        final String newscon = edNewsCon.getText().toString();
        StringRequest request = new StringRequest(Request.Method.POST, Config.base_url + "wp/v2/posts/" + postid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.e("", response);
                    SweetToast.success(getActivity(), "");

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("content", newscon);
                params.put(" featured_media", id);
                params.put(" categories", String.valueOf(cat));
                params.put(" author", String.valueOf(authorint));
                params.put(" status", "publish");

                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                System.out.println("headers>>>>>>>" + headers.keySet());
                return headers;
            }


        };
        App.getInstance().getRequestQueue().add(request);
    }


}
