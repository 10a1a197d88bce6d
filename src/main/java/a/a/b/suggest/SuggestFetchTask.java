/*
 * Fetches search suggestions over HTTP for one query. run URL-encodes the query, builds the
 * request URL with a fixed partner parameter, reads the whole response body and always passes the
 * text to the callback. Failures are logged or ignored, so the callback may receive an empty or
 * partial string.
 */
package a.a.b.suggest;

import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 远程搜索建议拉取任务（Runnable）。
 * 对查询词进行 URL 编码后拼接 API 地址，通过 URLConnection
 * 读取响应文本，最终回调给 SuggestStringCallback。
 */
public class SuggestFetchTask implements Runnable {

    private String query;
    private SuggestStringCallback callback;
    /** 搜索建议 API 前缀 */
    private static final String SUGGEST_URL = "http://sugs.m.sm.cn/api?wd=";

    public SuggestFetchTask(String query, SuggestStringCallback callback) {
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 对查询词进行 URL 编码
        try {
            // If encoding fails, the raw query is kept and sent unencoded.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.logException(e);
        }
        // 拼接完整 URL
        String url = String.format("%s%s%s", SUGGEST_URL, query, "&vd=YOUR_PARTNER_ID");
        StatisticsReporter.onEvent("sug_request");
        BufferedReader reader = null;
        String response = "";
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.connect();
            // InputStreamReader decodes with the platform default charset, not the Charset
            // property set above.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so a body of "a" and "b" becomes "ab".
                response = response + line;
            }
        } catch (MalformedURLException e) {
            LogUtil.logException(e);
        } catch (Throwable e) {
            // 其他异常忽略，回调已读取到的内容
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    LogUtil.logException(ex);
                }
            }
        }
        // Runs on the thread that executed the task, after the reader is closed, even when the
        // request failed.
        callback.onResult(response);
    }
}
