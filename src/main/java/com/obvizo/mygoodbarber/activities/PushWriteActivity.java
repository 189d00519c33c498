/*
 * Collects the text of a push campaign and forwards it, with the webzine, login and quota extras
 * it was started with, to the preview screen. The message lives in the EditText; the PushParams
 * object is the shared state that carries it. That object can come from the launching intent, be
 * created on first preview, or be replaced by the result of the target-options screen. The options
 * screen must be opened before preview for its targeting to be included, because preview sends
 * whatever params hold at that moment.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;

/**
 * First activity in push campaign chain.<br>
 * Used to type the campaign message and potentially to set the target
 * with {@link PushOptionsActivity} (optional).
 */
public class PushWriteActivity extends Activity {

	/**
	 * Only source of the message text; it is read at preview and when opening the options screen,
	 * never cached elsewhere.
	 */
	private EditText message;
	/**
	 * Null when the launching intent has no "pushParams"; it is created lazily on the first
	 * successful preview and replaced wholesale by onActivityResult.
	 */
	private PushParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_push_write_activity);
		Intent in = getIntent();
		final Webzine webzine = (Webzine) in.getParcelableExtra("webzine");
		final ArrayList<Webzine> webzines = in
				.getParcelableArrayListExtra("webzines");
		final LoginInfo loginInfo = (LoginInfo) in.getParcelableExtra("loginInfo");
		final String returnTo = in.getStringExtra("returnTo");

		// A missing "quota" extra becomes 0; the value is passed through to preview untouched.
		final long quota = in.getLongExtra("quota", 0);

		params = in.getParcelableExtra("pushParams");

		LinearLayout backButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		// -1: text-only button, no icon
		UiUtils.prepareNavbarButton(backButton, -1,
				R.string.button_cancel);
		// Cancel discards the typed message: navigateUp finishes without setting a result.
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				navigateUp();
			}
		});
		// Returning false leaves the event unconsumed, so the dimming on press and release does
		// not stop the click listener from firing.
		backButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case (MotionEvent.ACTION_DOWN): {
					UiUtils.alphaDimLow(v);
					break;
				}
				case (MotionEvent.ACTION_UP): {
					UiUtils.alphaDimHi(v);
					break;
				}
				default: {
					break;
				}
				}
				return false;
			}
		});

		TextView navbarTitle = (TextView) findViewById(R.id.navbar_title_text);
		navbarTitle.setText(UiUtils
				.beautifyNavbarString(getString(R.string.push_navbar_title)));
		UiUtils.beautifyNavbarTitle(navbarTitle);

		LinearLayout previewButton = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(previewButton, -1,
				R.string.button_preview);
		previewButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An empty message blocks navigation; a message of only spaces is not empty and
				// passes.
				if (message.getText().toString().equals("")) {
					Toast toast = Toast.makeText(v.getContext(),
							R.string.toast_fill_push, Toast.LENGTH_SHORT);
					// The toast is pinned near the top, 50dp down, presumably below the navbar.
					toast.setGravity(Gravity.TOP, 0,
							UiUtils.dpToPixels(50, v.getContext()));
					toast.show();
				} else {
					Intent in = new Intent(v.getContext(),
							PushPreviewActivity.class);
					// Whatever params already hold, such as targeting chosen on the options
					// screen, is kept; only the message is overwritten with the current text.
					if(params!=null){
						params.setMessage(message.getText().toString());
						in.putExtra("pushParams", params);
					} else{
						params = new PushParams();
						params.setMessage(message.getText().toString());
						in.putExtra("pushParams", params);
					}
					// The message travels twice, as "pushMessage" and inside params, so the
					// receiver can read either.
					in.putExtra("webzine", webzine)
							.putExtra("webzine", webzine)
							.putParcelableArrayListExtra("webzines", webzines)
							.putExtra("loginInfo", loginInfo)
							.putExtra("returnTo", returnTo)
							.putExtra("pushMessage", message.getText()
									.toString())
							.putExtra("pushParams", params)
							.putExtra("quota", quota);
					// This activity stays on the stack, so returning from preview shows the
					// message still typed.
					v.getContext().startActivity(in);
					UiUtils.forwardTransition(PushWriteActivity.this);
				}

			}
		});
		previewButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case (MotionEvent.ACTION_DOWN): {
					UiUtils.alphaDimLow(v);
					break;
				}
				case (MotionEvent.ACTION_UP): {
					UiUtils.alphaDimHi(v);
					break;
				}
				default: {
					break;
				}
				}
				return false;
			}
		});
		// The counter starts at 140 before any listener is attached, matching an empty field.
		final TextView charCounter = (TextView) findViewById(R.id.push_char_counter);
		charCounter.setText("140");
		message = (EditText) findViewById(R.id.push_message);

		// A stored message is restored unless it is exactly a single space, which is treated as no
		// message.
		if(params!=null && !params.getMessage().equals(" ")){
			message.setText(params.getMessage());
		}

		TextWatcher textWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				GBLog.d(getClass().getName(), message.getText().length() + "");
				// Remaining characters are 140 minus the current length, e.g. 25 typed characters
				// show 115; longer text shows a negative number.
				charCounter.setText((140 - message.getText().length()) + "");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		};
		message.addTextChangedListener(textWatcher);
		message.requestFocus();

		// Opens the targeting screen with the current text and params; its answer arrives in
		// onActivityResult under the same request code 54895.
		findViewById(R.id.push_target_button).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						Intent in = new Intent(v.getContext(),
								PushOptionsActivity.class)
								.putExtra("webzine", webzine)
								.putParcelableArrayListExtra("webzines",
										webzines)
								.putExtra("loginInfo", loginInfo)
								.putExtra("returnTo", returnTo)
								.putExtra("pushMessage",
										message.getText().toString())
								.putExtra("pushParams", params);
						((Activity) v.getContext()).startActivityForResult(in,
								54895);
						UiUtils.forwardTransition(PushWriteActivity.this);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelling the options screen usually returns no data, which leaves params as they were.
		if(data==null)return;
		
		if (requestCode == 54895) {
			// The returned params replace the old object entirely, including its message, which
			// preview overwrites anyway.
			params = data.getParcelableExtra("pushParams");
			GBLog.d(getClass().getName(), params.toString());
		}
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}

	/**
	 * Finishing first and then applying the transition lets the back animation play for this
	 * screen's exit.
	 */
	private void navigateUp() {
		finish();
		UiUtils.backTransition(this);
	}
}
