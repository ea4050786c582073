/*
 * Shows centered custom toasts for comment results. Each method builds, in code, a vertical layout
 * with a background, an icon and a white 16sp label, then shows it for the given duration; the two
 * methods differ only in icon and label text.
 */
package com.letv.watchball.comments;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreren.commonlib.util.Utils;
import com.letv.watchball.R;

public class CommentTost {

    /**
     * 自定义Toast 成功状态
     * @param duration
     * Toast 持续时间
     */
    public static void tosatSuccess(Context context, int duration) {
        Toast toast = new Toast(context);
        // duration goes straight to Toast.setDuration, so it takes the same values, such as
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastLayout = new LinearLayout(context);
        toastLayout.setOrientation(LinearLayout.VERTICAL);
        toastLayout.setGravity(Gravity.CENTER);
        toastLayout.setBackgroundResource(R.drawable.comments_toast_bg);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.comments_toast_image);
        toastLayout.addView(imageView);
        TextView textView = new TextView(context);
        textView.setText("评论成功");
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        // The top padding, from Utils.pixelToDip(context, 5), separates the label from the icon
        // above it.
        textView.setPadding(0, Utils.pixelToDip(context, 5), 0, 0);
        ViewGroup.LayoutParams parames = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label fills the layout's width, so this gravity centers its text under the icon.
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        textView.setLayoutParams(parames);
        toastLayout.addView(textView);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * 自定义Toast 失败状态
     * @param duration
     * Toast 持续时间
     */
    public static void tosatFailed(Context context, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastLayout = new LinearLayout(context);
        toastLayout.setOrientation(LinearLayout.VERTICAL);
        toastLayout.setGravity(Gravity.CENTER);
        toastLayout.setBackgroundResource(R.drawable.comments_toast_bg);
        ImageView imageView = new ImageView(context);
        // Same layout as the success toast; only this icon and the label text below differ.
        imageView.setImageResource(R.drawable.comments_toast_failed);
        toastLayout.addView(imageView);
        TextView textView = new TextView(context);
        textView.setText("评论失败");
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, Utils.pixelToDip(context, 5), 0, 0);
        ViewGroup.LayoutParams parames = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        textView.setLayoutParams(parames);
        toastLayout.addView(textView);
        toast.setView(toastLayout);
        toast.show();
    }
}
