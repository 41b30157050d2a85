/*
 * Lists news categories in a RecyclerView, each row showing the category id, its name and a sync
 * control, with an optional header row first and an optional footer row last. Each extra row that
 * is turned on adds one slot, and a header shifts list indices by one. Tapping sync fetches that
 * category as JSON through Volley and turns it into a map with Gson. It then writes the map to
 * Firebase under newsCategories/<id>. A success toast follows the write, and a failure toast
 * follows a request error.
 */
package city.gangapur.com.gangapurcity.Adaptor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.App;
import city.gangapur.com.gangapurcity.ConfigF.Config;
import city.gangapur.com.gangapurcity.Model.Category;
import city.gangapur.com.gangapurcity.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import xyz.hasnat.sweettoast.SweetToast;

public class CategoryAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FADE_DURATION = 1000;
    Context context;
    String title;
    Bundle bundle = new Bundle();
    private View.OnClickListener mOnClickListener;
    private List<Category> itemList;
    private boolean mWithHeader;
    private boolean mWithFooter;
    // Header
    private static final int TYPE_HEADER = 0;
    // ITEM VIEW
    private static final int TYPE_ITEM = 1;
    // FOOTER VIEW
    private static final int TYPE_FOOTER = 2;
    private DatabaseReference categoriesReference;

    public CategoryAdaptor(List<Category> items, Context context, boolean withHeader, boolean withFooter) {
        itemList = items;
        this.context = context;
        mWithHeader = withHeader;
        mWithFooter = withFooter;
        // Every sync writes below this single newsCategories node.
        categoriesReference = FirebaseDatabase.getInstance().getReference("newsCategories");
    }

    /**
     * Four categories with both flags on give the header at position 0, categories at 1 to 4, and
     * the footer at 5.
     */
    @Override
    public int getItemViewType(int position) {
        if (mWithHeader && isPositionHeader(position)) {
            return TYPE_HEADER;
        }

        if (mWithFooter && isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the category row layout. Header and footer rows get their own
        // holders, which bind no category.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_cat_item, parent, false);
        if (viewType == TYPE_HEADER) {
            return new header(view);
        }
        if (viewType == TYPE_FOOTER) {
            return new footer(view);
        }
        // The tag lets a shared listener reach the holder. The listener is read now, so it has to
        // be set before rows are created.
        ItemViewHolder holder = new CategoryAdaptor.ItemViewHolder(view);
        view.setTag(holder);
        view.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof header) {

        } else if (holder instanceof footer) {
            CategoryAdaptor.footer footer = (CategoryAdaptor.footer) holder;
            footer.context = context;

        } else {

            // With a header, position 1 maps to list index 0. Header and footer positions never
            // reach this call.
            final Category category = getItem(position);


            ItemViewHolder vh = (ItemViewHolder) holder;
            // The id is a String here. It is parsed to an int only when sync is tapped.
            vh.id.setText(category.getId());
            vh.name.setText(category.getCategory());
            vh.sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Integer.parseInt throws NumberFormatException if the id is not a plain
                    // decimal number, so sync needs numeric ids.
                    syncCategory(Integer.parseInt(category.getId()));

                }
            });


        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



    @Override
    public int getItemCount() {
        // A null list gives zero rows even with a header or footer turned on.
        int itemCount = 0;
        // Add extra view to show the header at the first position
        if (itemList != null) {
            itemCount = itemList.size();
            if (mWithHeader)
                itemCount++;
            // Add extra view to show the footer view
            if (mWithFooter)
                itemCount++;

        }
        return itemCount;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Uses the full count, so the footer always takes the last position.
     */
    private boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Only valid for category positions, never for the header or footer slot.
     */
    protected Category getItem(int position) {
        return mWithHeader ? itemList.get(position - 1) : itemList.get(position);
    }

    private int getItemPosition(int position) {
        return mWithHeader ? position - 1 : position;
    }

    /**
     * Only the reference changes here. The caller has to notify the adapter for the rows to
     * refresh.
     */
    public void setData(List<Category> data) {
        itemList = data;
    }

    // view holders
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView id, name, sync;

        /**
         * The views come from new_cat_item: id and cat show the values, and sync is the tap
         * target.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
             id = itemView.findViewById(R.id.id);
             name = itemView.findViewById(R.id.cat);
            sync = itemView.findViewById(R.id.sync);


        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }


    // Header View Holder

    public class header extends RecyclerView.ViewHolder {

        protected int position;
        protected Context context;

        public header(View view) {
            super(view);
        }
    }

    public class footer extends RecyclerView.ViewHolder {

        protected int position;
        protected Context context;

        public footer(View view) {
            super(view);
        }
    }




        // Fetches the category from the site and stores it in Firebase under its id
        public void syncCategory(final int id) {

            // The id is appended to Config.base_url plus the categories path, so id 5 requests a
            // URL ending in wp/v2/categories/5.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, (Config.base_url + "wp/v2/categories/" + id), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("", response.toString());
                    Gson gson = new Gson();
                    // Gson reads the whole JSON object into a generic map. Nested objects become
                    // maps and numbers become Double values before Firebase stores them.
                    Map<String, Object> category = gson.fromJson(response.toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());

                    // setValue replaces whatever is already stored under this id, so repeated
                    // syncs overwrite it rather than add to it. The success toast appears only
                    // after the write succeeds.
                    categoriesReference.child(String.valueOf(id)).setValue(category).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            SweetToast.success(context, "Sync complete");
                        }
                    });

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are logged and told to the user.
                    Log.d("", error.toString());
                    Toast.makeText(context, "Sync failed", Toast.LENGTH_SHORT).show();
                }
            });

            // The request joins the app-wide Volley queue. Volley delivers responses on the main
            // thread, so the toasts and the Firebase call run there.
            App.getInstance().getRequestQueue().add(jsonObjectRequest);
        }

    }
