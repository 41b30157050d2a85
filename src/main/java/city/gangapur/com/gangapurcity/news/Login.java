/*
 * Signs a user in against a WordPress JSON Web Token endpoint, then opens MainActivity only if the
 * Firebase Realtime Database holds a role for that user. The login button runs userLogin, which
 * checks both fields and posts the credentials. Its success callback stores the returned token in
 * the token field and in preferences, then calls userData. userData sends that token as a Bearer
 * header to fetch the current user, reads users/<id>/roles/role once, saves and subscribes to that
 * role, and starts MainActivity. Failed requests, a missing token and a missing role all show
 * "login failed !!" in the error view.
 */
package city.gangapur.com.gangapurcity.news;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import city.gangapur.com.gangapurcity.App;
import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.MainActivity;
import city.gangapur.com.gangapurcity.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Fragment {

    View myFragmentView;
    CheckBox checkBox;
    public static final int RequestPermissionCode = 1;
    EditText editTextPassword, editTextUsername;
    TextView textView, error;
    /**
     * Built when the fragment object is constructed, from Config.base_url plus the jwt-auth token
     * path.
     */
    String url = Config.base_url + "jwt-auth/v1/token";
    ProgressBar progressBar;
    /**
     * passwordHidden is "true" while the password is masked and "false" while it is shown. The
     * touch listener flips it on each tap of the icon. token keeps the last login token for the
     * users/me request.
     */
    String passwordHidden = "true", token;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        myFragmentView = inflater.inflate(R.layout.login_layout, container, false);
        editTextUsername = myFragmentView.findViewById(R.id.editTextUsername);
        editTextPassword = myFragmentView.findViewById(R.id.editTextPassword);
        progressBar = myFragmentView.findViewById(R.id.progress_circular);
        // Tapping the right-hand drawable toggles password visibility
        editTextPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger-up is handled. A tap hits the icon when its x lies within the
                // right-hand drawable's width of the field's right edge. Index 2 of
                // getCompoundDrawables() is the right drawable, so the layout must supply one. For
                // a 600-pixel field with a 48-pixel icon, x of 552 or more toggles.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    if (event.getX() >= (editTextPassword.getWidth() - editTextPassword.getCompoundDrawables()[2].getBounds().width())) {
                        if (passwordHidden.equals("true")) {
                            // Shown state: a plain text class with
                            // HideReturnsTransformationMethod, which leaves the typed characters
                            // visible.
                            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                            editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            passwordHidden = "false";
                        } else if (passwordHidden.equals("false")) {
                            // Masked state: the password variation together with
                            // PasswordTransformationMethod brings back the dots.
                            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            passwordHidden = "true";
                        }
                        // Returning true consumes the up event, so the EditText does not treat an
                        // icon tap as an ordinary tap. Every other touch returns false and reaches
                        // the field as usual.
                        return true;
                    }
                return false;
            }
        });

        textView = myFragmentView.findViewById(R.id.buttonLogin);
        error = myFragmentView.findViewById(R.id.error);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the message left by an earlier attempt before the new one starts.
                error.setText("");
                userLogin();
            }
        });
        return myFragmentView;
    }


    private void userLogin() {


        //first getting the values
        final String username = editTextUsername.getText().toString();
        // Both values are final so the anonymous request's getParams can read them when Volley
        // builds the body, after this method has returned.
        final String password = editTextPassword.getText().toString();

        //validating inputs
        if (TextUtils.isEmpty(username)) {
            // An empty username flags the field, moves focus to it and switches the login button
            // to the editronud background with orange text, then returns before any request is
            // made. An empty password is handled the same way. The username is checked first, so
            // when both fields are empty only the username shows an error.
            editTextUsername.setError("Please enter your username");
            editTextUsername.requestFocus();
            textView.setBackground(getResources().getDrawable(R.drawable.editronud));
            textView.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError("Please enter your password");
            editTextPassword.requestFocus();
            textView.setBackground(getResources().getDrawable(R.drawable.editronud));
            textView.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
            return;
        } progressBar.setVisibility(View.VISIBLE);

        //if it passes all the validations


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Volley runs this on the main thread, so the views can be changed
                            // directly. The token must land in the field before userData is
                            // called, because userData's getHeaders reads it from there.
                            JSONObject obj = new JSONObject(response);
                            token = obj.getString("token");
                            // The token is committed before the profile request, so it stays in
                            // preferences even if the role lookup later fails.
                            saveToken(token);
                            progressBar.setVisibility(View.GONE);
                            userData();

                            if (!obj.has("token")) {
                                error.setVisibility(View.VISIBLE);
                                error.setText("login failed !!");

                            }

                        } catch (JSONException e) {
                            // An answer without a token fails the login like a refused one.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            error.setVisibility(View.VISIBLE);
                            error.setText("login failed !!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // The error parameter shadows the field, so the TextView is reached
                        // through Login.this.
                        Login.this.error.setVisibility(View.VISIBLE);
                        Login.this.error.setText("login failed !!");
                        error.printStackTrace();

                    }
                })

        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // StringRequest sends these as a form-encoded POST body under the names username
                // and password.
                params.put("username", username);
                params.put("password", password);

                return params;
            }
        };

        // Volley runs the request off the main thread and delivers both listeners back on it.
        App.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Stores the argument under key "token" in the "gangapurcity" preferences. The token is a
     * secret, so it is never a messaging topic. commit() writes synchronously. Any exception, such
     * as getActivity() being null after the fragment is detached, is only logged.
     */
    public void saveToken(String token) {
        try {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("gangapurcity", Context.MODE_PRIVATE).edit();
            editor.putString("token", token);

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as saveToken but stores under key "role". The role is a messaging topic, so every user
     * with that role receives its pushes.
     */
    public void saveRole(String role) {
        try {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("gangapurcity", Context.MODE_PRIVATE).edit();
            editor.putString("role", role);
            // The subscription result is not waited for, so the commit below runs straight after
            // the call is made.
            FirebaseMessaging.getInstance().subscribeToTopic(role);

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void userData() {
        // The server identifies the user only from the Bearer token that getHeaders adds.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Config.base_url + "wp/v2/users/me",
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        try {


                            // Logs the whole profile body at error level under an empty tag.
                            Log.e("", response);
                            JSONObject content = new JSONObject(response);
                            DatabaseReference databaseReference;
                            // Roles are stored under the users node, keyed by the WordPress id.
                            // getString turns a numeric id of 7 into the path users/7.
                            databaseReference = FirebaseDatabase.getInstance().getReference("users");
                            // The role is read once, so a later change to this user's node
                            // does not start MainActivity again.
                            databaseReference.child(content.getString("id")).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // A user without users/<id>/roles/role is no newsroom user.
                                    if (dataSnapshot.child("roles").child("role").getValue() == null) {
                                        // Without a role the screen stays on the login form. The
                                        // token saved earlier remains in preferences.
                                        error.setVisibility(View.VISIBLE);
                                        error.setText("login failed !!");
                                        return;
                                    }
                                    // getValue() can return any stored type, and toString gives
                                    // its text form. That text is used both as the saved role and
                                    // as the topic name.
                                    String role = dataSnapshot.child("roles").child("role").getValue().toString();
                                    Log.e("role", role);
                                    saveRole(role);
                                    FirebaseMessaging.getInstance().subscribeToTopic(role);
                                    // Reached only when a role exists, after it has been saved and
                                    // subscribed.
                                    startActivity(new Intent(getActivity(), MainActivity.class));

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        } catch (JSONException e) {
                            // A body without a readable id ends here with only a stack trace, and
                            // the error view is left unchanged.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Volley treats a non-2xx status as an error, so a rejected or expired
                        // token lands here as well as network failures.
                        Login.this.error.setVisibility(View.VISIBLE);
                        Login.this.error.setText("login failed !!");
                    }
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token is read when Volley asks for the headers, after userLogin's callback
                // has set it.
                headers.put("Authorization", "Bearer " + token);
                headers.put("content-type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        App.getInstance().getRequestQueue().add(stringRequest);
    }
}
