/*
 * Loads the categories from Firebase into a grid and saves the tapped one before reopening the
 * main screen. The listener refills mMessageList and sets a new CustomAdapter over it, and the
 * click handler reads the same list by position, so grid positions and list indexes line up.
 */
package city.gangapur.com.gangapurcity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import city.gangapur.com.gangapurcity.Adaptor.CustomAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import wrapper.MessageWrapper;

/**
 * Grid of the categories (cities) in Firebase newsCategories. The chosen one is stored as
 * "Language" (its name) and "Languageid" (its id), and All Post then lists it.
 */
public class Select_Category extends AppCompatActivity {
    GridView gridView;
    ArrayList<MessageWrapper> mMessageList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_category);
        gridView = findViewById(R.id.grid);
        // addValueEventListener fires once with the current data and again on every later change
        // of newsCategories, so the grid follows edits made while it is open.
        FirebaseDatabase.getInstance().getReference("newsCategories").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so each snapshot rebuilds the list instead of appending a second
                // copy of every category.
                mMessageList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    MessageWrapper messageWrapper = new MessageWrapper();
                    // The Firebase key of each child is the id that is later stored as
                    // "Languageid".
                    messageWrapper.itsid = ds.getKey();
                    // String.valueOf turns a missing name into the text "null" instead of
                    // throwing.
                    messageWrapper.fulname = String.valueOf(ds.child("name").getValue());
                    mMessageList.add(messageWrapper);
                }
                gridView.setAdapter(new CustomAdapter(Select_Category.this, mMessageList));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageWrapper messageWrapper = mMessageList.get(position);
                // commit() writes synchronously, so both values are stored before the next screen
                // starts.
                PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                        .putString("Language", messageWrapper.fulname)
                        .putString("Languageid", messageWrapper.itsid)
                        .commit();
                // A new MainActivity replaces the one below, so All Post lists the new choice.
                startActivity(new Intent(Select_Category.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Removes the picker, so Back from the new main screen does not return to it.
                finish();
            }
        });
    }
}
