package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the lab-results service that the app calls, which can't be had here. It keeps the
 * contract of shared/API.md over HTTPS on 127.0.0.1:443: the token call, the JSON operations under
 * /api/ and the report PDFs under /pdf/. All state is loaded from a data file (stubs/data.json)
 * and lives in memory: sessions, selected sites, read flags, passwords, default physicians and
 * device settings change for the life of the process.
 * Usage: StubServer DATA_FILE KEYSTORE (the keystore made by stubs/make-tls.sh, password changeit)
 */
public class StubServer {

    private static final String NO_ACCESS = "You do not have access to this site";
    private static final String NOT_ENABLED = "The Atlas Service Bus API is currently not enabled for this site";
    private static final String EXPIRED_SESSION = "Your request could not be completed because of an expired session";

    /** The data file's content; lists are edited in place as the state changes. */
    public final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private HttpsServer server;

    private static class Session {
        String user;
        String site;
        long lastUsed = System.currentTimeMillis();
    }

    public StubServer(String dataFile) throws IOException {
        try (FileReader reader = new FileReader(dataFile)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws Exception {
        new StubServer(args[0]).start(args[1]);
        System.out.println("Stub server listening on https://127.0.0.1:443");
    }

    public void start(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (path.startsWith("/pdf/") && path.endsWith(".pdf")) {
                    JsonObject report = find("reports", path.substring(5, path.length() - 4));
                    if (report == null || !report.get("hasPdf").getAsBoolean()) {
                        status = 404;
                        body = new byte[0];
                    } else {
                        body = pdf(report);
                        type = "application/pdf";
                    }
                } else if (path.equals("/api/token")) {
                    body = token(request).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    if (auth == null || !auth.startsWith("Bearer ") || !tokens.containsKey(auth.substring(7))) {
                        status = 401;
                        body = message("Unauthorized").toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        JsonObject in = JsonParser.parseString(request).getAsJsonObject();
                        body = operation(path.substring(path.lastIndexOf('/') + 1), in).toString().getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = message("E500|" + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject operation(String name, JsonObject in) {
        switch (name) {
            case "ChangePassword":
                return changePassword(in);
            case "GetDeviceSetting":
                return deviceSetting(in, null);
            case "SaveDeviceSetting":
                return deviceSetting(in, in.get("AllowedNotificationType").getAsInt());
        }
        Session session = sessions.get(str(in, "SessionID"));
        long timeout = Long.parseLong(config().get("4222").getAsString()) * 1000;
        if (session == null || System.currentTimeMillis() - session.lastUsed > timeout) {
            sessions.remove(str(in, "SessionID"));
            return message("E201|" + EXPIRED_SESSION);
        }
        session.lastUsed = System.currentTimeMillis();
        switch (name) {
            case "GetConfiguration":
                return configuration(in);
            case "GetSites":
                return sites(session, in);
            case "SelectSite":
                return selectSite(session, str(in, "SiteRowId"));
        }
        if (session.site == null) {
            return message("E202|No site is selected");
        }
        switch (name) {
            case "GetDefaultPhysician":
                return physicianReply(defaultPhysician(session));
            case "SetDefaultPhysician":
                defaultPhysicians().addProperty(session.user + "@" + session.site, str(in, "PhysicianRowID"));
                return physicianReply(defaultPhysician(session));
            case "GetPhysicians":
                return physicians(session, in);
            case "GetReports":
                return reports(session, in);
            case "SetReportRead":
            case "SetReportUnread":
                return setRead(session, str(in, "ReportRowId"), name.equals("SetReportRead"));
            case "GetPatientDetails":
                return patientDetails(find("patients", str(in, "PatientRowId")));
            case "SearchPatients":
                return searchPatients(session, in);
            case "GetReportPDF":
                return reportPdf(session, str(in, "ReportRowId"));
            default:
                return message("E404|Unknown operation " + name);
        }
    }

    // ---- sign-in, configuration, sites ----

    private JsonObject token(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject user = find("users", fields.get("username"));
        if (user == null || !str(user, "password").equals(fields.get("password"))) {
            return message("E101|Invalid user name or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "id"));
        boolean expired = user.get("expired").getAsBoolean();
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        out.addProperty("token_type", "bearer");
        out.addProperty("__type", "LoginResult");
        out.addProperty("SessionID", expired ? "" : newSession(str(user, "id")));
        out.addProperty("PasswordExpired", expired);
        out.addProperty("ExceptionMessage", expired ? "Password Expired" : "");
        out.addProperty("ExceptionDetail", "");
        return out;
    }

    private String newSession(String user) {
        Session session = new Session();
        session.user = user;
        String id = UUID.randomUUID().toString();
        sessions.put(id, session);
        return id;
    }

    private JsonObject config() {
        return data.getAsJsonObject("config");
    }

    private JsonObject configuration(JsonObject in) {
        JsonArray list = new JsonArray();
        for (JsonElement id : in.getAsJsonArray("ConfigIDs")) {
            if (!id.getAsString().trim().isEmpty() && config().has(id.getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", id.getAsString());
                item.addProperty("ExternalValue", config().get(id.getAsString()).getAsString());
                list.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("ConfigOutputList", list);
        return out;
    }

    private JsonObject sites(Session session, JsonObject in) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement id : find("users", session.user).getAsJsonArray("sites")) {
            mine.add(find("sites", id.getAsString()));
        }
        JsonObject out = new JsonObject();
        JsonArray page = new JsonArray();
        for (JsonObject site : page(mine, in, out)) {
            JsonObject item = new JsonObject();
            item.addProperty("__type", "Site");
            item.addProperty("Address1", str(site, "address1"));
            item.addProperty("Address2", str(site, "address2"));
            item.addProperty("Address3", str(site, "address3"));
            item.addProperty("ID", str(site, "number"));
            item.addProperty("SiteRowId", str(site, "id"));
            item.addProperty("Name", str(site, "name"));
            item.addProperty("Namespace", str(site, "namespace"));
            item.addProperty("IsActive", true);
            item.addProperty("IsLiveSite", true);
            item.addProperty("IsPSCSite", false);
            page.add(item);
        }
        out.add("SiteList", page);
        return out;
    }

    private JsonObject selectSite(Session session, String siteRowId) {
        JsonObject site = find("sites", siteRowId);
        if (site == null || !contains(site.getAsJsonArray("users"), session.user)) {
            return message("E301|" + NO_ACCESS);
        }
        if (!site.get("mobileAccess").getAsBoolean()) {
            return message("E302|" + NOT_ENABLED);
        }
        session.site = siteRowId;
        return new JsonObject();
    }

    // ---- physicians ----

    private JsonObject defaultPhysicians() {
        if (!data.has("defaultPhysicians")) {
            data.add("defaultPhysicians", new JsonObject());
        }
        return data.getAsJsonObject("defaultPhysicians");
    }

    private JsonObject defaultPhysician(Session session) {
        JsonElement rowId = defaultPhysicians().get(session.user + "@" + session.site);
        return rowId == null ? null : find("physicians", rowId.getAsString());
    }

    private JsonObject physicianReply(JsonObject physician) {
        JsonObject out = new JsonObject();
        out.add("Physician", physician(physician));
        return out;
    }

    /** The service's physician object; null gives the "all physicians" one, with RowID "". */
    private JsonObject physician(JsonObject p) {
        JsonObject item = new JsonObject();
        String[][] fields = {{"RowID", "id"}, {"Address1", "address1"}, {"Address2", "address2"}, {"DateOfBirth", "dateOfBirth"},
                {"DEA", "dea"}, {"Email", "email"}, {"FaxNumber", "fax"}, {"FirstName", "firstName"}, {"FullName", "fullName"},
                {"Gender", "gender"}, {"HomeCity", "city"}, {"HomePhoneNumber", "phone"}, {"HomeState", "state"}, {"HomeZIP", "zip"},
                {"ID", "number"}, {"ProviderNumber", "providerNumber"}, {"UPINNumber", "upin"}, {"Title", "title"}, {"NPI", "npi"}};
        for (String[] field : fields) {
            item.addProperty(field[0], p == null ? "" : str(p, field[1]));
        }
        item.addProperty("IsActive", p == null || p.get("active").getAsBoolean());
        item.addProperty("IsUnknown", p != null && p.get("unknown").getAsBoolean());
        return item;
    }

    private JsonObject physicians(Session session, JsonObject in) {
        boolean activeOnly = in.get("IsActive").getAsBoolean();
        boolean withUnknown = in.get("IsUnknown").getAsBoolean();
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject p : all("physicians")) {
            if (str(p, "site").equals(session.site) && (!activeOnly || p.get("active").getAsBoolean())
                    && (withUnknown || !p.get("unknown").getAsBoolean())) {
                match.add(p);
            }
        }
        JsonObject out = new JsonObject();
        JsonArray page = new JsonArray();
        for (JsonObject p : page(match, in, out)) {
            page.add(physician(p));
        }
        out.add("PhysicianList", page);
        return out;
    }

    // ---- reports ----

    private Set<String> readBy(String user) {
        Set<String> read = new HashSet<>();
        for (JsonElement id : find("users", user).getAsJsonArray("read")) {
            read.add(id.getAsString());
        }
        return read;
    }

    private int unreadCount(Session session) {
        Set<String> read = readBy(session.user);
        int count = 0;
        for (JsonObject r : all("reports")) {
            if (str(r, "site").equals(session.site) && !read.contains(str(r, "id"))) {
                count++;
            }
        }
        return count;
    }

    private JsonObject reports(Session session, JsonObject in) {
        Set<String> read = readBy(session.user);
        boolean one = !str(in, "ReportRowId").isEmpty(); // one report: the other fields don't filter
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject r : all("reports")) {
            if (str(r, "site").equals(session.site) && matches(in, "ReportRowId", str(r, "id")) && (one
                    || matches(in, "PatientRowId", str(r, "patient")) && matches(in, "PhysicianRowID", str(r, "physician"))
                    && (!in.get("AbnormalOnly").getAsBoolean() || !str(r, "abnormal").equals("Normal"))
                    && (!in.get("UnreadOnly").getAsBoolean() || !read.contains(str(r, "id"))))) {
                match.add(r);
            }
        }
        match.sort((a, b) -> str(b, "received").compareTo(str(a, "received")));
        boolean full = str(in, "Summary").equalsIgnoreCase("False");
        JsonObject out = new JsonObject();
        JsonArray page = new JsonArray();
        for (JsonObject r : page(match, in, out)) {
            page.add(report(r, !read.contains(str(r, "id")), full));
        }
        out.add("ReportList", page);
        out.addProperty("UnreadCount", String.valueOf(unreadCount(session)));
        return out;
    }

    private static boolean matches(JsonObject in, String field, String value) {
        String wanted = str(in, field);
        return wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    private JsonObject report(JsonObject r, boolean unread, boolean full) {
        JsonObject patient = find("patients", str(r, "patient"));
        JsonObject item = new JsonObject();
        item.addProperty("ReportRowId", str(r, "id"));
        item.addProperty("ReportPatientID", str(patient, "number"));
        item.addProperty("ReportPatientRowId", str(patient, "id"));
        item.addProperty("ReportPatientName", str(patient, "fullName"));
        item.addProperty("ReportPatientDOB", str(patient, "dateOfBirth"));
        item.addProperty("ReportPatientGender", str(patient, "gender"));
        item.addProperty("ReceivedDateTime", str(r, "received"));
        item.addProperty("Abnormal", str(r, "abnormal"));
        item.addProperty("HasNotes", !str(r, "notes").isEmpty());
        item.addProperty("Status", str(r, "status"));
        item.addProperty("UnreadByMe", unread);
        item.addProperty("ResultedDateTime", str(r, "resulted"));
        item.addProperty("CollectedDateTime", str(r, "collected"));
        item.addProperty("Notes", str(r, "notes"));
        item.addProperty("Jpg", "");
        item.addProperty("Token", "");
        JsonObject order = new JsonObject();
        order.addProperty("OrderRowId", "O" + str(r, "id"));
        order.addProperty("Number", str(r, "orderNumber"));
        order.addProperty("EOSOrderNumber", str(r, "orderNumber"));
        order.addProperty("Accession", str(r, "accession"));
        order.addProperty("CreatedDateTime", str(r, "collected"));
        item.add("Order", order);
        item.add("Lab", r.getAsJsonObject("lab"));
        if (full) {
            JsonArray tests = new JsonArray();
            for (JsonElement t : r.getAsJsonArray("tests")) {
                tests.add(test(t.getAsJsonObject(), r.getAsJsonObject("lab")));
            }
            item.add("TestList", tests);
        }
        return item;
    }

    private JsonObject test(JsonObject t, JsonObject lab) {
        JsonObject item = new JsonObject();
        item.addProperty("TestRowId", str(t, "id"));
        item.addProperty("Name", str(t, "name"));
        item.addProperty("Code", str(t, "code"));
        item.addProperty("Status", str(t, "status"));
        item.addProperty("HasNote", !str(t, "notes").isEmpty());
        item.addProperty("OrderTestNotes", str(t, "notes"));
        item.add("Lab", lab);
        String worst = "Normal";
        JsonArray results = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("results")) {
            JsonObject res = e.getAsJsonObject();
            String flag = str(res, "flag");
            if (flag.equals("Critical") || (flag.equals("Abnormal") && worst.equals("Normal"))) {
                worst = flag;
            }
            JsonObject out = new JsonObject();
            out.addProperty("ResultRowId", str(res, "id"));
            out.addProperty("Name", str(res, "name"));
            out.addProperty("Code", str(res, "code"));
            out.addProperty("Notes", str(res, "notes"));
            out.addProperty("HasNote", !str(res, "notes").isEmpty());
            out.addProperty("IsAbnormal", flag);
            out.addProperty("ReferenceRange", html(str(res, "range")));
            out.addProperty("Value", html(str(res, "value")));
            out.addProperty("Units", html(str(res, "units")));
            out.addProperty("ValueAndUnits", (str(res, "value") + " " + str(res, "units")).trim());
            out.addProperty("LOINCValue", str(res, "loinc"));
            results.add(out);
        }
        item.addProperty("HasAbnormal", worst);
        item.add("ResultList", results);
        return item;
    }

    /** Value, Units and ReferenceRange are HTML text. */
    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private JsonObject setRead(Session session, String reportRowId, boolean read) {
        JsonArray list = find("users", session.user).getAsJsonArray("read");
        JsonObject report = find("reports", reportRowId);
        if (report == null || !str(report, "site").equals(session.site)) {
            return message("E404|Report " + reportRowId + " was not found");
        }
        list.remove(new Gson().toJsonTree(reportRowId));
        if (read) {
            list.add(reportRowId);
        }
        JsonObject out = new JsonObject();
        out.addProperty("UnreadCount", String.valueOf(unreadCount(session)));
        return out;
    }

    private JsonObject reportPdf(Session session, String reportRowId) {
        JsonObject report = find("reports", reportRowId);
        if (report == null || !str(report, "site").equals(session.site) || !report.get("hasPdf").getAsBoolean()) {
            return message("E502|GetReportPDF|" + reportRowId + "|PDF|ERROR: No PDF is available for this report");
        }
        JsonObject path = new JsonObject();
        path.addProperty("PDFPath", "/pdf/" + reportRowId + ".pdf");
        JsonObject out = new JsonObject();
        out.add("PDF", path);
        return out;
    }

    /** A one-page PDF of the report's own data: its patient, status and each test's results. */
    private byte[] pdf(JsonObject r) {
        JsonObject patient = find("patients", str(r, "patient"));
        List<String> lines = new ArrayList<>();
        lines.add("Lab report " + str(r, "id") + " - " + str(r.getAsJsonObject("lab"), "Name"));
        lines.add("Patient: " + str(patient, "fullName") + "  ID: " + str(patient, "number") + "  DOB: " + str(patient, "dateOfBirth"));
        lines.add("Status: " + str(r, "status") + "  Received: " + str(r, "received"));
        for (JsonElement t : r.getAsJsonArray("tests")) {
            lines.add(str(t.getAsJsonObject(), "name"));
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("results")) {
                JsonObject res = e.getAsJsonObject();
                lines.add("   " + str(res, "name") + ": " + str(res, "value") + " " + str(res, "units") + " (" + str(res, "range") + ") " + str(res, "flag"));
            }
        }
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- patients ----

    private JsonObject searchPatients(Session session, JsonObject in) {
        String text = str(in, "SearchText").trim().toLowerCase();
        Set<String> read = readBy(session.user);
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject p : all("patients")) {
            if (contains(p.getAsJsonArray("sites"), session.site)
                    && (str(p, "fullName").toLowerCase().contains(text) || str(p, "number").toLowerCase().contains(text))) {
                match.add(p);
            }
        }
        JsonObject out = new JsonObject();
        JsonArray page = new JsonArray();
        for (JsonObject p : page(match, in, out)) {
            String hasReports = "";
            for (JsonObject r : all("reports")) {
                if (str(r, "patient").equals(str(p, "id")) && str(r, "site").equals(session.site)) {
                    hasReports = read.contains(str(r, "id")) && !hasReports.equals("Unread") ? "Read" : "Unread";
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("ID", str(p, "number"));
            item.addProperty("Gender", str(p, "gender"));
            item.addProperty("DateOfBirth", str(p, "dateOfBirth"));
            item.addProperty("FullName", str(p, "fullName"));
            item.addProperty("PatientRowId", str(p, "id"));
            item.addProperty("HomePhone", str(p, "phone").isEmpty() ? "0" : str(p, "phone"));
            item.addProperty("HasReports", hasReports);
            page.add(item);
        }
        out.add("PatientList", page);
        return out;
    }

    private JsonObject patientDetails(JsonObject p) {
        if (p == null) {
            return message("E404|Patient was not found");
        }
        String[][] details = {{"Name", "fullName"}, {"Sex", "gender"}, {"Date of Birth", "dateOfBirth"}, {"Phone", "phone"},
                {"Patient ID", "number"}, {"Address", "address"}, {"SSN", "ssn"}, {"Patient Row ID", "id"}};
        JsonObject out = new JsonObject();
        out.add("PatientDetails", elements(p, details));
        out.add("PatientsInsuranceDetail", elements(p.getAsJsonObject("insurance"), new String[][]{{"Insurance Name", "name"},
                {"Policy Number", "policy"}, {"Group Number", "group"}, {"Subscriber", "subscriber"}, {"Insurance Row ID", "id"}}));
        return out;
    }

    private static JsonArray elements(JsonObject source, String[][] captions) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < captions.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("ElementCaption", captions[i][0]);
            item.addProperty("ElementValue", str(source, captions[i][1]));
            item.addProperty("ElementOrder", String.valueOf(i + 1));
            list.add(item);
        }
        return list;
    }

    // ---- password and device settings ----

    private JsonObject changePassword(JsonObject in) {
        JsonObject user = find("users", str(in, "UserName"));
        JsonObject out = new JsonObject();
        out.addProperty("PasswordChanged", false);
        if (user == null || !str(user, "password").equals(str(in, "OldPassword"))) {
            out.addProperty("Message", "E103|The old password is not correct");
            return out;
        }
        String newPassword = str(in, "NewPassword");
        int min = data.get("minPasswordLength").getAsInt();
        if (newPassword.equals(str(in, "OldPassword")) || newPassword.length() < min) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("ExceptionMessage", "The new password must differ from the old one and have at least " + min + " characters");
            out.add("CatalogException", refusal);
            return out;
        }
        user.addProperty("password", newPassword);
        user.addProperty("expired", false);
        out.addProperty("PasswordChanged", true);
        out.addProperty("PasswordChangeMessage", "Your password has been changed.");
        out.addProperty("SessionID", newSession(str(user, "id")));
        return out;
    }

    private JsonObject deviceSetting(JsonObject in, Integer save) {
        if (!data.has("deviceSettings")) {
            data.add("deviceSettings", new JsonObject());
        }
        JsonObject settings = data.getAsJsonObject("deviceSettings");
        String key = str(in, "UserName") + "@" + str(in, "SiteID");
        JsonObject out = new JsonObject();
        out.addProperty("IsOk", "true");
        if (save != null) {
            JsonObject setting = new JsonObject();
            setting.addProperty("AllowedNotificationType", save);
            setting.addProperty("DeviceToken", str(in, "DeviceToken"));
            settings.add(key, setting);
        } else {
            JsonObject setting = new JsonObject();
            setting.addProperty("AllowedNotificationType", settings.has(key)
                    ? settings.getAsJsonObject(key).get("AllowedNotificationType").getAsInt() : 1);
            out.addProperty("ResponseObject", setting.toString());
        }
        return out;
    }

    // ---- helpers ----

    /** One page of list, from the offset in the request's Bookmark; sets BookmarkInfo on out. */
    private <T> List<T> page(List<T> list, JsonObject in, JsonObject out) {
        int size = data.get("pageSize").getAsInt();
        int from = str(in, "Bookmark").isEmpty() ? 0 : Integer.parseInt(str(in, "Bookmark"));
        int to = Math.min(list.size(), from + size);
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("Bookmark", to < list.size() ? String.valueOf(to) : "");
        out.add("BookmarkInfo", bookmark);
        return from < to ? list.subList(from, to) : new ArrayList<T>();
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The row of table whose id equals id, ignoring case, or null. */
    public JsonObject find(String table, String id) {
        for (JsonObject row : all(table)) {
            if (id != null && str(row, "id").equalsIgnoreCase(id)) {
                return row;
            }
        }
        return null;
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static JsonObject message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("Message", text);
        return out;
    }
}
