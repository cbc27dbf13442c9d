/*
 * Runs requests to the server and keeps the documents it returns. A request is recorded by
 * transaction id in the RequestManager, wrapped in a FutureTask tracked in _runningMap for cancel,
 * and run on a cached pool. Account requests first check for a token under _accessTokenUpdateLock;
 * all others go straight to send or download, which report through fail, serverError or
 * onServerResponse. originalId maps a re-issued request's id back to the id the caller holds. A
 * SETUP_INFO answer feeds addDocuments and re-issues requests that were refused for a changed
 * country.
 */
package com.samsung.android.voc.beta.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.samsung.android.voc.beta.common.network.http.BaseUrl;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.ICommonDataListener;
import com.samsung.android.voc.beta.engine.log.LogType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Talks to the VOC server and keeps the documents (categories, FAQ, step-by-step) it sends.
 * <p>
 * Protocol: every request is an HTTP POST of a JSON object (the parameter map; a File value is
 * sent as {"fileName", "data" (base64)}) to {host}voc/{RequestType name}, with the headers
 * X-Client-Id, X-Session-Key, X-Timestamp, X-Signature and, for requests with account data,
 * Authorization ("Bearer " + Samsung-account token). The answer is {"result": [maps]} on 2xx, else {"errorCode": n, "message": s}.
 * Downloads are plain GETs of the given URL. Requests run on a thread pool and report through
 * {@link IListener}: statusCode 11 bad URL, 12 no network or server unreachable, 13 bad status
 * (errorCode then holds the server's code, e.g. 4004 session expired, 4036 country changed).
 */
public class VocEngine {
    /**
     * Tag used by fail when it logs a failure.
     */
    static String _TAG = VocEngine.class.getSimpleName();

    public static final int STATUS_BAD_URL = 11;
    public static final int STATUS_NO_NETWORK = 12;
    public static final int STATUS_BAD_STATUS = 13;
    /**
     * Values of the answer's errorCode that serverError acts on.
     */
    static final int ERROR_SESSION_EXPIRED = 4004;
    static final int ERROR_COUNTRY_CHANGED = 4036;

    /**
     * Every callback is made from the pool thread that runs the request, not from the main thread.
     */
    public interface IListener {
        void onDownloadProgress(int transactionId, long soFar, long total);

        void onUploadProgress(int transactionId, long soFar, long total);

        void onException(int transactionId, RequestType type, int statusCode, int errorCode, String message);

        void onServerResponse(int transactionId, RequestType type, int statusCode, List<Map<String, Object>> result);
    }

    /**
     * The constant's name is the last path segment of the request URL built in send.
     */
    public enum RequestType {
        APP_ERROR_REPORT(false), BETA_APP_APK(false), BETA_EULA(false), BETA_EULA_AGREEMENT(true),
        BETA_NOTICE_LIST(false), CARD(false), EULA_AGREEMENT(true), FEEDBACKS_DETAIL(true),
        FEEDBACKS_REMOVE(true), FILEUPLOAD(true), IMAGE_DOWNLOAD(false), NOTICE_LIST(false),
        OS_BETA_CHECK(true), OS_BETA_FEEDBACK_DETAIL(true), OS_BETA_FEEDBACK_REMOVE(true),
        OS_BETA_REGISTRATION(true), OS_BETA_WITHDRAW(true), QNA_EVALUATION(true), QNA_OPEN(true),
        QNA_PUBLIC(true), SETUP_INFO(false), UNKNOWN(false), USABILITY_LOG2(false);

        /** true: the request carries account data and waits until a Samsung-account token exists. */
        final boolean _needsAccount;

        RequestType(boolean needsAccount) {
            _needsAccount = needsAccount;
        }
    }

    public enum DocumentType {
        CATEGORY, FAQ, STEP, STEP_BY_STEP
    }

    /**
     * A refused request kept to be sent again; _transactionId is the id the caller knows.
     */
    static class RequestItem {
        final int _transactionId;
        final RequestType _requestType;
        final Map<String, Object> _parameterMap;

        RequestItem(int transactionId, RequestType requestType, Map<String, Object> parameterMap) {
            _transactionId = transactionId;
            _requestType = requestType;
            _parameterMap = parameterMap;
        }
    }

    /**
     * notifyTokenUpdated calls notifyAll on this object, and request tasks test for a token while
     * holding it.
     */
    final Object _accessTokenUpdateLock = new Object();
    /**
     * Every use in this class synchronizes on the manager itself.
     */
    final RequestManager _requestManager = new RequestManager();

    private final Context _context;
    private final String _clientId;
    private final IListener _listener;
    /** The device's identity: made with the engine's first request; none before (VocApplication allows for that). */
    private volatile DeviceInfo _deviceInfo;
    private final ObjectMapper _mapper = new ObjectMapper();
    /**
     * A cached pool adds threads as needed, so a task that blocks does not hold up the other
     * requests.
     */
    private final ExecutorService _executor = Executors.newCachedThreadPool();
    /**
     * Transaction id to running task; forget and cancel remove entries.
     */
    private final Map<Integer, Future<?>> _runningMap = new ConcurrentHashMap<>();
    /**
     * Starts at 1; getAndIncrement hands each caller a distinct id.
     */
    private final AtomicInteger _nextTransactionId = new AtomicInteger(1);
    /**
     * Every document by id, subcategories included; a later document with the same id replaces the
     * earlier one.
     */
    private final Map<Integer, DocumentBase> _documentMap = new ConcurrentHashMap<>();
    /**
     * Only top-level categories (parentId -1); guarded by synchronizing on the list.
     */
    private final List<CategoryDocument> _categoryList = new ArrayList<>();
    private final List<BetaCategoryDocument> _betaCategoryList = new ArrayList<>();
    /**
     * setHostBase keeps a trailing "/", since send appends "voc/" straight to it.
     */
    private volatile String _hostBase = BaseUrl.SERVER;
    private volatile String _sessionKey;
    private volatile String _accountAccessToken;
    private StepByStepHistory _stepByStepHistory;

    public VocEngine(Context context, String clientId, IListener listener) {
        _context = context;
        _clientId = clientId;
        _listener = listener;
        // A new token from the common data wakes any request waiting for one.
        CommonData.getInstance().registerListener(new ICommonDataListener() {
            @Override
            public void updateAuthToken(String authToken) {
                notifyTokenUpdated();
            }
        });
    }

    public static boolean isBetaBinary() {
        return "beta".equalsIgnoreCase(BuildConfig.BUILD_TYPE);
    }

    public int getNextTransactionId() {
        return _nextTransactionId.getAndIncrement();
    }

    public int request(RequestType type, Map<String, Object> parameterMap) {
        int transactionId = getNextTransactionId();
        request(transactionId, type, parameterMap);
        return transactionId;
    }

    public void request(final int transactionId, final RequestType type, final Map<String, Object> parameterMap) {
        // The type is registered before the task is submitted, so bookkeeping exists before the
        // worker can finish or fail.
        synchronized (_requestManager) {
            _requestManager.addRequestType(transactionId, type);
        }
        submit(transactionId, new Runnable() {
            @Override
            public void run() {
                // Requests that do not need an account skip the token test.
                synchronized (_accessTokenUpdateLock) { // checked under the lock the token's arrival is told under
                    if (type._needsAccount && getSamsungAccountAccessToken() == null) {
                        // no token yet: wait for it, then the request is issued again under a new id
                        new TokenWaitRequestTask(VocEngine.this, type, parameterMap, transactionId).run();
                        forget(transactionId);
                        return;
                    }
                }
                // Sent outside the lock, so a slow connection never blocks a token notification.
                send(transactionId, type, parameterMap);
            }
        });
    }

    public void requestDownload(final int transactionId, final RequestType type, final String url, final String destPath,
                                final boolean shouldAuthenticate) {
        synchronized (_requestManager) {
            _requestManager.addRequestType(transactionId, type);
            // The URL is recorded beside the type; forget removes both.
            _requestManager.addImageURL(transactionId, url);
        }
        submit(transactionId, new Runnable() {
            @Override
            public void run() {
                download(transactionId, type, url, destPath, shouldAuthenticate);
            }
        });
    }

    public void cancel(int transactionId) {
        // cancel(true) interrupts the worker; send, download and fail check that flag and then
        // report nothing.
        Future<?> future = _runningMap.remove(transactionId);
        if (future != null) {
            future.cancel(true);
        }
        forget(transactionId);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public DeviceInfo getDeviceInfo() {
        return _deviceInfo;
    }

    /** The token given by setSamsungAccountInfo, else the one the common part holds (null = none yet; signed out is ""). */
    public String getSamsungAccountAccessToken() {
        // An explicitly set token wins even when empty: with _accountAccessToken "" the token is
        // "", so the method returns null without falling back to the common data.
        String token = _accountAccessToken != null ? _accountAccessToken : CommonData.getInstance().getSaToken();
        return token == null || token.isEmpty() ? null : token;
    }

    public void setSamsungAccountInfo(String userId, String loginId, String accessToken, String apiServerUrl) {
        _accountAccessToken = accessToken;
        // Wakes request tasks waiting on the lock so they can test for the token again.
        notifyTokenUpdated();
    }

    public void setHostBase(String hostBase) {
        _hostBase = hostBase.endsWith("/") ? hostBase : hostBase + "/";
    }

    public void setSessionKey(String sessionKey) {
        _sessionKey = sessionKey;
    }

    /** The composer hands it to DumpUploadService, whose own engine sends the logs under it. */
    public String getSessionKey() {
        return _sessionKey;
    }

    /** Base of the locally stored resources, as a URL for web views. */
    public String getDataPath() {
        return "file://" + _context.getFilesDir().getAbsolutePath() + "/";
    }

    public String getLocalResourcePathFromUrl(String url, boolean isImage) {
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        // The directory is not created here; download creates the parent of its destination.
        File dir = new File(_context.getFilesDir(), isImage ? "images" : "downloads");
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + name).getAbsolutePath();
    }

    // ----- documents -----

    /** Takes document maps (documentType CATEGORY, BETA_CATEGORY, FAQ, STEP_BY_STEP, STEP) as the server sends them. */
    public void addDocuments(List<Map<String, Object>> documentList) {
        if (documentList == null) {
            return;
        }
        for (Map<String, Object> map : documentList) {
            // Maps whose documentType matches none of the branches below are skipped.
            String type = string(map, "documentType");
            if ("BETA_CATEGORY".equals(type)) {
                // A missing or non-numeric id becomes -1.
                BetaCategoryDocument betaCategory = new BetaCategoryDocument(integer(map, "id", -1), string(map, "title"), logTypes(map));
                synchronized (_betaCategoryList) {
                    // Removes by category id before adding, so a resent category replaces the old
                    // one; when none is held, remove(null) changes nothing.
                    _betaCategoryList.remove(getBetaCategoryDocument(betaCategory.getCategoryId()));
                    _betaCategoryList.add(betaCategory);
                }
            } else if ("CATEGORY".equals(type)) {
                CategoryDocument category = buildCategory(map);
                // Subcategories are stored only in _documentMap and under their parent, not in the
                // top-level list.
                if (category.getParentId() == -1) {
                    synchronized (_categoryList) {
                        // a category sent again replaces the one held
                        for (int i = _categoryList.size() - 1; i >= 0; i--) {
                            if (_categoryList.get(i).getId() == category.getId()) {
                                _categoryList.remove(i);
                            }
                        }
                        _categoryList.add(category);
                    }
                }
            } else if ("FAQ".equals(type)) {
                FAQDocument faq = new FAQDocument(integer(map, "id", -1));
                fill(faq, map);
                for (Map<String, Object> link : maps(map, "actionLinks")) {
                    faq.addActionLink(string(link, "link"), string(link, "description"));
                }
                _documentMap.put(faq.getId(), faq);
            } else if ("STEP_BY_STEP".equals(type)) {
                StepByStepDocument stepByStep = new StepByStepDocument(integer(map, "id", -1));
                fill(stepByStep, map);
                stepByStep.setActionLink(string(map, "actionLink"));
                _documentMap.put(stepByStep.getId(), stepByStep);
                // Nested steps go through the same method, so each one's own documentType decides
                // how it is stored.
                addDocuments(maps(map, "steps"));
            } else if ("STEP".equals(type)) {
                StepDocument step = new StepDocument(integer(map, "id", -1));
                fill(step, map);
                for (Map<String, Object> answer : maps(map, "answers")) {
                    step.addAnswer(string(answer, "title"), string(answer, "link"), string(answer, "additionalLink"),
                            string(answer, "description"));
                }
                _documentMap.put(step.getId(), step);
            }
        }
    }

    public DocumentBase getDocument(int id) {
        return _documentMap.get(id);
    }

    public DocumentType getDocumentType(int id) {
        DocumentBase document = _documentMap.get(id);
        return document == null ? null : document.getType();
    }

    public CategoryDocument getCategoryDocument(int id) {
        DocumentBase document = _documentMap.get(id);
        // Categories reach _documentMap through buildCategory; ids of other document types give
        // null.
        return document instanceof CategoryDocument ? (CategoryDocument) document : null;
    }

    public List<CategoryDocument> getCategoryList() {
        synchronized (_categoryList) {
            // Returns a copy, so the caller can iterate without holding the lock.
            return new ArrayList<>(_categoryList);
        }
    }

    public BetaCategoryDocument getBetaCategoryDocument(int id) {
        synchronized (_betaCategoryList) {
            for (BetaCategoryDocument document : _betaCategoryList) {
                if (document.getCategoryId() == id) {
                    return document;
                }
            }
        }
        return null;
    }

    public List<BetaCategoryDocument> getBetaCategoryList() {
        synchronized (_betaCategoryList) {
            return new ArrayList<>(_betaCategoryList);
        }
    }

    public StepByStepHistory getStepByStepHistory() {
        return _stepByStepHistory;
    }

    public void setStepByStepHistory(StepByStepHistory stepByStepHistory) {
        _stepByStepHistory = stepByStepHistory;
    }

    /**
     * Recursive: each subcategory is built the same way and registered in _documentMap.
     */
    private CategoryDocument buildCategory(Map<String, Object> map) {
        CategoryDocument category = new CategoryDocument(integer(map, "id", -1));
        fill(category, map);
        category.setOrder(integer(map, "order", 0));
        category.setImageUrl(string(map, "imageUrl"));
        category.setBannerUrl(string(map, "bannerUrl"));
        List<Integer> idList = new ArrayList<>();
        if (map.get("documents") instanceof List) {
            for (Object id : (List<?>) map.get("documents")) {
                // Each entry must be a Number; any other value throws ClassCastException.
                idList.add(((Number) id).intValue());
            }
        }
        category.setDocumentIdList(idList);
        for (LogType logType : logTypes(map)) {
            category.addLogType(logType);
        }
        for (Map<String, Object> sub : maps(map, "subCategories")) {
            CategoryDocument subCategory = buildCategory(sub);
            // Set after fill, so the parent's id overrides any parentId in the sub-map.
            subCategory.setParentId(category.getId());
            category.addSubCategoryDocument(subCategory);
        }
        _documentMap.put(category.getId(), category);
        return category;
    }

    private static void fill(DocumentBase document, Map<String, Object> map) {
        // A missing parentId becomes -1, which addDocuments treats as top level.
        document.setParentId(integer(map, "parentId", -1));
        document.setTitle(string(map, "title"));
        document.setSubTitle(string(map, "subTitle"));
        document.setDescription(string(map, "description"));
        // modifiedTime is set only when it is numeric; otherwise the document keeps its own value.
        if (map.get("modifiedTime") instanceof Number) {
            document.setModifiedTime(((Number) map.get("modifiedTime")).longValue());
        }
    }

    private static List<LogType> logTypes(Map<String, Object> map) {
        List<LogType> list = new ArrayList<>();
        if (map.get("logTypes") instanceof List) {
            for (Object name : (List<?>) map.get("logTypes")) {
                // Names LogType.contains rejects are skipped.
                if (LogType.contains(String.valueOf(name))) {
                    list.add(LogType.valueOf(String.valueOf(name)));
                }
            }
        }
        return list;
    }

    private static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Non-string values become their toString, e.g. the number 5 gives "5".
        return value == null ? null : value.toString();
    }

    private static int integer(Map<String, Object> map, String key, int defaultValue) {
        Object value = map.get(key);
        // Only numbers count: the string "7" gives the default, and 7.9 gives 7.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Unchecked cast: the elements are not verified to be maps.
        return value instanceof List ? (List<Map<String, Object>>) value : Collections.<Map<String, Object>>emptyList();
    }

    // ----- transport -----

    private void submit(int transactionId, Runnable task) {
        // The device info is built on the calling thread before any task of this engine runs.
        if (_deviceInfo == null) {
            _deviceInfo = new DeviceInfo(_context);
        }
        FutureTask<Void> future = new FutureTask<>(task, null);
        // Put before execute: a fast task could otherwise finish and call forget first, leaving a
        // stale entry.
        _runningMap.put(transactionId, future);
        _executor.execute(future);
    }

    private void notifyTokenUpdated() {
        synchronized (_accessTokenUpdateLock) {
            _accessTokenUpdateLock.notifyAll();
        }
    }

    private void send(int transactionId, RequestType type, Map<String, Object> parameterMap) {
        // With no network the task fails with status 12 before any connection is opened.
        if (!isNetworkAvailable()) {
            fail(transactionId, type, STATUS_NO_NETWORK, 0, "no network");
            return;
        }
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(_hostBase + "voc/" + type.name()).openConnection();
        } catch (MalformedURLException e) {
            fail(transactionId, type, STATUS_BAD_URL, 0, e.getMessage());
            return;
        } catch (IOException e) {
            fail(transactionId, type, STATUS_NO_NETWORK, 0, e.toString());
            return;
        }
        try {
            // A null map is sent as {}; files are read during encode, so a read error lands in the
            // IOException branch as status 12.
            byte[] body = _mapper.writeValueAsBytes(encode(parameterMap == null ? new HashMap<String, Object>() : parameterMap));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A fixed length lets the body stream out without being buffered whole, so the
            // progress below follows real writes.
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "application/json");
            // Headers must be set before the output stream is opened, since that connects.
            addHeaders(connection, transactionId, type._needsAccount);
            try (OutputStream out = connection.getOutputStream()) {
                // Written in 8192-byte chunks: a 20000-byte body reports 8192, 16384, then 20000.
                for (int sent = 0; sent < body.length; ) {
                    int n = Math.min(8192, body.length - sent);
                    out.write(body, sent, n);
                    sent += n;
                    // remove is false, so the id mapping survives for the final report.
                    _listener.onUploadProgress(originalId(transactionId, false), sent, body.length);
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and above the error stream is read, and it may be null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            Map<?, ?> answer;
            try {
                answer = in == null ? new HashMap<>() : _mapper.readValue(in, Map.class);
            } catch (JsonProcessingException e) {
                answer = new HashMap<>(); // not the protocol's answer
            }
            // Any status outside 200–299, redirects included, is treated as a server error.
            if (status / 100 != 2) {
                // Without a numeric errorCode the HTTP status is used: a bare 500 gives errorCode
                // 500 and message "null".
                int errorCode = answer.get("errorCode") instanceof Number ? ((Number) answer.get("errorCode")).intValue() : status;
                serverError(transactionId, type, parameterMap, errorCode, String.valueOf(answer.get("message")));
                return;
            }
            // A 2xx answer without a result list fails with status 13 and the HTTP status as
            // errorCode.
            if (!(answer.get("result") instanceof List)) {
                fail(transactionId, type, STATUS_BAD_STATUS, status, "answer without result");
                return;
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> result = (List<Map<String, Object>>) answer.get("result");
            // Setup data is taken before the listener is told, so documents and re-issued requests
            // already exist in the callback.
            if (type == RequestType.SETUP_INFO) {
                takeSetupInfo(result);
            }
            forget(transactionId);
            // A cancelled task drops the answer even though it arrived.
            if (!Thread.currentThread().isInterrupted()) { // else cancelled
                _listener.onServerResponse(originalId(transactionId, true), type, status, result);
            }
        } catch (IOException e) {
            // Any IOException while encoding, writing or reading becomes status 12.
            fail(transactionId, type, STATUS_NO_NETWORK, 0, e.toString());
        } finally {
            connection.disconnect();
        }
    }

    private void download(int transactionId, RequestType type, String url, String destPath, boolean shouldAuthenticate) {
        if (!isNetworkAvailable()) {
            fail(transactionId, type, STATUS_NO_NETWORK, 0, "no network");
            return;
        }
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            // A malformed URL gives status 11; any other open failure gives 12.
            fail(transactionId, type, e instanceof MalformedURLException ? STATUS_BAD_URL : STATUS_NO_NETWORK, 0, e.toString());
            return;
        }
        try {
            // shouldAuthenticate only decides the Authorization header; the other headers are
            // always set.
            addHeaders(connection, transactionId, shouldAuthenticate);
            int status = connection.getResponseCode();
            // Only 200 is accepted; any other status fails with status 13 and that status as
            // errorCode.
            if (status != HttpURLConnection.HTTP_OK) {
                fail(transactionId, type, STATUS_BAD_STATUS, status, connection.getResponseMessage());
                return;
            }
            // -1 when the server sends no length, passed through as the progress total.
            long total = connection.getContentLength();
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            long soFar = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                // The loop ends when read returns -1 at the end of the body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    _listener.onDownloadProgress(transactionId, soFar, total);
                }
            }
            // The single result map gives the URL, the saved file's path and the bytes written.
            Map<String, Object> map = new HashMap<>();
            map.put("url", url);
            map.put("path", dest.getAbsolutePath());
            map.put("size", soFar);
            List<Map<String, Object>> result = new ArrayList<>();
            result.add(map);
            forget(transactionId);
            if (!Thread.currentThread().isInterrupted()) { // else cancelled
                _listener.onServerResponse(transactionId, type, status, result);
            }
        } catch (IOException e) {
            fail(transactionId, type, STATUS_NO_NETWORK, 0, e.toString());
        } finally {
            connection.disconnect();
        }
    }

    /** The account token goes only with requests that carry account data. */
    private void addHeaders(HttpURLConnection connection, int transactionId, boolean withAccount) {
        // The same timestamp goes into the header and into the signature.
        long timestamp = System.currentTimeMillis();
        connection.setRequestProperty("X-Client-Id", _clientId);
        connection.setRequestProperty("X-Timestamp", String.valueOf(timestamp));
        // Signed over the timestamp, the client id and the transaction id; a null signature leaves
        // the header off.
        String signature = Utility.generateSignature(timestamp, _clientId, String.valueOf(transactionId));
        if (signature != null) {
            connection.setRequestProperty("X-Signature", signature);
        }
        if (_sessionKey != null) {
            connection.setRequestProperty("X-Session-Key", _sessionKey);
        }
        // No Authorization header when the request needs no account or no token exists yet.
        String token = withAccount ? getSamsungAccountAccessToken() : null;
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
    }

    /** File values become {"fileName", "data"}; nested maps and lists are encoded likewise. */
    private Object encode(Object value) throws IOException {
        if (value instanceof File) {
            File file = (File) value;
            // The whole file is read into memory, its length cast to int.
            byte[] data = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                for (int read = 0; read < data.length; ) {
                    int n = in.read(data, read, data.length - read);
                    // Stops at the end of the stream; if the file shrank, the rest of the array
                    // stays zero.
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("fileName", file.getName());
            // NO_WRAP gives one base64 line without newlines.
            map.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
            return map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys become strings, and the LinkedHashMap keeps the input order.
                map.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(encode(item));
            }
            return list;
        }
        // Any other value is handed to Jackson unchanged.
        return value;
    }

    @SuppressWarnings("unchecked")
    private void takeSetupInfo(List<Map<String, Object>> result) {
        // An empty result adds no documents and re-issues nothing.
        if (result.isEmpty()) {
            return;
        }
        // Only the first map of the result is used.
        Map<String, Object> setup = result.get(0);
        addDocuments(maps(setup, "categories"));
        addDocuments(maps(setup, "betaCategories"));
        // the country is settled again: re-issue what was refused for a changed country
        synchronized (_requestManager) {
            // Drains the refused requests; each is sent again under a new id mapped back to the
            // caller's id. Nested synchronized blocks on the same manager are reentrant.
            for (RequestItem item; (item = _requestManager.removeCountryChangedRequestItem()) != null; ) {
                _requestManager.addRequestTransactionId(request(item._requestType, item._parameterMap), item._transactionId);
            }
        }
    }

    private void serverError(int transactionId, RequestType type, Map<String, Object> parameterMap, int errorCode, String message) {
        // Resolved before forget, and the mapping is removed because this is the final report.
        int originalId = originalId(transactionId, true);
        forget(transactionId);
        if (errorCode == ERROR_SESSION_EXPIRED) {
            // re-issued under the first id once the token is renewed
            _executor.submit(new TokenWaitRetryTask(this, type, parameterMap, originalId));
        } else if (errorCode == ERROR_COUNTRY_CHANGED) {
            synchronized (_requestManager) {
                // Held until the next SETUP_INFO answer is processed by takeSetupInfo.
                _requestManager.addCountryChangedRequestItem(new RequestItem(originalId, type, parameterMap));
            }
        }
        // The listener hears of the error in every case, the retried ones included, under the
        // caller's id.
        _listener.onException(originalId, type, STATUS_BAD_STATUS, errorCode, message);
    }

    private void fail(int transactionId, RequestType type, int statusCode, int errorCode, String message) {
        // A cancelled task reports nothing.
        if (Thread.currentThread().isInterrupted()) {
            return; // cancelled
        }
        Log.w(_TAG, type + " failed: " + statusCode + " " + errorCode + " " + message);
        int originalId = originalId(transactionId, true);
        forget(transactionId);
        _listener.onException(originalId, type, statusCode, errorCode, message);
    }

    /** The id the caller knows: a re-issued request answers under the id of the first one. */
    private int originalId(int transactionId, boolean remove) {
        synchronized (_requestManager) {
            // An id that was never re-issued maps to itself.
            if (!_requestManager.containsTransactionId(transactionId)) {
                return transactionId;
            }
            // Example: the caller's id 5 is refused with 4036; after setup, request() gives id 9
            // and maps 9 to 5, so every report for 9 arrives as 5.
            int originalId = _requestManager.removeRequestTransactionId(transactionId);
            if (!remove) {
                // With remove false the mapping is put back, as for upload progress.
                _requestManager.addRequestTransactionId(transactionId, originalId);
            }
            return originalId;
        }
    }

    private void forget(int transactionId) {
        // Clears the running entry and this id's records in the manager.
        _runningMap.remove(transactionId);
        synchronized (_requestManager) {
            _requestManager.removeRequestType(transactionId);
            _requestManager.removeImageURL(transactionId);
        }
    }
}
