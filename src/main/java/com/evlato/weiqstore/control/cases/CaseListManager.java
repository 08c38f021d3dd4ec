/*
 * Requests case pages from the server and keeps a second list, displayCases, for the UI. reload
 * asks for one page covering at least pageSize entries and then empties cases, while loadNextPage
 * derives the next page number from how many cases are held. Each reply is merged into cases and
 * then copied wholesale into displayCases. Because of this copy, the list returned by
 * getDisplayCases keeps its old rows between reload and the next reply.
 */
package com.evlato.weiqstore.control.cases;

import android.util.Log;

import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.cases.CaseData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.home.CaseListRequest;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that keeps the loaded cases. It parses "case list req" responses, merges entries by id
 * and tells registered handlers through dispatcher.
 */
public class CaseListManager implements ResultListener{
	private static final String [] caseListRequests = new String[]{
		"case list req"};
	private static CaseListManager instance = new CaseListManager();
	private Router dispatcher = new LoginListenerSet();
	/**
	 * Page size used for paging arithmetic in reload and loadNextPage.
	 */
	private int pageSize = 20;
	/**
	 * Accumulated cases across pages; its size drives page arithmetic.
	 */
	private List<CaseData> cases = new ArrayList<CaseData>();
	/**
	 * Snapshot handed to the UI; only refreshed after a fully parsed reply.
	 */
	private List<CaseData> displayCases = new ArrayList<CaseData>();
	
	private CaseListManager(){
		HttpManager.getInstance().addListener(caseListRequests, this);
	}
	
	public static CaseListManager getInstance(){
		if(instance == null){
			synchronized(CaseListManager.class){
				if(instance == null){
					instance = new CaseListManager();
				}
			}
		}
		return instance;
	}
	
	private void clearCases(){
		cases.clear();
	}
	
	public void addListener(MessageHandler handler){
		dispatcher.addListener(handler);
	}
	
	public void removeListener(MessageHandler handler){
		dispatcher.removeListener(handler);
	}
	
	public void notifyUpdate(String ... messages){
		for(String message : messages){
			Log.d("CaseListMananger", message);
		}
		dispatcher.refresh();
		dispatcher.dispatch(messages);
	}
	
	@Override
	public void onResult(String key, String data) {
		switch(key){
		case "case list req":
			handleCaseListResponse(data);
			break;
		}
	}

	private void handleCaseListResponse(String data) {
		if(ResponseErrorChecker.hasError(data)){
			return;
		}
		
		try {
			JSONObject result = new JSONObject(data);
			String status = result.getString("status");
			if(status.equals("success")){
				JSONArray caseArray = result.getJSONArray("data");
				parseCases(caseArray, cases);
				notifyUpdate("CaseListMananger");
			}
			
		} catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	/**
	 * Does not clear list, so pages accumulate. If a JSONException stops the loop, entries added
	 * so far stay in list but displayCases is not refreshed, and the caller still notifies.
	 */
	private void parseCases(JSONArray array, List<CaseData> list){		
		try{
			int len = array.length();
			for(int i=0;i<len;i++){
				JSONObject item = array.getJSONObject(i);
				CaseData data = new CaseData();
				data.id = JsonUtils.getString(item, "id");
				data.taskname = JsonUtils.getString(item, "taskname");
				data.pic = JsonUtils.getString(item, "pic");
				data.tag = parseTags(JsonUtils.getJsonArray(item, "tag"));
				data.pageview = JsonUtils.getString(item, "pageview");
				data.type = JsonUtils.getString(item, "type_name");
				data.form = JsonUtils.getString(item, "delivery_name");
				data.price = JsonUtils.getString(item, "cpcm_unit_price");
				data.money = JsonUtils.getString(item, "price");
				data.effect = JsonUtils.getString(item, "exposure_num");
				data.url = JsonUtils.getString(item, "url");
				data.detailurl = JsonUtils.getString(item, "detailurl");
				data.is_open = JsonUtils.getString(item, "is_open");
				if(!mergeCase(data, list)){
					list.add(data);
				}

			}
			displayCases.clear();
			displayCases.addAll(list);
		} catch(JSONException ex){
			ex.printStackTrace();
		}
	}
	/**
	 * If arr is null or an element is malformed, the exception is swallowed and the tags gathered
	 * so far are returned, so the result is never null.
	 */
	private List<String> parseTags(JSONArray arr){
		List<String> tags = new ArrayList<String>();
		try{
			for(int i =0 ; i< arr.length(); i++){
				JSONObject item = arr.getJSONObject(i);
				tags.add(JsonUtils.getString(item, "tagname"));
			}
		} catch(Exception ex){}
		
		return tags;
	}
	/**
	 * Copies src into the first entry with the same id and reports true; the entry's id must not
	 * be null.
	 */
	private <T extends CaseData> boolean mergeCase(T src, List<T> dst){
		for(T item : dst){
			if(item.id.equals(src.id)){
				item.copy(src);
				return true;
			}
		}
		return false;
	}
	public void requestCasePage(int start, int size){
		RequestPackage caseListRequest = CaseListRequest.create(start, size);
		HttpManager.getInstance().addRequest(caseListRequest);
		Log.d("CaseListMananger", "send request case list ");
	}
	
	/**
	 * The count is read before clearing. With 5 cases held it requests page 1 of size 20; with 45
	 * held it requests page 1 of size 45. The list is then emptied so the reply refills it.
	 */
	public void reload(){
		int caseCount = getCaseCount();
		int nextCount = caseCount < pageSize ? pageSize : caseCount;
		requestCasePage(1, nextCount);
		clearCases();
	}
	
	/**
	 * Integer division picks the page. For example, 40 cases give 40/20 = 2, so page 3 is
	 * requested; 45 cases also give page 3.
	 */
	public void loadNextPage(){
		int nextPage = getCaseCount() / pageSize;
		++nextPage;
		requestCasePage(nextPage, pageSize);
	}
	
	private int getCaseCount(){
		return cases.size();
	}

	public List<CaseData> getDisplayCases(){
		return displayCases;
	}
	
}
