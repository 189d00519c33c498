/*
 * Shows a form where the user enters a name, an email and a comment body for one content item,
 * then sends them to a comment server and reports the outcome. A caller opens it through
 * startActivity, which passes the URL template, item id, title and section in the intent extras;
 * onCreate reads them back, builds the fields and the navbar buttons, and pre-fills the identity
 * fields. Each edit runs refreshUi, which keeps the Post button enabled only while the input is
 * valid. Posting saves the name and email to shared preferences, runs the request on an AsyncTask,
 * and on success returns RESULT_OK to the caller and closes.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The three fields and the Post button are static so that the static refreshUi can read them; they
 * are assigned in onCreate, and refreshUi must not run before that.
 */
public class CommentPostActivity extends GBNavbarActivity implements TextWatcher
{
	private static final String TAG 	= CommentPostActivity.class.getSimpleName();

	private String itemId;
	private String itemTitle;
	private String postCommentUrl;

	private static EditText postUsername;
	private static EditText postMail;
	private static EditText postBody;
	static CommonNavbarButton postButton;

	/**
	 * The caller receives RESULT_OK for requestCode only after a comment is accepted; a cancel or
	 * back press finishes without setting a result.
	 */
	public static void startActivity(Activity activity, String postCommentUrl, String itemId, String itemTitle, 
										String sectionIndex, int requestCode)
	{
		Intent intent = new Intent(activity, CommentPostActivity.class);
		intent.putExtra("sectionIndex", sectionIndex);
		intent.putExtra("postCommentUrl", postCommentUrl);
		intent.putExtra("itemId", itemId);
		intent.putExtra("itemTitle", itemTitle);
		
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		postCommentUrl = extras.getString("postCommentUrl");
		itemId = extras.getString("itemId");
		itemTitle = extras.getString("itemTitle");
		mSectionId = extras.getString("sectionIndex");

		// The form is inflated into the inherited content container, so the findViewById lookups
		// below only work after this line.
		getLayoutInflater().inflate(R.layout.comment_post_activity, mContent, true);

		// Regular fields
		TextView postTitle = (TextView)findViewById(R.id.comments_post_title);
		postUsername = (EditText)findViewById(R.id.comments_post_username);
		postMail = (EditText)findViewById(R.id.comments_post_mail);
		postBody = (EditText)findViewById(R.id.comments_post_body);

		// In right-to-left sections every text is right-aligned; the body keeps its default
		// vertical gravity so multi-line text starts at the top.
		if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) 
		{
			postTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			postUsername.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			postMail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			postBody.setGravity(Gravity.RIGHT);
		}
		
		// Top menu
		mNavBar.overrideNavbarTextIfAny(Languages.getCommentsTitle());

		final String backgroundTextureImageUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);

		// The section's navbar button color and opacity are merged into one color, which both
		// navbar buttons share.
		int menuColor = UiUtils.addOpacity(
				Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId), 
				Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId));

		CommonNavbarButton cancelButton = new CommonNavbarButton(this);
		cancelButton.initUI(this, 
							Languages.getCancel(), 
							Settings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), 
							DataManager.instance().getSettingsBitmap(backgroundTextureImageUrl), 
							menuColor, 
							null, 
							CommonNavbarButton.CommonNavbarButtonType.ROUNDED,
							mSectionId,
							ViewGroup.LayoutParams.WRAP_CONTENT, 
							true,
							false);

		mNavBar.addLeftButton(cancelButton, new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				finish();
				overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
			}
		});

		// Post button
		postButton = new CommonNavbarButton(this);
		postButton.initUI(this, 
							Languages.getPostTitle(), 
							Settings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId),
							DataManager.instance().getSettingsBitmap(backgroundTextureImageUrl), 
							menuColor, 
							null, 
							CommonNavbarButton.CommonNavbarButtonType.ROUNDED,
							mSectionId,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							false,
							true);
		
		mNavBar.addRightButton(postButton, new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// The name and email are saved before the request is sent, so they are kept even
				// if posting fails.
				SharedPreferences userInformation = getSharedPreferences(GBApplication.getSandboxDirPrefix()+ "GB_USER_INFORMATIONS", Context.MODE_PRIVATE);

				// remember the entered user details to auto fill the form next time
				SharedPreferences.Editor editor = userInformation.edit();
				editor.putString("username", postUsername.getText().toString());
				editor.putString("usermail", postMail.getText().toString());
				editor.commit();

				try 
				{
					AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>()
					{
						@Override
						protected void onPreExecute()
						{
							postButton.setEnabled(false);
							super.onPreExecute();
						}

						@Override
						protected Boolean doInBackground(String... params) 
						{
							try 
							{
								// The URL template holds the placeholders [name], [email] and
								// [content], which receive params 0, 1 and 2 in the order given to
								// execute below. Those values are already URL-encoded, so a name
								// like "Ann Lee" is inserted as "Ann+Lee".
								String fullPostUrl = postCommentUrl.replace("[name]", params[0]).
										replace("[email]", params[1]).replace("[content]", params[2]);
								HttpResult result = GBNetworkManager.instance().get(fullPostUrl, null);
								// Any non-2xx response counts as a failure without reading the
								// body.
								if (!result.is2XX())
								{
									return false;
								}
								JSONObject jSONObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
								// A body of {"status":"pending"} counts as success, for example
								// when a comment is held for moderation. Otherwise success needs
								// {"stat":"ok"}, and any other JSON, or a body that is not JSON,
								// gives false.
								if ("pending".equals(jSONObject.optString("status")))
								{
									return true;
								}
								return "ok".equals(jSONObject.optString("stat"));
							} 
							catch (Exception e) 
							{
								GBLog.e(TAG, "Error while posting comment", e);
								return false;
							}
						}

						@Override
						protected void onPostExecute(Boolean result) 
						{
							// The button is re-enabled here whatever the outcome, so after a
							// failure the user can retry with the same text.
							String res = result ? Languages.getCommentPosted() : Languages.getCommentNotPosted();

							Toast.makeText(CommentPostActivity.this, res, Toast.LENGTH_LONG).show();
							postButton.setEnabled(true);
							if (result)
							{
								// Stats
								StatsManager.getInstance().trackItemCommented(itemId, mSectionId, itemTitle);
								
								// Setting the result before finish is what lets the opening
								// activity see RESULT_OK in its result callback.
								setResult(Activity.RESULT_OK, new Intent());
								finish();
								overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
							}
							super.onPostExecute(result);
						}
					};
					// The UTF-8 charset is always present in Java, so the catch below only
					// satisfies the checked exception.
					task.execute(URLEncoder.encode(postUsername.getText().toString(), "UTF-8"), URLEncoder.encode(
							postMail.getText().toString(), "UTF-8"), URLEncoder.encode(
									postBody.getText().toString(), "UTF-8"));
				} 
				catch (UnsupportedEncodingException e) 
				{
					GBLog.e(TAG, "problem on posting comments");
				}
			}
		});

		// Settings
		postTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		postTitle.setText(Languages.getPostTitle());
		postUsername.setTextColor(Color.BLACK);
		postUsername.setHint(Languages.getUsername() + "*");
		// The listeners are attached before the pre-fill below, so each setText there also runs
		// refreshUi. This works because postButton was already created above.
		postUsername.addTextChangedListener(this);
		postMail.setTextColor(Color.BLACK);
		postMail.setHint(Languages.getEmail() + "*");
		postMail.addTextChangedListener(this);
		postBody.setTextColor(Color.BLACK);
		postBody.setHint(Languages.getEnterText());
		postBody.addTextChangedListener(this);
		
		
		if (GBAppApiUser.instance().isValid())
		{
			postUsername.setText(GBAppApiUser.instance().getDisplayName());
			postMail.setText(GBAppApiUser.instance().getEmail());
		}
		
        // Fill fields if user already filled them
        SharedPreferences userInformation = getSharedPreferences(GBApplication.getSandboxDirPrefix()+ "GB_USER_INFORMATIONS", Context.MODE_PRIVATE);
        // Saved values are applied after the signed-in user's details, so a non-empty saved name
        // or email overrides them; an empty or missing one leaves them in place.
        String postUser = userInformation.getString("username", null);
        String postUserMail = userInformation.getString("usermail", null);
        if (postUser != null && postUser.length() > 0)
        {
        	postUsername.setText(postUser);
        }
        
        if (postUserMail != null && postUserMail.length() > 0)
        {
        	postMail.setText(postUserMail);
        }
	}
	
	private static void refreshUi() 
	{
		boolean refresh = true;
		if (postUsername.length() <= 0)
		{
			refresh = false;
		}
		if (postMail.length() <= 0)
		{
			refresh = false;
		}
		if (!Patterns.EMAIL_ADDRESS.matcher(postMail.getText()).matches())
        {
			refresh = false;
        }
		if (postBody.length() <= 0)
		{
			refresh = false;
		}
		
		postButton.setEnabled(refresh);
		postButton.setAlpha(refresh? 1 : 0.5f);
	}

	@Override
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onStart()
	{
        super.onStart();
		
		// The shared counter is raised here and lowered in onStop. Tracking stops only when onStop
		// brings it back to zero, so the two calls must stay paired.
		GBApplication.incrementCounter();

		// Stats Managers
		if(!StatsManager.getInstance().getIfStatManagerIsTracking()) StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);

	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		StatsManager.getInstance().trackPageView("PostComment");
		FacebookManager.getInstance().activateInstallTracker(this);

		// This sets the initial button state on each return to the screen, including when the
		// fields are still empty.
		refreshUi();
	}

	@Override
	public void onStop()
	{		
		// Stats managers
		GBApplication.decrementCounter();
		if(GBApplication.getCounterStateForBackground() == 0) StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);

		super.onStop();
	}

	@Override
	public void afterTextChanged(Editable arg0) 
	{
		// All three fields share this listener, so a change in any of them re-checks the whole
		// form.
		refreshUi();
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
