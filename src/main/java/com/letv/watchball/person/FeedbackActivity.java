/*
 * Shows the feedback screen. It inflates the feedback layout, titles the shared simple header,
 * makes the header's back image close the activity, and reports an "app.feedback" analytics event
 * each time the activity is created.
 */
package com.letv.watchball.person;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.letv.watchball.R;

public class FeedbackActivity extends Activity{
	private TextView tx_simple_header_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback);
		tx_simple_header_title = (TextView)findViewById(R.id.tx_simple_header_title);
		tx_simple_header_title.setText(R.string.feedback);
		findViewById(R.id.img_simple_header_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ORAnalyticUtil.SubmitEvent("app.feedback");
	}
	
}
