// Stand-in for the app's REST backend: accounts, sessions, properties, likes, enquiries and chat
// messages, kept in memory for the life of the process; uploaded files go to a temp directory.
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

public class store {

    /** Rows per listing page; more rows turn paging on. */
    public static final int PAGE = 10;
    /** Radius of the position filter: 100 miles, the widest finite choice of the search screen. */
    public static final double RADIUS_KM = 160.934;

    static final Set<String> ACTIONS = new LinkedHashSet<>(Arrays.asList("login", "signup", "forgot",
            "logout", "changePassword", "getAccountDetails", "editAccount", "setSellerPlan", "uploadUserProfile",
            "uploadPropertyItem", "uploadProductImage", "deleteProductData", "productListing", "productDetail",
            "saveUpdProductLike", "saveSimpleProductInquiry", "getEnquiryList", "textChatNotification",
            "setLangSession"));

    static final String[] PLANS = {"", "Visitor", "Agent", "Owner"};
    static final String[] BEDS = {"192", "193", "194", "195", "196", "197", "198", "199"};
    static final Map<String, String> LBL = new HashMap<>();

    static {
        lbl(new String[]{"506", "507"}, "Buy", "For Rent");
        lbl(new String[]{"508", "509", "510", "511", "512", "513", "514", "515", "516", "517", "518"},
                "By Agent", "By Owner", "New Construction", "Foreclosures", "Coming Soon", "Foreclosed",
                "Pre-Foreclosures", "Make Me Move", "Recently Sold", "Open House Only", "Include Pending Listing");
        lbl(BEDS, "0 Beds", "1 Beds", "2 Beds", "3 Beds", "4 Beds", "5 Beds", "6 Beds", "7 Beds");
        lbl(new String[]{"200", "201", "202", "203", "204", "205"},
                "Houses", "Apartment", "Condos/co-ops", "Townhomes", "Menufatured", "Lots/Land");
        lbl(new String[]{"206", "207", "268", "208", "209", "210", "211", "212"},
                "0 Bath", "1 Bath", "1.5 Bath", "2 Bath", "3 Bath", "4 Bath", "5 Bath", "6 Bath");
        lbl(new String[]{"213", "214", "215", "216", "217", "218", "219", "220", "221", "222"},
                "Any Lot Size", "2,000+ sqft", "3,000+ sqft", "4,000+ sqft", "5,000+ sqft", "7,500+ sqft",
                ".25+ acre", ".5 acre", "1+ acre", "2+ acre");
        lbl(new String[]{"226", "227", "228", "229", "230", "231"},
                "Any", "$100/month", "$200/month", "$300/month", "$400/month", "$500/month");
        lbl(new String[]{"232", "233", "234", "235", "236", "237", "238", "239", "240", "241"},
                "Gray", "Tan", "Brown", "Black", "Orange", "Red", "White", "Green", "Blue", "Purple");
        lbl(new String[]{"244", "245", "246", "247", "248", "249", "250", "251", "252", "253"}, "Traditional",
                "Contemporary", "Craftsman", "Country", "Rustic", "Modern", "Cottage", "Eclectic", "Mediterranean",
                "Tropical");
        lbl(new String[]{"257", "258", "259", "260", "261", "262", "263"}, "High ceiling", "Exposed beam",
                "Ceiling fan", "Box ceiling", "Cathedral ceiling", "Standard height", "Ceiling Feature");
        lbl(new String[]{"264", "265", "266", "267"}, "Kitchen island", "Breakfast nook", "Kitchen peninsula",
                "Dual sinks");
    }

    private static void lbl(String[] keys, String... labels) {
        for (int i = 0; i < keys.length; i++) LBL.put(keys[i], labels[i]);
    }

    /** Detail attributes: title, product field. */
    static final String[][] ATTRS = {{"Beds", "p_fast_int_id_1"}, {"Baths", "pss77_diamond_shape_id"},
            {"Square Feet", "product_side_stone78_size"}, {"Year Built", "product_side_stone80_size"},
            {"Lot Size", "pss79_diamond_shape_id"}, {"Max HOA", "pss81_diamond_shape_id"},
            {"Home Type", "pss76_diamond_shape_id"}, {"Color", "pss121_diamond_shape_id"},
            {"Style", "pss130_diamond_shape_id"}, {"Ceiling", "pss153_diamond_shape_id"},
            {"Kitchen", "pss159_diamond_shape_id"}};

    static class user {
        String id, email, password, firstname, lastname = "", desc = "", plan = "", licence = "", mode, social = "";
        String logo = "", banner = "", device_token = "";
    }

    static class product {
        String id, pid, seller;
        final Map<String, String> f = new LinkedHashMap<>();
        final Map<String, String> files = new LinkedHashMap<>();
        final Set<String> likes = new LinkedHashSet<>();
    }

    static class order {
        String id, product, name, buyer, owner, comments, date;
        boolean closed;
        final List<String[]> msgs = new ArrayList<>();
    }

    static class sess {
        String user, lang = "";
    }

    final String filesUrl;
    final Path dir;
    final Map<String, user> users = new LinkedHashMap<>();
    final Map<String, product> products = new LinkedHashMap<>();
    final Map<String, order> orders = new LinkedHashMap<>();
    final Map<String, sess> sessions = new HashMap<>();
    final Map<String, Deque<String>> cursors = new HashMap<>();
    final List<String[]> resets = new ArrayList<>();
    final List<Object[]> geoTable;
    int nextUser = 1, nextProduct = 101, nextPid = 5001, nextOrder = 9001;

    store(String filesUrl) throws IOException {
        this.filesUrl = filesUrl;
        dir = Files.createTempDirectory("backend_files");
        geoTable = loadGeo();
    }

    boolean hasSession(String sid) {
        return sessions.containsKey(sid);
    }

    Map<String, Object> call(String action, server.req r) throws IOException {
        switch (action) {
            case "login": return login(r);
            case "signup": return signup(r);
            case "forgot": return forgot(r);
            case "logout": return logout(r);
            case "changePassword": return changePassword(r);
            case "getAccountDetails": return accountDetails(r);
            case "editAccount": return editAccount(r);
            case "setSellerPlan": return setSellerPlan(r);
            case "uploadUserProfile": return uploadUserProfile(r);
            case "uploadPropertyItem": return uploadPropertyItem(r);
            case "uploadProductImage": return uploadProductImage(r);
            case "deleteProductData": return deleteProduct(r);
            case "productListing": return listing(r);
            case "productDetail": return detail(r);
            case "saveUpdProductLike": return like(r);
            case "saveSimpleProductInquiry": return inquiry(r);
            case "getEnquiryList": return enquiryList(r);
            case "textChatNotification": return chat(r);
            case "setLangSession": return setLang(r);
            default: return err("Unknown request: " + action);
        }
    }

    static Map<String, Object> ok(String msg, Map<String, Object> response) {
        return json.obj("type", "success", "msg", msg, "response", response);
    }

    static Map<String, Object> err(String msg) {
        return json.obj("type", "error", "msg", msg);
    }

    static final String LOGIN_FIRST = "Please log in first";

    // ---------------------------------------------------------------- accounts

    user me(server.req r) {
        sess s = r.sid == null ? null : sessions.get(r.sid);
        return s == null || s.user == null ? null : users.get(s.user);
    }

    user byEmail(String email) {
        if (email.isEmpty()) return null;
        for (user u : users.values()) if (email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    static String hash(user u, String pw) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((u.id + ":" + pw).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new session for u in place of the caller's old one (its language is kept). */
    Map<String, Object> loggedIn(server.req r, user u, String msg) {
        sess old = r.sid == null ? null : sessions.remove(r.sid);
        sess s = new sess();
        s.user = u.id;
        if (old != null) s.lang = old.lang;
        r.sid = UUID.randomUUID().toString();
        sessions.put(r.sid, s);
        u.device_token = r.get("device_token");
        String name = (u.firstname + " " + u.lastname).trim();
        return ok(msg, json.obj("lgnS", json.obj("customer_id", u.id, "customer_emailid", u.email,
                "customer_firstname", u.firstname, "customer_lastname", u.lastname, "firstname", u.firstname,
                "email", u.email, "name", name, "seller_plan_id", u.plan, "u_type", u.plan)));
    }

    Map<String, Object> login(server.req r) {
        String email = r.get("s_email_address").trim(), pw = r.get("s_password");
        if (email.isEmpty() || pw.isEmpty()) return err("E-mail and password are required");
        user u = byEmail(email);
        if (u == null || u.password == null || !u.password.equals(hash(u, pw))) return err("Wrong e-mail or password");
        return loggedIn(r, u, "Logged in successfully");
    }

    user newUser(String email, String first, String mode) {
        user u = new user();
        u.id = String.valueOf(nextUser++);
        u.email = email;
        u.firstname = first;
        u.mode = mode;
        users.put(u.id, u);
        return u;
    }

    Map<String, Object> signup(server.req r) {
        String mode = r.get("mode").trim().isEmpty() ? "apps" : r.get("mode").trim();
        String email = r.get("sc_email_address").trim(), first = r.get("s_firstname").trim();
        if (first.isEmpty()) return err("First name is required");
        user u = null;
        if (mode.equals("apps")) {
            if (!email.contains("@")) return err("A valid e-mail address is required");
            if (r.get("sc_password").isEmpty()) return err("Password is required");
            if (byEmail(email) != null) return err("This e-mail address is already registered");
            u = newUser(email, first, mode);
            u.password = hash(u, r.get("sc_password"));
        } else {
            String social = r.get("sc_social_id").trim();
            if (email.isEmpty() && social.isEmpty()) return err("Either e-mail or social id is required");
            for (user x : users.values()) {
                if (mode.equals(x.mode) && (social.isEmpty() ? email.equalsIgnoreCase(x.email) : social.equals(x.social))) u = x;
            }
            if (u == null) {
                if (byEmail(email) != null) return err("This e-mail address is already registered");
                u = newUser(email, first, mode);
                u.social = social;
            }
        }
        if (u.lastname.isEmpty()) u.lastname = r.get("s_lastname").trim();
        return loggedIn(r, u, "Signed up successfully");
    }

    Map<String, Object> forgot(server.req r) {
        String email = r.get("forgot_email").trim();
        if (email.isEmpty()) return err("E-mail is required");
        if (byEmail(email) == null) return err("No account is registered with this e-mail address");
        resets.add(new String[]{email, UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis())});
        return ok("Password reset instructions have been sent to " + email, json.obj());
    }

    Map<String, Object> logout(server.req r) {
        if (me(r) == null) return err("You are not logged in");
        sessions.remove(r.sid);
        r.sid = null;
        return ok("Logged out successfully", json.obj());
    }

    Map<String, Object> changePassword(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        String old = r.get("old_password"), nw = r.get("new_password");
        if (nw.isEmpty()) return err("New password is required");
        if (r.p.containsKey("confirm_password") && !nw.equals(r.get("confirm_password")))
            return err("New password and confirm password do not match");
        if (u.password == null ? !old.isEmpty() : !u.password.equals(hash(u, old))) return err("Old password is wrong");
        u.password = hash(u, nw);
        return ok("Password changed successfully", json.obj());
    }

    Map<String, Object> accountDetails(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        Set<String> engaged = new LinkedHashSet<>();
        for (product p : products.values()) if (p.seller.equals(u.id)) engaged.addAll(p.likes);
        for (order o : orders.values()) if (o.owner.equals(u.id)) engaged.add(o.buyer);
        engaged.remove(u.id);
        return ok("", json.obj("userInfo", json.obj("s_firstname", u.firstname, "s_lastname", u.lastname,
                "s_short_description", u.desc, "s_email_address", u.email, "sp_name", PLANS[plan(u)],
                "seller_plan_id", u.plan, "licence_id", u.licence, "users_engaged_count", String.valueOf(engaged.size()),
                "s_image_logo", u.logo, "s_banner", u.banner)));
    }

    static int plan(user u) {
        return u.plan.equals("1") ? 1 : u.plan.equals("2") ? 2 : u.plan.equals("3") ? 3 : 0;
    }

    Map<String, Object> editAccount(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        if (r.get("s_firstname").trim().isEmpty()) return err("First name is required");
        u.firstname = r.get("s_firstname").trim();
        if (r.p.containsKey("s_lastname")) u.lastname = r.get("s_lastname").trim();
        if (r.p.containsKey("s_short_description")) u.desc = r.get("s_short_description").trim();
        return ok("Account details saved", json.obj());
    }

    Map<String, Object> setSellerPlan(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        String plan = r.get("seller_plan_id").trim(), licence = r.get("licence_id").trim();
        if (!plan.equals("1") && !plan.equals("2") && !plan.equals("3")) return err("Please choose an account type");
        if (plan.equals("2") && licence.isEmpty()) return err("A licence id is required for an agent account");
        u.plan = plan;
        u.licence = licence;
        return ok("Account type saved", json.obj("seller_plan_id", plan));
    }

    Map<String, Object> uploadUserProfile(server.req r) throws IOException {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        String type = r.get("type").trim();
        if (!type.equals("0") && !type.equals("1")) return err("type must be 0 (profile image) or 1 (cover image)");
        if (r.files.isEmpty()) return err("No file received");
        server.part f = r.files.get(0);
        String url = save("user/" + u.id, type + "_" + safeName(f.filename), f.data);
        if (type.equals("0")) u.logo = url;
        else u.banner = url;
        return ok("Uploaded successfully", json.obj("url", url));
    }

    // ---------------------------------------------------------------- files

    static String safeName(String name) {
        String n = name == null ? "" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        n = n.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
        return n.isEmpty() ? "file" : n;
    }

    /** Writes data to <dir>/<sub>/<name> and answers its URL. */
    String save(String sub, String name, byte[] data) throws IOException {
        Path d = dir.resolve(sub);
        Files.createDirectories(d);
        Files.write(d.resolve(name), data);
        return filesUrl + sub + "/" + name;
    }

    /** The stored file for a /files/ path, or null. */
    Path file(String rel) {
        Path f = dir.resolve(rel).normalize();
        return f.startsWith(dir) && Files.isRegularFile(f) ? f : null;
    }

    static void deleteTree(Path p) {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void cleanup() {
        deleteTree(dir);
    }

    // ---------------------------------------------------------------- products

    product owned(server.req r, user u, List<String> error) {
        product p = products.get(r.get("product_id").trim());
        if (p == null) error.add("Property not found");
        else if (!p.seller.equals(u.id)) error.add("You are not the owner of this property");
        return error.isEmpty() ? p : null;
    }

    Map<String, Object> uploadPropertyItem(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        if (u.plan.equals("1")) return err("You need an Agent or Owner account to upload tour");
        for (String k : new String[]{"product_name", "product_short_description", "product_discounted_price"})
            if (r.get(k).trim().isEmpty()) return err(k + " is required");
        product p = new product();
        p.id = String.valueOf(nextProduct++);
        p.pid = String.valueOf(nextPid++);
        p.seller = u.id;
        p.f.putAll(r.p);
        products.put(p.id, p);
        return ok("Property saved", json.obj("data", json.obj("product_id", p.id)));
    }

    Map<String, Object> uploadProductImage(server.req r) throws IOException {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        List<String> e = new ArrayList<>();
        product p = owned(r, u, e);
        if (p == null) return err(e.get(0));
        String folder = r.get("folder").trim();
        boolean dmd = folder.matches("dmd_pano_[0-9]+(\\.[0-9]+)?");
        if (!dmd && !folder.equals("img") && !folder.equals("pano") && !folder.equals("video_360"))
            return err("Unknown folder: " + folder);
        if (r.files.isEmpty()) return err("No file received");
        server.part f = r.files.get(0);
        String name = safeName(f.filename);
        // the DMD viewer reads the field of view from the 3rd "_" token of the file name
        if (dmd) name = folder + "_" + p.id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
        else name = p.id + "_" + name;
        String url = save(p.id + "/" + folder, name, f.data);
        p.files.put(dmd ? "pano" : folder, url);
        String kind = folder.equals("img") ? "Image" : folder.equals("video_360") ? "360 video" : "Panorama";
        return ok(kind + " uploaded successfully", json.obj("url", url, "folder", folder));
    }

    Map<String, Object> deleteProduct(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        List<String> e = new ArrayList<>();
        product p = owned(r, u, e);
        if (p == null) return err(e.get(0));
        products.remove(p.id);
        deleteTree(dir.resolve(p.id));
        for (order o : orders.values()) if (o.product.equals(p.id)) o.closed = true;
        return ok("Property deleted successfully", json.obj());
    }

    static Set<String> keys(String piped) {
        Set<String> s = new LinkedHashSet<>();
        for (String k : piped.split("[|,\\s]+")) if (!k.isEmpty()) s.add(k);
        return s;
    }

    static boolean inList(String piped, String v) {
        Set<String> s = keys(piped);
        return s.isEmpty() || s.contains(v == null ? "" : v.trim());
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static double km(double la1, double lo1, double la2, double lo2) {
        double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
        double a = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean verified(product p) {
        return "1".equals(p.f.get("product_status"));
    }

    static String v(product p, String k) {
        String s = p.f.get(k);
        return s == null ? "" : s.trim();
    }

    boolean matches(product p, server.req r, user u) {
        if (!r.get("product_id").trim().isEmpty() && !p.id.equals(r.get("product_id").trim())) return false;
        if (!r.get("mp_seller_piped").trim().isEmpty() && !keys(r.get("mp_seller_piped")).contains(p.seller)) return false;
        if (r.get("likes_only").trim().equals("1") && (u == null || !p.likes.contains(u.id))) return false;
        if (!inList(r.get("main_category"), v(p, "main_category_id"))) return false;
        if (!inList(r.get("sub_category"), v(p, "category_id"))) return false;
        if (!inList(r.get("is_approved"), verified(p) ? "2" : "1")) return false;
        int min = -1;
        for (String k : keys(r.get("bed_attribute"))) {
            int i = Arrays.asList(BEDS).indexOf(k);
            if (i >= 0 && (min < 0 || i < min)) min = i;
        }
        if (min > 0 && Arrays.asList(BEDS).indexOf(v(p, "p_fast_int_id_1")) < min) return false;
        String city = r.get("city").trim();
        if (!city.isEmpty() && !city.equalsIgnoreCase(v(p, "city_id"))) return false;
        double la = num(r.get("latitude")), lo = num(r.get("longitude"));
        if (!Double.isNaN(la) && !Double.isNaN(lo) && (la != 0 || lo != 0)) {
            double pla = num(v(p, "product_latitude")), plo = num(v(p, "product_longitude"));
            if (Double.isNaN(pla) || Double.isNaN(plo) || km(la, lo, pla, plo) > RADIUS_KM) return false;
        }
        return true;
    }

    /** A value safe inside a k=v& string. */
    static String clean(String s) {
        return s == null ? "" : s.replaceAll("[&=\\r\\n]", " ").trim();
    }

    static String label(String piped) {
        List<String> out = new ArrayList<>();
        for (String k : keys(piped)) out.add(LBL.getOrDefault(k, k));
        return String.join(", ", out);
    }

    static String price(String s) {
        double d = num(s.replaceAll("[$,\\s]", ""));
        if (Double.isNaN(d)) return s.trim();
        NumberFormat f = NumberFormat.getNumberInstance(Locale.US);
        f.setMaximumFractionDigits(2);
        return "$" + f.format(d);
    }

    static String address(product p) {
        List<String> a = new ArrayList<>();
        for (String k : new String[]{"p_fast_varchar_4", "p_fast_varchar_3", "city_id"}) if (!v(p, k).isEmpty()) a.add(v(p, k));
        return String.join(", ", a);
    }

    String image(product p) {
        if (p == null) return "img=&pano=&video=&";
        return "img=" + p.files.getOrDefault("img", "") + "&pano=" + p.files.getOrDefault("pano", "")
                + "&video=" + p.files.getOrDefault("video_360", "") + "&";
    }

    order openOrder(product p, user u) {
        if (u == null) return null;
        for (order o : orders.values()) if (!o.closed && o.product.equals(p.id) && o.buyer.equals(u.id)) return o;
        return null;
    }

    /** "yyyy-MM-dd h:mm:ss" (as the enquiry form sends it) as "HH:mm aa MM-dd-yyyy", or "". */
    static String meeting(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd H:mm:ss", Locale.US).parse(date.trim());
            return new SimpleDateFormat("HH:mm aa MM-dd-yyyy", Locale.US).format(d);
        } catch (Exception e) {
            return "";
        }
    }

    static Map<String, Object> pr() {
        return json.obj("label", new ArrayList<>(), "desc", new ArrayList<>(), "image", new ArrayList<>(),
                "href", new ArrayList<>(), "param", new ArrayList<>(), "is_records", "0", "moreC", "", "moreH", "",
                "moreP", "", "maxPage", "1");
    }

    @SuppressWarnings("unchecked")
    static void row(Map<String, Object> pr, String label, String desc, String image, String href, String param) {
        ((List<Object>) pr.get("label")).add(label);
        ((List<Object>) pr.get("desc")).add(desc);
        ((List<Object>) pr.get("image")).add(image);
        ((List<Object>) pr.get("href")).add(href);
        ((List<Object>) pr.get("param")).add(param);
    }

    void productRow(Map<String, Object> pr, product p, user u) {
        user owner = users.get(p.seller);
        order o = openOrder(p, u);
        String param = "pid=" + p.pid + "&address=" + clean(address(p)) + "&category_sub=" + clean(label(v(p, "category_id")))
                + "&beds=" + clean(label(v(p, "p_fast_int_id_1"))) + "&baths=" + clean(label(v(p, "pss77_diamond_shape_id")))
                + "&meeting_time=" + (o == null ? "" : meeting(o.date)) + "&is_verified=" + (verified(p) ? "1" : "0")
                + "&is_product_liked_icon=" + (u != null && p.likes.contains(u.id) ? "1" : "0")
                + "&is_chat_active=" + (o == null ? "0" : "1") + "&order_id=" + (o == null ? "" : o.id)
                + "&customer_id_reciever=" + p.seller + "&reciever_u_type=" + (owner == null ? "" : owner.plan)
                + "&reciever_name=" + clean(owner == null ? "" : owner.firstname)
                + "&product_discounted_price=" + clean(price(v(p, "product_discounted_price")))
                + "&main_category=" + clean(label(v(p, "main_category_id"))) + "&latitude=" + clean(v(p, "product_latitude"))
                + "&longitude=" + clean(v(p, "product_longitude")) + "&seller_id=" + p.seller + "&";
        row(pr, v(p, "product_name"), v(p, "product_short_description"), image(p), p.id, param);
    }

    /** Fills pr with up to PAGE products taken from the front of ids (ids gone since are skipped). */
    void page(Map<String, Object> pr, Deque<String> ids, user u) {
        int n = 0;
        while (n < PAGE && !ids.isEmpty()) {
            product p = products.get(ids.poll());
            if (p != null) {
                productRow(pr, p, u);
                n++;
            }
        }
    }

    Map<String, Object> listing(server.req r) {
        user u = me(r);
        Map<String, Object> pr = pr();
        String token = r.get("page_token").trim();
        if (!token.isEmpty()) {
            // the client repeats the same "more" request; each one takes the cursor's next page
            Deque<String> ids = cursors.get(token);
            if (ids != null) {
                page(pr, ids, u);
                if (ids.isEmpty()) cursors.remove(token);
            }
            return ok("", json.obj("pr", pr));
        }
        if (r.get("likes_only").trim().equals("1") && u == null) return err(LOGIN_FIRST);
        Deque<String> ids = new ArrayDeque<>();
        for (product p : products.values()) if (matches(p, r, u)) ids.push(p.id);
        int total = ids.size();
        page(pr, ids, u);
        if (!ids.isEmpty()) {
            token = UUID.randomUUID().toString();
            cursors.put(token, ids);
            pr.put("is_records", "1");
            pr.put("moreC", "rest/rest_products/productListing");
            pr.put("moreP", "page_token=" + token + "&");
        }
        pr.put("maxPage", String.valueOf(Math.max(1, (total + PAGE - 1) / PAGE)));
        return ok("", json.obj("pr", pr));
    }

    product byPid(String pid) {
        for (product p : products.values()) if (p.pid.equals(pid)) return p;
        return null;
    }

    Map<String, Object> detail(server.req r) {
        product p = products.get(r.get("product_id").trim());
        if (p == null) p = byPid(r.get("pid").trim());
        if (p == null) return err("Property not found");
        List<Object> titles = new ArrayList<>(), descs = new ArrayList<>();
        for (String[] a : ATTRS) {
            String val = a[1].startsWith("pss") || a[1].startsWith("p_fast_int") ? label(v(p, a[1])) : v(p, a[1]);
            if (!val.isEmpty()) {
                titles.add(a[0]);
                descs.add(val);
            }
        }
        if (!address(p).isEmpty()) {
            titles.add("Address");
            descs.add(address(p));
        }
        return ok("", json.obj("product_id", p.id, "product_price_id", p.pid, "img", p.files.getOrDefault("img", ""),
                "main_category_id_lbl", label(v(p, "main_category_id")),
                "product_price_calculated_price", price(v(p, "product_discounted_price")),
                "latitude", v(p, "product_latitude"), "longitude", v(p, "product_longitude"),
                "pano", p.files.getOrDefault("pano", ""), "video", p.files.getOrDefault("video_360", ""),
                "category_id_lbl", label(v(p, "category_id")), "product_name", v(p, "product_name"),
                "product_short_description", v(p, "product_short_description"), "sTitleA", titles, "sDescA", descs));
    }

    Map<String, Object> like(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        product p = products.get(r.get("product_id").trim());
        if (p == null) return err("Property not found");
        boolean liked = p.likes.add(u.id) || !p.likes.remove(u.id);
        String icon = liked ? "1" : "0";
        return ok(liked ? "Added to your wishlist" : "Removed from your wishlist", json.obj("data", json.obj(
                "product_like_count", String.valueOf(p.likes.size()), "is_product_liked_icon", icon)));
    }

    // ---------------------------------------------------------------- enquiries and chat

    Map<String, Object> inquiry(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        product p = byPid(r.get("pid").trim());
        if (p == null) return err("Property not found");
        if (r.get("comments").trim().isEmpty()) return err("Message field is required");
        if (p.seller.equals(u.id)) return err("This is your own property");
        order o = openOrder(p, u);
        boolean fresh = o == null;
        if (fresh) {
            o = new order();
            o.id = String.valueOf(nextOrder++);
            o.product = p.id;
            o.buyer = u.id;
            o.owner = p.seller;
            orders.put(o.id, o);
        }
        o.name = v(p, "product_name");
        o.comments = r.get("comments").trim();
        o.date = r.get("comment_date").trim();
        o.msgs.add(new String[]{u.id, o.owner, o.comments, String.valueOf(System.currentTimeMillis())});
        return ok(fresh ? "Your enquiry has been sent to the owner" : "Your enquiry has been updated",
                json.obj("order_id", o.id));
    }

    Map<String, Object> enquiryList(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        Map<String, Object> pr = pr();
        List<order> mine = new ArrayList<>();
        for (order o : orders.values()) if (o.buyer.equals(u.id) || o.owner.equals(u.id)) mine.add(0, o);
        for (order o : mine) {
            user other = users.get(o.buyer.equals(u.id) ? o.owner : o.buyer);
            boolean replied = false;
            for (String[] m : o.msgs) replied |= m[0].equals(o.owner);
            String status = o.closed ? "Closed" : replied ? "Replied" : "Open";
            row(pr, status, o.comments, image(products.get(o.product)), o.id,
                    "reciever_name=" + clean(other == null ? "" : other.firstname) + "&inq_time=" + clean(o.date)
                            + "&customer_id_reciever=" + (other == null ? "" : other.id)
                            + "&reciever_u_type=" + (other == null ? "" : other.plan) + "&");
        }
        return ok("", json.obj("pr", pr));
    }

    Map<String, Object> chat(server.req r) {
        user u = me(r);
        if (u == null) return err(LOGIN_FIRST);
        order o = orders.get(r.get("order_id").trim());
        if (o == null) return err("Enquiry not found");
        if (!o.buyer.equals(u.id) && !o.owner.equals(u.id)) return err("This enquiry is not yours");
        if (r.get("msg").trim().isEmpty()) return err("Message is required");
        String to = o.buyer.equals(u.id) ? o.owner : o.buyer;
        o.msgs.add(new String[]{u.id, to, r.get("msg"), String.valueOf(System.currentTimeMillis())});
        return ok("Message sent", json.obj("order_id", o.id, "customer_id_reciever", to));
    }

    // ---------------------------------------------------------------- language and country

    Map<String, Object> setLang(server.req r) {
        String lang = r.get("lang").trim();
        if (lang.isEmpty()) return err("lang is required");
        sess s = r.sid == null ? null : sessions.get(r.sid);
        if (s == null) {
            s = new sess();
            r.sid = UUID.randomUUID().toString();
            sessions.put(r.sid, s);
        }
        s.lang = lang;
        return ok("Language changed", json.obj("lang", lang));
    }

    /** Lines "<first IPv4> <last IPv4> <country code>"; '#' starts a comment. */
    static List<Object[]> loadGeo() throws IOException {
        String prop = System.getProperty("backend.countries");
        InputStream in = prop == null ? store.class.getResourceAsStream("/backend/countries.txt") : null;
        Path f = Paths.get(prop != null ? prop : "stubs/java/backend/countries.txt");
        if (in == null && Files.isRegularFile(f)) in = Files.newInputStream(f);
        List<Object[]> t = new ArrayList<>();
        if (in == null) return t;
        try (BufferedReader b = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = b.readLine()) != null; ) {
                String[] c = line.replaceAll("#.*", "").trim().split("\\s+");
                if (c.length == 3) t.add(new Object[]{ip(InetAddress.getByName(c[0])), ip(InetAddress.getByName(c[1])), c[2]});
            }
        }
        return t;
    }

    static long ip(InetAddress a) {
        long n = 0;
        for (byte x : a.getAddress()) n = (n << 8) | (x & 0xff);
        return n;
    }

    Map<String, Object> geo(InetAddress remote) {
        if (remote instanceof Inet4Address) {
            long n = ip(remote);
            for (Object[] row : geoTable)
                if ((long) row[0] <= n && n <= (long) row[1]) return json.obj("status", "success", "countryCode", row[2]);
        }
        return json.obj("status", "fail");
    }
}
