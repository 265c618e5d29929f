package app.model;

/** What the user gives for one row of the new-ad form. */
public class FormFieldValue {
    public String metaKey = "";
    public String rowType = "";
    /**
     * Only "yes", in any case, makes send strip commas and normalize the value.
     */
    public String isNumeric = "";
    public String value = "";
    public String isForce = "";
}
