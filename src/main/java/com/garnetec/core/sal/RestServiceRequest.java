package com.garnetec.core.sal;

import android.os.Looper;
import android.support.annotation.Nullable;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.sal.utils.ServiceQueryConverter;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkUtils;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The class implements logic for preparing and sending network request to SAL (Garnetec
 * endpoint).
 */
public final class RestServiceRequest implements Cloneable {

    private static final String TAG = RestServiceRequest.class.getSimpleName();

    /**
     * Maximum number of idle connections kept in the shared connection pool.
     */
    private static final int MAX_IDLE_CONNECTIONS = 30;

    // Shared pool: idle connections are kept alive for 10 seconds.
    private static ConnectionPool connectionPool = new ConnectionPool(MAX_IDLE_CONNECTIONS,
            10L, TimeUnit.SECONDS);

    /**
     * Returns the error code when network was timed out.
     */
    public static final int TIMEOUT_ERROR_CODE = -1;
    /**
     * Returns the error code when network was turn off.
     */
    public static final int IO_ERROR_CODE = -2;

    /**
     * Returns the error code when cache is not valid anymore but there were no connection to network.
     */
    public static final int UNAVAILABLE_NETWORK_ERROR_CODE = -3;

    /**
     * Default length of timeout for network request, in seconds.
     */
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * Default length of timeout for network connection, in seconds.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10;

    /**
     * Enumerates HTTP request methods: GET, POST, PUT и DELETE.
     */
    private HttpMethod requestMethod = HttpMethod.Get;

    /**
     * URL of the resource on the remote server.
     */
    private URL requestEndpoint;

    /**
     * List of HTTP headers.
     */
    private Map<String, String> requestHeaders = new HashMap<>();
    /**
     * List of simple GET parameters.
     */
    private Map<String, String> requestParameters = new HashMap<>();

    /**
     * List of array GET parameters.
     */
    private Map<String, String[]> requestArrayParameters = new HashMap<>();
    /**
     * The array of bytes that is request body.
     */
    private byte[] requestContent;
    /**
     * Multipart request body.
     */
    private RequestBody requestMultipartContent;
    /**
     * Byte array MIME type.
     */
    private MediaType requestContentType;
    /**
     * { @ Link BaseQuery } SAL object model queries.
     */
    private BaseQuery query = null;

    /**
     * { @ Link BaseQuery } SAL object model queries list.
     */
    private List<BaseQuery> queries;

    /**
     * Set by the body-query setters and never reset, so a later setQuery still reports a body
     * query.
     */
    private boolean isBodyQuery = false;

    /**
     * Length of timeout for network request.
     */
    private int timeout;

    /**
     * Length of timeout for network connection.
     */
    private int connectionTimeout;

    /**
     * Notified in insertion order; the same listener added twice is notified twice.
     */
    private LinkedBlockingQueue<RequestListener> listeners = new LinkedBlockingQueue<>();

    /**
     * Replaced on every send; cancelRequest reaches only this latest client.
     */
    private OkHttpClient okHttpClient;

    /**
     * Null until send; the URL and body getters switch source once it is set.
     */
    private Request request;

    /**
     * Read only when send builds the client, so it must be set before send.
     */
    private boolean withoutHeaders = false;

    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONNECTION = "Connection";

    /**
     * Constructor.
     *
     * @param requestEndpoint URL of the resource on the remote server.
     * @param requestMethod   Enumerates HTTP request methods: GET, POST, PUT и DELETE.
     */
    public RestServiceRequest(@Nonnull URL requestEndpoint, @Nonnull HttpMethod requestMethod) {
        this.requestEndpoint = requestEndpoint;
        this.requestMethod = requestMethod;
    }

    @Override
    public RestServiceRequest clone() {
        try {
            return (RestServiceRequest) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Adds list of headers to a current request.
     *
     * @param headers List of HTTP headers
     * @return Current network request.
     */
    @Nonnull
    public RestServiceRequest addHeaders(@Nonnull Map<String, String> headers) {
        requestHeaders.putAll(headers);
        return this;
    }

    /**
     * Adds one header to a current request.
     *
     * @param name  Name of HTTP header
     * @param value Value of HTTP header
     * @return Current network request.
     */
    @Nonnull
    public RestServiceRequest addHeader(@Nonnull String name, @Nonnull String value){
        requestHeaders.put(name, value);
        return this;
    }


    /**
     * Adds list of simple GET parameters to a current request.
     *
     * @param parameters List of parameters
     * @return Current network request.
     */
    @Nonnull
    public RestServiceRequest addParameters(@Nonnull Map<String, String> parameters) {
        requestParameters.putAll(parameters);
        return this;
    }

    /**
     * Adds one simple GET parameter to a current request.
     *
     * @param name  Name of the parameter
     * @param value Value of the parameter
     * @return Current network request.
     */
    @Nonnull
    public RestServiceRequest addParameter(@Nonnull String name, @Nonnull String value){
        requestParameters.put(name, value);
        return this;
    }

    /**
     * Remove simple parameter from current request.
     * @param name parameter key
     */
    public void removeParameter(@Nonnull String name) {
        // Only simple parameters are removed; array values under the same name are still sent.
        if (requestParameters.containsKey(name)) {
            requestParameters.remove(name);
        }
    }

    /**
     * Adds array parameter to request.
     * @param name name of the parameter.
     * @param values array of strings. Has same meaning as simple parameters with same key.
     * @return Current network request.
     */
    public RestServiceRequest addArrayParameter(String name, String[] values){
        // Replaces any earlier array under this name rather than appending to it.
        requestArrayParameters.put(name, values);
        return this;
    }

    /**
     * Set request content. Used in POST and PUT requests.
     * @param requestContent data to send.
     * @return current request.
     */
    public RestServiceRequest setContent(byte[] requestContent){
        this.requestContent = requestContent;
        return this;
    }

    /**
     * Set a multipart content.
     * @param requestMultipartContent The object to send to the web server.
     */
    public void setMultipartContent(RequestBody requestMultipartContent) {
        this.requestMultipartContent = requestMultipartContent;
    }

    /**
     * Set request content type. Used in POST and PUT requests.
     * All kinds of binary data can be send.
     * @param requestContentType type of data to send.
     * @return current request.
     */
    public RestServiceRequest setContentType(MediaType requestContentType){
        this.requestContentType = requestContentType;
        return this;
    }

    /**
     * Sets the maximum allowed write and read I/O inactivity before timing out.
     * @param timeout the timeout value to be used in seconds
     * @return current request.
     */
    public RestServiceRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Sets the connect timeout value in seconds.
     *
     * @param connectionTimeout - timeout.
     * @return current request.
     */
    public RestServiceRequest setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    /**
     * Sends current network request to SAL
     */
    public void send() {
        // Only logged; enqueue is asynchronous, so the call does not block this thread either way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            GarnetecLogger.logInfo(TAG, "Send network request from UI thread!");
        }

        // A null request means no endpoint or an unmatched method; listeners still get a failure
        // on the calling thread, and no client is built.
        request = buildRequest();
        if (request == null) {
            RestServiceRequestResult result = new RestServiceRequestResult();
            result.setSuccess(false);
            result.setWebException("Exception without message");
            notifyListeners(result);
            return;
        }

        // A new client per send, but all share the static pool, so sockets are reused across
        // requests.
        final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectionPool(connectionPool)
                .connectTimeout(this.getConnectionTimeout(), TimeUnit.SECONDS)
                .writeTimeout(this.getTimeout(), TimeUnit.SECONDS)
                .readTimeout(this.getTimeout(), TimeUnit.SECONDS);

        if (withoutHeaders) {
            // A network interceptor runs after OkHttp has added its default headers, so this
            // strips those defaults as well as any the caller set under these four names,
            // including a body's Content-Type.
            okHttpClientBuilder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();

                    Request.Builder builder = originalRequest.newBuilder()
                            .removeHeader(HEADER_ACCEPT_ENCODING)
                            .removeHeader(HEADER_USER_AGENT)
                            .removeHeader(HEADER_CONTENT_TYPE)
                            .removeHeader(HEADER_CONNECTION);

                    Request newRequest = builder.build();

                    return chain.proceed(newRequest);
                }
            });
        }

        okHttpClient = okHttpClientBuilder.build();

        GarnetecLogger.logInfo("Connection pool debug",
                "\nIdle connection count:" + connectionPool.idleConnectionCount()+"/"+ MAX_IDLE_CONNECTIONS+
                        "\nConnection count:"+connectionPool.connectionCount());

        Call call = okHttpClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                    // One result object per send, because each send creates a new callback; it is
                    // filled on an OkHttp worker thread, not the caller's.
                    RestServiceRequestResult result = new RestServiceRequestResult();

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Order matters: a timeout is always -1. Other failures are -2 only when
                        // the device reports no network and the host did not fail to resolve.
                        // Everything else, including unknown hosts, is -3 with no message.
                        if (e instanceof SocketTimeoutException) {
                            result.setResponceCode(TIMEOUT_ERROR_CODE);
                            result.setWebException(e .getMessage() != null ? e.getMessage() : "Socket timeout exception");
                        } else if (!(e instanceof UnknownHostException) && !NetworkUtils.getInstance().isNetworkAvailable()){
                            result.setResponceCode(IO_ERROR_CODE);
                            result.setWebException(e .getMessage() != null ? e.getMessage() : "Exception without message");
                        } else {
                            result.setResponceCode(UNAVAILABLE_NETWORK_ERROR_CODE);
                        }
                        result.setSuccess(false);
                        notifyListeners(result);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Success means an HTTP 2xx code; other codes still deliver headers, body
                        // and reason phrase.
                        result.setSuccess(response.isSuccessful());
                        String res;
                        try {
                            result.setHeaders(response.headers());
                            // Reading the body as a string consumes it. If that read fails, the
                            // code becomes -2 and success false, even for a 2xx response.
                            res = response.body().string();
                            result.setResponse(res);
                            result.setResponceCode(response.code());
                            result.setWebException(response.message());
                        } catch (IOException e) {
                            result.setResponceCode(IO_ERROR_CODE);
                            result.setSuccess(false);
                            result.setWebException(e.getMessage());
                        }
                        notifyListeners(result);
                    }
                }
        );
    }

    @Nullable
    public Request buildRequest() {
        if (requestEndpoint == null) {
            return null;
        }
        Request.Builder result = new Request.Builder();

        final HttpUrl.Builder urlBuilder = HttpUrl.get(this.requestEndpoint).newBuilder();
        // Simple parameters come first, then array values. A key present in both, or an array such
        // as {"a","b"}, becomes repeated pairs like ?k=a&k=b. HashMap order across keys is
        // unspecified.
        for (Map.Entry<String, String> map : requestParameters.entrySet()) {
            urlBuilder.addQueryParameter(map.getKey(), map.getValue());
        }
        for (Map.Entry<String, String[]> map : requestArrayParameters.entrySet()) {
            final String[] params = map.getValue();
            for (String param : params) {
                urlBuilder.addQueryParameter(map.getKey(), param);
            }
        }

        final HttpUrl url = urlBuilder.build();
        result.url(url);

        // add headers
        for (Map.Entry<String, String> map : requestHeaders.entrySet()) {
            result.addHeader(map.getKey(), map.getValue());
        }
        RequestBody requestBody = null;
        // Raw content is used only when both bytes and type are set. Otherwise the multipart body
        // wins, and with neither an empty body is used.
        if (requestContent != null && requestContentType != null) {
            requestBody = RequestBody.create(requestContentType, requestContent);
        }else if (requestMultipartContent != null) {
            requestBody = this.requestMultipartContent;
        } else {
            // set Content-Length header
            requestBody = RequestBody.create(null, new byte[0]);
        }

        // GET ignores any body set above. Update is sent as PUT.
        switch (requestMethod) {
            case Get:
                return result.build();
            case Post:
                return result.post(requestBody).build();
            case Delete:
                return result.delete(requestBody).build();
            case Update:
                return result.put(requestBody).build();
        }

        // Reached only for a method not listed above; send treats null as a failure.
        return null;
    }

    public void setWithoutHeaders(boolean withoutHeaders) {
        this.withoutHeaders = withoutHeaders;
    }

    public void setDefaultJsonPostHeaders () {
        // Adds nothing until the configuration is initialized. Otherwise it replaces any headers
        // already set under these names.
        if (AppConfigurationManager.isInitialized()) {
            addHeaders(new HashMap<String, String>(){{
                put("Content-Type", "application/json");
                put("Accept", "application/json");
                put("X-Garnetec-Language", AppConfigurationManager.getInstance().getSelectedLanguage());
            }});
        }
    }

    @Nullable
    public String getRequestFullUrlWithBody() {
        // Before send, the URL is rebuilt from the current parameters. After send, it comes from
        // the stored request, so parameters added later are not shown.
        if (request == null) {
            Request.Builder result = new Request.Builder();
            final HttpUrl.Builder urlBuilder = HttpUrl.get(this.requestEndpoint).newBuilder();
            for (Map.Entry<String, String> map : requestParameters.entrySet()) {
                urlBuilder.addQueryParameter(map.getKey(), map.getValue());
            }
            for (Map.Entry<String, String[]> map : requestArrayParameters.entrySet()) {
                final String[] params = map.getValue();
                for (String param : params) {
                    urlBuilder.addQueryParameter(map.getKey(), param);
                }
            }
            final HttpUrl url = urlBuilder.build();
            result.url(url);

            StringBuilder builder = new StringBuilder();
            builder.append(result.build().url());
            if (isBodyQuery() && query != null) {
                builder.append(ServiceQueryConverter.convertToRequestBody(query));
            }
            return builder.toString();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(request.url());
        if (isBodyQuery()) {
            builder.append(ServiceQueryConverter.convertToRequestBody(query));
        }
        return builder.toString();
    }

    @Nonnull
    public String getRequestFullUrl() {
        if (request == null) {
            Request.Builder result = new Request.Builder();

            final HttpUrl.Builder urlBuilder = HttpUrl.get(this.requestEndpoint).newBuilder();
            for (Map.Entry<String, String> map : requestParameters.entrySet()) {
                urlBuilder.addQueryParameter(map.getKey(), map.getValue());
            }
            for (Map.Entry<String, String[]> map : requestArrayParameters.entrySet()) {
                final String[] params = map.getValue();
                for (String param : params) {
                    urlBuilder.addQueryParameter(map.getKey(), param);
                }
            }
            final HttpUrl url = urlBuilder.build();
            result.url(url);
            // An unset builder method is GET, so before send this reports GET whatever
            // requestMethod is.
            return result.build().method() + " " + result.build().url().toString();
        }

        return request.method() + " " + request.url().toString();
    }

    @Nonnull
    public String getRequestBody() {
        if (request == null) {
            return isBodyQuery() && query != null
                    ? ServiceQueryConverter.convertToRequestBody(query)
                    : "";
        }

        return isBodyQuery()
                ? ServiceQueryConverter.convertToRequestBody(query)
                : "";
    }

    @Nonnull
    public Map<String, String> getRequestParameters() {
        // Returns the live map; changes to it affect the next built request.
        return requestParameters;
    }

    @Nonnull
    public RestServiceRequest addListener(@Nonnull RequestListener listener) {
        listeners.add(listener);
        return this;
    }

    @Nonnull
    public RestServiceRequest clearListener() {
        listeners.clear();
        return this;
    }

    private void notifyListeners(@Nonnull RestServiceRequestResult result) {
        // LinkedBlockingQueue iteration tolerates listeners being added or cleared while results
        // are delivered from the worker thread, without a ConcurrentModificationException.
        for (RequestListener listener : listeners) {
            if (requestEndpoint != null) {
                listener.requestResult(requestEndpoint.toString(), result);
            } else {
                listener.requestResult("", new RestServiceRequestResult() {{
                    setSuccess(false);
                }});
            }
        }
    }

    public BaseQuery getQuery() {
        return query;
    }

    public boolean isBodyQuery() {
        return isBodyQuery;
    }

    /**
     * Sets GET parameters related to BaseQuery as parameters of current request.
     *
     * @param query SAL model query object @see {@link BaseQuery}.
     */
    public void setQuery(BaseQuery query){
        this.query = query;
        if (this.query != null) {
            // Converted parameters overwrite simple parameters of the same name; isBodyQuery is
            // left as it was.
            final HashMap<String, String> parameters = ServiceQueryConverter.convertToRequestParams(this.query);
            if (!parameters.isEmpty()) {
                requestParameters.putAll(parameters);
            }
        }
    }

    /**
     * Set BaseQuery as body of request.
     *
     * @param query SAL model query object @see {@link com.garnetec.core.queries.BaseQuery}.
     */
    public void setBodyQuery(BaseQuery query){
        this.query = query;
        isBodyQuery = true;
        if (this.query != null) {
            String body = ServiceQueryConverter.convertToRequestBody(this.query);
            // An empty converted body leaves any earlier content in place; with none, an empty
            // body is sent.
            if (!body.isEmpty()) {
                setContentType(MediaType.parse("application/json; charset=utf-8"));
                // getBytes uses the platform default charset, which on Android is UTF-8 and
                // matches the declared type.
                setContent(body.getBytes());
            }

            // The count flag goes into the URL query even though the query itself is sent in the
            // body.
            if (query.getIsCount()!=null&&query.getIsCount()) {
                requestParameters.put(ServiceQueryConverter.countString, String.valueOf(true));
            }
        }
    }

    public void setBatchBodyQuery(List<BaseQuery> queries){
        this.queries = queries;
        isBodyQuery = true;
        // For a null or empty list only isBodyQuery changes; no content is set.
        if (this.queries != null && queries.size() > 0) {
            StringBuilder bodyBuilder = new StringBuilder();
            bodyBuilder.append("[");
            for (BaseQuery query : queries) {
                bodyBuilder.append(ServiceQueryConverter.convertToRequestBody(query));
                bodyBuilder.append(",");
            }

            // The loop always ends with a comma, so it is dropped. Example: two queries A and B
            // give "[A,B]".
            if (bodyBuilder.lastIndexOf(",") == bodyBuilder.length() -1) {
                bodyBuilder.deleteCharAt(bodyBuilder.length() - 1);
            }

            bodyBuilder.append("]");

            setContentType(MediaType.parse("application/json; charset=utf-8"));
            setContent(bodyBuilder.toString().getBytes());
        }
    }

    /**
     * Unlike the BaseQuery overload, this leaves isBodyQuery and query unchanged, so
     * getRequestBody does not report this content.
     */
    public void setBodyQuery(String query){
        setContentType(MediaType.parse("application/json; charset=utf-8"));
        setContent(query.getBytes());
    }

    public int getTimeout() {
        // Zero or negative means unset. The default of 30 seconds is written back, so later reads
        // return it too.
        if (timeout <= 0) {
            timeout = DEFAULT_TIMEOUT;
        }

        return timeout;
    }

    public int getConnectionTimeout() {
        // Zero or negative means unset; the default of 10 seconds is written back.
        if (connectionTimeout <= 0) {
            connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
        }

        return connectionTimeout;
    }

    /**
     * Each send builds a new client with its own dispatcher, so this cancels only the calls of the
     * latest send on this instance; calls of earlier sends, or of other requests sharing the pool,
     * keep running.
     */
    public void cancelRequest() {
        if (okHttpClient == null) {
            return;
        }

        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    public RestServiceRequest setAcceptEncoding() {
        return this;
    }
}
