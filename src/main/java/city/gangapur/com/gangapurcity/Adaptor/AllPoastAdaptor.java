/*
 * Lists posts through an ArrayAdapter, inflating the given layout for each row and filling in only
 * the title of the post at that position. The row count comes from ArrayAdapter's own list, which
 * starts as the list handed to the constructor.
 */
package city.gangapur.com.gangapurcity.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import city.gangapur.com.gangapurcity.Model.Posts;
import city.gangapur.com.gangapurcity.R;

import java.util.ArrayList;

public class AllPoastAdaptor extends ArrayAdapter implements Filterable {
    Context context;
    int resource;
    ArrayList<Posts> arrayList;

    public AllPoastAdaptor(Context context, int resource, ArrayList<Posts> objects) {
        super(context, resource, objects);
        this.context = context;
        this.arrayList = objects;
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        convertView = inflater.inflate(resource, null, false);

        TextView vTitle = convertView.findViewById(R.id.post_title_de);
        ImageView imageView = convertView.findViewById(R.id.post_image);

        vTitle.setText(arrayList.get(position).getTitle());

        return convertView;
    }
}
