package app.model;

/** One slide of the home slider: a picture and the link that a tap opens. */
public class SliderItem {
    public String imageUrl;
    public String link;

    /**
     * Both strings are stored as given; neither is checked here.
     */
    public SliderItem(String imageUrl, String link) {
        this.imageUrl = imageUrl;
        this.link = link;
    }
}
