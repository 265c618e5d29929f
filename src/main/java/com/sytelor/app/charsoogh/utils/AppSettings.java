/*
 * Keeps app state in one private SharedPreferences file, "app_settings". The settings JSON is
 * stored as raw text under one key, and city, language, user id and phone, and favourites each
 * have their own key. Every settings read parses the stored text again, so there is no cache and
 * the next getter sees a setSettings call at once. Every setter writes with apply(), which updates
 * memory right away and queues the disk write.
 */
package com.sytelor.app.charsoogh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ir.turboclub.app.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's stored state: the settings object that SplashActivity fetches (getSettings), the
 * chosen city and language, the logged-in user and the favourite ad ids. Each settings getter
 * reads the key of its own name in snake_case, and gives "" when the key is missing.
 */
public class AppSettings {
    /**
     * These are preference key names; renaming one orphans any value already stored under the old
     * name.
     */
    private static final String SETTINGS = "settings", CITY = "city", LANGUAGE = "language", USER_ID = "user_id", USER_PHONE = "user_phone", FAVORITES = "favorites";
    private static AppSettings instance;
    private final Context context;
    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        // Only the application context is kept, so holding this object does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance(Context context) {
        // The cached instance is reused while the application context matches; a different
        // application, as each Robolectric test run has, gets a new instance bound to it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    private JSONObject settings() {
        try {
            // A missing entry reads as "{}" and unparseable text reads as an empty object, so the
            // string getters give "" instead of throwing.
            return new JSONObject(preferences.getString(SETTINGS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private String get(String key) {
        // optString turns a non-string value into its text. For example, a stored report_reasons
        // array ["spam","fraud"] comes back as that JSON text; a missing key gives "".
        return settings().optString(key, "");
    }

    public void setSettings(String settingsJson) {
        // The text is not checked; if it is not a JSON object, every settings getter reads as
        // empty.
        preferences.edit().putString(SETTINGS, settingsJson).apply();
    }

    public String getAboutUsPageId() { return get("about_us_page_id"); }
    public String getAparatUrl() { return get("aparat_url"); }
    public String getBlogStatus() { return get("blog_status"); }
    public String getBlogTitle() { return get("blog_title"); }
    public String getCategoryNameStyle() { return get("category_name_style"); }
    public String getChangeCityLabel() { return get("change_city_label"); }
    public String getCityLabel() { return get("city_label"); }
    public String getColorHex() { return get("color_hex"); }
    public String getCurrency() { return get("currency"); }
    public String getDateStyle() { return get("date_style"); }
    public String getFacebookUrl() { return get("facebook_url"); }
    public String getFeaturedColor() { return get("featured_color"); }
    public String getFeaturedTitle() { return get("featured_title"); }
    public String getHideDate() { return get("hide_date"); }
    public String getInstagramUrl() { return get("instagram_url"); }
    /**
     * The language picked on the device wins over the server's "language" value, which in turn is
     * used only when no pick is stored.
     */
    public String getLanguage() { return getLanguage(get("language")); }
    public String getLatitude() { return get("latitude"); }
    public String getLongitude() { return get("longitude"); }
    public String getLinkedinUrl() { return get("linkedin_url"); }
    public String getListStyle() { return get("list_style"); }
    public String getMapSettings() { return get("map_settings"); }
    public String getMapboxAccessToken() { return get("mapbox_access_token"); }
    public String getMarket() { return get("market"); }
    public String getMultiLanguageEnabled() { return get("multi_language_enabled"); }
    public String getNoPriceText() { return get("no_price_text"); }
    public String getPaymentGateway() { return get("payment_gateway"); }
    public String getPlansStatus() { return get("plans_status"); }
    public String getPriceHiddenCats() { return get("price_hidden_cats"); }
    public String getPrimaryColor() { return get("primary_color"); }
    public String getProfileEnabled() { return get("profile_enabled"); }
    public String getReportReasons() { return get("report_reasons"); }
    public String getRtlEnabled() { return get("rtl_enabled"); }
    public String getRulesPageId() { return get("rules_page_id"); }
    public String getSlider() { return get("slider"); }
    public String getTopNav() { return get("top_nav"); }
    public String getSupportDescription() { return get("support_description"); }
    public String getTelegramUrl() { return get("telegram_url"); }
    public String getThemeColor() { return get("theme_color"); }
    public String getTwitterUrl() { return get("twitter_url"); }
    public String getWhatsappUrl() { return get("whatsapp_url"); }
    public String getYoutubeUrl() { return get("youtube_url"); }

    /** The cities as JSON text: [{"id","name"}]. */
    public String getCitiesJson() { return get("cities"); }

    /** The category tree as JSON text: {"categories":[…]}. */
    public String getCategoriesJson() { return get("categories"); }

    public String getDefaultImageUrl() { return get("default_image"); }

    /**
     * Unlike the string getters, these three throw JSONException when the key is missing or does
     * not hold an object.
     */
    public JSONObject getAdvertise() throws JSONException { return settings().getJSONObject("advertise"); }
    public JSONObject getSupportCustomButton() throws JSONException { return settings().getJSONObject("support_custom_button"); }
    public JSONObject getLanguages() throws JSONException { return settings().getJSONObject("languages"); }

    public JSONArray getCustomLinks() {
        JSONArray links = settings().optJSONArray("custom_links");
        // A missing or non-array value becomes a new empty array, so callers can loop without a
        // null check.
        return links == null ? new JSONArray() : links;
    }

    /** The chosen city's id; "-1" until one is chosen. */
    public String getCityId() { return preferences.getString(CITY, "-1"); }

    public void setCity(String cityId) {
        preferences.edit().putString(CITY, cityId).apply();
    }

    /** The language picked in the language dialog, else the given one. */
    public String getLanguage(String otherwise) { return preferences.getString(LANGUAGE, otherwise); }

    public void setLanguage(String code) {
        preferences.edit().putString(LANGUAGE, code).apply();
    }

    public String getCityName() {
        // "-1" means no city is chosen and shows the all_of text in place of a city name.
        if (getCityId().equals("-1")) {
            return context.getString(R.string.all_of);
        }
        try {
            JSONArray cities = new JSONArray(getCitiesJson());
            for (int i = 0; i < cities.length(); i++) {
                // Ids are compared as text, so a numeric id 5 in the list matches a stored "5". If
                // there is no match or the list does not parse, the method falls through to "".
                if (cities.getJSONObject(i).get("id").toString().equals(getCityId())) {
                    return cities.getJSONObject(i).get("name").toString();
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    public String getUserId() { return preferences.getString(USER_ID, ""); }
    public String getUserPhone() { return preferences.getString(USER_PHONE, ""); }

    public boolean isLoggedIn() {
        // The user counts as logged in exactly when a non-empty user id is stored; logout removes
        // it, and the id then reads as "".
        return getUserId().length() > 0;
    }

    public void setUser(String userId, String phone) {
        // Both values go in one edit, so they are stored together.
        preferences.edit().putString(USER_ID, userId).putString(USER_PHONE, phone).apply();
    }

    public void logout() {
        preferences.edit().remove(USER_ID).remove(USER_PHONE).apply();
    }

    public JSONArray getFavoriteIds() throws JSONException {
        // Nothing stored reads as an empty array, but stored text that cannot be parsed throws.
        return new JSONArray(preferences.getString(FAVORITES, "[]"));
    }

    public void setFavoriteIds(JSONArray ids) {
        // Replaces the whole list; callers add or remove ids on the array they read and then write
        // it back.
        preferences.edit().putString(FAVORITES, ids.toString()).apply();
    }
}
