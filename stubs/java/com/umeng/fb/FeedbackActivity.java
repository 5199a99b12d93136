/*
 * Stand-in for Umeng feedback's screen, which is not part of this project: the conversation kept so far, a text
 * field and a send button that adds its text to the conversation.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences prefs = getSharedPreferences(FeedbackAgent.PREFS, MODE_PRIVATE);
		final TextView conversation = new TextView(this);
		conversation.setText("意见反馈\n" + prefs.getString("conversation", ""));
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String kept = prefs.getString("conversation", "");
				kept = kept.length() == 0 ? input.getText().toString() : kept + "\n" + input.getText();
				prefs.edit().putString("conversation", kept).commit();
				conversation.setText("意见反馈\n" + kept);
				input.setText("");
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(conversation);
		layout.addView(input);
		layout.addView(send);
		setContentView(layout);
	}
}
