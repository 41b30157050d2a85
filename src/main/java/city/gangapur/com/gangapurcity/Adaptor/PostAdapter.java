/*
 * Shows the post feed in a RecyclerView as cards with category-and-title text and an image, with
 * an optional header row before the list and an optional footer row after it. getItemCount,
 * getItemViewType and getItem reserve one slot for each extra row that is turned on, and shift
 * list indices by one when a header exists. Every bind starts a fade animation on the row's
 * container. Tapping a post card opens SingalNews for that post's id in MainActivity's content
 * frame and puts it on the back stack.
 */
package city.gangapur.com.gangapurcity.Adaptor;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import city.gangapur.com.gangapurcity.MainActivity;
import city.gangapur.com.gangapurcity.Model.Posts;
import city.gangapur.com.gangapurcity.R;
import city.gangapur.com.gangapurcity.news.SingalNews;

import com.google.firebase.database.DatabaseReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FADE_DURATION = 1000;
    Context context;
    String title;
    Bundle bundle = new Bundle();
    private View.OnClickListener mOnClickListener;
    private List<Posts> itemList;
    private boolean mWithHeader;
    private boolean mWithFooter;
    // Header
    private static final int TYPE_HEADER = 0;
    // ITEM VIEW
    private static final int TYPE_ITEM = 1;
    // FOOTER VIEW
    private static final int TYPE_FOOTER = 2;
    private DatabaseReference databaseReference;

    public PostAdapter(List<Posts> items, Context context, boolean withHeader, boolean withFooter) {
        itemList = items;
        this.context = context;
        mWithHeader = withHeader;
        mWithFooter = withFooter;
    }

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
        // Header and footer rows inflate this same post layout, which is why the bind animation
        // finds a container view in them too.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paot_layout, parent, false);
        // Header and footer rows get their own holders, which bind no post.
        if (viewType == TYPE_HEADER) {
            return new header(view);
        }
        if (viewType == TYPE_FOOTER) {
            return new footer(view);
        }
        // The tag lets a shared click listener reach the holder. mOnClickListener is read here, so
        // it must be set before rows are created.
        ItemViewHolder holder = new ItemViewHolder(view);
        view.setTag(holder);
        view.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                 // This runs before the row kind is checked, so header, footer and post rows all
                 // fade in on every bind, including when scrolled back into view.
                 holder.itemView.findViewById(R.id.container).setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_transition_animation));
        if (holder instanceof header) {

        }
        else if (holder instanceof footer) {
           footer footer =(footer)holder;
            footer.context = context;
        }
        else {
            // Only post rows have an ItemViewHolder.
            final PostAdapter.ItemViewHolder vh = (PostAdapter.ItemViewHolder) holder;
            // With a header, position 1 maps to list index 0. Header and footer positions are
            // handled above.
            final Posts post = getItem(position);

            vh.vTitle.setText(Html.fromHtml("<b style=\"" + " color:#c9c8cd;\">" + post.getCategories() + "</b>" + " / " + post.getTitle()));
            // An empty image string is passed as null, so Picasso makes no request and shows the
            // deimg placeholder.
            Picasso.with(context).load(post.getPostImg().isEmpty() ? null : post.getPostImg()).placeholder(context.getResources().getDrawable(R.drawable.deimg)).into(vh.vImage);
            vh.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingalNews postFragment = new SingalNews();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("Key", post.getId());
                    postFragment.setArguments(bundle1);
                    // The context must be a MainActivity or this cast throws. The back-stack entry
                    // lets Back return to the feed.
                    FragmentTransaction transaction1 = ((MainActivity) context).getFragmentManager().beginTransaction();
                    transaction1.addToBackStack(null);
                    transaction1.replace(R.id.content_frame, postFragment).commit();


                }
            });
            vh.context = context;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



    @Override
    public int getItemCount() {
        // A null list gives zero rows. With three posts and both flags on, the count is 5: header
        // 0, posts 1 to 3, footer 4.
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
     * Only valid for post positions. For the header slot it would ask for index -1.
     */
    protected Posts getItem(int position) {
        return mWithHeader ? itemList.get(position - 1) : itemList.get(position);
    }

    private int getItemPosition(int position) {
        return mWithHeader ? position - 1 : position;
    }

    /**
     * Only the reference is swapped. The caller must notify the adapter so the RecyclerView
     * redraws.
     */
    public void setData(ArrayList<Posts> data) {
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
         * Only the title, image and card views are looked up from paot_layout. The card is also
         * the view that gets the fade animation.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.post_title_de);
            vImage = itemView.findViewById(R.id.post_image);
            cardView = itemView.findViewById(R.id.container);
        }

        /**
         * Clears an animation set directly on the row's root view, while the bind animation is set
         * on the container view.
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
         * Holds the inflated row and binds nothing to it beyond the shared fade.
         */
        public header(View view) {
            super(view);
        }
    }

    /**
     * Gets only its context field set during binding and shows no post.
     */
    public class footer extends RecyclerView.ViewHolder {

        protected int position;
        protected Context context;

        public footer(View view) {
            super(view);
        }
    }



}
