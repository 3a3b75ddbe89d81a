/*
 * Lists the system messages kept in local storage and opens each one by its type: 1 opens
 * NewHouseDetailActivity, 2 opens WebViewCommonActivity, and any other type opens TextActivity.
 * With no stored messages, the list is hidden and the empty view is shown.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.SystemMsgListAdapter;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.model.SystemMsgObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;

import java.util.List;

public class SystemMsgListActivity extends BaseActivity {
    TextView toolbarTitle;
    LinearLayout layoutBack;
    SystemMsgListAdapter adapter;
    ListView msgListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_bee_list layout, whose list has the bee_listview id.
        setContentView(R.layout.activity_bee_list);

        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.easeui_system_title));
        layoutBack = (LinearLayout)findViewById(R.id.image_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });

        // final so the click listener can index it. The adapter gets the same list, so the tapped
        // position maps straight to it.
        final List<SystemMsgObject> messages = LocalStorage.getSystemMsg(mcontext);

        msgListView = (ListView)findViewById(R.id.bee_listview);
        msgListView.setDividerHeight(0);
        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemMsgObject msgObject = messages.get(position);
                // Type 1 expects data to be a numeric id. "123" opens the detail screen with lpid
                // 123, while "abc" throws NumberFormatException and shows the parse-fail toast.
                if(msgObject.getType() == 1){
                    //显示项目详情
                    try{
                        Intent intent = new Intent(mcontext, NewHouseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("lpid", Integer.parseInt(msgObject.getData()));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }catch (Exception e){
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    }
                }else if(msgObject.getType() == 2){
                    //打开链接地址
                    Intent intent = new Intent(mcontext, WebViewCommonActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", msgObject.getTitle());
                    bundle.putString("url", msgObject.getData());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    // Any other type, including 0 or unknown values, shows the raw data text in
                    // TextActivity under the "title" and "data" keys it reads.
                    Intent intent = new Intent(mcontext, TextActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", msgObject.getTitle());
                    bundle.putString("data", msgObject.getData());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // The adapter is set only for a non-empty list, so taps can happen only when messages has
        // entries.
        if(messages.size() > 0) {
            //设置adapter
            adapter = new SystemMsgListAdapter(mcontext, messages);
            msgListView.setAdapter(adapter);
        }else{
            // INVISIBLE keeps the list's space in the layout, while showEmptyView from
            // BaseActivity draws the empty state.
            msgListView.setVisibility(View.INVISIBLE);
            showEmptyView();
        }
    }
}
