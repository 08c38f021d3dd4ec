/*
 * Keeps a stack of ready RequestTask objects that HttpManager borrows to run one RequestPackage
 * each off the main thread. A task fetches the response in the background, then on the main thread
 * pushes a fresh task back into the pool. It then posts an ApiException event for a null response,
 * or passes the text to HttpManager.notifyListeners under the package's request name. The pool
 * starts with five tasks, and acquireTask returns null once the stack is empty.
 */
package com.evlato.weiqstore.netWork;

import android.os.AsyncTask;
import android.util.Log;

import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.netWork.exception.ApiException;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskPool {
    private int poolSize = 5;

    private static TaskPool instance;
    private Stack<RequestTask> tasks = new Stack<RequestTask>();

    public TaskPool() {
        fillPool();
    }

    /**
     * Only adds tasks up to poolSize. Example: calling it while three tasks are running brings the
     * stack to 5, and those three tasks' later addTask calls leave 8.
     */
    public void fillPool() {
        while (tasks.size() < poolSize) {
            tasks.push(new RequestTask());
        }
    }

    public static TaskPool getInstance() {
        if (null == instance) {
            Log.d("TaskPool", ".........................init");
            synchronized (TaskPool.class) {
                if (null == instance) {
                    instance = new TaskPool();
                }
            }
        }
        return instance;
    }

    public RequestTask acquireTask() {
        Log.d("TaskPool", "there are " + tasks.size() + " tasks in the task pool");
        if (tasks.size() > 0) {
            return tasks.pop();
        } else {
            return null;
        }
    }

    /**
     * Pushes a new task rather than reusing the finished one, because an AsyncTask instance can
     * execute only once.
     */
    public void addTask() {
        tasks.push(new RequestTask());
        Log.d("TaskPool", "there are " + tasks.size() + " tasks in the task pool");
    }

    public class RequestTask extends AsyncTask {

        protected String format;
        protected String requestName;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((RequestPackage[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String)result);
        }

        /**
         * Runs on the background thread and stores the format and request name in fields, so
         * handleResult can read them on the main thread.
         */
        protected String runRequest(RequestPackage... params) {
            RequestPackage requestPackage = params[0];
            String content = HttpManager.sendRequest(requestPackage);

            format = requestPackage.getFormat();
            requestName = requestPackage.getRequestName();

            return content;
        }

        protected void handleResult(String result) {
            // Returns a task to the pool before anything else, so the slot comes back even on the
            // early return for unparsable JSON.
            addTask();

            if (result == null) {
                // A null result means sendRequest failed; the event distinguishes a poor
                // connection ("bad connect") from no network at all ("lost connect").
                if (HttpManager.getInstance().isNetworkAvailable()) {
                    Log.d("TaskPool", "网络状况不佳");
                    EventDispatcher.postEvent(new ApiException("bad connect"));
                } else {
                    Log.d("TaskPool", "网络无法连接");
                    EventDispatcher.postEvent(new ApiException("lost connect"));
                }
            } else {
                if (format == "Integer") {
                } else if (format == "json") {
                    JSONObject jObject = null;
                    try{
                        // A body that is not a JSON object reaches listeners as an empty string. A
                        // body that parses is passed on re-serialized in compact form, without the
                        // trailing newline that sendRequest adds.
                        jObject = new JSONObject(result);
                    }catch (JSONException e){
                        Log.d("TaskPool", "{" + requestName + "" + "");
                        HttpManager.getInstance().notifyListeners(requestName, "");
                        return;
                    }
                    result = jObject.toString();
                }

                HttpManager.getInstance().notifyListeners(requestName, result);
            }
        }
    }//RequestTask ***end***
}//TaskPool ***end***
