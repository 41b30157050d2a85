/*
 * Decides at launch between going straight to the main screen and running a one-time Google
 * sign-in. onCreate checks accessID in the "gangapurcity" preferences; when it is absent it builds
 * a GoogleApiClient and opens the sign-in screen, whose result returns to onActivityResult under
 * RC_SIGN_IN. There the profile is written to Firebase and the account id is committed, so the
 * next launch takes the direct path.
 */
package city.gangapur.com.gangapurcity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher. A stored accessID opens MainActivity at once. Without one the guest signs in with
 * Google, the profile is saved under guestUsers/<account id> and accessID is stored.
 */
public class SplashActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code that lets onActivityResult recognise the sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        SharedPreferences myPrefs = getSharedPreferences("gangapurcity", MODE_PRIVATE);
        // An absent key reads as the default, so only a stored non-empty id skips sign-in.
        if (!myPrefs.getString("accessID", "").equalsIgnoreCase("")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Stops onCreate here, so no sign-in client is built for a user who already has an id.
            return;
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // On a cancelled or failed sign-in the activity closes without storing an id, so the next
        // launch asks again.
        if (!result.isSuccess()) {
            Toast.makeText(this, "Sign in failed !", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        Map<String, Object> guest = new HashMap<>();
        guest.put("personName", account.getDisplayName());
        guest.put("personEmail", account.getEmail());
        // getPhotoUrl can be null, so personPhoto is written only when the account has a photo.
        if (account.getPhotoUrl() != null) {
            guest.put("personPhoto", account.getPhotoUrl().toString());
        }
        // setValue replaces the whole guestUsers/<id> node, so signing in again overwrites the
        // earlier profile rather than merging with it.
        FirebaseDatabase.getInstance().getReference().child("guestUsers").child(account.getId()).setValue(guest);
        SharedPreferences.Editor prefsEditor = getSharedPreferences("gangapurcity", MODE_PRIVATE).edit();
        prefsEditor.putString("accessID", account.getId());
        // commit() writes synchronously, so accessID is saved before MainActivity starts.
        prefsEditor.commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
