/*
 * Holds a blog category's id and display name for the chip list.
 */
package app.model;

/** A blog category. */
public class CategoryItem {
    public String id;
    public String name;

    public CategoryItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
