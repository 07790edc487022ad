/*
 * Tests the hand-offs to outside services: friend invites through the Facebook library, payment
 * through the PayPal SDK, and the rate prompt. Invites and payment are judged by the job limit
 * they leave in the MAX_JOBS preference. Each test starts from cleared singletons, an empty
 * invited-friends list and the application context. Those are set in `setUp` in that order,
 * because Home and Payment are built directly here. Helpers stub how many friends were invited,
 * drive Home through InviteFriends and back, and backdate the rater's first-launch time before
 * each Home launch.
 */
package com.belrorix.shot.activities;

import static org.junit.Assert.*;
import static com.belrorix.shot.core.TestApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belrorix.shot.core.AppRater;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.core.TestApp;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.facebook.LoginListener;
import com.belrorix.shot.free.R;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

	@Before
	public void setUp() {
		// Clears the process-wide singletons first, so a limit raised by an earlier test cannot
		// leak into this one.
		TestApp.reset();
		// Starts every test with zero invited friends, which is what the first `inviteFromHome`
		// call in the invite test expects.
		SimpleFacebook.setInvitedFriends(Collections.<String>emptyList());
		// Main sets the context before Home starts; here Home and Payment are started directly.
		Application.inst().setContext(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the stored limit, falling back to `DEFAULT_JOB_LIMIT` when the key was never written,
	 * so a fresh state reads as the default.
	 */
	static int maxJobs() {
		return Preferences.get().getInt(Preferences.MAX_JOBS, Snapshot.DEFAULT_JOB_LIMIT);
	}

	/**
	 * Only the count matters to the checks below; `nCopies` gives `n` identical names.
	 */
	static void friends(int n) {
		SimpleFacebook.setInvitedFriends(Collections.nCopies(n, "friend"));
	}

	/** Home menu > InviteFriends > result back to Home; returns Home's dialog message. */
	static String inviteFromHome() {
		// `setup()` runs create, start and resume, so the options menu can be clicked right away.
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.inviteFriends);
		// Robolectric records the intent Home started for a result; the test pins the request code
		// 101 that goes with it.
		IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(101, req.requestCode);
		Activity invite = Robolectric.buildActivity(InviteFriends.class, req.intent).setup().get();
		// InviteFriends finishes during its own setup, so its result code and result intent are
		// already set when read below.
		assertTrue(invite.isFinishing());
		// Robolectric does not route results between activities, so the result is handed back to
		// Home by hand.
		shadowOf(home).receiveResult(req.intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
		// Runs the work Home queued on the main thread, so its dialog exists before it is read.
		idle();
		// Returns the most recent dialog, so a second call in the same test reads the newer
		// message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test // job 14
	public void inviteFromHomeMenuThanksAndRaisesLimitAtFive() {
		// With zero friends Home still thanks the user, but the limit stays at the default.
		assertTrue(inviteFromHome().startsWith("Thank you for inviting 0 friend(s)"));
		assertEquals(Snapshot.DEFAULT_JOB_LIMIT, maxJobs());
		friends(5);
		// Five friends reach the threshold: the message changes and the limit is raised to
		// `MAX_JOB_LIMIT`.
		assertTrue(inviteFromHome().startsWith("Great! Thank You for inviting 5 friend(s)"));
		assertEquals(Snapshot.MAX_JOB_LIMIT, maxJobs());
	}

	@Test // job 14, broadcast path
	public void loginBroadcastInvitesAndUnlocksOnlyAtFive() {
		friends(4);
		SimpleFacebook.getInstance().login(new LoginListener());
		// The listener's work is queued on the main thread, so idling is needed before the toast
		// appears.
		idle();
		// `showedToast` matches any toast shown so far in this test that has exactly this text.
		assertTrue(ShadowToast.showedToast("Thank you for inviting 4 friends to Cloudster. To unlock additional content though you need to invite at least 5 friends to Cloudster"));
		assertEquals(Snapshot.DEFAULT_JOB_LIMIT, maxJobs());
		friends(5);
		SimpleFacebook.getInstance().login(new LoginListener());
		idle();
		assertTrue(ShadowToast.showedToast("Great! You invited 5 friends to Cloudster. Additional content has been unlocked"));
		assertEquals(Snapshot.MAX_JOB_LIMIT, maxJobs());
	}

	@Test // job 16
	public void paymentUnlocksOnlyWhenPaid() {
		// During setup, Payment starts the PayPal activity for a result.
		Payment pay = Robolectric.buildActivity(Payment.class).setup().get();
		IntentForResult req = shadowOf(pay).getNextStartedActivityForResult();
		// The PayPal activity is run with no input; the result it leaves does not raise the limit,
		// and Payment finishes after receiving it.
		Activity paypal = Robolectric.buildActivity(PaymentActivity.class, req.intent).setup().get();
		shadowOf(pay).receiveResult(req.intent, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		assertEquals(Snapshot.DEFAULT_JOB_LIMIT, maxJobs());
		assertTrue(pay.isFinishing());

		pay = Robolectric.buildActivity(Payment.class).setup().get();
		req = shadowOf(pay).getNextStartedActivityForResult();
		// Only `RESULT_OK`, carrying a `PaymentConfirmation` under the SDK's confirmation extra,
		// raises the limit.
		shadowOf(pay).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
				.putExtra("com.paypal.android.sdk.paymentConfirmation", new PaymentConfirmation("PAY-1")));
		assertEquals(Snapshot.MAX_JOB_LIMIT, maxJobs());
	}

	/** One Home launch, the first launch set daysAgo days back; returns the latest dialog. */
	static AlertDialog launch(SharedPreferences rater, int daysAgo) {
		// 86400000 ms is one day, so `daysAgo` 3 puts the first launch three days before now;
		// `commit` writes synchronously so Home reads the new value on create.
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * 86400000L).commit();
		// Each build counts as one more launch for the rater.
		Robolectric.buildActivity(Home.class).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test // job 15
	public void rateDialogAfterLaunchesAndDaysUntilNever() {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// The invite prompt keeps its own launch counter, which is used below to check that the
		// launch showing the rate dialog leaves it unchanged.
		SharedPreferences invite = RuntimeEnvironment.getApplication().getSharedPreferences("invitefriends", 0);
		int days = AppRater.DAYS_UNTIL_PROMPT;
		// With `LAUNCHES_UNTIL_PROMPT` = L, this makes L−1 launches at the day threshold, and none
		// of them shows a dialog yet.
		for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++)
			assertNull(launch(rater, days));
		// The L-th launch is one day short, so there is still no dialog; both the launch count and
		// the age are needed.
		assertNull(launch(rater, days - 1));
		long invites = invite.getLong("launch_count", 0);
		// The next launch meets both conditions and shows the rate dialog.
		AlertDialog rate = launch(rater, days);
		assertTrue(rate.isShowing());
		assertEquals(invites, invite.getLong("launch_count", 0));
		// The negative button stops the prompt for good: after a further launch, the latest dialog
		// is still this one and it is no longer showing.
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertSame(rate, launch(rater, days));
		assertFalse(rate.isShowing());
	}
}
