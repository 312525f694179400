/*
 * Walks the registration flow under Robolectric. RalneTra, opened without an active account,
 * starts Register, which shows the account state, offers a subscription dialog, then a card form,
 * then an account dialog. The helpers chain these steps in a fixed order: openRegister, then
 * cardForm, then accountDialog. Each step takes the latest dialog from ShadowAlertDialog, so it
 * works only when the step before has left its own dialog on top. Answers that arrive
 * asynchronously are awaited with Tests.waitFor before any assertion reads them.
 */
package com.ralnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIn.start();
	}

	/** Register as the launcher opens it without an active account, once the service answered. */
	static Register openRegister() throws Exception {
		// Building the main screen is what starts Register; the next line rebuilds Register from
		// that started intent, as the app launches it.
		RalneTra main = Robolectric.buildActivity(RalneTra.class).setup().get();
		final Register register = Robolectric.buildActivity(Register.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// registrationText is empty until the account state arrives, so a non-empty value marks
		// the end of that request.
		Tests.waitFor(() -> text(register, R.id.registrationText).length() > 0);
		return register;
	}

	static String text(Register register, int id) {
		return String.valueOf(((TextView) register.findViewById(id)).getText());
	}

	/** Presses Credit Card in the subscription dialog and fills the card form with a valid Visa. */
	static AlertDialog cardForm() {
		Tests.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The card form is the dialog opened by that press.
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		set(form, R.id.ccNumberText, "4111111111111111");
		set(form, R.id.expMonthText, "09");
		set(form, R.id.expYearText, "2030");
		set(form, R.id.cvv2Text, "123");
		set(form, R.id.firstNameText, "Ann");
		set(form, R.id.lastNameText, "Reseller");
		set(form, R.id.addressText, "1 Main Street");
		set(form, R.id.cityText, "Springfield");
		set(form, R.id.zipText, "12345");
		set(form, R.id.emailText, "ann@example.com");
		return form;
	}

	static void set(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** A valid card form sent, then Ok on the thanks: the account dialog. */
	static AlertDialog accountDialog(AlertDialog form) throws Exception {
		form.findViewById(R.id.registerButton).performClick();
		// Sending shows a ProgressDialog; once the latest dialog is something else, the service's
		// answer has been shown.
		Tests.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(thanks).getMessage().toString().startsWith("Thanks for subscribing"));
		// Ok on the thanks dialog opens the account dialog returned below.
		Tests.press(thanks, DialogInterface.BUTTON_POSITIVE);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theServiceRefusesTheAccountAndTheSubscriptionIsOffered() throws Exception {
		Register register = openRegister();
		assertEquals("Account is not currently active", text(register, R.id.registrationText));
		// The shown device id is always checked to be 32 characters long.
		assertEquals(32, text(register, R.id.deviceText).length());
		// The subscription offer shown after the refusal has a plain TextView as its view.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof TextView);

		register.findViewById(R.id.refreshButton).performClick();
		// Refresh shows a ProgressDialog that is dismissed once the answer comes; the account
		// stays inactive and mode stays 0.
		Tests.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals("Account is not currently active", text(register, R.id.registrationText));
		assertEquals(0, register.getSharedPreferences("RalneTra", Context.MODE_PRIVATE).getInt("mode", -1));
	}

	@Test
	public void theCardFormShowsThePricesAndAValidCardReachesTheService() throws Exception {
		openRegister();
		final AlertDialog form = cardForm();
		// The three prices are filled in after the form opens, so the yearly label is awaited
		// before any label is read.
		Tests.waitFor(() -> ((RadioButton) form.findViewById(R.id.yearlyRadio)).getText().toString().endsWith(" yearly"));
		assertEquals("9.99 monthly", ((RadioButton) form.findViewById(R.id.monthlyRadio)).getText().toString());
		assertEquals("26.99 quarterly", ((RadioButton) form.findViewById(R.id.quarterlyRadio)).getText().toString());
		assertEquals("99.99 yearly", ((RadioButton) form.findViewById(R.id.yearlyRadio)).getText().toString());
		AlertDialog account = accountDialog(form);
		assertTrue(account.findViewById(R.id.msRegisterButton) != null);
	}

	@Test
	public void aCardThatFailsACheckIsMarked() throws Exception {
		openRegister();
		AlertDialog form = cardForm();
		set(form, R.id.ccNumberText, "4111111111111112");
		set(form, R.id.zipText, "");
		form.findViewById(R.id.registerButton).performClick();
		assertEquals("Invalid data", ShadowToast.getTextOfLatestToast());
		// Failing fields get the error background, passing fields keep the standard one, and the
		// form stays open for correction.
		assertEquals(R.drawable.textfield_error, shadowOf(form.findViewById(R.id.ccNumberText).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.textfield_error, shadowOf(form.findViewById(R.id.zipText).getBackground()).getCreatedFromResId());
		assertEquals(android.R.drawable.edit_text, shadowOf(form.findViewById(R.id.cityText).getBackground()).getCreatedFromResId());
		assertTrue(form.isShowing());
	}

	@Test
	public void theAccountDialogCreatesAnAccountOnce() throws Exception {
		final Register register = openRegister();
		final AlertDialog account = accountDialog(cardForm());
		set(account, R.id.emailText, "not an address");
		account.findViewById(R.id.msRegisterButton).performClick();
		// A malformed address is refused with a toast on the spot.
		assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());

		// A fresh address on each run lets the first attempt create a new username; the second
		// attempt, from a new Register, reuses it to reach the duplicate case.
		String email = "ann" + System.nanoTime() + "@example.com";
		set(account, R.id.emailText, email);
		set(account, R.id.passwordText, "secret");
		account.findViewById(R.id.msRegisterButton).performClick();
		Tests.waitFor(() -> text(register, R.id.registrationText).equals("RalneTra account created"));

		openRegister();
		final AlertDialog again = accountDialog(cardForm());
		set(again, R.id.emailText, email);
		set(again, R.id.passwordText, "other");
		again.findViewById(R.id.msRegisterButton).performClick();
		// The refusal appears inside the account dialog itself, which stays open.
		Tests.waitFor(() -> ((TextView) again.findViewById(R.id.dialogMessage)).getText().toString().startsWith("Username already in use"));
		assertTrue(again.isShowing());
	}
}
