/*
 * Runs the app's main screen: a drawer whose header shows the guest profile from the Firebase
 * Realtime Database, and whose expandable menu swaps fragments into content_frame or starts other
 * activities. onCreate reads accessID, token and role from the "gangapurcity" preferences. The
 * role picks one of three menus, the token decides between login and posting, and accessID selects
 * the profile node watched until onDestroy. A background task reads the Play Store version and
 * offers an update dialog when it is higher. Back presses return to AllPost first and exit only on
 * a quick second press, and logout clears the stored session and restarts at SplashActivity.
 */
package city.gangapur.com.gangapurcity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.Model.ChildModel;
import city.gangapur.com.gangapurcity.Model.HeaderModel;
import city.gangapur.com.gangapurcity.View.ExpandableNavigationListView;
import city.gangapur.com.gangapurcity.news.AllPending;
import city.gangapur.com.gangapurcity.news.AllPost;
import city.gangapur.com.gangapurcity.news.Login;
import city.gangapur.com.gangapurcity.news.NewsCategories;
import city.gangapur.com.gangapurcity.news.NewsUser;
import city.gangapur.com.gangapurcity.news.PostNews;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Acts as its own NavigationView item listener and as the failure listener for the auto-managed
 * Google API client. Both callbacks do nothing, so menu actions run through the expandable list
 * listeners instead.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,GoogleApiClient.OnConnectionFailedListener  {
    /**
     * Root of the guestUsers node; onDestroy needs this reference to detach profileListener.
     */
    private DatabaseReference guestUsersReference;
    /**
     * Kept so that the same listener instance attached in onCreate can be passed to
     * removeEventListener in onDestroy.
     */
    private ValueEventListener profileListener;
    private DrawerLayout drawer;
    TextView name, email;
    CircleImageView imageView;
    /**
     * Session values read once in onCreate, empty when absent. An empty token routes Add News to
     * Login, and role picks the drawer menu.
     */
    String accessID = "", token = "",role="";
    Toolbar toolbar;
    /**
     * Installed versionName, compared by GetVersionCode with the Play Store value.
     */
    String currentVersion = "";
    /**
     * Built with enableAutoManage, so it connects and disconnects with this activity's lifecycle;
     * only signOut uses it.
     */
    GoogleApiClient mGoogleApiClient;
    private ExpandableNavigationListView navigationExpandableListView;
    private ActionBarDrawerToggle toggle;
    List<ChildModel> childModels = new ArrayList<>();
    private NavigationView navigationView;

    /**
     * Set by the first back press on AllPost and cleared by a Handler 2000 ms later; a back press
     * while it is true exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    SharedPreferences sharedPrefidg;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        drawer = findViewById(R.id.drawer_layout);

        //updateversion
        try {
            // versionName is later compared with the Play value part by part, so it must be
            // dotted numbers such as "1.5" or "1.10.2".
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // execute comes after currentVersion is read, so an exception there skips the check
            // instead of comparing against an empty version.
            GetVersionCode run = new GetVersionCode();
            run.execute();
        } catch (Exception e) {
        }

        //check for send notification data
        try {
            // A launch with extras that include postid forwards that value to Select_Category
            // under "value" and finishes this activity; the rest of onCreate still runs after
            // finish().
            if (getIntent().getExtras() != null) {

                for (String key : getIntent().getExtras().keySet()) {
                    String value = getIntent().getExtras().getString(key);
                    if (key.equals("postid")) {

                        Intent intent = new Intent(this, Select_Category.class);
                        intent.putExtra("value", value);
                        startActivity(intent);
                        finish();

                    }
                }
            }
        } catch (Exception e) {

        }

        //check net
        checkinternetconnetion();
        //navigaton view
        navigationView = findViewById(R.id.nav_view);
         navigationView.setNavigationItemSelectedListener(this);
        //Google sign-in client, used for sign out
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client to this activity and reports connection failures to
        // onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("All Post");
        setSupportActionBar(toolbar);
        // This local drawer and toggle shadow the fields of the same names. The toggle wires the
        // toolbar's menu button to the drawer, and syncState matches its icon to the drawer state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationExpandableListView = findViewById(R.id.expandable_navigation);
        // The first header of the NavigationView holds the three views that the profile listener
        // writes into.
        View headerView = navigationView.getHeaderView(0);
        name=headerView.findViewById(R.id.uname);
        email=headerView.findViewById(R.id.userEmails);
        imageView=headerView.findViewById(R.id.imageView);
        Button logout=headerView.findViewById(R.id.logout);
        // Final copy, so the anonymous child-click listeners can close the drawer.
        final DrawerLayout finalDrawer = findViewById(R.id.drawer_layout);

        SharedPreferences myPrefs = getSharedPreferences("gangapurcity",
                MODE_PRIVATE);
        // Missing keys default to empty strings, so a user with no stored session gets the default
        // menu and the Login fragment for Add News.
        accessID = myPrefs.getString("accessID", "");
        token = myPrefs.getString("token", "");
        role=myPrefs.getString("role","");
        guestUsersReference = FirebaseDatabase.getInstance().getReference().child("guestUsers");

        // The listener stays attached until onDestroy, so it fires once with the current data and
        // again on every change under guestUsers/<accessID>. A missing name or e-mail shows empty.
        profileListener = guestUsersReference.child(accessID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String  namee,photo="",emailid;
                // Objects.toString maps a missing (null) value to empty text, so absent fields
                // clear the header views.
                namee=Objects.toString(dataSnapshot.child("personName").getValue(), "");
                try {
                    // A missing photo makes getValue() null, so toString throws; the catch leaves
                    // photo empty.
                    photo=dataSnapshot.child("personPhoto").getValue().toString();
                }catch (Exception e)
                {

                }
                emailid=Objects.toString(dataSnapshot.child("personEmail").getValue(), "");
                name.setText(namee);
                email.setText(emailid);
                try {
                    // Any exception raised while starting the image load is swallowed; the name
                    // and e-mail views are already set by then.
                    Picasso.with(MainActivity.this).load(photo).into(imageView);
                }catch (Exception e)
                {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // AllPost is the starting content; onBackPressed treats it as the home fragment and
        // returns to it from any other.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame,new AllPost());
        transaction.commit();
        // The role text alone chooses the menu, ignoring case. Admin gets six groups, while Editor
        // and any other value get five. The group and child indices in each listener below must
        // follow that menu's build order.
        if (role.equalsIgnoreCase("Admin")){
            navigationExpandableListView.init(MainActivity.this)
                    .addHeaderModel(new HeaderModel("News",R.drawable.news,true,true,false)
                            .addChildModel(new ChildModel("Add News"))
                            .addChildModel(new ChildModel("All News"))
                            .addChildModel(new ChildModel("Categories"))
                            .addChildModel(new ChildModel("Pending News"))

                    )
                    .addHeaderModel(new HeaderModel("Users",R.drawable.boy,true,true,false)
                            .addChildModel(new ChildModel("All  Users"))


                    )
                    .addHeaderModel(new HeaderModel("Select Category/City",R.drawable.ic_iconfinder_category_settings_103436,false,true,false)
                    )
                    .addHeaderModel(new HeaderModel("About us",R.drawable.ic_iconfinder_about_2639759,false,true,false)
                    )
                    .addHeaderModel(new HeaderModel("Terms & Conditions",R.drawable.ic_iconfinder_terms,false,true,false)
                    )
                    .addHeaderModel(new HeaderModel("Policy",R.drawable.ic_iconfinder_copyright,false,true,false)
                    )


                    .build()
                    .addOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long       l) {

                            // Indices follow the Admin build order: 0 News, 1 Users, 2 Select
                            // Category/City, 3 About us, 4 Terms & Conditions, 5 Policy. The two
                            // expandable groups start nothing here.
                            if(i == 2)
                            {
                                Intent intent = new Intent(getApplicationContext(), Select_Category.class);
                                startActivity(intent);

                            }
                            if(i == 3)
                            {
                                Intent i1 = new Intent(getApplicationContext(), About_us.class);
                                startActivity(i1);

                            }

                            if(i == 4)
                            {
                                Intent i1 = new Intent(getApplicationContext(), Terms_Conditions.class);
                                startActivity(i1);

                            }


                            if(i == 5)
                            {
                                Intent i1 = new Intent(getApplicationContext(), Policy.class);
                                startActivity(i1);

                            }
                            // Returning false lets ExpandableListView apply its default handling,
                            // expanding or collapsing groups that have children.
                            return false;
                        }
                    })
                    .addOnChildClickListener(new ExpandableListView.OnChildClickListener() {



                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1,       long l) {
                            // A transaction is begun for every child click but committed only in a
                            // matching branch; an unmatched one is dropped without effect.
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            // The child is chosen by the row id l, not the child position i1. The
                            // mapping holds only while child ids equal their positions; for
                            // example, id 3 in group 0 is Pending News.
                            if (i == 0) {

                                    if (l == 0) {
                                        // An empty stored token means nobody is logged in, so Add
                                        // News shows the Login fragment instead of PostNews.
                                        if (token.equalsIgnoreCase("")) {
                                            transaction.replace(R.id.content_frame, new Login()).commit();
                                        } else {
                                            transaction.replace(R.id.content_frame, new PostNews()).commit();
                                        }
                                    }
                                    if (l == 1) {
                                        transaction.replace(R.id.content_frame, new AllPost()).commit();
                                    }
                                    if (l == 2) {
                                        transaction.replace(R.id.content_frame, new NewsCategories()).commit();
                                    }
                                    if (l == 3) {
                                        transaction.replace(R.id.content_frame, new AllPending()).commit();
                                    }

                            } else if (i == 1) {
                                if (l == 0) {
                                    // Group 1, Users, has one child, All Users, with id 0.
                                    transaction.replace(R.id.content_frame, new NewsUser()).commit();
                                }
                            }


                            // The drawer closes after every child click, even one that matched no
                            // branch.
                            finalDrawer.closeDrawer(GravityCompat.START);
                            return false;
                        }
                    });






        }else if(role.equalsIgnoreCase("Editor"))
        {
            navigationExpandableListView.init(MainActivity.this)
                    .addHeaderModel(new HeaderModel("News",R.drawable.news,true,true,false)
                            .addChildModel(new ChildModel("Add News"))
                            .addChildModel(new ChildModel("All News"))
                            .addChildModel(new ChildModel("Pending News"))

                    )




                    .addHeaderModel(new HeaderModel("Select Category/City",R.drawable.ic_iconfinder_category_settings_103436,false,true,false)
                    )
                    .addHeaderModel(new HeaderModel("About us",R.drawable.ic_iconfinder_about_2639759,false,true,false)
                    )
                    .addHeaderModel(new HeaderModel("Terms & Conditions",R.drawable.ic_iconfinder_terms,false,true,false)
                    )
                    .addHeaderModel(new HeaderModel("Policy",R.drawable.ic_iconfinder_copyright,false,true,false)
                    )


                    .build()
                    .addOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long       l) {

                            // Editor order: 0 News, 1 Select Category/City, 2 About us, 3 Terms &
                            // Conditions, 4 Policy. Each is one index lower than in the Admin menu
                            // because Users is absent.
                            if(i == 1)
                            {
                                Intent intent = new Intent(getApplicationContext(), Select_Category.class);
                                startActivity(intent);

                            }
                            if(i == 2)
                            {
                                Intent i1 = new Intent(getApplicationContext(), About_us.class);
                                startActivity(i1);

                            }

                            if(i == 3)
                            {
                                Intent i1 = new Intent(getApplicationContext(), Terms_Conditions.class);
                                startActivity(i1);

                            }


                            if(i == 4)
                            {
                                Intent i1 = new Intent(getApplicationContext(), Policy.class);
                                startActivity(i1);

                            }
                            return false;
                        }
                    })
                    .addOnChildClickListener(new ExpandableListView.OnChildClickListener() {



                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1,       long l) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            // Editor News children are id 0 Add News, 1 All News and 2 Pending
                            // News. Categories is left out, so Pending News sits at id 2 here but
                            // at id 3 for Admin.
                            if (i == 0) {

                                if (l == 0) {
                                    if (token.equalsIgnoreCase("")) {
                                        transaction.replace(R.id.content_frame, new Login()).commit();
                                    } else {
                                        transaction.replace(R.id.content_frame, new PostNews()).commit();
                                    }
                                }
                                if (l == 1) {
                                    transaction.replace(R.id.content_frame, new AllPost()).commit();
                                } else if (l == 2) {
                                    transaction.replace(R.id.content_frame, new AllPending()).commit();
                                }


                            } else if (i == 1) {
                                if (i == 0) {
                                    if (l == 0) {
                                        transaction.replace(R.id.content_frame, new NewsUser()).commit();
                                    }
                                }
                            }


                            finalDrawer.closeDrawer(GravityCompat.START);
                            return false;
                        }
                    });

        }else {
            navigationExpandableListView.init(MainActivity.this)
                    .addHeaderModel(new HeaderModel("News",R.drawable.ic_iconfinder_news,true,true,false)
                            .addChildModel(new ChildModel("Add News"))
                            .addChildModel(new ChildModel("All News"))


                    )


                    .addHeaderModel(new HeaderModel("Select Category/City",R.drawable.ic_iconfinder_category_settings_103436,false,true,false)
                    )
                    .addHeaderModel(new HeaderModel("About us",R.drawable.ic_iconfinder_about_2639759,false,true,false)
                    )
                    .addHeaderModel(new HeaderModel("Terms & Conditions",R.drawable.ic_iconfinder_terms,false,true,false)
                    )
                    .addHeaderModel(new HeaderModel("Policy",R.drawable.ic_iconfinder_copyright,false,true,false)
                    )


                    .build()
                    .addOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long       l) {

                            // The default order matches the Editor's: 0 News, then the four
                            // single-entry groups at 1 to 4.
                            if(i == 1)
                            {
                                Intent intent = new Intent(getApplicationContext(), Select_Category.class);
                                startActivity(intent);

                            }
                            if(i == 2)
                            {
                                Intent i1 = new Intent(getApplicationContext(), About_us.class);
                                startActivity(i1);

                            }

                            if(i == 3)
                            {
                                Intent i1 = new Intent(getApplicationContext(), Terms_Conditions.class);
                                startActivity(i1);

                            }


                            if(i == 4)
                            {
                                Intent i1 = new Intent(getApplicationContext(), Policy.class);
                                startActivity(i1);

                            }
                            return false;
                        }
                    })
                    .addOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1,       long l) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            // Only two News children exist here: id 0 Add News, guarded by the
                            // token as in the other menus, and id 1 All News.
                            if (i == 0) {

                                if(l == 0)
                                {
                                    if (token.equalsIgnoreCase("")) {
                                        transaction.replace(R.id.content_frame,new Login()).commit();
                                    }else {
                                        transaction.replace(R.id.content_frame,new PostNews()).commit();
                                    }
                                }
                                if( l == 1)
                                {
                                    // This replacement also tags the fragment "Allpost", which the
                                    // other AllPost replacements do not.
                                    transaction.replace(R.id.content_frame,new AllPost(),"Allpost").commit();
                                }
                            }
                            finalDrawer.closeDrawer(GravityCompat.START);
                            return false;
                        }
                    });

        }
        // signOut runs asynchronously and its result is not awaited; the stored session is cleared
        // whatever its outcome.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    signOut();
                    SharedPreferences myPrefs = getSharedPreferences("gangapurcity",
                            MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = myPrefs.edit();
                    prefsEditor.putString("accessID", "");
                    prefsEditor.putString("token", "");
                    prefsEditor.putString("role", "");
                    System.out.println("accessID>>>>>>>>>>" + "");
                    // commit() writes synchronously, so the cleared keys are stored before
                    // SplashActivity starts. This screen, with the old session, is closed.
                    prefsEditor.commit();
                    startActivity(new Intent(MainActivity.this, SplashActivity.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // Every user is subscribed to the News topic; a failure is ignored so that setup goes
            // on.
            FirebaseMessaging.getInstance().subscribeToTopic("News");
        } catch (Exception e) {
        }
        try {

            // Language and phoneNumber are kept in the default preferences, separate from the
            // "gangapurcity" session file.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String language = sharedPreferences.getString("Language", "");
            String phoneNumber=sharedPreferences.getString("phoneNumber", "");
            // With no saved language, Select_Category is opened on top of this screen; otherwise
            // the language itself becomes a topic name.
            if(!language.equalsIgnoreCase("")){
            FirebaseMessaging.getInstance().subscribeToTopic(language);
            }else {
                startActivity(new Intent(getApplicationContext(), Select_Category.class));
            }
            // An exception from any call in this block skips the steps after it; for example, a
            // failing language subscription also skips the phone-number topic.
            if(!phoneNumber.equalsIgnoreCase("")){
                FirebaseMessaging.getInstance().subscribeToTopic(phoneNumber);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Asks Google Sign-In to sign out through the auto-managed client. The result callback is
     * empty, so success and failure are treated alike.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaches from the same guestUsers/<accessID> path used in onCreate. Logout clears only
        // the preferences, not this field, so the path still matches.
        guestUsersReference.child(accessID).removeEventListener(profileListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press; the exit logic runs only when the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else {
            // A second press within the 2000 ms window finishes the activity and sends the task to
            // the background.
            if (doubleBackToExitPressedOnce) {
                finish();

                moveTaskToBack(true);
                return;
            }
            try {
                // Only AllPost arms the exit. From any other fragment, one press returns to
                // AllPost, and then two presses within two seconds exit. Presses at 0 s and 1.5 s
                // exit, while presses at 0 s and 2.5 s show the toast twice.
                if (getFragmentManager().findFragmentById(R.id.content_frame) instanceof AllPost){

                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(MainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                    // The Handler is created on the UI thread, so it uses the main looper and the
                    // reset runs there after 2000 ms.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }else {

                    getFragmentManager().beginTransaction().replace(R.id.content_frame,new AllPost()).commit();
                }
            } catch (Exception e) {
                // Any error while checking or replacing the fragment is shown as a toast of its
                // message.
                Toast.makeText(MainActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false leaves the item unselected; drawer navigation is handled by the
        // expandable list listeners set up in onCreate.
        return false;
    }

    /**
     * Fetches the Play Store version off the UI thread, then compares it on the UI thread in
     * onPostExecute.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // Loads the store page for this package with a 30-second timeout, a desktop
                // browser user agent and a referrer set.
                Document document = Jsoup.connect(Config.store_url + "store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Takes the own text (without child elements) of the eighth element matching
                    // .hAyfc .htlgb; fewer matches throw, and the result is null.
                    Elements element = document.select(".hAyfc .htlgb");
                    newVersion = element.get(7).ownText();
                }
            } catch (Exception e) {
                // Network, parsing and index errors all end in null, which onPostExecute treats as
                // no update.
                return newVersion;
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // A null or empty result skips the comparison but is still logged below.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {

                // Both strings are compared as dotted numbers, part by part. For example, a current
                // "1.9" against an online "1.10" or "1.9.1" shows the alert, while equal or lower
                // values do not.
                String[] current = currentVersion.split("\\."), online = onlineVersion.split("\\.");
                // newer holds the sign of the first differing part, and the loop stops as soon as
                // it is non-zero.
                int newer = 0;
                // Missing parts count as 0. A current "2.0" against an online "2" compares 2 with
                // 2, then 0 with 0, so newer stays 0 and no alert shows.
                for (int i = 0; newer == 0 && i < Math.max(current.length, online.length); i++) {
                    // Each part goes through Integer.parseInt, so the scraped text must also be
                    // numbers separated by dots; a part such as "2a" throws here.
                    newer = Integer.compare(i < online.length ? Integer.parseInt(online[i]) : 0,
                            i < current.length ? Integer.parseInt(current[i]) : 0);
                }
                if (newer > 0) {
                    showAlert(R.string.updateapp);
                }
            }
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }
    /**
     * Shows a cancelable dialog titled with the app name. The later button only dismisses it, and
     * the update button opens the store page only for the updateapp message.
     */
    private void showAlert(final int msgId) {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(getString(R.string.app_name))
                .setMessage(msgId)
                .setCancelable(true)

                .setNegativeButton(R.string.updatelater, null)

                .setPositiveButton(R.string.updatenow, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if( msgId == R.string.updateapp){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    Config.store_url + "store/apps/details?id=city.gangapur.com.gangapurcity"));
                            startActivity(intent);
                        }

                    }
                })
                .show();
    }
    /**
     * Shows a long toast when neither the mobile nor the Wi-Fi network reports CONNECTED; it only
     * warns and blocks nothing. Any exception while querying is swallowed, so no toast appears in
     * that case.
     */
    public void checkinternetconnetion() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                    cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

            } else {

                Toast.makeText(MainActivity.this, "No internet Connection !", Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {


        }
    }
}
