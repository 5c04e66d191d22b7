package com.seltetor.guest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seltetor.AppTestBase;
import com.seltetor.R;
import com.seltetor.models.MemberInfo;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a guest does in the app: taps what the screen shows, answers dialogs, follows a page's links. */
public abstract class GuestJobBase extends AppTestBase {

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected void start() {
		startApp(new Intent(Intent.ACTION_MAIN));
	}

	/** The dialog showing, as "title / message"; "" when none. */
	protected static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// "" also when the latest dialog has been closed
		return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage();
	}

	protected void answerDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// gives the app time to act on the answer before the next check
		settle(1500);
	}

	/** The next activity the app started with this action. */
	protected Intent started(String action) {
		Intent intent;
		// skips and consumes the activities started with other actions, so later calls only see
		// later ones
		do {
			intent = shadowOf(activity).getNextStartedActivity();
		} while (intent != null && !action.equals(intent.getAction()));
		assertNotNull("nothing started " + action, intent);
		return intent;
	}

	/** Logs the member in on the server and keeps the login as the app does; the changes go over the server's answer. */
	protected MemberInfo login(String userName, String password, String... changes) {
		final MemberInfo[] member = new MemberInfo[1];
		new MembersAPI(app()).memberLogin(userName, password, new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				member[0] = result.getObj();
			}
		});
		// the login answer arrives asynchronously, so this waits for it
		waitFor("the login", () -> member[0] != null);
		Gson gson = new Gson();
		JsonObject json = gson.toJsonTree(member[0]).getAsJsonObject();
		// changes come as name, value pairs; an odd count runs past the end of the array
		for (int i = 0; i < changes.length; i += 2) json.addProperty(changes[i], changes[i + 1]);
		member[0] = gson.fromJson(json, MemberInfo.class);
		// saved after the changes, so the app sees the changed member
		Utils.saveMember(app(), member[0]);
		return member[0];
	}

	protected static void saveLookup(String confirmationNumber, String lastName) {
		ReservationLookupData lookup = new ReservationLookupData();
		lookup.setConfirmationNumber(confirmationNumber);
		lookup.setLastName(lastName);
		Utils.saveReservationLookup(app(), lookup);
	}

	protected WebView page() {
		return activity.findViewById(R.id.webview);
	}

	/** Follows the link of the shown page whose address has this text in it, as the WebView hands a tapped link to its client. */
	protected boolean followLink(String part) {
		// the part is quoted so characters such as "." match literally; the first matching href is
		// used
		Matcher link = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(shadowOf(page()).getLastLoadDataWithBaseURL().data);
		assertTrue("the page has no link to " + part, link.find());
		return openInPage(link.group(1));
	}

	/** Hands an address the page goes to to the page's client; true when the client keeps the WebView from loading it. */
	protected boolean openInPage(final String url) {
		WebView page = page();
		// a GET from the main frame after a tap, not a redirect
		boolean kept = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		});
		// waits for any screen or page the client opens before returning
		settle(1500);
		return kept;
	}
}
