package city.gangapur.com.gangapurcity.Model;

/**
 * One child row of the drawer's menu.
 */
public class ChildModel {
    private String title;

    public ChildModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
