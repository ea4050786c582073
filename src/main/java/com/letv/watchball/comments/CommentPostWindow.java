/*
 * A popup with a comment editor that posts text to a topic through the Cyan SDK. The constructor
 * inflates the layout, fills the editor with tempString and keeps the post button enabled only
 * while the text is not empty. A ResizeLayout callback dismisses the window when the soft keyboard
 * goes away. Posting submits the text; on success it builds a local Comment from
 * CommentSdk.accountInfo for the PostCallBack and clears the editor, and either result shows a
 * toast and dismisses. dismiss reports the editor's text to the DismissCallBack, so an unsent
 * draft can be passed back in as tempString.
 */
package com.letv.watchball.comments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.letv.watchball.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

public class CommentPostWindow extends PopupWindow {

    public void setPostCallBack(CommentSdk.PostCallBack postCallBack) {
        this.postCallBack = postCallBack;
    }

    /**
     * Optional; when null, a successful post still clears the editor and dismisses.
     */
    private CommentSdk.PostCallBack postCallBack;

    public void setDismissCallBack(CommentSdk.DismissCallBack dismissCallBack) {
        this.dismissCallBack = dismissCallBack;
    }

    private CommentSdk.DismissCallBack dismissCallBack;
    private Context mContext;
    private ResizeLayout resizeLayout;
    public CommentPostWindow(final Context context,final long topic_id,final String tempString) {
        mContext = context;
        conentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.commets_toolbar_post, null);
        // root_view must be a ResizeLayout; its onInputGone callback closes the popup when the
        // keyboard hides.
        resizeLayout = (ResizeLayout) conentView.findViewById(R.id.root_view);
        resizeLayout.setCallback(new ResizeLayout.ResizeCallBack() {
            @Override
            public void onInputGone() {
               dismiss();
            }
        });
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText can receive keyboard input; the background drawable set below
        // is what lets an outside touch dismiss the popup on older platform versions.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        editComment = (EditText) conentView.findViewById(R.id.edit_comment);
        post_comment = (Button)conentView.findViewById(R.id.post_comment);
        words_count =  (TextView)conentView.findViewById(R.id.words_count);


         editComment.addTextChangedListener(new TextWatcher() {
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void afterTextChanged(Editable s) {
                 // Empty text disables posting; the counter shows the length followed by the
                 // comments_word string, e.g. 12 characters give "12" plus that suffix.
                 if(s.length()==0){
                     post_comment.setEnabled(false);
                 }else {
                     post_comment.setEnabled(true);
                 }
                 words_count.setText(s.length()+context.getString(R.string.comments_word));
             }
         });


        post_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ORAnalyticUtil.SubmitEvent("app.post_comments",
                        "id", ""+topic_id);
                // Disabling the button and the editor's focus keeps the same text from being
                // submitted again while the request runs; the text is captured once so the local
                // Comment matches what was sent.
                post_comment.setEnabled(false);
                editComment.setFocusable(false);
                final String txt = editComment.getText().toString();
                try {
                    CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
                        @Override
                        public void onRequestSucceeded(SubmitResp data) {
                            CommentTost.tosatSuccess(context,3000);
                            // The Comment handed to the callback is built locally from the current
                            // time and the signed-in account's avatar and nickname, not from the
                            // server response.
                            if(postCallBack!=null){
                                //构造一个Comment实体类
                                Comment comment = new Comment();
                                comment.setCreate_time(System.currentTimeMillis());
                                Passport passport = new Passport();
                                comment.passport = passport;
                                comment.passport.img_url = CommentSdk.accountInfo.img_url;
                                comment.passport.nickname = CommentSdk.accountInfo.nickname;
                                comment.content = txt;
                                comment.reply_id = 0;
                                postCallBack.postSuccess(comment);
                            }
                            // Clearing before dismiss makes dismiss report an empty draft after
                            // success, while after a failure the text is kept and reported.
                            editComment.setText("");
                            dismiss();
                        }

                        @Override
                        public void onRequestFailed(CyanException e) {
                            CommentTost.tosatFailed(context,3000);
                            dismiss();
                        }
                    };
                    CyanSdk.getInstance(context).submitComment(topic_id, txt, 0, "", 42, 5.0F, "metadata",listener);
                } catch (CyanException e) {

                }
            }
        });
        // Closing here keeps the typed text, since dismiss passes it to DismissCallBack.
        conentView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Disabled first; setText below then fires the watcher, which enables the button if
        // tempString is not empty.
        post_comment.setEnabled(false);
        editComment.requestFocus();
        editComment.setText(tempString);
        // tempString must not be null because its length is read; the cursor goes to the end of
        // the draft.
        editComment.setSelection(tempString.length());
    }

    private View conentView;

    @Override
    public void dismiss() {
        // Reports the text before closing, e.g. a draft "abc" closed with the finish button
        // reaches DismissCallBack as "abc".
        if(dismissCallBack!=null){
            dismissCallBack.dismiss(editComment.getText().toString());
        }
        mContext = null;
        super.dismiss();
    }


    /**
     * Assigned once in the constructor before any listener can fire, and read by those listeners.
     */
    final EditText editComment;
    final Button post_comment;

    final TextView words_count;


}
