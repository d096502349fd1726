// Stand-in for the app's REST server (shared/API.md, read off the app's own requests and parsers):
// every rest/ path the app posts to, over http (127.0.0.1:80) and https (127.0.0.1:443), with the
// data kept in memory and loaded from the seed file (system property server.seed) at each start.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class Server {
    // The running servers are kept in the system properties, so that a second start() in the same JVM
    // does nothing (and stop() works) even when this class is loaded again by another class loader.
    private static final String HTTP = "standin.server.http", HTTPS = "standin.server.https";

    static final List<String> LEAD_FIELDS = Arrays.asList("lead_id", "name", "phone", "alt_phone", "email",
            "address", "pincode", "plan", "ctype", "status", "call_status", "stage", "modify_date", "campaign_id",
            "avcv", "avcv_reject_reason", "sales", "telecaller_id", "docboy_id", "manager_id", "subadmin_id", "fac_id",
            "tm", "retailer_id", "doc_status", "mnp_feedback", "port_sent_date", "doc_note", "doc_reason",
            "doc_reminder", "doc_remind_dt", "reminder_date", "reminder_content", "tele_note", "working_time");
    static final List<String> USER_OUT = Arrays.asList("ID", "username", "display_name", "phone", "user_type", "user_code");
    static final List<String> COMPLAIN_FIELDS = Arrays.asList("complain_id", "user_id", "complain_dt", "connection",
            "name", "phone", "address", "pincode", "landmark", "problem_type", "note", "remarks");
    static final List<String> NOTI_FIELDS = Arrays.asList("noti_id", "noti_subject", "noti_msg", "user_type", "noti_dt");
    static final List<String> CALL_FIELDS = Arrays.asList("call_status", "status", "stage", "working_time", "tele_note",
            "reminder_date", "reminder_content", "name", "phone", "alt_phone", "email", "address", "pincode", "plan");
    static final int PAGE = 10;

    static List<Map<String, String>> users, campaigns, leads, complaints, notis;
    static Map<String, List<String>> enums;
    static final Set<String> held = new HashSet<>();

    public static synchronized void start() {
        if (System.getProperties().get(HTTP) != null) return;
        try {
            load(System.getProperty("server.seed", "stubs/seed.json"));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server.jks"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[] {http, https}) {
                s.createContext("/", Server::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
                s.start();
            }
            System.getProperties().put(HTTP, http);
            System.getProperties().put(HTTPS, https);
        } catch (Exception e) {
            throw new RuntimeException("stand-in server did not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        for (String k : new String[] {HTTP, HTTPS}) {
            Object s = System.getProperties().remove(k);
            if (s != null) ((HttpServer) s).stop(0);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and :443; Ctrl-C ends it");
        Thread.currentThread().join();
    }

    // ---- data ----

    static void load(String seedPath) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        users = rows(seed.getJSONArray("users"), null);
        campaigns = rows(seed.getJSONArray("campaigns"), null);
        leads = rows(seed.getJSONArray("leads"), LEAD_FIELDS);
        complaints = rows(seed.getJSONArray("complaints"), COMPLAIN_FIELDS);
        notis = rows(seed.getJSONArray("notifications"), NOTI_FIELDS);
        enums = new LinkedHashMap<>();
        JSONObject e = seed.getJSONObject("enums");
        for (Iterator<String> it = e.keys(); it.hasNext(); ) {
            String k = it.next();
            List<String> vals = new ArrayList<>();
            for (int i = 0; i < e.getJSONArray(k).length(); i++) vals.add(e.getJSONArray(k).getString(i));
            enums.put(k, vals);
        }
        held.clear();
    }

    /** Seed objects as string maps; lists become comma-joined; every field in `fields` is present ("" if absent). */
    static List<Map<String, String>> rows(JSONArray a, List<String> fields) throws Exception {
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Map<String, String> m = new LinkedHashMap<>();
            if (fields != null) for (String f : fields) m.put(f, "");
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = o.get(k);
                if (v instanceof JSONArray) {
                    List<String> parts = new ArrayList<>();
                    for (int j = 0; j < ((JSONArray) v).length(); j++) parts.add(((JSONArray) v).getString(j));
                    m.put(k, String.join(",", parts));
                } else {
                    m.put(k, v == JSONObject.NULL ? "" : String.valueOf(v));
                }
            }
            out.add(m);
        }
        return out;
    }

    static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> m : list) if (value.equals(m.get(key))) return m;
        return null;
    }

    static String nextId(List<Map<String, String>> list, String key) {
        int max = 0;
        for (Map<String, String> m : list) try { max = Math.max(max, Integer.parseInt(m.get(key))); } catch (NumberFormatException ignored) { }
        return String.valueOf(max + 1);
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()); }

    static String v(Map<String, String> p, String k) { String s = p.get(k); return s == null ? "" : s; }

    /** The lead field that ties a lead to a user of this type; "" = every lead (admin types); null = none. */
    static String roleField(String userType) {
        switch (userType == null ? "" : userType) {
            case "retailer": return "retailer_id";
            case "telecaller": return "telecaller_id";
            case "manager": return "manager_id";
            case "docboy": return "docboy_id";
            case "teammanager": return "tm";
            case "adminteammanager": case "admintmservice": return "";
            default: return null;
        }
    }

    static List<Map<String, String>> leadsOf(Map<String, String> p) {
        List<Map<String, String>> out = new ArrayList<>();
        String f = roleField(p.get("user_type"));
        if (f == null) return out;
        for (Map<String, String> l : leads)
            if (f.isEmpty() || (!v(p, "user_id").isEmpty() && v(p, "user_id").equals(l.get(f)))) out.add(l);
        return out;
    }

    static boolean inDates(String date, Map<String, String> p) {
        String d = date.length() >= 10 ? date.substring(0, 10) : date;
        String from = v(p, "from_dt"), to = v(p, "to_dt");
        return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
    }

    static Comparator<Map<String, String>> newestFirst(String dateKey, String idKey) {
        return (a, b) -> {
            int c = v(b, dateKey).compareTo(v(a, dateKey));
            return c != 0 ? c : Integer.compare(num(b.get(idKey)), num(a.get(idKey)));
        };
    }

    static int num(String s) { try { return Integer.parseInt(s); } catch (Exception e) { return 0; } }

    /** page "" = all; otherwise rows of that page (from 1); null when past the end or not a page number. */
    static List<Map<String, String>> page(List<Map<String, String>> all, String page) {
        if (page == null || page.isEmpty()) return all;
        int n = num(page);
        if (n < 1 || (n - 1) * PAGE >= all.size()) return null;
        return all.subList((n - 1) * PAGE, Math.min(all.size(), n * PAGE));
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new LinkedHashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String q = ex.getRequestURI().getRawQuery();
            for (String form : new String[] {q, body}) {
                if (form == null || form.isEmpty()) continue;
                for (String pair : form.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                    p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            String path = ex.getRequestURI().getPath();
            int r = path.indexOf("/rest/");
            String answer;
            synchronized (Server.class) {
                answer = r < 0 ? null : route(path.substring(r + 6), p);
            }
            byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            boolean json = answer != null && (answer.startsWith("[") || answer.startsWith("{") || answer.startsWith("\""));
            ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static final String NONE = "\"\"";

    static String route(String path, Map<String, String> p) {
        String[] parts = path.split("/", -1);
        String name = parts[0], page = parts.length > 1 ? parts[1] : "";
        switch (name) {
            case "login": {
                Map<String, String> u = find(users, "username", v(p, "username"));
                if (u == null || !u.get("password").equals(v(p, "password"))) return "Invalid username or password";
                Map<String, String> o = new LinkedHashMap<>();
                o.put("success", "true");
                for (String k : new String[] {"user_type", "ID", "user_code", "display_name"}) o.put(k, v(u, k));
                return obj(o, null);
            }
            case "get_user": {
                Map<String, String> u = find(users, "ID", v(p, "id"));
                if (u == null) return "no data found!";
                return arr(List.of(u), USER_OUT, null);
            }
            case "change_password": {
                Map<String, String> u = find(users, "ID", v(p, "user_id"));
                if (u == null || !u.get("password").equals(v(p, "old_password"))) return "Old password does not match";
                u.put("password", v(p, "new_password"));
                return "Password change!";
            }
            case "lead": {
                List<Map<String, String>> list = new ArrayList<>();
                if (parts.length == 1) { // the docboy's leads still to collect
                    for (Map<String, String> l : leadsOf(p))
                        if ("3".equals(l.get("stage")) && !"Collected".equals(l.get("doc_status")) && !"Rejected".equals(l.get("doc_status")))
                            list.add(l);
                    list.sort(newestFirst("modify_date", "lead_id"));
                    return leadArr(list, list.size());
                }
                for (Map<String, String> l : leadsOf(p)) {
                    if (!v(p, "stage").isEmpty() && !v(p, "stage").equals(l.get("stage"))) continue;
                    if (!inDates(l.get("modify_date"), p)) continue;
                    if ("verification".equals(p.get("update_option"))
                            && (!"Lead".equals(l.get("call_status")) || "Verified".equals(l.get("status")) || "Unverified".equals(l.get("status"))))
                        continue;
                    list.add(l);
                }
                list.sort(newestFirst("modify_date", "lead_id"));
                return leadArr(page(list, "all".equals(page) ? "" : page), list.size());
            }
            case "lead_by": {
                Map<String, String> l = find(leads, "lead_id", v(p, "lead_id"));
                return l == null ? NONE : leadArr(List.of(l), 1);
            }
            case "campaigns": {
                List<Map<String, String>> list = new ArrayList<>();
                String type = v(p, "user_type"), id = v(p, "user_id");
                for (Map<String, String> c : campaigns) {
                    boolean mine = type.equals("manager") ? id.equals(c.get("manager_id"))
                            : type.equals("telecaller") && Arrays.asList(v(c, "telecallers").split(",")).contains(id);
                    if (mine) list.add(c);
                }
                return arr(list, List.of("campaign_id", "campaign_name"), null);
            }
            case "tele_lead": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> l : leads)
                    if (list.size() < 5 && v(p, "campaign_id").equals(l.get("campaign_id")) && "Pending".equals(l.get("status"))
                            && !held.contains(l.get("lead_id")))
                        list.add(l);
                for (Map<String, String> l : list) held.add(l.get("lead_id"));
                return leadArr(list, list.size());
            }
            case "lead_refresh": {
                for (Map.Entry<String, String> e : p.entrySet()) if (e.getKey().startsWith("lead_ids")) held.remove(e.getValue());
                return "true";
            }
            case "get_reminder": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> l : leadsOf(p)) if (!l.get("reminder_date").isEmpty()) list.add(l);
                list.sort(Comparator.comparing(l -> l.get("reminder_date")));
                return leadArr(list, list.size());
            }
            case "lead_update": return leadUpdate(p);
            case "lead_insert": {
                Map<String, String> u = find(users, "user_code", v(p, "user_code"));
                if (u == null) return "false";
                Map<String, String> c = find(campaigns, "campaign_id", v(u, "campaign_id"));
                if (c == null && !campaigns.isEmpty()) c = campaigns.get(0);
                Map<String, String> l = new LinkedHashMap<>();
                for (String f : LEAD_FIELDS) l.put(f, "");
                for (String f : new String[] {"name", "phone", "plan", "ctype", "alt_phone", "email"}) l.put(f, v(p, f));
                l.put("lead_id", nextId(leads, "lead_id"));
                l.put("status", "Pending");
                l.put("stage", "1");
                l.put("modify_date", now());
                l.put("retailer_id", u.get("ID"));
                l.put("tm", v(u, "tm"));
                if (c != null) { l.put("campaign_id", c.get("campaign_id")); l.put("manager_id", v(c, "manager_id")); }
                leads.add(l);
                return "true";
            }
            case "enum_type": {
                List<String> vals = enums.get(v(p, "table") + "." + v(p, "field"));
                if (vals == null) return NONE;
                StringBuilder sb = new StringBuilder("[");
                for (String s : vals) sb.append(sb.length() > 1 ? "," : "").append(quote(s));
                return sb.append("]").toString();
            }
            case "complain": {
                if (v(p, "name").isEmpty() || v(p, "phone").isEmpty()) return "false";
                Map<String, String> c = new LinkedHashMap<>();
                for (String f : COMPLAIN_FIELDS) c.put(f, v(p, f));
                c.put("complain_id", nextId(complaints, "complain_id"));
                c.put("user_id", p.containsKey("user_id") ? v(p, "user_id") : v(p, "cust_id"));
                c.put("user_type", p.containsKey("user_type") ? v(p, "user_type") : v(p, "cust_type"));
                if (c.get("complain_dt").isEmpty()) c.put("complain_dt", now());
                c.put("remarks", "");
                complaints.add(c);
                return "true";
            }
            case "complain_list": {
                String type = v(p, "user_type");
                boolean all = type.equals("admintmservice") || type.equals("tmservice");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> c : complaints)
                    if ((all || (!v(p, "user_id").isEmpty() && v(p, "user_id").equals(c.get("user_id")))) && inDates(c.get("complain_dt"), p))
                        list.add(c);
                list.sort(newestFirst("complain_dt", "complain_id"));
                return arr(page(list, page), COMPLAIN_FIELDS, String.valueOf(list.size()));
            }
            case "complain_update": {
                Map<String, String> c = find(complaints, "complain_id", v(p, "id"));
                if (c == null) return "false";
                c.put("remarks", v(p, "remarks"));
                return "true";
            }
            case "get_noti_by": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> n : notis) if (v(p, "user_type").equals(n.get("user_type"))) list.add(n);
                list.sort(newestFirst("noti_dt", "noti_id"));
                return arr(page(list, page), NOTI_FIELDS, null);
            }
            default: return null;
        }
    }

    static String leadUpdate(Map<String, String> p) {
        Map<String, String> l = find(leads, "lead_id", v(p, "lead_id"));
        if (l == null) return "false";
        String type = v(p, "update_type");
        if ("verification".equals(p.get("update_option"))) {
            for (String f : new String[] {"status", "stage", "manager_id"}) if (p.containsKey(f)) l.put(f, p.get(f));
            if ("Verified".equals(p.get("status")) && l.get("docboy_id").isEmpty()) { // hand it to the campaign's docboy
                Map<String, String> c = find(campaigns, "campaign_id", l.get("campaign_id"));
                if (c != null) l.put("docboy_id", v(c, "docboy_id"));
            }
        } else if (type.equals("docboy")) {
            l.put("doc_status", v(p, "status"));
            if (p.containsKey("doc_note ")) l.put("doc_note", p.get("doc_note "));
            for (String f : new String[] {"doc_note", "doc_reason", "doc_reminder", "doc_remind_dt", "stage"})
                if (p.containsKey(f)) l.put(f, p.get(f));
        } else {
            for (String f : CALL_FIELDS) if (p.containsKey(f)) l.put(f, p.get(f));
            for (String f : new String[] {"reminder_date", "reminder_content"}) if ("null".equals(l.get(f))) l.put(f, "");
            if (type.equals("telecaller")) l.put("telecaller_id", v(p, "user_id"));
            if (type.equals("manager")) l.put("manager_id", v(p, "user_id"));
            held.remove(l.get("lead_id"));
        }
        l.put("modify_date", now());
        return "true";
    }

    // ---- JSON out ----

    /** Leads with every field and total_lead; an unset doc_remind_dt goes out as null (see obj). */
    static String leadArr(List<Map<String, String>> list, int total) {
        return arr(list, LEAD_FIELDS, String.valueOf(total));
    }

    static String arr(List<Map<String, String>> list, List<String> fields, String total) {
        if (list == null || list.isEmpty()) return NONE;
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> m : list) {
            Map<String, String> o = new LinkedHashMap<>();
            for (String f : fields) o.put(f, v(m, f));
            if (total != null) o.put("total_lead", total);
            sb.append(sb.length() > 1 ? "," : "").append(obj(o, fields == LEAD_FIELDS ? "doc_remind_dt" : null));
        }
        return sb.append("]").toString();
    }

    /** nullWhenEmpty: the one key sent as JSON null when empty (the docboy dashboard counts a reminder
     *  for every lead whose doc_remind_dt is not the text "null", which is what org.json makes of null). */
    static String obj(Map<String, String> o, String nullWhenEmpty) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : o.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':');
            sb.append(e.getKey().equals(nullWhenEmpty) && e.getValue().isEmpty() ? "null" : quote(e.getValue()));
        }
        return sb.append("}").toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch)); else sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
