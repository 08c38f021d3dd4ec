/*
 * Collects free-text feedback, counts down the remaining characters, and sends the text as a
 * FeedbackRequest through HttpManager. The activity subscribes to HttpManager under
 * FEEDBACK_REQ_TAG from onCreate until onDestroy, so a reply is handled even while the screen is
 * paused. onResult reads the reply JSON and shows its "msg" when an "err" key is present. It
 * closes the screen when "status" is "success" and ResponseErrorChecker finds no error.
 */
package com.evlato.weiqstore.ui.screens.mys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.user.FeedbackRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.buttons.WqButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements ResultListener{
	/**
	 * Tag array under which this screen subscribes to HttpManager results, used for both adding
	 * and removing the listener.
	 */
	public static final String[] FEEDBACK_REQ_TAG = {"feedback req"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_feedback);

		Header header = (Header) findViewById(R.id.header);
		header.setTitle("");
		BackButton backButton = ToolbarManager.getInstance().createBackButton(this);
		List<View> views = new ArrayList<>();
		views.add(backButton);
		header.setLeftItems(views);
		//提交按钮
		final TextView btnSubmit = new TextView(this);
		btnSubmit.setTextColor(Color.WHITE);
		btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btnSubmit.setText("");

		WqButton submitButton = (WqButton) findViewById(R.id.btnSubmit);

		final EditText input = (EditText)findViewById(R.id.inputFeedback);
		final TextView labelNumber = (TextView) findViewById(R.id.labelNumber);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = input.getText().toString().trim();
				submitFeedback(content);
			}
		});


		// Text that is blank after trimming is never sent; only a message event is posted.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content  = input.getText().toString().trim();
				if(StringUtils.isBlank(content)){
					EventDispatcher.postEvent(new StringParams("show message", ""));
				} else {
					submitFeedback(content);
				}
			}
		});


		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The remaining count is 150 minus the current length, so 30 characters shows 120;
				// nothing here clamps it, so 160 characters would show -10.
				int countWords = 150 - input.getText().length();
				labelNumber.setText("" + countWords);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		HttpManager.getInstance().addListener(FEEDBACK_REQ_TAG, this);

	}

	/**
	 * Only builds and enqueues the request; the outcome arrives later through onResult.
	 */
	private void submitFeedback(String content){
		RequestPackage requestPackage = FeedbackRequest.create(content);
		HttpManager.getInstance().addRequest(requestPackage);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
        super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpManager.getInstance().removeListener(FEEDBACK_REQ_TAG, this);
	}

	/**
	 * The tag is not checked, so every result delivered under FEEDBACK_REQ_TAG goes through both
	 * passes below.
	 */
	@Override
	public void onResult(String tag, String content) {
		//提交成功，关闭页面
		JSONObject responseJson=null;
		try {
			responseJson = new JSONObject(content);
			// JSONObject.getString throws JSONException instead of returning null when "err" is
			// missing, so this branch runs only when the key exists, and a missing key lands in
			// the catch, which just logs and lets the status check below run.
			if(responseJson.getString("err")!=null){
				EventDispatcher.postEvent(new StringParams("show message", ""+responseJson.getString("msg").toString()));
			}
		} catch (JSONException e) {
			Log.d("FeedbackActivity", "no err!!!");
		}

		// Second pass: when no error is reported, a "status" of "success" posts a message and
		// finishes; any other status keeps the screen open.
		if(!ResponseErrorChecker.hasError(content)){
			try {
				String status = responseJson.getString("status");
				Log.d("FeedbackActivity", status);
				if(status.equals("success")){
					EventDispatcher.postEvent(new StringParams("show message", ""));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
