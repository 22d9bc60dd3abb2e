/*
 * Sends form-encoded POSTs, GETs and multipart uploads through Apache HttpClient on a shared
 * thread pool, and hands each result to the request's listener. post, get and upload wrap the
 * blocking senders in an MCAsyncTask that runs on THREAD_POOL_EXECUTOR; POST and GET retry once on
 * an exception, and upload does not retry. POST and GET share one lazily built, thread-safe client
 * whose timeouts the POST path overwrites, while each upload builds and shuts down its own client.
 * The POST path stores session cookies from Set-Cookie headers into user preferences. All three
 * async paths pass the body through html2Str, then report success for non-empty text and failure
 * otherwise.
 */
package com.zaldevo.base.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTask;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTaskInterface;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.StringUtils;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.io.File;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MCHttpClient {
    private static String TAG = "MCHttpClient";
    /**
     * Shared client that getHttpClient builds once and then reuses for every POST and GET.
     */
    private static HttpClient mHttpClient;
    /**
     * Fallback in milliseconds (30 s), used when the config reports a connect timeout of 0.
     */
    private static int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * The work queue is bounded at 10, so ThreadPoolExecutor runs the first 20 concurrent tasks on
     * core threads, queues the next 10, then adds threads up to 128; beyond that the default
     * policy throws RejectedExecutionException. Example: 35 simultaneous requests give 20 core
     * threads, 10 queued tasks and 5 extra threads.
     */
    private static final int CORE_POOL_SIZE = 20;
    private static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * Seconds an idle non-core thread waits before it ends; the unit is given in the executor
     * constructor.
     */
    private static final int KEEP_ALIVE = 1;
    private static BlockingQueue sPoolWorkQueue = new LinkedBlockingQueue(10);
    /**
     * Names threads "AsyncTask #0", "AsyncTask #1" and so on, from one counter shared by the whole
     * pool.
     */
    private static ThreadFactory sThreadFactory = new ThreadFactory() {
        private AtomicInteger mCount = new AtomicInteger();

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }

    };
    /**
     * Every MCAsyncTask started in this class runs on this executor.
     */
    public static Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);


    /**
     * Builds the shared client on the first call and returns the same instance afterwards, so
     * config is read only that first time and later config changes do not alter these settings.
     * Any Throwable during construction is swallowed, and null is returned.
     */
    private static synchronized HttpClient getHttpClient(Context context, MCNetwokConfigInteface config, final String userAgent) {
        HttpClient client = null;
        try {
            // 创建 HttpParams 以用来设置 HTTP 参数
            if (mHttpClient == null) {
                HttpParams httpParams = new BasicHttpParams();
                // A configured timeout of 0 becomes 30000 ms, and the same value is used for the
                // pool wait, the connect timeout and the socket read timeout.
                ConnManagerParams.setTimeout(httpParams, (config.getHttpConnectTimeOut() == 0 ? DEFAULT_TIMEOUT : config.getHttpConnectTimeOut()));
                HttpConnectionParams.setConnectionTimeout(httpParams, (config.getHttpConnectTimeOut() == 0 ? DEFAULT_TIMEOUT : config.getHttpConnectTimeOut()));
                HttpConnectionParams.setSoTimeout(httpParams, (config.getHttpConnectTimeOut() == 0 ? DEFAULT_TIMEOUT : config.getHttpConnectTimeOut()));
                // With Expect: 100-continue the client waits for the server's go-ahead before
                // sending a POST body, and stale-connection checks are skipped when a pooled
                // connection is reused.
                HttpProtocolParams.setUseExpectContinue(httpParams, true);
                HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
                // Redirects are not followed, so a 302 comes back as it is and the callers treat
                // it as a non-200 response.
                HttpClientParams.setRedirecting(httpParams, false);
                HttpConnectionParams.setTcpNoDelay(httpParams, true);
                HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

                // 设置我们的 HttpClient 支持 HTTP 和 HTTPS 两种模式
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                // 使用 HttpParams 和 SchemeRegistry 创建一个 ClientConnectionManager
                ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

                // 使用 ClientConnectionManager 和 HttpParams 创建 HttpClient
                mHttpClient = new DefaultHttpClient(cm, httpParams);
                // 按系统的代理设置连接
                ((DefaultHttpClient) mHttpClient).setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));
            }
            client = mHttpClient;
        } catch (Throwable e) {
        }
        return client;
    }

    private static String getResponseFromHttpClient(MCBaseRequest request, MCNetwokConfigInteface config, Context context) throws Exception {
        HttpClient client = MCHttpClient.getHttpClient(context, config, getUserAgent(context));
        // These values go into the shared client's params, so the configured timeouts are replaced
        // with 15 s for this request and for every later one that does not override them per
        // request.
        client.getParams().setIntParameter(
                HttpConnectionParams.SO_TIMEOUT, 15 * 1000);// 15s 的响应超时,发起网页访问成功，但网页无响应
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);// 15s 的连接超时,网络不通
        String realyBack = "";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (request.requestUrl.startsWith("http://") || request.requestUrl.startsWith("https://")) {
            HttpPost httpPost = new HttpPost(request.requestUrl);
            // The login type comes from the config, falling back to the value saved in user
            // preferences when the config gives null or an empty string.
            String loginType = config.getLoginType(context);
            if (TextUtils.isEmpty(loginType)) {
                loginType = MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).getString(Contants.LOGINTYPE);
            }
            // The same login type is sent under two names, ahead of the request's own parameters.
            params.add(new BasicNameValuePair("loginType", loginType));
            params.add(new BasicNameValuePair("params.loginType", loginType));
            // The learloginType user info is sent as unTyxlLoginToken, falling back to the saved
            // ADDRESS preference when it is empty.
            String learLoginType =  MCSaveData.getUserInfo("learloginType",context).toString();
           if(TextUtils.isEmpty(learLoginType)){
                learLoginType = MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).getString(Contants.ADDRESS);
            }
            params.add(new BasicNameValuePair("unTyxlLoginToken",learLoginType));
            // Keys whose value is null are left out entirely rather than sent empty; other values
            // are sent through toString().
            for (String key : request.requestParams.keySet()) {
                if ((request.requestParams.get(key) == null))
                    continue;
                params.add(new BasicNameValuePair(key, request.requestParams.get(key).toString()));
            }
            // File parameters travel here only as name/value text, the value exactly as given, not
            // as file contents; upload is the path that sends the bytes.
            if (request.fileParams != null && request.fileParams.size() > 0) {
                for (NameValuePair fileParam : request.fileParams) {
                    params.add(new BasicNameValuePair(fileParam.getName(),
                            fileParam.getValue()));
                }
            }

            StringUtils.printRequestInfo(request.requestUrl, params);
            // UTF-8 encoding makes non-ASCII values arrive as percent-encoded UTF-8 bytes.
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(httpPost);
            // Headers are logged and cookies saved before the status is checked, so a non-200
            // response can still update the stored session.
            logHeaders(response);

            /**
             * 本地保存cookies
             */
            saveCookies(response);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                // Reading the whole entity also hands the connection back to the shared pool.
                realyBack = EntityUtils.toString(entity, HTTP.UTF_8);
            }
            // Aborting frees the connection when a non-200 body was left unread; after a 200 the
            // entity has already been consumed.
            httpPost.abort();
        }
        return realyBack;
    }

    /**
     * 保存Cookie
     *
     * @param response
     */
    public static void saveCookies(HttpResponse response) {
        // A response without Set-Cookie gives an empty array, so nothing is stored.
        Header[] mHeaderCookies = response.getHeaders("Set-Cookie");
        if (mHeaderCookies == null)
            return;
        Header header;
        String valueStr;
        String[] valueSplit;
        for (int i = 0; i < mHeaderCookies.length; i++) {
            header = mHeaderCookies[i];

            // Each Set-Cookie header overwrites Const.COOKIE_VALUE and the COOKIES preference with
            // its full value, so when there are several headers the last one wins.
            Const.COOKIE_VALUE = header.getValue();
            MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).putString(Contants.COOKIES, Const.COOKIE_VALUE);//保存cookies
            valueStr = header.getValue();

            // Splits on ';'. Only the first segment lacks a leading space, so later attributes
            // such as " Path" keep the space and never match a key. Example: "k=v; Path=/;
            // HttpOnly" gives "k" with "v", " Path" with "/", and skips " HttpOnly".
            valueSplit = valueStr.split(";");
            for (int j = 0; j < valueSplit.length; j++) {
                // A segment that contains HttpOnly anywhere, or has no '=', is skipped. Key and
                // value split at the first '=', so "a=b=c" gives key "a" and value "b=c".
                if (!valueSplit[j].contains("HttpOnly") && valueSplit[j].contains("=")) {
                    String key = valueSplit[j].substring(0, valueSplit[j].indexOf("="));
                    String value = valueSplit[j].substring(valueSplit[j].indexOf("=") + 1);
                    // Only the cookie key and the session-id key are stored, each under its own
                    // name. Empty values are not written, so the previous value stays.
                    if (Const.COOKIE_KEY.equals(key)
                            || Const.JSESSIONID_KEY.equals(key)) {
                        if (!TextUtils.isEmpty(value)) {
                            MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).putString(key, value);
                        }
                    }

                }
            }
        }
    }

    /**
     * Blocking GET whose 3 s timeouts are set on this request only, overriding the shared client's
     * values. It returns the body for status 200 and an empty string otherwise, and exceptions
     * propagate.
     */
    public static String getResponseOfGetMethod(MCBaseRequest request, MCNetwokConfigInteface config, Context context) throws Exception {
        HttpClient client = MCHttpClient.getHttpClient(context, config, getUserAgent(context));
        HttpGet get = new HttpGet(request.requestUrl);
        get.getParams().setIntParameter(
                HttpConnectionParams.SO_TIMEOUT, 3000);// 3s 的响应超时
        get.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);// 3s 的连接超时
        HttpResponse response2 = client.execute(get);
        logHeaders(response2);
        String realyBack2 = "";
        int code = response2.getStatusLine().getStatusCode();
        if (code == 200) {
            HttpEntity entity = response2.getEntity();
            realyBack2 = EntityUtils.toString(entity, HTTP.UTF_8);
        } else {
            // Because redirects are disabled, a 302 arrives here; it is only printed, and the
            // caller still gets an empty string.
            if (code == 302) {
                System.out.println("请求返回状态不是200：" + code);
            }
        }
        // Releases the connection when the body was not read.
        get.abort();
        return realyBack2;
    }

    /**
     * Builds a User-Agent such as "mukewang/1.2 (Android 9; Brand Model Build/ABC123),Network
     * WIFI" from the package version, the OS release, the device brand, model and build id, and
     * the current network.
     */
    private static String getUserAgent(Context aContext) {
        String versionName = "";
        String packageName = aContext.getPackageName();
        String appName = "mukewang";

        PackageManager pm = aContext.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = pInfo.versionName;
        ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi takes precedence over mobile. A network that is still connecting already counts as
        // up.
        boolean isWifiConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        NetworkInfo wwanInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Mobile info can be null on devices without mobile data, and then mobile counts as
        // disconnected.
        boolean isNetConnected = wwanInfo != null ? wwanInfo.isConnectedOrConnecting() : false;
        MCNetworkDefine.MCNetworkStatus currentNetStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
        if (isWifiConnected) {
            currentNetStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
        } else {
            if (isNetConnected) {
                currentNetStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
            } else {
                currentNetStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
            }
        }

        // NONE is labelled "Unkonw", WWAN is labelled "2G/3G" and WIFI is labelled "WIFI".
        String netName = "Unkonw";
        if (currentNetStatus == MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN) {
            netName = "2G/3G";
        } else if (currentNetStatus == MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI) {
            netName = "WIFI";
        }

        StringBuilder agent = new StringBuilder();
        agent.append(String.format("%s/%s (Android %s; %s Build/%s),Network %s",
                appName, versionName, android.os.Build.VERSION.RELEASE,
                android.os.Build.BRAND + " " + android.os.Build.MODEL,
                android.os.Build.ID, netName));
        return agent.toString();
    }

    /**
     * Logs each response header at info level as name:value.
     */
    private static void logHeaders(HttpResponse httpResponse) {
        Header[] headers = httpResponse.getAllHeaders();
        int len = headers.length;
        for (int i = 0; i < len; i++) {
            String value = headers[i].getValue();
            // Set-Cookie is matched case-insensitively, so its value is masked whatever
            // capitalisation the server uses.
            if ("Set-Cookie".equalsIgnoreCase(headers[i].getName())) {
                // 不输出会话 cookie 的内容
                value = "***";
            }
            MCLog.i(TAG, headers[i].getName() + ":" + value);
        }
    }

    /**
     * 文件上传
     */
    public static String getResponseFromHttpOfUpload(MCBaseRequest request, MCNetwokConfigInteface config, Context context) throws Exception {
        // Each upload uses its own client with the default scheme registry instead of the shared
        // one, so its 8 s timeouts and its shutdown affect no other request.
        DefaultHttpClient client = new DefaultHttpClient();
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        client.getParams().setIntParameter(
                HttpConnectionParams.SO_TIMEOUT, 8000);// 8s 的响应超时
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);// 8s 的连接超时
        // BROWSER_COMPATIBLE mode writes the part headers in the form browsers send.
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        ContentBody cbFile;
        // Each file parameter's value is taken as a local path and streamed as a file part, and
        // all file parts come before the text parts.
        if (request.fileParams != null) {
            for (NameValuePair fileParam : request.fileParams) {
                String path = fileParam.getValue();
                File file = new File(path);
                cbFile = new FileBody(file);
                mpEntity.addPart(fileParam.getName(), cbFile);
            }
        }
        String realyBack = "";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (request.requestUrl.startsWith("http://") || request.requestUrl.startsWith("https://")) {
            // Unlike the POST path, nothing falls back to saved preferences when the config's
            // login type is empty.
            String loginType = config.getLoginType(context);
            params.add(new BasicNameValuePair("loginType", loginType));
            params.add(new BasicNameValuePair("params.loginType", loginType));
            // The login type is also sent as "token", and a second "token" part carrying
            // config.getToken follows below, so the body holds two parts of that name.
            params.add(new BasicNameValuePair("token", loginType));
            String learLoginType =  MCSaveData.getUserInfo("learloginType",context).toString();
            params.add(new BasicNameValuePair("unTyxlLoginToken",learLoginType));

            HttpPost httpPost = new HttpPost(request.requestUrl);


            params.add(new BasicNameValuePair("token", config.getToken(context, request.requestUrl)));


            // Request parameters with null values are skipped, as in the POST path.
            for (String key : request.requestParams.keySet()) {
                if ((request.requestParams.get(key) == null))
                    continue;
                params.add(new BasicNameValuePair(key, request.requestParams.get(key).toString()));
            }
            // Every text pair becomes a StringBody part, in list order.
            for (NameValuePair fileParam : params) {
                StringBody sb = new StringBody(fileParam.getValue());
                mpEntity.addPart(fileParam.getName(), sb);
            }
            httpPost.setEntity(mpEntity);
            try {
                HttpResponse response = client.execute(httpPost);
                HttpEntity entity = null;
                int code = response.getStatusLine().getStatusCode();
                // Any non-200 status throws, and upload passes the message on as the failure text;
                // for example, 500 gives "服务器错误500".
                if (code == 200) {
                    entity = response.getEntity();
                    realyBack = EntityUtils.toString(entity, HTTP.UTF_8);
                } else {
                    throw new RuntimeException("服务器错误" + code);
                }
            } finally {
                // Shutting down in finally closes this client's connections whether the request
                // succeeded, threw, or got a non-200.
                client.getConnectionManager().shutdown();
            }
        }
        return realyBack;
    }


    /**
     * Logs the URL, then runs the POST on THREAD_POOL_EXECUTOR and reports the outcome to
     * request.listener.
     */
    public static void post(final MCBaseRequest request, final MCNetwokConfigInteface config, final Context context) {
        MCLog.d(TAG, "请求地址： " + request.requestUrl);
        // Each call builds a fresh task object, so the exception field is never shared between
        // requests.
        MCAsyncTask asyncTask = new MCAsyncTask(new MCAsyncTaskInterface() {
            // Set only when both attempts throw. It stays null when the request simply returns an
            // empty body, and the listener then gets a failure with null text.
            public String exception;

            @Override
            public String DoInBackground(MCAsyncTask asyncTask) {
                String result = null;
                try {
                    result = getResponseFromHttpClient(request, config, context);
                } catch (Exception e) {
                    // One immediate retry on any exception; a non-200 status does not throw, so it
                    // is not retried.
                    try {
                        result = getResponseFromHttpClient(request, config, context);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        exception = e1.getMessage();
                    }
                }
                return html2Str(result);
            }

            @Override
            public void DoAfterExecute(String data) {
                MCLog.d(TAG, "返回数据： " + data);
                if (request.listener != null) {
                    // Success needs non-empty text, so an empty 200 body is reported as a failure,
                    // just like a non-200.
                    if (data != null && !data.isEmpty()) {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, data), data);
                    } else {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, exception), exception);
                    }
                }
            }

            @Override
            public void onProgressUpdate(Integer progress) {

            }
        });
        asyncTask.executeOnExecutor(MCHttpClient.THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * Same flow as post, but it sends the 3 s GET and retries that once.
     */
    public static void get(final MCBaseRequest request, final MCNetwokConfigInteface config, final Context context) {
        MCLog.d(TAG, "请求地址： " + request.requestUrl);
        MCAsyncTask asyncTask = new MCAsyncTask(new MCAsyncTaskInterface() {
            public String exception;

            @Override
            public String DoInBackground(MCAsyncTask asyncTask) {
                String result = null;
                try {
                    result = getResponseOfGetMethod(request, config, context);
                } catch (Exception e) {
                    try {
                        result = getResponseOfGetMethod(request, config, context);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        exception = e1.getMessage();
                    }
                }
                return html2Str(result);
            }

            @Override
            public void DoAfterExecute(String data) {
                MCLog.d(TAG, "返回数据： " + data);
                if (request.listener != null) {
                    if (data != null && !data.isEmpty()) {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, data), data);
                    } else {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, exception), exception);
                    }
                }
            }

            @Override
            public void onProgressUpdate(Integer progress) {

            }
        });
        asyncTask.executeOnExecutor(MCHttpClient.THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * Same reporting as post, but with no retry. A non-200 status throws here, so its message
     * reaches the listener as the failure text.
     */
    public static void upload(final MCBaseRequest request, final MCNetwokConfigInteface config, final Context context) {
        MCLog.d(TAG, "上传文件请求地址： " + request.requestUrl);
        MCAsyncTask asyncTask = new MCAsyncTask(new MCAsyncTaskInterface() {
            public String exception;

            @Override
            public String DoInBackground(MCAsyncTask asyncTask) {
                String result = null;
                try {
                    result = getResponseFromHttpOfUpload(request, config, context);
                } catch (Exception e) {
                    // Catches both I/O errors and the RuntimeException for a non-200 status.
                    exception = e.getMessage();
                }
                return html2Str(result);
            }

            @Override
            public void DoAfterExecute(String data) {
                MCLog.d(TAG, "上传文件返回数据： " + data);
                if (request.listener != null) {
                    if (data != null && !data.isEmpty()) {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, data), data);
                    } else {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, exception), exception);
                    }
                }
            }

            @Override
            public void onProgressUpdate(Integer progress) {

            }
        });
        asyncTask.executeOnExecutor(MCHttpClient.THREAD_POOL_EXECUTOR, 0);
    }


    /**
     * All three async paths pass the body through this; getWithSynchronous returns the raw body
     * instead.
     */
    private static String html2Str(String html) {
        return StringUtils.htmlStrToTextStr(html);
    }
}
