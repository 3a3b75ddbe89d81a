/*
 * Lists reviews of one building under a header of average scores, paging with pull-to-refresh.
 * onCreate inflates the header, adds it to the list and loads page 1. loadComments requests the
 * current page, then either replaces comments on page 1 or appends that page's tracks to it.
 * bindComments then binds the adapter and the header texts. The issue button opens the review form
 * for a result, and on return page goes back to 1 and initData clears the shown tracks and
 * reloads. The comments object, the page counter and the adapter are shared by these methods.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.CommentListAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.NewHouseCommentObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 新房评价列表
 */
public class NewHouseCommentListActivity extends BaseActivity {
    Context context;
    TextView titleView;
    LinearLayout backView;

    PullToRefreshListView commentList;

    CommentListAdapter adapter;

    Button issueButton;

    RatingBar scoreRating;
    TextView scoreText;
    TextView areaText;
    TextView hxText;
    TextView priceText;
    TextView ptText;
    TextView hjText;

    /**
     * Stays 0 when the caller passes no "lpid" extra; it is then sent to both the list request and
     * the review form.
     */
    int lpId = 0;
    /**
     * The next page to request. It advances after each non-empty page and is reset to 1 only in
     * onActivityResult.
     */
    int page = 1;

    /**
     * Built from the non-null response for page 1 and replaced on each reload. Later pages are
     * appended to its tracks list, which the adapter holds.
     */
    NewHouseCommentObject comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_comment);
        Intent intent = getIntent();
        lpId = intent.getIntExtra("lpid", 0);
        context = this;
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(context.getResources().getString(R.string.newhouse_comment_list_title));
        backView = (LinearLayout) findViewById(R.id.image_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The summary header is inflated on its own, so its views are found on item rather than on
        // the activity.
        View item = View.inflate(context, R.layout.view_newhouse_comment_top, null);
        scoreText = (TextView) item.findViewById(R.id.text_score);
        areaText = (TextView) item.findViewById(R.id.point_area);
        hxText = (TextView) item.findViewById(R.id.point_hx);
        priceText = (TextView) item.findViewById(R.id.point_price);
        ptText = (TextView) item.findViewById(R.id.point_pt);
        hjText = (TextView) item.findViewById(R.id.point_hj);

        scoreRating = (RatingBar) item.findViewById(R.id.mratingbar);

        issueButton = (Button) findViewById(R.id.but_issue);
        issueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, NewHouseCommentIssueActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("lpid", lpId);
                intent.putExtras(bundle);
                // Request code 1 is the one onActivityResult reloads on.
                startActivityForResult(intent, 1);
            }
        });
        commentList = (PullToRefreshListView) findViewById(R.id.comment_list);
        // The header is added before bindComments calls setAdapter, the order older Android list
        // views need for header views.
        commentList.getRefreshableView().addHeaderView(item);
        commentList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadComments(lpId);
                    }
                });
        commentList.setVisibility(View.GONE);
        showLoading();
        loadComments(lpId);
    }

    /**
     * Sends lpId, site, page and page size. The handler updates comments, page and the visible
     * state.
     */
    public void loadComments(int lid) {
        RequestParams p = new RequestParams();
        p.put("lpId", lid);
        p.put("siteId", MyApp.LocationCity.getId());
        p.put("page", page);
        p.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);

        MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_COMMENT,
                p, new JsonResponseHandler() {

                    @Override
                    public void onRequestFail() {
                        ToastUtil
                                .showToast(
                                        context,
                                        context.getResources()
                                                .getString(
                                                        R.string.map_supporting_no_network),
                                        ParameterConfig.TOAST_TIME);
                        // The error view replaces the screen only when nothing has loaded; with
                        // reviews shown, the network toast is all the user sees.
                        if (comments == null || comments.getTracks().isEmpty()) {
                            showErrorView();
                        }
                    }

                    @Override
                    public void onRequestSuccess(int statuscode,
                                           Header[] headers, JSONObject res) {
                        try {
                            if (res.getString("status").equals("1")) {
                                // org.json returns the text "null" for a JSON null, so this string
                                // check detects a missing data object.
                                if (!res.getString("data").equals("null")) {
                                    NewHouseCommentObject item = MyApp.gson
                                            .fromJson(res.getJSONObject("data")
                                                            .toString(),
                                                    NewHouseCommentObject.class);
                                    // A page-1 response replaces comments outright and drops the
                                    // adapter, so bindComments builds a new adapter over the new
                                    // tracks list.
                                    if (comments == null || page == 1) {
                                        comments = item;
                                        adapter = null;
                                    } else {
                                        // Later pages only add tracks. The averages keep the
                                        // values from the page 1 response.
                                        comments.getTracks().addAll(
                                                item.getTracks());
                                    }
                                    showContent();
                                    commentList.setVisibility(View.VISIBLE);
                                    // page advances only when this page held reviews, so a pull
                                    // after the last page asks for the same page again.
                                    if (item.getTracks().size() > 0) {
                                        page++;
                                    } else {
                                        ToastUtil
                                                .showToast(
                                                        context,
                                                        context.getResources()
                                                                .getString(
                                                                        R.string.newhouse_list_null_hint),
                                                        ParameterConfig.TOAST_TIME);
                                    }
                                    // bindComments runs inside this try, so a score that fails to
                                    // parse lands in the catch below.
                                    bindComments();
                                } else {
                                    // A null data field shows the empty view only before anything
                                    // has loaded. Later, it only shows a toast.
                                    if (comments == null) {
                                        showEmptyView();
                                    } else {
                                        ToastUtil
                                                .showToast(
                                                        context,
                                                        context.getResources()
                                                                .getString(
                                                                        R.string.newhouse_list_null_hint),
                                                        ParameterConfig.TOAST_TIME);
                                    }
                                }
                            } else {
                                // Any other status shows the server's msg and switches to the
                                // error view, even with reviews already listed.
                                ToastUtil.showToast(context,
                                        res.getString("msg"), ParameterConfig.TOAST_TIME);
                                showErrorView();
                            }
                        } catch (Exception e) {
                            // Reached on a parse failure here or in bindComments.
                            ToastUtil
                                    .showToast(
                                            context,
                                            context.getResources()
                                                    .getString(
                                                            R.string.string_data_analyze_fail),
                                            ParameterConfig.TOAST_TIME);
                            showErrorView();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops the pull-to-refresh indicator once the request ends.
                        commentList.onRefreshComplete();
                    }
                });
    }

    @Override
    protected void initData() {
        showLoading();
        if (comments != null && comments.getTracks() != null) {
            // Empties the list the current adapter shows. The page-1 response then replaces
            // comments, and if the reload fails, the empty list lets onRequestFail show the error
            // view.
            comments.getTracks().clear();
        }
        loadComments(lpId);
    }

    /**
     * Needs a non-null comments, so it is called only after a successful parse in loadComments.
     */
    public void bindComments() {
        // The adapter is created over the tracks list of comments whenever comments is replaced.
        // After that a change notification is enough, because that list is only modified in place.
        if (adapter == null) {
            adapter = new CommentListAdapter(context, comments.getTracks());
            commentList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The average is shown as the server's text, unformatted.
        scoreText.setText(comments.getScoreAvg() + "");

        // Each header line is the category label, that category's average and the unit text.
        areaText.setText(context.getResources().getString(
                R.string.newhouse_detail_area)
                + comments.getAreaAvg()
                + context.getResources().getString(R.string.unit_point));

        hxText.setText(context.getResources().getString(
                R.string.newhouse_detail_type)
                + comments.getHxAvg()
                + context.getResources().getString(R.string.unit_point));

        priceText.setText(context.getResources().getString(
                R.string.newhouse_detail_price)
                + comments.getPriceAvg()
                + context.getResources().getString(R.string.unit_point));

        ptText.setText(context.getResources().getString(
                R.string.newhouse_detail_pt)
                + comments.getPtAvg()
                + context.getResources().getString(R.string.unit_point));

        hjText.setText(context.getResources().getString(
                R.string.newhouse_detail_hj)
                + comments.getHjAvg()
                + context.getResources().getString(R.string.unit_point));

        // The average is halved for the star bar: "8.6" shows 4.3 stars. A non-numeric or null
        // value throws, which loadComments catches.
        scoreRating.setRating((float) (Double.parseDouble(comments.getScoreAvg()) / 2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code on request 1, including when the user backs out of the form
        // without posting.
        switch (requestCode) {
            case 1:
                page = 1;
                initData();
                break;
        }
    }
}
