/*
 * Holds one drawer group: a title, a drawable resource id and a list of child rows. addChildModel
 * returns the same object, so children can be chained onto a group while the menu is built.
 */
package city.gangapur.com.gangapurcity.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the drawer's menu: its title, icon and child rows.
 */
public class HeaderModel {
    private String title;
    private int resource;
    /**
     * Starts empty, so a group with no children reports zero children rather than null.
     */
    private List<ChildModel> childModelList = new ArrayList<>();

    public HeaderModel(String title, int resource, boolean hasChild, boolean isVisible, boolean isSelected) {
        this.title = title;
        this.resource = resource;
    }

    public HeaderModel addChildModel(ChildModel childModel) {
        childModelList.add(childModel);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getResource() {
        return resource;
    }

    public List<ChildModel> getChildModelList() {
        return childModelList;
    }
}
