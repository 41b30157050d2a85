/*
 * A drawer menu view set up with chained calls: init stores the context and starts an empty group
 * list, addHeaderModel appends groups, and build attaches a NavigationAdapter. The adapter keeps
 * no copy of its own; every count, group and child it reports is read from headerModels at the
 * moment the list asks. The two listener methods register the standard group and child click
 * listeners and return the view for chaining.
 */
package city.gangapur.com.gangapurcity.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import city.gangapur.com.gangapurcity.Model.HeaderModel;
import city.gangapur.com.gangapurcity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu: groups with an icon and a title, children with a title. A group's id is its
 * position, and a child's id is its position in its group.
 */
public class ExpandableNavigationListView extends ExpandableListView {
    private Context context;
    private List<HeaderModel> headerModels = new ArrayList<>();

    public ExpandableNavigationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before build: it sets the context that rows inflate with, and it replaces
     * headerModels with a new empty list, so groups added before init are discarded.
     */
    public ExpandableNavigationListView init(Context context) {
        this.context = context;
        headerModels = new ArrayList<>();
        return this;
    }

    public ExpandableNavigationListView addHeaderModel(HeaderModel headerModel) {
        headerModels.add(headerModel);
        return this;
    }

    /**
     * Call after init and the addHeaderModel calls; a new adapter is attached on each call.
     */
    public ExpandableNavigationListView build() {
        setAdapter(new NavigationAdapter());
        return this;
    }

    public ExpandableNavigationListView addOnGroupClickListener(OnGroupClickListener listener) {
        setOnGroupClickListener(listener);
        return this;
    }

    public ExpandableNavigationListView addOnChildClickListener(OnChildClickListener listener) {
        setOnChildClickListener(listener);
        return this;
    }

    private class NavigationAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return headerModels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group with no children reports 0, since each HeaderModel starts with an empty
            // list.
            return headerModels.get(groupPosition).getChildModelList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return headerModels.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return headerModels.get(groupPosition).getChildModelList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids repeat across groups: the first child of every group has id 0, and the
            // second has id 1.
            return childPosition;
        }

        /**
         * Ids are positions, which shift when groups change and repeat across groups, so they are
         * reported as not stable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled row is reused and only a missing one is inflated; title and icon are set
            // on every call so a reused row never keeps another group's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.nav_group, parent, false);
            }
            HeaderModel headerModel = headerModels.get(groupPosition);
            ((TextView) convertView.findViewById(R.id.title)).setText(headerModel.getTitle());
            ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(headerModel.getResource());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Same reuse as the group rows; the child title is overwritten on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.nav_child, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.title)).setText(headerModels.get(groupPosition).getChildModelList().get(childPosition).getTitle());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child can be selected, so the child click listener fires for any child row.
            return true;
        }
    }
}
