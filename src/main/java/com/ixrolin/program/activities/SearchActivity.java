/*
 * Shows hot keywords and the stored history while the search box is blank, and server suggestions
 * once it holds text. Every edit that leaves non-blank trimmed text sends a new suggestion
 * request. Hot-key and suggestion requests both carry the current city's site id and the opening
 * type. Tapping a history row or a suggestion goes through pickResult, which reorders and saves
 * the history, and then through openList, which starts the matching list screen and closes this
 * one. Tapping a hot key goes straight to openList without touching the history.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.NewHouseListActivity;
import com.ixrolin.program.NewsActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.SearchRecordAdapter;
import com.ixrolin.program.adapter.SearchResultAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.SearchHotKey;
import com.ixrolin.program.model.SearchResultObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.FlowRadioGroup;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keyword search. The int extra "type" is the screen it was opened from (0 home, 1 new, 2 hand,
 * 3 rent). A picked key opens the list screen of its own type with the String extra "search_key".
 */
public class SearchActivity extends BaseActivity {

    /** 搜索历史最多保留条数 */
    private static final int RECORD_MAX = 10;

    LinearLayout backLayout;
    EditText searchEdit;
    FlowRadioGroup hotLayout;
    ListView recordList;
    ListView resultList;

    /**
     * type is fixed in onCreate and sent with every request. records is the history loaded from
     * LocalStorage; it is given to the history adapter and is edited and saved by pickResult.
     */
    int type;
    List<SearchResultObject> records;

    /**
     * 热门搜索词: each keyword becomes a tappable label that opens the list of its resType.
     */
    public void loadHotKeys() {
        // siteId comes from the app-wide MyApp.LocationCity, which must be non-null when this runs
        // or getId() throws.
        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        params.put("type", type);
        MyApp.httpclient.get(HttpConfig.HOST_API_SEARCH_HOT_KEYS, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        // Old labels are cleared first, so a repeated load replaces the keys
                        // instead of appending to them. A status other than "1" leaves the current
                        // labels untouched and shows no message.
                        hotLayout.removeAllViews();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into text and parsed by MyApp.gson
                            // into a SearchHotKey.
                            final SearchHotKey hotKey = MyApp.gson.fromJson(jsonArray.opt(i).toString(), SearchHotKey.class);
                            TextView keyView = new TextView(mcontext);
                            keyView.setText(hotKey.getKeyword());
                            keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            // 8 dp is converted to pixels for the current screen, for example 16
                            // px at a density of 2.0, and used on all four sides.
                            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                                    getResources().getDisplayMetrics());
                            keyView.setPadding(padding, padding, padding, padding);
                            // hotKey is a fresh final variable in each iteration, so each label's
                            // listener opens the list for its own keyword and resType, not for the
                            // last one parsed.
                            keyView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openList(hotKey.getResType(), hotKey.getKeyword());
                                }
                            });
                            hotLayout.addView(keyView);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }
        });
    }

    /**
     * 根据关键字搜索: the suggestions replace the result list.
     */
    public void searchByKey(final String key) {
        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        params.put("type", type);
        params.put("searchKey", key);
        MyApp.httpclient.get(HttpConfig.HOST_API_SEARCH_BY_KEYS, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // This drops out-of-order replies. If "ab" was sent and the box now holds "abc",
                // the "ab" reply is ignored, so only the reply matching the current trimmed text
                // fills the list.
                if (!key.equals(searchEdit.getText().toString().trim())) {
                    return;
                }
                try {
                    if (response.getString("status").equals("1")) {
                        List<SearchResultObject> results = new ArrayList<SearchResultObject>();
                        // A null or missing data field gives an empty list, which still replaces
                        // the adapter and so clears the old suggestions.
                        if (!response.isNull("data")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                results.add(MyApp.gson.fromJson(jsonArray.opt(i).toString(), SearchResultObject.class));
                            }
                        }
                        resultList.setAdapter(new SearchResultAdapter(mcontext, results));
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }
        });
    }

    /**
     * Moves the picked key to the top of the stored history, then opens its list.
     */
    public void pickResult(SearchResultObject picked) {
        // The loop walks backwards so that removing index i does not shift entries still to be
        // visited. Every entry with the same type and key is removed, so duplicates collapse to
        // one.
        for (int i = records.size() - 1; i >= 0; i--) {
            SearchResultObject record = records.get(i);
            if (record.getType() == picked.getType() && record.getKey().equals(picked.getKey())) {
                records.remove(i);
            }
        }
        // With RECORD_MAX 10, a new key on a full list makes 11 entries, and the last, oldest one
        // is dropped. A key already at index 5 is removed first, so the list stays at 10 and
        // nothing else is lost.
        records.add(0, picked);
        while (records.size() > RECORD_MAX) {
            records.remove(records.size() - 1);
        }
        // The history is saved before openList, so it persists even when resType matches no screen
        // and openList returns without leaving.
        LocalStorage.saveSearchRecord(mcontext, records);
        openList(picked.getType(), picked.getKey());
    }

    public void openList(int resType, String key) {
        Intent intent = new Intent();
        // A resType matching none of these four returns before any intent starts or finish is
        // called, so the tap does nothing.
        if (resType == ParameterConfig.TYPE_NEW_HOUSE) {
            intent.setClass(mcontext, NewHouseListActivity.class);
        } else if (resType == ParameterConfig.TYPE_HAND_HOUSE) {
            intent.setClass(mcontext, HandHouseListActivity.class);
        } else if (resType == ParameterConfig.TYPE_RENT_HOUSE) {
            intent.setClass(mcontext, RentHouseListActivity.class);
        } else if (resType == ParameterConfig.TYPE_NEWS_INFO) {
            intent.setClass(mcontext, NewsActivity.class);
        } else {
            return;
        }
        intent.putExtra("search_key", key);
        startActivity(intent);
        // Closing the search screen means Back from the list skips it.
        finish();
    }

    /**
     * Blank text shows the hot keys and the history; any other text shows the suggestions.
     */
    public void showSearching(boolean searching) {
        hotLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
        recordList.setVisibility(searching ? View.GONE : View.VISIBLE);
        resultList.setVisibility(searching ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Falls back to TYPE_HOME_PAGER when the opener supplied no "type" extra.
        type = getIntent().getIntExtra("type", ParameterConfig.TYPE_HOME_PAGER);

        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hotLayout = (FlowRadioGroup) findViewById(R.id.layout_hot);

        // records is both given to SearchRecordAdapter and later edited and saved by pickResult.
        records = LocalStorage.getSearchRecord(mcontext);
        recordList = (ListView) findViewById(R.id.record_list);
        recordList.setAdapter(new SearchRecordAdapter(mcontext, records));
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists cast the adapter item to SearchResultObject, so each adapter must
                // hold objects of that type.
                pickResult((SearchResultObject) parent.getAdapter().getItem(position));
            }
        });

        resultList = (ListView) findViewById(R.id.result_list);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pickResult((SearchResultObject) parent.getAdapter().getItem(position));
            }
        });

        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the mode: spaces alone count as blank and bring back
                // the hot keys and history without a request.
                String key = searchEdit.getText().toString().trim();
                if (key.equals("")) {
                    showSearching(false);
                } else {
                    showSearching(true);
                    // One request goes out per change that leaves non-blank text; searchByKey
                    // filters out stale replies.
                    searchByKey(key);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The screen starts in blank mode and fetches hot keys once; the history was already bound
        // above.
        showSearching(false);
        loadHotKeys();
    }
}
