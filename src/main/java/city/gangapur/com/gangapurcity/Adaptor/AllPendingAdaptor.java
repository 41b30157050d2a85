/*
 * Shows pending posts in a RecyclerView as cards with category-and-title text and an image, with
 * an optional header row before the list and an optional footer row after it. getItemCount adds
 * one slot for each extra row that is turned on. getItemViewType picks the row kind from the
 * position. getItem shifts the position back by one when a header is present, so list indices
 * still line up. Tapping a post card opens SingalNewsEd for that post's id inside MainActivity's
 * content frame.
 */
package city.gangapur.com.gangapurcity.Adaptor;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.MainActivity;
import city.gangapur.com.gangapurcity.Model.PendingPosts;
import city.gangapur.com.gangapurcity.R;
import city.gangapur.com.gangapurcity.news.SingalNewsEd;

import com.google.firebase.database.DatabaseReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllPendingAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FADE_DURATION = 1000;
    Context context;
    String title;
    Bundle bundle = new Bundle();
    private View.OnClickListener mOnClickListener;
    private List<PendingPosts> itemList;
    private boolean mWithHeader;
    private boolean mWithFooter;
    // Header
    private static final int TYPE_HEADER = 0;
    // ITEM VIEW
    private static final int TYPE_ITEM = 1;
    // FOOTER VIEW
    private static final int TYPE_FOOTER = 2;
    private DatabaseReference databaseReference;

    /**
     * The list is kept by reference rather than copied. The header and footer flags are fixed for
     * the adapter's life.
     */
    public AllPendingAdaptor(List<PendingPosts> items, Context context, boolean withHeader, boolean withFooter) {
        itemList = items;
        this.context = context;
        mWithHeader = withHeader;
        mWithFooter = withFooter;
    }

    /**
     * The header check runs first. With both flags on and an empty list (count 2), position 0 is
     * the header and position 1 is the footer.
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
        // Every view type inflates the same post layout. Header and footer rows get their own
        // holders, which bind no post.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paot_layout, parent, false);
        if (viewType == TYPE_HEADER) {
            return new header(view);
        }
        if (viewType == TYPE_FOOTER) {
            return new footer(view);
        }
        // The tag lets a shared click listener find the holder from the clicked view.
        // mOnClickListener is read at this point, so setOnClickListener must be called before rows
        // are created for it to reach them.
        ItemViewHolder holder = new AllPendingAdaptor.ItemViewHolder(view);
        view.setTag(holder);
        view.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof header) {

        } else if (holder instanceof footer) {
            AllPendingAdaptor.footer footer = (AllPendingAdaptor.footer) holder;
            footer.context = context;

        } else {

            // With a header, position 1 maps to list index 0. The header and footer branches above
            // keep positions outside the list from reaching this call.
            final PendingPosts post = getItem(position);


            ItemViewHolder vh = (ItemViewHolder) holder;
            // The category is drawn bold in light grey, followed by a slash and the title, for
            // example "Sports / Match report".
            vh.vTitle.setText(Html.fromHtml("<b style=\"" + " color:#c9c8cd;\">" + post.getCategories() + "</b>" + " / " + post.getTitle()));
            // An empty image string is passed as null, so Picasso makes no request and shows the
            // deimg placeholder instead.
            Picasso.with(context).load(post.getPostImg().isEmpty() ? null : post.getPostImg()).placeholder(context.getResources().getDrawable(R.drawable.deimg)).into(vh.vImage);
            // The listener captures this row's post, and each rebind replaces it with one for the
            // current post.
            vh.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingalNewsEd postFragment = new SingalNewsEd();
                    Bundle bundle1=new Bundle();
                    bundle1.putInt("Key",post.getId());
                    postFragment.setArguments(bundle1);
                    // The context must be a MainActivity or this cast throws. The transaction goes
                    // on the back stack, so Back returns to this list.
                    FragmentTransaction transaction1 = ((MainActivity) context).getFragmentManager().beginTransaction();
                    transaction1.addToBackStack(null);
                    transaction1.replace(R.id.content_frame, postFragment).commit();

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
        // A null list gives zero rows even when the header or footer is on. With three posts and
        // both flags on, the count is 5.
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
     * This compares against the full count, so with three posts, a header and a footer, the footer
     * sits at position 4.
     */
    private boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Only valid for post positions. Called on the header position with a header present, it would
     * ask for index -1.
     */
    protected PendingPosts getItem(int position) {
        return mWithHeader ? itemList.get(position - 1) : itemList.get(position);
    }

    private int getItemPosition(int position) {
        return mWithHeader ? position - 1 : position;
    }

    /**
     * Only the reference is swapped here. The caller must notify the adapter for the RecyclerView
     * to redraw.
     */
    public void setData(ArrayList<PendingPosts> data) {
        itemList = data;
    }

    // view holders
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView vTitle;
        protected ImageView vImage;
        protected TextView vName;
        protected TextView vDetails;
        protected String vFilePath;
        protected int position;
        protected Context context;
        protected Bundle b;
        private CardView cardView;
        private String album;

        /**
         * Only the title, image and card views are looked up from paot_layout. The other fields
         * stay unset.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.post_title_de);
            vImage = itemView.findViewById(R.id.post_image);
            cardView= itemView.findViewById(R.id.container);
        }

        /**
         * Stops any animation running on the row's root view.
         */
        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }


    // Header View Holder

    public class header extends RecyclerView.ViewHolder {

        protected int position;
        protected Context context;

        /**
         * Holds the inflated row without binding anything to it.
         */
        public header(View view) {
            super(view);
        }
    }

    /**
     * Like the header, it binds no post. Only its context field is set during binding.
     */
    public class footer extends RecyclerView.ViewHolder {

        protected int position;
        protected Context context;

        public footer(View view) {
            super(view);
        }
    }

}
