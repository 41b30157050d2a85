/*
 * Shows MessageWrapper entries by their fulname. The entry that matches the saved Language
 * preference is marked as selected and given a fixed background colour.
 */
package city.gangapur.com.gangapurcity.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import city.gangapur.com.gangapurcity.R;

import java.util.ArrayList;

import wrapper.MessageWrapper;

public class CustomAdapter extends BaseAdapter {
    Context context;

    // define array list data
    ArrayList<MessageWrapper> _mMessageList;

    LayoutInflater inflter;

    public CustomAdapter(Context context, ArrayList<MessageWrapper> messageArrayList) {
        this.context = context;
        this._mMessageList = messageArrayList;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return _mMessageList.size();
    }



    @Override
    public Object getItem(int i) {
        return _mMessageList.get (i);
    }

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call, so a highlight never lingers on a reused view that
        // now shows another entry.
        view = inflter.inflate(R.layout.activity_gridview, null);
        TextView name = view.findViewById(R.id.category);
       final MessageWrapper messageWrapper = _mMessageList.get(i);

        name.setText(messageWrapper.fulname);
         // Any exception while reading or comparing is caught, and the row is still returned
         // without a highlight.
         try {


             SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
             // The empty default means no highlight when no Language has been saved. The match
             // against fulname is case-sensitive, unlike the empty check.
             String lan=prefs.getString("Language","");
             if (!lan.equalsIgnoreCase("")) {
                 if (lan.equals(messageWrapper.fulname)) {

                     view.setSelected(true);
                     view.setBackgroundColor(0xFFA4814A);
                 }

             }
         }
         catch (Exception e)
         {

         }
        return view;
    }


}
