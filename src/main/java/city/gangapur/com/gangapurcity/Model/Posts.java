/*
 * Plain data holder for one post: an integer id, a title, an image string and a categories string,
 * each read and written through its getter and setter; the id is 0 until set.
 */
package city.gangapur.com.gangapurcity.Model;

public class Posts {
    private int id;
    private String title;
    private String postImg;
    private String categories;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostImg() {
        return postImg;
    }

    public void setPostImg(String postImg) {
        this.postImg = postImg;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }
}
