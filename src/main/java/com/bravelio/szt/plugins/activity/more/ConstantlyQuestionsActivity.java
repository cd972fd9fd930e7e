/*
 * Loads a paged list of common questions from the server and shows them in an expandable list
 * whose load-more footer asks for the next page. getCommonQuestion builds a request from the saved
 * phone number and token plus the page number and a page size of 20, and hands it to AppControl
 * with the shared handler. The handler shows a progress dialog while a request runs, parses
 * "data.rows" into QuestionModel items, and either creates the adapter or appends to it. pageNum
 * and loadMore are the state shared between the load-more listener and the handler.
 */
package com.bravelio.szt.plugins.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.adapter.MyExpandableListAdapter;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.control.AppControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.QuestionModel;
import com.bravelio.szt.plugins.model.QuestionResponse;
import com.bravelio.szt.plugins.model.RequestBeanQuestion;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.MyExpendListView;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConstantlyQuestionsActivity extends BaseActivity {

	@IocView(id = R.id.bt_back, click = "BackClick")
	ImageView bt_back;
	private TextView baseTopText;
	private MyExpendListView expandListView;
	private MyExpandableListAdapter mAdapter;
	private ProgressHUD progressDialog = null;
	private QuestionResponse responseData;
	/**
	 * One-based page index; it starts at the first page and is raised before each load-more
	 * request.
	 */
	private int pageNum = 1;
	/**
	 * Set to true on the first load-more and never cleared, so every later response appends rather
	 * than replacing the adapter.
	 */
	private boolean loadMore = false;
	private static final String PAGE_SIZE = "20";

	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(ConstantlyQuestionsActivity.this,
					getString(R.string.progress_loading), true);
		};

		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (null == response) {
				return;
			}
			responseData = new QuestionResponse();
			JSONObject objectData = response.optJSONObject("data");
			if (null != objectData) {
				// optInt yields 0 when "totalPages" is absent.
				responseData.setTotal(objectData.optInt("totalPages"));

				JSONArray arrayData = objectData.optJSONArray("rows");
				List<QuestionModel> questionList = new ArrayList<QuestionModel>();
				for (int i = 0; i < arrayData.length(); i++) {
					JSONObject rowData = arrayData.optJSONObject(i);
					QuestionModel model = new QuestionModel();
					model.setQuestion(rowData.optString("title"));
					model.setAnswer(rowData.optString("content"));
					questionList.add(model);
				}
				responseData.setList(questionList);

				// A page with no rows leaves the list and footer unchanged.
				if (questionList.size() > 0) {
					if (loadMore) {
						// Last-page check, for example with totalPages 3: after two load-mores
						// pageNum is 3, so the footer stops offering more.
						if (pageNum == responseData.getTotal()) {
							expandListView.isHaveMoreDate(false);
							expandListView.onLoadMoreComplete();
						}

						// Rows are appended even on the last page; the return keeps the adapter
						// from being rebuilt with only this page.
						mAdapter.addQuestionList(questionList);
						return;
					}
					// First page: a fresh adapter holds just these rows.
					mAdapter = new MyExpandableListAdapter(ConstantlyQuestionsActivity.this, questionList);
					expandListView.setAdapter(mAdapter);

					// When everything fits on one page, load-more is turned off straight away.
					if (responseData.getTotal() == 1) {
						expandListView.isHaveMoreDate(false);
						expandListView.onLoadMoreComplete();
					}
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_question);

		baseTopText = (TextView) findViewById(R.id.TitleText);
		baseTopText.setText("常见问题");
		expandListView = (MyExpendListView) findViewById(R.id.list_guide);
		expandListView.setonLoadMoreListener(new MyExpendListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The counter is raised before the request, so the request asks for the next page
				// rather than repeating the current one.
				pageNum++;
				loadMore  = true;
				getCommonQuestion(pageNum);
			}
		});
		getCommonQuestion(pageNum);
	}

	private void getCommonQuestion(int pageNum) {
		RequestBeanQuestion requestBean = new RequestBeanQuestion();
		
		requestBean.setMobile(AppSaveConfig.phoneNum);
		requestBean.setToken(AppSaveConfig.userToken);
		requestBean.setPage(pageNum + "");
		requestBean.setRows(PAGE_SIZE);
		AppControl.newInstance().queryCommonQuestion(requestBean, handler);
	}

	public void BackClick(View v) {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
