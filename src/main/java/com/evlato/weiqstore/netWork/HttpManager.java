/*
 * Sends HTTP requests to the shop API and routes each response text to the listeners registered
 * under a command name. addRequest checks connectivity, queues a RequestPackage and hands it to a
 * pooled TaskPool.RequestTask. That task calls sendRequest on a background thread, then back on
 * the main thread calls notifyListeners with the package's request name. Queued requests that find
 * no free task wait until a later addRequest or notifyListeners call dispatches them.
 */
package com.evlato.weiqstore.netWork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HttpManager {
    public static String baseUrl = "https://api.shop.example/owner/index.php";
    public static String baseParam = "";
    protected int maxRetries = 3;

    private static HttpManager instance;
    /**
     * Maps a command name to its listeners. Each set is a HashSet, so one listener added twice
     * under a command is stored once.
     */
    protected Map<String, Collection<ResultListener>> listeners = new HashMap<String, Collection<ResultListener>>();
    protected Queue<RequestPackage> requestQueue = new LinkedList<RequestPackage>();

    public static HttpManager getInstance() {
        if (null == instance) {
            Log.d("ImageCache", ".........................null");
            synchronized (HttpManager.class) {
                if (null == instance) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the whole response with '\n' after every line, or null on any exception. For GET the
     * parameter string goes into the query; for POST it is written as the body. Example: a GET
     * package whose url resolves to u and whose body is "a=1&sign=s" requests u?a=1&sign=s.
     */
    public static String sendRequest(RequestPackage requestPackage) {
        String url = requestPackage.getUrl();

        if (requestPackage.getHttpMethod().equals("GET")) {
            url += "?" + requestPackage.buildRequestBody();
        }

        String params = requestPackage.buildRequestBody();

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(requestPackage.getHttpMethod());
            if (requestPackage.getHttpMethod().equals("POST")) {
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(params);
                writer.flush();
            }

            StringBuilder sb = new StringBuilder();
            // HttpURLConnection throws from getInputStream on HTTP error statuses (400 and up), so
            // those responses also end in the catch and return null.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = reader.readLine();
            while (line != null) {
                sb.append(line + '\n');
                line = reader.readLine();
            }
            Log.d("HttpManager", "" + sb.toString());
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed close discards the response
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * When offline, posts a "show message" event with a user-visible text and returns false
     * without queuing. Otherwise it queues the package and tries to start it at once.
     */
    public Boolean addRequest(RequestPackage requestPackage) {
        if (!isNetworkAvailable()) {
            EventDispatcher.postEvent(new StringParams("show message", "当前网络不可用"));
            return false;
        }

        requestQueue.add(requestPackage);

        dispatchNextRequest();
        return true;
    }

    /**
     * Starts at most one queued request per call, and only if the pool has a free task. When none
     * is free and more than ten requests wait, fillPool tops the pool back up, but this call still
     * starts nothing; the next addRequest or notifyListeners does.
     */
    private void dispatchNextRequest() {
        if (requestQueue.size() > 0) {
            Log.d("HttpManager", "request queue size:  " + requestQueue.size());
            TaskPool.RequestTask task = TaskPool.getInstance().acquireTask();
            if (null != task) {
                RequestPackage requestPackage = requestQueue.poll();
                Log.d("HttpManager", "url:" + requestPackage.getUrl());

                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestPackage[]{requestPackage});
            } else {
                if (requestQueue.size() > 10) {
                    TaskPool.getInstance().fillPool();
                }
            }
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // False when there is no active network; a connecting network counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void addListener(String command, ResultListener listener) {
        Log.d("HttpManager", "add listener type :" + command);
        if (listeners.get(command) == null) {
            listeners.put(command, new HashSet<>());
        }
        listeners.get(command).add(listener);
    }

    public void removeListener(String command, ResultListener listener) {
        Log.d("HttpManager", "remove listener type :" + command);
        if (listeners.get(command) == null) {
            return;
        }
        if (listeners.get(command).size() == 0) {
            return;
        }
        listeners.get(command).remove(listener);
    }

    public void addListener(String[] commands, ResultListener listener) {
        for (String command : commands) {
            addListener(command, listener);
        }
    }

    public void removeListener(String[] commands, ResultListener listener) {
        for (String command : commands) {
            removeListener(command, listener);
        }
    }

    /**
     * Calls each listener for the command on the calling thread and drops null entries through the
     * iterator as it goes. dispatchNextRequest runs only inside this branch, so a response for a
     * command with no listeners does not start the next queued request.
     */
    public void notifyListeners(String command, String response) {
        Log.d("HttpManager", "{" + command + "} response:" + response);
        if (listeners.get(command) != null && listeners.get(command).size() != 0) {
            for (Iterator<ResultListener> itr = listeners.get(command).iterator(); itr.hasNext(); ) {
                ResultListener target = itr.next();
                if (target == null) {
                    itr.remove();
                } else {
                    target.onResult(command, response);
                }
            }
            Log.d("HttpManager", "io type:" + command);
            Log.d("HttpManager", "listeners :" + listeners.get(command));
            Log.d("HttpManager", " size:" + listeners.get(command).size());
            dispatchNextRequest();
        }
    }
}
