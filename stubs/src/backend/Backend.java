// Stand-in for the site's backend server (not available here): a small working replacement that
// keeps its data in memory, seeded from seed.json beside it, and answers the app's POST actions on
// 127.0.0.1 by really filtering, paging, storing and computing. It also serves one placeholder
// picture for every /img/ address.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Backend {
    static final String SEED = "stubs/src/backend/seed.json";
    static final String PICTURE = "src/main/res/drawable/ic_preloader.png";
    static final int PAGE_SIZE = 10;

    private static Backend running;
    private final HttpServer server;
    private final String base;
    private JSONObject data;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the stand-in on the port once, or brings a running one back to its seed. */
    public static synchronized Backend start(int port) throws IOException {
        if (running == null) {
            running = new Backend(port);
        }
        running.reset();
        return running;
    }

    /** Stops the stand-in, so that the app gets no answer until start is called again. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public synchronized void reset() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        try {
            data = new JSONObject(seed.replace("{base}", base));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The stand-in's data as it stands now. */
    public synchronized JSONObject data() {
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/img/")) {
            body = Files.readAllBytes(Paths.get(PICTURE));
            type = "image/png";
        } else if (path.equals("/pay")) {
            // The payment gateway is not rebuilt: its page answers that the order is unpaid.
            body = "<html><body>پرداخت انجام نشد</body></html>".getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object answer;
            try {
                synchronized (this) {
                    answer = answer(params);
                }
            } catch (Exception e) {
                answer = null;
            }
            if (answer == null) {
                status = 404;
                answer = "{}";
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String param(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private Object answer(Map<String, String> p) throws JSONException {
        switch (param(p, "action")) {
            case "getSettings":
                return settings();
            case "getPosts":
                return posts(p);
            case "getFields":
                return formRows(param(p, "catId"));
            case "getPost":
                return post(param(p, "postId"));
            case "sendReport":
                return report(p);
            case "login":
                return login(param(p, "phone"));
            case "getUser":
                return findUser(param(p, "userId"));
            case "getMyAds":
                return rowsOf(param(p, "userId"), param(p, "city"));
            case "getPayments":
                return rowsOf(data.getJSONArray("payments"), param(p, "userId"));
            case "getPage":
                return data.getJSONObject("pages").optJSONObject(param(p, "pageId"));
            case "getFavorite":
                return favorites(param(p, "city"), new JSONArray(param(p, "ids")));
            case "getBlogPosts":
                return blog(p);
            case "getPlans":
                return data.getJSONArray("plans");
            case "checkCoupon":
                JSONObject coupon = findCoupon(param(p, "coupon"));
                return coupon != null ? new JSONObject(coupon.toString()).put("status", "true")
                        : new JSONObject().put("status", "false").put("msg", "کد تخفیف نامعتبر است");
            case "setPlanOrder":
                return order(findPlan(param(p, "planIndex")), param(p, "coupon"), findUser(param(p, "userId")));
            case "activateFreePlan":
                return activateFree(findPlan(param(p, "planId")), findUser(param(p, "userId")));
            case "bazaarPurchase":
                return bazaarPurchase(findPlan(param(p, "planId")), findUser(param(p, "userId")), param(p, "token"));
            case "getFullMapLocations":
                return locations(param(p, "city"), param(p, "catId"));
            case "newPost":
                return newPost(p);
            default:
                return null;
        }
    }

    private JSONObject settings() throws JSONException {
        JSONObject settings = new JSONObject(data.getJSONObject("settings").toString());
        settings.put("cities", data.getJSONArray("cities"));
        JSONArray tree = new JSONArray(data.getJSONArray("categories").toString());
        countAds(tree);
        settings.put("categories", new JSONObject().put("categories", tree));
        return settings;
    }

    private int countAds(JSONArray categories) throws JSONException {
        int total = 0;
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            int count = countAds(category.getJSONArray("children"));
            JSONArray posts = data.getJSONArray("posts");
            for (int j = 0; j < posts.length(); j++) {
                if (posts.getJSONObject(j).getString("cat_id").equals(category.getString("id"))) {
                    count++;
                }
            }
            category.put("count", String.valueOf(count));
            total += count;
        }
        return total;
    }

    /** True when category id is catId or lies under it in the tree. */
    boolean inCategory(String id, String catId) throws JSONException {
        if (catId.isEmpty() || catId.equals("-1") || id.equals(catId)) {
            return true;
        }
        JSONObject category = findCategory(data.getJSONArray("categories"), catId);
        return category != null && findCategory(category.getJSONArray("children"), id) != null;
    }

    private static JSONObject findCategory(JSONArray categories, String id) throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (category.getString("id").equals(id)) {
                return category;
            }
            JSONObject found = findCategory(category.getJSONArray("children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean inCity(JSONObject post, String city) throws JSONException {
        return city.isEmpty() || city.equals("-1") || post.getString("city").equals(city);
    }

    /** Each filter value must equal the ad's; a comma list (checkboxes) must all be in the ad's list. */
    private static boolean matches(JSONObject meta, JSONObject filters) throws JSONException {
        for (java.util.Iterator<String> it = filters.keys(); it.hasNext(); ) {
            String key = it.next(), wanted = filters.getString(key);
            if (wanted.isEmpty()) {
                continue;
            }
            java.util.List<String> values = java.util.Arrays.asList(meta.optString(key).split(","));
            if (!values.containsAll(java.util.Arrays.asList(wanted.split(",")))) {
                return false;
            }
        }
        return true;
    }

    private JSONArray posts(Map<String, String> p) throws JSONException {
        int page = pageNumber(p);
        JSONArray all = data.getJSONArray("posts"), matching = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject post = all.getJSONObject(i);
            if (inCity(post, param(p, "city")) && inCategory(post.getString("cat_id"), param(p, "catId"))
                    && matches(post.getJSONObject("meta"), new JSONObject(param(p, "filters").isEmpty() ? "{}" : param(p, "filters")))) {
                matching.put(post);
            }
        }
        return page(matching, page);
    }

    private static int pageNumber(Map<String, String> p) {
        return Math.max(1, Integer.parseInt(param(p, "page").isEmpty() ? "1" : param(p, "page")));
    }

    /** Page n (from 1) of the rows, PAGE_SIZE a page. */
    private static JSONArray page(JSONArray rows, int n) throws JSONException {
        JSONArray page = new JSONArray();
        for (int i = (n - 1) * PAGE_SIZE; i < Math.min(rows.length(), n * PAGE_SIZE); i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    private JSONObject findPost(String id) throws JSONException {
        return find("posts", "id", id);
    }

    /** The form rows of the category, or of its nearest ancestor that has some. */
    JSONArray formRows(String catId) throws JSONException {
        JSONObject forms = data.getJSONObject("form_fields");
        String best = null;
        for (java.util.Iterator<String> it = forms.keys(); it.hasNext(); ) {
            String owner = it.next();
            if (inCategory(catId, owner) && (best == null || inCategory(owner, best))) {
                best = owner;
            }
        }
        return best == null ? new JSONArray() : forms.getJSONArray(best);
    }

    private JSONObject post(String id) throws JSONException {
        JSONObject post = findPost(id);
        if (post == null) {
            return null;
        }
        JSONObject answer = new JSONObject();
        for (String key : new String[]{"id", "title", "content", "image", "gallery", "price", "date", "phone"}) {
            answer.put(key, post.get(key));
        }
        JSONArray fields = new JSONArray(), rows = formRows(post.getString("cat_id"));
        JSONObject meta = post.getJSONObject("meta");
        for (int i = 0; i < rows.length(); i++) {
            String key = rows.getJSONObject(i).getString("meta_key");
            if (meta.has(key)) {
                fields.put(new JSONObject().put("name", rows.getJSONObject(i).getString("row_name")).put("value", meta.getString(key)).put("only_users", "no"));
            }
        }
        fields.put(new JSONObject().put("name", "شماره تماس").put("value", post.getString("phone")).put("only_users", "yes"));
        answer.put("fields", fields);
        JSONArray related = new JSONArray(), posts = data.getJSONArray("posts");
        for (int i = 0; i < posts.length() && related.length() < 4; i++) {
            JSONObject other = posts.getJSONObject(i);
            if (other.getString("cat_id").equals(post.getString("cat_id")) && !other.getString("id").equals(id)) {
                related.put(new JSONObject().put("id", other.get("id")).put("title", other.get("title")).put("image", other.get("image")));
            }
        }
        answer.put("related", related);
        return answer;
    }

    private JSONObject report(Map<String, String> p) throws JSONException {
        if (findPost(param(p, "postId")) == null || param(p, "reason").isEmpty()) {
            return new JSONObject().put("status", "false").put("msg", "گزارش نامعتبر است");
        }
        if (!data.has("reports")) {
            data.put("reports", new JSONArray());
        }
        data.getJSONArray("reports").put(new JSONObject().put("postId", param(p, "postId")).put("reason", param(p, "reason")).put("userId", param(p, "userId")));
        return new JSONObject().put("status", "true").put("msg", "گزارش شما ثبت شد");
    }

    JSONObject findUser(String id) throws JSONException {
        return find("users", "id", id);
    }

    /** A sign-in service's stand-in: any well-formed mobile number signs in, new ones sign up. */
    private JSONObject login(String phone) throws JSONException {
        if (!phone.matches("09[0-9]{9}")) {
            return new JSONObject().put("status", "false").put("msg", "شماره موبایل نامعتبر است");
        }
        JSONArray users = data.getJSONArray("users");
        JSONObject user = null;
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("phone").equals(phone)) {
                user = users.getJSONObject(i);
            }
        }
        if (user == null) {
            user = new JSONObject().put("id", "u" + (users.length() + 1)).put("phone", phone).put("plan", "").put("plan_expire", "");
            users.put(user);
        }
        return new JSONObject().put("status", "true").put("msg", "خوش آمدید").put("user_id", user.get("id")).put("phone", phone);
    }

    /** The rows of the list whose user_id is the user's. */
    private static JSONArray rowsOf(JSONArray rows, String userId) throws JSONException {
        JSONArray mine = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i).optString("user_id").equals(userId) && !userId.isEmpty()) {
                mine.put(rows.getJSONObject(i));
            }
        }
        return mine;
    }

    private JSONArray rowsOf(String userId, String city) throws JSONException {
        JSONArray mine = rowsOf(data.getJSONArray("posts"), userId), inCity = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            if (inCity(mine.getJSONObject(i), city)) {
                inCity.put(mine.get(i));
            }
        }
        return inCity;
    }

    private JSONArray favorites(String city, JSONArray ids) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject post = findPost(ids.get(i).toString());
            if (post != null && inCity(post, city)) {
                rows.put(post);
            }
        }
        return rows;
    }

    /** Blog posts of a category (all without catId), newest first, 10 a page, with the categories. */
    private JSONObject blog(Map<String, String> p) throws JSONException {
        JSONArray all = data.getJSONArray("blog"), matching = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (param(p, "catId").isEmpty() || all.getJSONObject(i).getString("cat_id").equals(param(p, "catId"))) {
                matching.put(all.get(i));
            }
        }
        return new JSONObject().put("blog", page(matching, pageNumber(p))).put("categories", data.getJSONArray("blog_categories"));
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray rows = data.getJSONArray(list);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject findPlan(String id) throws JSONException {
        return find("plans", "id", id);
    }

    private JSONObject findCoupon(String code) throws JSONException {
        return find("coupons", "code", code);
    }

    private static JSONObject refusal(String msg) throws JSONException {
        return new JSONObject().put("status", "false").put("msg", msg);
    }

    /** The plan's price after the coupon, never below 0. */
    private static long priceAfter(JSONObject plan, JSONObject coupon) throws JSONException {
        long price = Long.parseLong(plan.getString("price_value"));
        if (coupon != null) {
            double amount = Double.parseDouble(coupon.getString("amount"));
            price -= coupon.getString("discount_type").equals("percent") ? Math.round(price * amount / 100) : (long) amount;
        }
        return Math.max(0, price);
    }

    private void activate(JSONObject plan, JSONObject user, long paid) throws JSONException {
        user.put("plan", plan.getString("name"));
        user.put("plan_expire", java.time.LocalDate.now().plusDays(Long.parseLong(plan.getString("days"))).toString());
        data.getJSONArray("payments").put(new JSONObject().put("user_id", user.getString("id")).put("amount", String.valueOf(paid))
                .put("subject", "خرید پلن " + plan.getString("name")).put("ad_title", "-").put("date", java.time.LocalDate.now().toString()));
    }

    private JSONObject order(JSONObject plan, String couponCode, JSONObject user) throws JSONException {
        JSONObject coupon = couponCode.isEmpty() ? null : findCoupon(couponCode);
        if (plan == null || user == null || (!couponCode.isEmpty() && coupon == null)) {
            return refusal("سفارش نامعتبر است");
        }
        long price = priceAfter(plan, coupon);
        if (price == 0) {
            activate(plan, user, 0);
            return new JSONObject().put("status", "true").put("url", base + "/my-account");
        }
        JSONArray orders = data.getJSONArray("orders");
        orders.put(new JSONObject().put("id", orders.length() + 1).put("plan", plan.get("id")).put("user_id", user.get("id")).put("price", price).put("paid", false));
        return new JSONObject().put("status", "true").put("url", base + "/pay?order=" + orders.length());
    }

    private JSONObject activateFree(JSONObject plan, JSONObject user) throws JSONException {
        if (plan == null || user == null || priceAfter(plan, null) > 0) {
            return refusal("این پلن رایگان نیست");
        }
        activate(plan, user, 0);
        return new JSONObject().put("status", "true").put("msg", "پلن " + plan.getString("name") + " فعال شد");
    }

    /** A purchase that the market's billing reported paid, with its token. */
    private JSONObject bazaarPurchase(JSONObject plan, JSONObject user, String token) throws JSONException {
        if (plan == null || user == null || token.isEmpty()) {
            return refusal("خرید تایید نشد");
        }
        activate(plan, user, priceAfter(plan, null));
        return new JSONObject().put("status", "true").put("msg", "پلن " + plan.getString("name") + " فعال شد");
    }

    /** Every ad of the city and category (and its children), located or not. */
    private JSONArray locations(String city, String catId) throws JSONException {
        JSONArray posts = data.getJSONArray("posts"), rows = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (inCity(post, city) && inCategory(post.getString("cat_id"), catId)) {
                rows.put(new JSONObject().put("id", post.get("id")).put("title", post.get("title")).put("lat", post.get("lat"))
                        .put("long", post.get("long")).put("image", post.get("image")).put("content", post.get("content")));
            }
        }
        return rows;
    }

    /** Stores a new ad with its fields and pictures (base64 JPEGs), once its required fields are there. */
    private JSONObject newPost(Map<String, String> p) throws JSONException {
        JSONObject user = findUser(param(p, "userId")), category = findCategory(data.getJSONArray("categories"), param(p, "catId"));
        JSONObject city = find("cities", "id", param(p, "city"));
        JSONObject fields = new JSONObject(param(p, "fields").isEmpty() ? "{}" : param(p, "fields"));
        if (user == null || category == null || city == null || param(p, "title").trim().isEmpty()) {
            return refusal("اطلاعات آگهی کامل نیست");
        }
        JSONArray rows = formRows(category.getString("id"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("is_force").equals("yes") && fields.optString(row.getString("meta_key")).isEmpty()) {
                return refusal(row.getString("row_name") + " لازم است");
            }
        }
        JSONArray posts = data.getJSONArray("posts");
        String id = String.valueOf(Integer.parseInt(posts.getJSONObject(posts.length() - 1).getString("id")) + 1);
        JSONArray pictures = new JSONArray(param(p, "images").isEmpty() ? "[]" : param(p, "images")), gallery = new JSONArray();
        for (int i = 0; i < pictures.length(); i++) {
            gallery.put(base + "/img/" + id + "_" + i + ".jpg");
        }
        String today = java.time.LocalDate.now().toString();
        posts.put(new JSONObject().put("id", id).put("title", param(p, "title")).put("image", gallery.optString(0, "")).put("featured", "false")
                .put("cat", category.getString("title")).put("cat_id", category.getString("id")).put("city", city.getString("id"))
                .put("city_categories", new JSONArray().put(new JSONObject().put("term_id", city.get("id")).put("name", city.get("name"))))
                .put("price", param(p, "price")).put("date", today).put("human_diff", today).put("content", param(p, "content"))
                .put("phone", user.getString("phone")).put("user_id", user.getString("id")).put("lat", "").put("long", "")
                .put("meta", fields).put("gallery", gallery).put("pictures", pictures));
        return new JSONObject().put("status", "true").put("msg", "آگهی شما ثبت شد").put("id", id);
    }
}
