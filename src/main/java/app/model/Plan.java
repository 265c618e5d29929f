/*
 * Reads a membership plan's fields from a JSON object. Each missing key becomes "" because
 * optString is used throughout.
 */
package app.model;

import org.json.JSONObject;

/** A membership plan as getPlans gives it. */
public class Plan {
    /**
     * Package-private and read through the getters below; adLimit and priceValue are public fields
     * with no getters.
     */
    String id, name, adCount, days, description, price, canAddAdv, showContact, hasProfile;
    public String adLimit;
    public String priceValue;

    public Plan(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        adCount = json.optString("ad_count");
        adLimit = json.optString("ad_limit");
        days = json.optString("days");
        description = json.optString("description");
        price = json.optString("price");
        // "price_value" is kept apart from the "price" text.
        priceValue = json.optString("price_value");
        canAddAdv = json.optString("can_add_adv");
        showContact = json.optString("show_contact");
        hasProfile = json.optString("has_profile");
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getAdCount() { return adCount; }
    public String getDays() { return days; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
    public String getCanAddAdv() { return canAddAdv; }
    public String getShowContact() { return showContact; }
    public String getHasProfile() { return hasProfile; }
}
