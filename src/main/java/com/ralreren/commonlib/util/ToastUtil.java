/*
 * Wraps Toast for short and long messages, and shows the msg field of a JSON server reply.
 */
package com.ralreren.commonlib.util;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ToastUtil {
    /**
     * 短时间显示
     *
     * @param context Context
     * @param content 显示内容
     */
    public static void shortShow(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示
     *
     * @param context Context
     * @param content 显示内容
     */
    public static void longShow(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    /**
     * 从结果中解析出msg信息
     *
     * @param context    Context
     * @param jsonString String
     */
    public static void serviceInfoShow(Context context, String jsonString) {
        JSONTokener jsonTokener;
        JSONObject jsonObject;
        try {
            jsonTokener = new JSONTokener(jsonString);
            // The cast fails when the reply is a JSON array or a plain value; that case is handled
            // the same as invalid JSON.
            jsonObject = (JSONObject) jsonTokener.nextValue();
            if (jsonObject.has("msg")) {
                String msg = jsonObject.getString("msg");
                // A missing or empty msg shows nothing.
                if (null != msg && msg.length() > 0) {
                    longShow(context, msg);
                }
            }
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            // Any parse failure is shown to the user as a generic network-failure message instead
            // of being thrown.
            shortShow(context, "网络连接失败，请稍后再试！");
        }
    }
}
