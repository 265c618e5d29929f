package app.model;

/** A related ad on an ad's page. */
public class AdItem {
    public String id;
    public String title;
    public String imageUrl;

    /**
     * No field is checked, so any of them may be null.
     */
    public AdItem(String id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }
}
