/*
 * Describes one API call: its target url, its HTTP method (POST unless the protected field is
 * changed), ordered parameters, expected response format and a request name.
 * HttpManager.sendRequest reads getUrl, getHttpMethod and buildRequestBody, and TaskPool uses the
 * format and request name to parse and route the response.
 */
package com.evlato.weiqstore.netWork;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestPackage {
    protected String url;
    protected String httpMethod = "POST";
    /**
     * LinkedHashMap keeps addParam order, which fixes the order of the pairs in both the body and
     * the signed text.
     */
    protected Map<String, Object> params = new LinkedHashMap<String, Object>();
    protected List<String> keys = new ArrayList<String>();
    protected String format = "json";

    protected String requestName;

    public RequestPackage() {
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Adds HttpManager.baseUrl in front unless the stored url already contains it or one of the
     * listed local hosts. Example: a url of "?a=b" becomes baseUrl + "?a=b". The url must be set
     * first.
     */
    public String getUrl() {
        if (url.indexOf(HttpManager.baseUrl) == -1 &&
                url.indexOf("http://192.168.0.82") == -1 &&
                url.indexOf("http://127.0.0.1") == -1 &&
                url.indexOf("http://192.168.2.107") == -1 &&
                url.indexOf("http://192.168.2.100") == -1) {
            return HttpManager.baseUrl + url;
        } else {
            return url;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void addParam(String title, Object data) {
        params.put(title, data);
    }

    /**
     * Joins the parameters as "k=v" pairs with "&". String values are URL-encoded as UTF-8 for the
     * body, while the signed text keeps the raw values. Example: a="x y" and b=2 give the body
     * "a=x+y&b=2" and the signed text "a=x y&b=2&key=". Non-String values go through string
     * concatenation.
     */
    public String buildRequestBody() {
        StringBuilder stringBuilder = new StringBuilder();

        StringBuilder mdString = new StringBuilder();
        StringBuilder debugString = new StringBuilder();
        StringBuilder sb = new StringBuilder();

        for (String key : this.params.keySet()) {
            Object oriValue = this.params.get(key);
            if (this.params.get(key) instanceof String) {
                try {
                    oriValue = URLEncoder.encode((String) this.params.get(key), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            String value = "" + this.params.get(key);
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
                sb.append("&");
            }

            stringBuilder.append(key + "=" + value);
            sb.append(key + "=" + oriValue);
            debugString.append("'" + key + "'" + "=>" + "'" + value + "',\n");
        }

        // Every request except one named "upload image req" gets "&sign=" plus the MD5 hex digest
        // of the signed text. requestName must be set before this call, since equals is called on
        // it.
        if (!requestName.equals("upload image req")) {
            mdString.append(stringBuilder.toString());
            mdString.append("&");
            mdString.append("key" + "=");
            mdString.append(HttpManager.baseUrl.equals("http://staging.shop.example/owner/index.php") ? "" : "");

            String sign = com.sina.weibo.sdk.utils.MD5.hexdigest(mdString.toString());
            sb.append("&sign=" + sign);

            Log.d("RequestPackage", sb.toString());
            Log.d("RequestPackage", debugString.toString());
        }

        return sb.toString();
    }
}
