package app.model;

/** What the user picks for one row of a category's filter form. */
public class FormField {
    public String key = "";
    public String type = "";
    /**
     * Only "yes", in any case, marks the row numeric; any other value is text.
     */
    public String isNumeric = "";
    public String value = "";
}
