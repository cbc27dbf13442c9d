/*
 * Stand-in for the VOC server that VocEngine talks to (the real one can't be had). It runs on
 * 127.0.0.1 at the port of BaseUrl.SERVER (system property "voc.server", default
 * http://127.0.0.1:8090/) and speaks the engine's protocol:
 *   POST /voc/{RequestType name}, body = JSON object of the request's parameters
 *   (a file is {"fileName", "data" (base64)}), header "Authorization: Bearer <token>" names the account;
 *   answer 200 {"result": [maps]}, or 4xx {"errorCode": n, "message": s}
 *   (4004 no account token, 4016 no such data, 4000 unknown request);
 *   GET /files/{name} serves shipped files (files/ beside the data file) and uploaded ones.
 * Setup info, EULA, notices, beta notices, categories and cards come from the data file
 * (voc-server-data.json beside this file, or system property "voc.server.data"); what the app sends
 * (feedback, evaluations, public flags, removals, agreements, OS-beta registrations, uploads, usage
 * logs, app error reports) is kept in memory (feedback, agreements and registrations per account)
 * and comes back in later answers.
 * Start: main() (README), or start()/stop() from tests.
 */
package com.samsung.android.voc.beta.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.samsung.android.voc.beta.common.network.http.BaseUrl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VocServer {
    public static final String DEFAULT_DATA = "stubs/vocserver/com/samsung/android/voc/beta/stub/voc-server-data.json";

    private final ObjectMapper mapper = new ObjectMapper();
    private final String base = BaseUrl.SERVER;
    private final Map<String, Object> data;
    private final File shippedFiles;
    private final Map<String, byte[]> uploadedFiles = new HashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> agreements = new HashMap<>();
    private final Map<String, Map<String, Object>> osBetaRegistrations = new HashMap<>();
    private final List<Map<String, Object>> uploads = new ArrayList<>();
    private final List<Object> usageLogs = new ArrayList<>();
    private final List<Map<String, Object>> errorReports = new ArrayList<>();
    private int nextId = 1;
    private HttpServer server;

    @SuppressWarnings("unchecked")
    public VocServer(File dataFile) throws IOException {
        // "{server}" in the data file stands for this server's address
        String text = new String(Files.readAllBytes(dataFile.toPath()), "UTF-8").replace("{server}", base);
        data = mapper.readValue(text, Map.class);
        shippedFiles = new File(dataFile.getParentFile(), "files");
    }

    public static void main(String[] args) throws IOException {
        new VocServer(new File(System.getProperty("voc.server.data", DEFAULT_DATA))).start();
        System.out.println("VOC server stand-in on " + BaseUrl.SERVER);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        server.createContext("/voc/", this::answer);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The USABILITY_LOG2 requests received so far (for tests). */
    public synchronized List<Object> getUsageLogs() {
        return new ArrayList<>(usageLogs);
    }

    /** The APP_ERROR_REPORT requests received so far (for tests). */
    public synchronized List<Map<String, Object>> getErrorReports() {
        return new ArrayList<>(errorReports);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] body;
        synchronized (this) {
            body = uploadedFiles.get(name);
        }
        File file = new File(shippedFiles, name);
        if (body == null && !name.contains("..") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private void answer(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestURI().getPath().substring("/voc/".length());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String account = auth != null && auth.length() > 7 && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        byte[] in = exchange.getRequestBody().readAllBytes();
        Map<String, Object> params = in.length == 0 ? new HashMap<>() : mapper.readValue(in, Map.class);
        Object result;
        try {
            synchronized (this) {
                result = handle(type, account, params);
            }
        } catch (Refusal refusal) {
            send(exchange, refusal.status, map("errorCode", refusal.errorCode, "message", refusal.getMessage()));
            return;
        }
        send(exchange, 200, map("result", result instanceof List ? result : List.of(result)));
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object handle(String type, String account, Map<String, Object> params) throws Refusal {
        switch (type) {
            case "SETUP_INFO": {
                Map<String, Object> setup = new LinkedHashMap<>(section("setup"));
                setup.put("hostBase", base);
                setup.put("sessionInfo", map("sessionKey", UUID.randomUUID().toString()));
                setup.put("categories", data.get("categories"));
                setup.put("betaCategories", data.get("betaCategories"));
                setup.put("eulaAgreed", account != null && agreements.containsKey("EULA_AGREEMENT/" + account));
                return setup;
            }
            case "BETA_EULA":
                return section("betaEula");
            case "NOTICE_LIST":
                return filter(list("notices"), "id", params.get("id"));
            case "BETA_NOTICE_LIST":
                return filter(list("betaNotices"), "id", params.get("id"));
            case "CARD":
                return filter(list("cards"), "id", params.get("id"));
            case "UNKNOWN":
            case "BETA_APP_APK":
            case "IMAGE_DOWNLOAD":
                throw new Refusal(400, 4000, type + " is no request: downloads are GETs of /files/");
            case "USABILITY_LOG2":
                usageLogs.add(params);
                return map("count", usageLogs.size());
            case "APP_ERROR_REPORT":
                params.put("reportId", nextId++);
                errorReports.add(params);
                return params;
            default:
                break;
        }
        if (account == null) {
            throw new Refusal(401, 4004, "no account token");
        }
        switch (type) {
            case "EULA_AGREEMENT":
            case "BETA_EULA_AGREEMENT": {
                Map<String, Object> agreement = new LinkedHashMap<>(params);
                agreement.put("agreed", true);
                agreements.put(type + "/" + account, agreement);
                return agreement;
            }
            case "OS_BETA_REGISTRATION":
                osBetaRegistrations.put(account, params);
                return map("registered", true);
            case "OS_BETA_WITHDRAW":
                return map("registered", false, "withdrawn", osBetaRegistrations.remove(account) != null);
            case "OS_BETA_CHECK": {
                Map<String, Object> registration = osBetaRegistrations.get(account);
                Map<String, Object> check = new LinkedHashMap<>(registration == null ? Map.of() : registration);
                check.put("registered", registration != null);
                return check;
            }
            case "QNA_OPEN":
                if (params.containsKey("body")) {
                    return newFeedback(account, params);
                }
                return filter(own(account, false, true), "id", params.get("parentId"));
            case "FEEDBACKS_DETAIL":
            case "OS_BETA_FEEDBACK_DETAIL": {
                List<Map<String, Object>> found = filter(own(account, type.startsWith("OS_BETA"), false), "id", params.get("parentId"));
                if (found.isEmpty()) {
                    throw new Refusal(404, 4016, "no feedback");
                }
                return found;
            }
            case "FEEDBACKS_REMOVE":
            case "OS_BETA_FEEDBACK_REMOVE": {
                List<Map<String, Object>> mine = own(account, type.startsWith("OS_BETA"), false);
                Object ids = params.get("idList");
                int before = feedbacks.size();
                feedbacks.removeIf(f -> mine.contains(f) && ids instanceof Collection && ((Collection<?>) ids).contains(f.get("id")));
                return map("removed", before - feedbacks.size());
            }
            case "QNA_EVALUATION": {
                Map<String, Object> feedback = feedback(account, params.get("parentId"));
                feedback.put("evaluation", map("score", params.get("score"), "comment", params.get("comment")));
                return feedback;
            }
            case "QNA_PUBLIC": {
                Map<String, Object> feedback = feedback(account, params.get("parentId"));
                feedback.put("public", Boolean.TRUE.equals(params.get("isPublic")));
                return feedback;
            }
            case "FILEUPLOAD":
                return upload(params);
            default:
                throw new Refusal(400, 4000, "unknown request " + type);
        }
    }

    private Map<String, Object> newFeedback(String account, Map<String, Object> params) {
        Map<String, Object> feedback = new LinkedHashMap<>(params);
        feedback.put("id", nextId++);
        feedback.put("account", account);
        feedback.put("osBeta", Boolean.TRUE.equals(params.get("osBeta")));
        feedback.put("public", false);
        feedback.put("createdTime", System.currentTimeMillis());
        feedback.put("attachments", new ArrayList<>());
        feedbacks.add(feedback);
        return feedback;
    }

    /** The account's feedback of one kind (OS beta or not), or of both kinds. */
    private List<Map<String, Object>> own(String account, boolean osBeta, boolean bothKinds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> feedback : feedbacks) {
            if (account.equals(feedback.get("account")) && (bothKinds || feedback.get("osBeta").equals(osBeta))) {
                list.add(feedback);
            }
        }
        return list;
    }

    private Map<String, Object> feedback(String account, Object id) throws Refusal {
        List<Map<String, Object>> found = filter(own(account, false, true), "id", id);
        if (id == null || found.isEmpty()) {
            throw new Refusal(404, 4016, "no feedback " + id);
        }
        return found.get(0);
    }

    /** Stores the files of the request; the other values are kept with them, a reportId attaches them to that feedback. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> upload(Map<String, Object> params) {
        Map<String, Object> upload = new LinkedHashMap<>();
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Map && ((Map<?, ?>) entry.getValue()).containsKey("data")) {
                Map<String, Object> file = (Map<String, Object>) entry.getValue();
                String name = (nextId++) + "-" + file.get("fileName");
                uploadedFiles.put(name, Base64.getDecoder().decode((String) file.get("data")));
                urls.add(base + "files/" + name);
            } else {
                upload.put(entry.getKey(), entry.getValue());
            }
        }
        upload.put("urls", urls);
        uploads.add(upload);
        for (Map<String, Object> feedback : feedbacks) {
            if (feedback.get("id").equals(params.get("reportId"))) {
                ((List<Object>) feedback.get("attachments")).addAll(urls);
            }
        }
        return upload;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String key) {
        return data.containsKey(key) ? (Map<String, Object>) data.get(key) : new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return data.containsKey(key) ? (List<Map<String, Object>>) data.get(key) : new ArrayList<>();
    }

    /** Entries whose key equals the value; all entries when no value is given. */
    private static List<Map<String, Object>> filter(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> entry : list) {
            if (value == null || value.equals(entry.get(key))) {
                found.add(entry);
            }
        }
        return found;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static class Refusal extends Exception {
        final int status;
        final int errorCode;

        Refusal(int status, int errorCode, String message) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }
}
