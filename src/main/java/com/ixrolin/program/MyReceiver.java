/*
 * Handles JPush broadcasts by action: a registration id is only logged, a custom message is logged
 * and handed to onCustomMessage, a received notification is stored, and an opened notification
 * launches a screen. Both notification branches build a SystemMsgObject from the title, the alert
 * text and the extra JSON's type and data. Only the received branch saves it, prepending it to the
 * list kept in LocalStorage, while the opened branch picks the target activity by type.
 */
package com.ixrolin.program;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.activities.TextActivity;
import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.model.SystemMsgObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.e("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.e("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            onCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            SystemMsgObject msg=new SystemMsgObject();
            msg.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            msg.setAlert(bundle.getString(JPushInterface.EXTRA_ALERT));
            try {
                // The extra is expected to hold an integer type and a string data, e.g.
                // {"type":1,"data":"42"} gives type 1 and data "42"; if it fails to parse, the
                // message is still stored without them.
                JSONObject extra=new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                msg.setType(extra.getInt("type"));
                msg.setData(extra.getString("data"));
            } catch (JSONException e) {
                Log.e("JPush","Get message extra JSON error!");
            }
            msg.setTime(new Date());
            List<SystemMsgObject> list= LocalStorage.getSystemMsg(context);
            // Newest first: the whole list is read, the new message is inserted at index 0, and
            // the list is saved back.
            list.add(0,msg);
            LocalStorage.saveSystemMsg(context,list);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            SystemMsgObject msg=new SystemMsgObject();
            msg.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            msg.setAlert(bundle.getString(JPushInterface.EXTRA_ALERT));
            try {
                JSONObject extra=new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                msg.setType(extra.getInt("type"));
                msg.setData(extra.getString("data"));
            } catch (JSONException e) {
            }
            msg.setTime(new Date());

            // Type 1 opens a new-house detail page, so data must be a numeric project id passed as
            // lpid; data such as "abc" makes parseInt throw and a parse-failure toast is shown
            // instead. If the extra did not parse, the type is whatever SystemMsgObject starts
            // with.
            if(msg.getType()==1){
                //打开自定义的Activity
                try {
                    Intent i = new Intent(context, NewHouseDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("lpid", Integer.parseInt(msg.getData()));
                    i.putExtras(b);
                    // NEW_TASK is needed because a BroadcastReceiver's context is not an Activity;
                    // CLEAR_TOP closes the activities above an instance of the target already in
                    // the task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }catch (Exception e){
                    ToastUtil.showToast(context,context.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
                }
            }else if(msg.getType()==2){
                // Type 2 treats data as a URL for the web view, with the notification title as the
                // page title.
                Intent i = new Intent(context, WebViewCommonActivity.class);
                Bundle b = new Bundle();
                b.putString("title", msg.getTitle());
                b.putString("url", msg.getData());
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }else if(msg.getType()==3){
                // Type 3 shows data as plain text under the title.
                Intent i = new Intent(context, TextActivity.class);
                Bundle b = new Bundle();
                b.putString("title", msg.getTitle());
                b.putString("data", msg.getData());
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            } else {
                //打开自定义的Activity
                Intent i = new Intent(context, MainActivity.class);
                // Any other type forwards the original push extras unchanged to MainActivity.
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }

    private void onCustomMessage(Context context, Bundle bundle) {

    }
}
