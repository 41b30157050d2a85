/*
 * Adapts a list of users to RecyclerView rows, with optional header and footer slots. getItemCount
 * adds one slot for each enabled extra, and onBindViewHolder shifts the list index down by one
 * when a header is on, so slot positions map back onto itemList. Every slot, the extras included,
 * is inflated from new_cat_item as an ItemViewHolder.
 */
package city.gangapur.com.gangapurcity.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.Model.UserData;
import city.gangapur.com.gangapurcity.R;

import java.util.List;

/**
 * Lists the site's users, each row with the user's id and name. Header and footer positions
 * follow the same rules as the other adapters.
 */
public class UserAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private List<UserData> itemList;
    private boolean mWithHeader;
    private boolean mWithFooter;

    public UserAdaptor(List<UserData> items, Context context, boolean withHeader, boolean withFooter) {
        itemList = items;
        this.context = context;
        mWithHeader = withHeader;
        mWithFooter = withFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_cat_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Worked case: with header and footer on and 3 users there are 5 slots; slot 0 is the
        // header, slot 4 the footer, and slots 1 to 3 show users 0 to 2.
        boolean header = mWithHeader && position == 0;
        boolean footer = mWithFooter && position == getItemCount() - 1;
        // Header and footer slots are not bound, so they keep the item layout as inflated.
        if (!header && !footer) {
            UserData user = mWithHeader ? itemList.get(position - 1) : itemList.get(position);
            ItemViewHolder vh = (ItemViewHolder) holder;
            // getId returns a String, so setText shows it as text rather than reading it as a
            // resource id.
            vh.id.setText(user.getId());
            vh.name.setText(user.getCategory());
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // A null list gives 0 slots, so neither header nor footer appears.
        if (itemList != null) {
            itemCount = itemList.size();
            if (mWithHeader)
                itemCount++;
            if (mWithFooter)
                itemCount++;
        }
        return itemCount;
    }

    /**
     * Replaces the reference only. Notify the adapter afterwards so the rows update.
     */
    public void setData(List<UserData> data) {
        itemList = data;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView id, name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.id);
            name = itemView.findViewById(R.id.cat);
            // Users have nothing to sync.
            itemView.findViewById(R.id.sync).setVisibility(View.GONE);
        }
    }
}
