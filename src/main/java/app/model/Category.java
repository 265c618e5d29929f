package app.model;

import org.json.JSONArray;

/** An ad category of the settings' tree, with its children as they came. */
public class Category {
    public String title;
    public String id;
    public String image;
    /**
     * Raw JSON array. Adapters treat length 0 as a leaf, so it must never be null.
     */
    public JSONArray children;
    public String count;

    public Category(String title, String id, String image, JSONArray children, String count) {
        this.title = title;
        this.id = id;
        this.image = image;
        this.children = children;
        this.count = count;
    }
}
