/*
 * Shows a pull-to-refresh list of news items for the current city and the type given through
 * setType. Set the type before the view is created, because onCreateView issues the first request.
 * loadNews asks for the page held in page, appends any returned items to newsList, and then
 * advances page. Each pull therefore loads the next page onto the end of the list instead of
 * reloading it. Tapping an item opens WebViewCommonActivity with the item's detail address and its
 * title, summary and share data.
 */
package com.ixrolin.program.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixrolin.program.MyApp;
import com.ixrolin.program.NewsActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.adapter.NewsListAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.model.NewsListObject;
import com.ixrolin.program.model.NewsObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsHeadFragment extends BaseFragment {
	Context context;
	PullToRefreshListView listView;
	NewsListAdapter adapter;
	NewsObject newsObject;
	private int type;
	/**
	 * The next page to request starts at 1 and advances only after a non-empty page arrives.
	 */
	int page=1;
	/**
	 * The adapter shares this same list, so additions become visible after notifyDataSetChanged.
	 */
	List<NewsListObject>newsList=new ArrayList<>();
	
	public void loadNews(){	
		RequestParams requestParams=new RequestParams();
		requestParams.put("siteId",MyApp.LocationCity.getId());
		requestParams.put("type",type);
		requestParams.put("page",page);
		requestParams.put("pageSize",ParameterConfig.COUNT_HOUSE_PAGE);
		MyApp.httpclient.get(HttpConfig.HOST_API_NEWS_LIST,requestParams,new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				// Runs after success or failure, so the refresh indicator always stops.
				listView.onRefreshComplete();
			}

			@Override
            public void onSuccess(int statusCode,
                          Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        newsObject=MyApp.gson.fromJson(response.getString("data"),NewsObject.class);
                        if(newsObject!=null&&newsObject.getList()!=null&&newsObject.getList().size()>0){
                        	page++;
							newsList.addAll(newsObject.getList());
                            adapter.notifyDataSetChanged();
                        }else{
                        	// An empty page leaves page unchanged. The end-of-list toast appears
                        	// only when items are already shown, so an empty first load stays
                        	// silent.
                        	if(newsList.size()>0)
                            	ToastUtil.showToast(context,context.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                        }
                    }
                } catch (Exception e) {
                }
            }

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error,
					JSONObject errorResponse) {
				
			}
        });
	}
	
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		context = getActivity();
		listView = (PullToRefreshListView) view.findViewById(R.id.news_list);
		// The adapter and the click handler cast the host to NewsActivity, so this fragment must
		// live in that activity.
		adapter = new NewsListAdapter((NewsActivity) getActivity(), newsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        NewsListObject list = (NewsListObject) parent.getAdapter().getItem(position);
		        Intent intent=new Intent();
		        intent.setClass((NewsActivity)getActivity(), WebViewCommonActivity.class);
		        Bundle b=new Bundle();
		        // The detail address is built by formatting the item id as a string into the
		        // configured template. The share image is the item's fm value appended to a fixed
		        // image host.
		        b.putString("url", String.format(HttpConfig.HTTP_NEWS_DETAIL,""+list.getId()));
		        b.putString("title", list.getName());
		        b.putString("summary",list.getSummary());
		        b.putString("share","1");
		        b.putString("share_img","http://img.realty.example/" + list.getFm());
		        intent.putExtras(b);
		        startActivity(intent);
		    }
		});
		
		// A pull calls loadNews, which fetches and appends the next page rather than replacing the
		// list.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNews();
			}
		});
		loadNews();
		
		return view;
	}
}
