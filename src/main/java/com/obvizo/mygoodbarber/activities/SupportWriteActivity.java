/*
 * Lets the user write a support message, either as a reply to a thread passed in the launch intent
 * or, when none is given, as a new thread with its own topic. The user may pick a gallery image
 * and a size, which starts a ResizeImageTask. The send button checks the text fields, and
 * sendMessage builds a SubmitThreadPost and hands it to a SubmitThreadTask. Both tasks are given
 * this activity, and its public methods let outside code feed results back: image bytes, a
 * preview, the sending flag, an error toast or a return to the thread list.
 */
package com.obvizo.mygoodbarber.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.asynctasks.ResizeImageTask;
import com.obvizo.mygoodbarber.asynctasks.SubmitThreadTask;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SubmitThreadPost;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SupportWriteActivity extends Activity{

	/**
	 * A null thread means a new thread: the topic field stays visible and is required, and the
	 * post gets thread id "0".
	 */
	private SupportThread thread;
	private Webzine webzine;
	private ArrayList<Webzine> webzines;
	private LoginInfo loginInfo;
	private String returnTo;
	/**
	 * filePath is the picked image's path from MediaStore and is also sent as the attachment
	 * filename. byteImage holds JPEG bytes and stays null until setByteImage runs; while it is
	 * null, no attachment is sent.
	 */
	private String filePath;
	private byte[] byteImage;
	private Toast fillToast;
	/**
	 * Stops sendMessage from submitting twice; it is set on the first send and cleared only
	 * through setAlreadSending.
	 */
	private boolean alreadySending;
	
	

	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_support_activity_write);
		Intent launchIntent = getIntent();
		thread = launchIntent.getParcelableExtra("thread");
		GBLog.d(getClass().getName(), "thread value:" + thread);
		webzine = launchIntent.getParcelableExtra("webzine");
		webzines = launchIntent.getParcelableArrayListExtra("webzines");
		loginInfo = launchIntent.getParcelableExtra("loginInfo");
		returnTo = launchIntent.getStringExtra("returnTo");

		LinearLayout leftButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(leftButton, -1, R.string.button_cancel);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		// As on the other buttons, returning false keeps the click listener working while the
		// button dims on press.
		leftButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: {
					UiUtils.alphaDimLow(v);
					return false;
				}
				case MotionEvent.ACTION_UP: {
					UiUtils.alphaDimHi(v);
					return false;
				}
				}
				return false;
			}

		});

		TextView navbarTextView = (TextView) findViewById(R.id.navbar_title_text);
		if (thread != null) {
			navbarTextView.setText(UiUtils.beautifyNavbarString(thread.getSubject()));
		} else {
			navbarTextView.setText(UiUtils.beautifyNavbarString(getString(R.string.contact_support)));
		}
		UiUtils.beautifyNavbarTitle(navbarTextView);

		LinearLayout buttonSend = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(buttonSend, -1, R.string.button_send);

		final TextView sujetText = (TextView) findViewById(R.id.support_topic);
		if (thread != null) {
			sujetText.setVisibility(View.GONE);
		}

		final TextView messageText = (TextView) findViewById(R.id.support_message);

		// One toast is reused for the missing-text warning and, through
		// notifyErrorInSubmittingThread, for a submit failure. Gravity TOP places it 50dp from the
		// top edge.
		fillToast = Toast.makeText(this, R.string.provide_topic_or_message, Toast.LENGTH_SHORT);
		fillToast.setGravity(Gravity.TOP, 0, UiUtils.dpToPixels(50, this));

		buttonSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A reply needs only a non-empty message, while a new thread needs both topic and
				// message; otherwise the toast is shown and nothing is sent. Text is not trimmed,
				// so whitespace alone counts as filled.
				if (thread != null) {
					if (!messageText.getText().toString().isEmpty()) {
						sendMessage();
					} else {
						fillToast.show();
					}
				} else {
					if (!sujetText.getText().toString().isEmpty() && !messageText.getText().toString().isEmpty()) {
						sendMessage();
					} else {
						fillToast.show();
					}
				}
			}

		});

		buttonSend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: {
					UiUtils.alphaDimLow(v);
					return false;
				}
				case MotionEvent.ACTION_UP: {
					UiUtils.alphaDimHi(v);
					return false;
				}
				}
				return false;
			}

		});

		View uploadButton = findViewById(R.id.upload_picture);
		uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 7777 is the request code that onActivityResult checks to recognise the gallery
				// result.
				startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 7777);
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 7777 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			// Resolves the picked content URI to a file path through the MediaStore DATA column.
			// If the query returns null, has no row or lacks that column, the pick is ignored and
			// no size dialog appears.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (!cursor.moveToFirst() || columnIndex < 0) {
					cursor.close();
					return;
				}
				filePath = cursor.getString(columnIndex);
				GBLog.d(getClass().getName(), "image path: " + filePath);
				cursor.close();
				// Display dialog box for selecting the size for resizing the
				// image
				new AlertDialog.Builder(this).setTitle(R.string.image_size).setItems(R.array.image_size_array, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the chosen entry in image_size_array and goes to
						// the resize task unchanged. filePath here is the field set just above.
						resizeImage(which, filePath);
					}

				}).create().show();
			}
		}

	}

	private void resizeImage(int imageSize, String filePath) {
		// The progress circle shown here is hidden again in setByteImage.
		UiUtils.showProgressCircle(this);
		ResizeImageTask resizeImageTask = new ResizeImageTask(this, filePath);
		resizeImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageSize);
	}

	private void sendMessage() {
		if (!alreadySending) {
			// Both navbar buttons are disabled before the post is built, so the user can neither
			// resend nor leave this screen through them while the submit runs.
			findViewById(R.id.navbar_button_right).setClickable(false);
			findViewById(R.id.navbar_button_left).setClickable(false);
			alreadySending = true;
			SubmitThreadPost post = new SubmitThreadPost();
			// Thread id "0" is used when there is no thread or its id is null, as for a new topic.
			post.setIdThread(thread != null && thread.getIdThread() != null? thread.getIdThread(): "0");
			TextView sujetText = (TextView) findViewById(R.id.support_topic);
			if (thread != null) {
				post.setSujet(thread.getSubject());
			} else {
				post.setSujet(sujetText.getText().toString());
			}
			post.setMessage(((TextView) findViewById(R.id.support_message)).getText().toString());
			post.setIdUser(loginInfo.getUserId());
			post.setIdWebzine(webzine.getWebzineId());
			// The attachment and filename are set only once image bytes exist. A post sent before
			// setByteImage has run goes out without the picked image.
			if (byteImage != null) {
				post.setAttachement(byteImage);
				post.setFilename(filePath);
			}
			SubmitThreadTask submitThreadTask = new SubmitThreadTask(this, webzine);
			submitThreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, post);
		}
	}

	/**
	 * Setting false lets the next sendMessage call submit again; the navbar buttons disabled there
	 * are not re-enabled here.
	 */
	public void setAlreadSending(boolean b) {
		alreadySending = b;
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}

	private void navigateUp() {
		finish();
		UiUtils.backTransition(this);
	}

	public void setByteImage(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Stores the bitmap as JPEG at quality 100, then ends the progress circle started in
		// resizeImage.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byteImage = bos.toByteArray();
		UiUtils.hideProgressCircle(this);
	}

	public void setUploadedPictureIcon(Bitmap bitmap) {
		RoundedImageView uploadedPicture = (RoundedImageView) findViewById(R.id.uploaded_picture);
		uploadedPicture.setImageRadius(0.3f);
		uploadedPicture.setImageBitmap(bitmap);
	}

	public void requestKeyboard() {
		// Focuses the topic field, which is hidden when replying to a thread.
		View view = findViewById(R.id.support_topic);
		view.requestFocus();
	}

	public void notifyErrorInSubmittingThread() {
		// Reuses the validation toast, replacing its text with the failure message.
		fillToast.setText(R.string.thread_not_submitted);
		fillToast.show();
	}

	public void callThreadList() {
		// Opens the thread list with the webzine, login, return target and webzine list this
		// screen received, using the back transition.
		startActivity(new Intent(this, SupportActivity.class).putExtra("webzine", webzine).putExtra("loginInfo", loginInfo)
				.putExtra("returnTo", returnTo).putParcelableArrayListExtra("webzines", webzines));
		UiUtils.backTransition(this);
	}

}
