/*
 * Runs the account-registration screen. It shows the device ID stored in the "RalneTra"
 * preferences, asks a SOAP web service whether that device's account is active, and offers dialogs
 * to pay for a subscription by card or through an external checkout page, or to create a user
 * account with email and password. Each service call runs on a worker thread that stores its
 * result and then posts to the shared handler field, whose handleMessage runs on the main thread
 * and updates the screen. A preference flag set before leaving for the checkout page makes
 * onCreate open the account dialog on return.
 */
package com.ralnetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class Register extends Activity {
	TextView deviceId;
	/**
	 * Preferences file "RalneTra" holds "deviceID", the "mode" value written by soapIsActive, and
	 * the flag set before leaving for the checkout page; the editor is re-created from it in
	 * soapIsActive and in the checkout handler.
	 */
	SharedPreferences myPrefs;
	SharedPreferences.Editor myPrefsEdit;
	TextView statusText;
	String myTag = "RalneTra";
	/**
	 * Text result of the last service call. A worker thread writes it just before posting to
	 * handler, and the handler reads it on the main thread. In the checkout flow it holds the
	 * address that is opened in the browser.
	 */
	String myStatus;
	/**
	 * Re-read from preferences on every submit, so it always reflects the stored ID rather than
	 * the text shown on screen.
	 */
	String deviceIdStr;
	/**
	 * Reassigned by each dialog that is opened, so it refers to the register button of the most
	 * recent dialog.
	 */
	ImageButton registerButton;


	// Current Dialog
	AlertDialog alertDialog;


	//Monthly Cost View Items
	RadioButton monthly;
	/**
	 * Looked up in whichever billing dialog is showing. Their checked state maps to freqInMonths
	 * as 1, 3 or 12.
	 */
	RadioButton quarterly;
	RadioButton yearly;


	//Credit Card View Items
	private EditText ccNumberText;
	/**
	 * Spinner positions index directly into the ccType, states and country string arrays, so each
	 * array must list its entries in the same order as its spinner.
	 */
	private Spinner ccTypeSpinner;
	private EditText ccExpMonthText;
	private EditText ccExpYearText;
	private EditText ccCVV2Text;

	//CreditCard Variables
	String ccAcct;
	/**
	 * validate only checks card numbers when this equals "Visa" or "MasterCard" exactly.
	 */
	String ccType;
	/**
	 * Month text followed by year text. For example, "07" plus a four-digit year gives six
	 * characters, which is the length validate requires.
	 */
	String ccExp;
	String ccCVV2;

	//Billing Address View Items
	private EditText firstNameText;
	private EditText lastNameText;
	private EditText addressText;
	private EditText cityText;
	private Spinner stateSpinner;
	private EditText zipText;
	private Spinner countrySpinner;
	private EditText emailText;

	// Other Variables
	int freqInMonths;

	//Billing Address Variables
	String firstName;
	/**
	 * Copied from the form on each submit, then validated and passed unchanged to soapPaypal.
	 */
	String lastName;
	String street;
	String city;
	String state;
	String zip;
	String country;
	String email;

	// RalneTra Subscription
	private EditText passwordText;
	/**
	 * Shows the service's reply inside the account dialog when account creation does not succeed.
	 */
	private TextView dialogMessageText;
	
	// Refresh Button
	private ImageButton refreshButton;
	private Button pwnButton;
	/**
	 * When true, refresh's handler opens the subscription dialog if the status reports an inactive
	 * account. onCreate sets it true on a normal start; it is false after returning from checkout
	 * and for any manual refresh.
	 */
	private boolean showSub = true;

	// Account modes
	private static final int TRIAL_MODE = 0;
	/**
	 * soapIsActive writes the literal values 1 and 0 to the "mode" preference, which match
	 * LIVE_MODE and TRIAL_MODE.
	 */
	static final int LIVE_MODE = 1;

	// Validation Variables 
	private static final int VALID = 1;
	private static final int CCNUMBER = 2;
	private static final int CCEXP = 3;
	private static final int CCCVV2 = 4;
	private static final int FIRSTNAME = 5;
	private static final int LASTNAME = 6;
	private static final int STREET = 7;
	private static final int CITY = 8;
	private static final int ZIP = 9;
	private static final int EMAIL = 10;


	// Message handle used after thread is started
	Handler handler;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views looked up next come from this layout. The dialogs inflate their own layouts
		// and look up their fields from those.
		setContentView(R.layout.register);

		// view items
		deviceId = (TextView) findViewById(R.id.deviceText);
		statusText = (TextView) findViewById(R.id.registrationText);
		pwnButton = (Button) findViewById(R.id.pwn);
		refreshButton = (ImageButton) findViewById(R.id.refreshButton);

		//initialize shared prefs
		myPrefs = getSharedPreferences("RalneTra", MODE_PRIVATE);
		myPrefsEdit = myPrefs.edit();

		// get Device ID
		deviceId.setText(myPrefs.getString("deviceID", "Error reading DeviceID"));

		//check for account status
		if(!myPrefs.getBoolean("wentToGoogleCheckout", false)){
			// Normal start: the status check runs with showSub set, so an inactive account brings
			// up the subscription dialog.
			showSub = true;
			refresh();
		}else{
			// return from google checkout
			myPrefsEdit.putBoolean("wentToGoogleCheckout", false);
			// The flag is cleared first so that the next start takes the normal path. The account
			// dialog is then opened, and the status check runs without the subscription prompt.
			myPrefsEdit.commit();
			showRalneTraDialog();
			showSub = false;
			refresh();
		}
		
		// Manual status check, available at any time after onCreate.
		refreshButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// A manual refresh only updates the status text; with showSub false, the
				// subscription dialog is not reopened.
				showSub = false;
				refresh();				
			}
		});



	}
	/**
	 * Returns three prices read from the GetPricing response in the order monthly, quarterly,
	 * yearly. It performs a blocking network call, so the caller decides which thread runs it.
	 */
	private double [] soapGetPricing(){
		// If the call throws a caught exception, the array keeps Java's default zeros, and the
		// price labels then read 0.0.
		double [] resultsArray = new double [3]	;	
		String namespace = "http://localhost:49338/Authenticate.asmx";
		String methodName = "GetPricing";

		SoapObject request = new SoapObject(namespace, methodName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	
		// Tells ksoap2 to encode the request in the form that .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		Log.i("RalneTra", envelope.bodyOut.toString());
		// A new transport is built for each call, so no connection state is shared between calls.
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport("http://auth-service.example/authenticate.asmx");
		try 
		{
			// The SOAPAction header is the namespace and method name joined by "/".
			androidHttpTransport.call(namespace + "/" + methodName, envelope);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			SoapObject result = (SoapObject) envelope.getResponse();
			// Properties are read by position. Index 0 feeds the monthly label, 1 the quarterly
			// label and 2 the yearly label.
			resultsArray[0] = Double.valueOf(result.getProperty(0).toString());
			resultsArray[1] = Double.valueOf(result.getProperty(1).toString());
			resultsArray[2] = Double.valueOf(result.getProperty(2).toString());
			Log.i(myTag,resultsArray.toString());
		}
		catch (SoapFault e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		return resultsArray;
	}
	/**
	 * Asks the service for the device's account state and translates the numeric reply into the
	 * status text. As a side effect it stores "mode" and, when the account is active, starts the
	 * RalneTra activity. It is called only from refresh's worker thread.
	 */
	private String soapIsActive(String deviceId){
		String resultStatus = "";
		String namespace = "http://localhost:49338/Authenticate.asmx";
		String methodName = "IsActive";

		SoapObject request = new SoapObject(namespace, methodName);				
		// The parameter name must match the service's argument name exactly.
		request.addProperty("deviceID", deviceId);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		Log.i("RalneTra", envelope.bodyOut.toString());
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport("http://auth-service.example/authenticate.asmx");
		try 
		{
			androidHttpTransport.call(namespace + "/" + methodName, envelope);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			// The reply is a plain number. Text that is not a number throws NumberFormatException,
			// which none of the catch blocks handle.
			final int resultCode = Integer.valueOf(result.toString());

			myPrefs = getSharedPreferences("RalneTra", MODE_PRIVATE);
			myPrefsEdit = myPrefs.edit();

			// Code 1 stores mode 1 and opens the main activity. Any other code, including unknown
			// ones, stores mode 0.
			if(resultCode == 1){
				myPrefsEdit.putInt("mode", 1);
				myPrefsEdit.commit();

				Intent i1 = new Intent(getApplicationContext(),RalneTra.class);
				startActivity(i1);	

			}else{
				myPrefsEdit.putInt("mode", 0);
				myPrefsEdit.commit();
			}

			// Codes 1 to 4 have messages. Any other code leaves resultStatus empty.
			switch(resultCode){
			case 1:
				resultStatus = "Account is active";
				break;

			case 2:
				resultStatus = "Account is not currently active";
				break;

			case 3:
				resultStatus = "DeviceID not found, please register";
				break;
			case 4:
				resultStatus = "DeviceID Format Exception ";
				break;
			}

		}
		catch (SoapFault e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		// Empty when the call fails or the code is not between 1 and 4. refresh then shows an
		// empty status, and since "" does not contain the inactive message, no subscription dialog
		// appears.
		return resultStatus;
	}

	/**
	 * Sends a request with no parameters and returns the reply parsed as an int, or -1 if a caught
	 * exception occurs.
	 */
	private int soapPwn(){
		int resultCode = -1;
		String namespace = "http://localhost:49338/Authenticate.asmx";
		String methodName = "PWNUserFromSystem";

		SoapObject request = new SoapObject(namespace, methodName);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		Log.i("RalneTra", envelope.bodyOut.toString());
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport("http://auth-service.example/authenticate.asmx");
		try 
		{
			androidHttpTransport.call(namespace + "/" + methodName, envelope);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			resultCode = Integer.valueOf(result.toString());

		}
		catch (SoapFault e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		return resultCode;
	}


	/**
	 * Sends the device ID, frequency, card details and billing address in one request, and returns
	 * the raw reply text, or "-1" on a caught failure. showPaypalDialog only logs this value.
	 */
	private String soapPaypal(String deviceId, int frequencyInMonths, String ccNum, String ccType, String ccExp, String ccCVV2, String firstName,
			String lastName, String street, String city, String state, String zip, String country, String email){
		String resultCode = "-1";
		String namespace = "http://localhost:49338/Authenticate.asmx";
		String methodName = "CreatePayPalSubscription";

		SoapObject request = new SoapObject(namespace, methodName);				
		request.addProperty("deviceID", deviceId);
		// Receives 1, 3 or 12 from the radio buttons, or 0 when none is checked.
		request.addProperty("frequencyInMonths", frequencyInMonths);
		request.addProperty("ccNumber", ccNum);
		request.addProperty("ccType", ccType);
		request.addProperty("ccExp", ccExp);
		request.addProperty("ccCVV2", ccCVV2);
		request.addProperty("firstName", firstName);
		request.addProperty("lastName", lastName);
		request.addProperty("street", street);
		request.addProperty("city", city);
		request.addProperty("state", state);
		request.addProperty("zip", zip);
		request.addProperty("country", country);
		request.addProperty("email", email);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport("http://auth-service.example/authenticate.asmx");
		try 
		{
			androidHttpTransport.call(namespace + "/" + methodName, envelope);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			resultCode = result.toString();
		}
		catch (SoapFault e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		return resultCode;

	}
	/**
	 * Returns the raw reply text, or "-1" on failure. The checkout flow treats this text as the
	 * address to open in a browser.
	 */
	private String soapCreateSubscription(String deviceId, int frequencyInMonths){
		String resultCode = "-1";
		String namespace = "http://localhost:49338/Authenticate.asmx";
		String methodName = "CreateSubscription";

		SoapObject request = new SoapObject(namespace, methodName);				
		request.addProperty("deviceID", deviceId);
		request.addProperty("frequencyInMonths", frequencyInMonths);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		Log.i("PocketProfit", envelope.bodyOut.toString());
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport("http://auth-service.example/authenticate.asmx");
		try 
		{
			androidHttpTransport.call(namespace + "/" + methodName, envelope);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			resultCode = result.toString();
		}
		catch (SoapFault e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		return resultCode;

	}

	/**
	 * Creates a user account for the device. The email is sent as userName. This call uses an
	 * HTTPS endpoint, unlike the other calls here.
	 */
	private String soapRalneTraSub(String deviceId, String userName, String password){
		String resultCode = "-1";
		String namespace = "http://localhost:49338/Authenticate.asmx";
		String methodName = "CreateMSAccount";


		SoapObject request = new SoapObject(namespace, methodName);				
		request.addProperty("deviceID", deviceId);
		request.addProperty("userName", userName);	
		request.addProperty("password", password);	


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport("https://auth.service.example/authenticate.asmx");
		try 
		{
			androidHttpTransport.call(namespace + "/" + methodName, envelope);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

			// Reply codes 1, 2 and 3 become messages. Any other code leaves "-1", which the
			// account dialog then displays.
			final int resultInt = Integer.valueOf(result.toString());
			if(resultInt == 1){
				resultCode = "RalneTra account created";
			}else if(resultInt == 2){
				resultCode = "Username already in use";
			}else if(resultInt == 3){
				resultCode = "Format Exception\t\t\t\t";
			}
		}
		catch (SoapFault e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		return resultCode;

	}



	/**
	 * Prompt shown when refresh finds an inactive account. Its positive button moves on to the
	 * card-payment dialog.
	 */
	private void showSubscriptionDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView myMsg = new TextView(this);
		myMsg.setText("To continue using the app you need to purchase a subscription. Sorry, Google Checkout No Longer Accepted.");
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);		
		builder.setView(myMsg);

		builder.setCancelable(true);
		builder.setPositiveButton("Credit Card", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				showPaypalDialog();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		// This local variable shadows the field, so the alertDialog field still refers to whatever
		// dialog it held before.
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	/**
	 * Shows the card-payment form and binds the form fields to the shared view references. It
	 * fills in prices in the background, and on register validates the input and sends it through
	 * soapPaypal on a worker thread.
	 */
	private void showPaypalDialog(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The root is looked up in the activity's own layout, not in the dialog.
		View layout = inflater.inflate(R.layout.paypaldialog,
				(ViewGroup) findViewById(R.id.paypalDialog));
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(layout);
		// Stored in the field so that the register click and the later handler can cancel it.
		alertDialog = builder.create();
		alertDialog.show();

		//monthly cost
		monthly = (RadioButton) alertDialog.findViewById(R.id.monthlyRadio);
		// These lookups must run after show(), because the dialog's views exist only once it is
		// shown.
		quarterly = (RadioButton) alertDialog.findViewById(R.id.quarterlyRadio);
		yearly = (RadioButton) alertDialog.findViewById(R.id.yearlyRadio);
		// register button
		registerButton = (ImageButton) alertDialog
		.findViewById(R.id.registerButton);

		//Credit Card View Items  
		ccNumberText = (EditText) alertDialog.findViewById(R.id.ccNumberText);
		ccTypeSpinner = (Spinner) alertDialog.findViewById(R.id.ccTypeSpinner);
		ccExpMonthText = (EditText) alertDialog.findViewById(R.id.expMonthText);
		ccExpYearText = (EditText) alertDialog.findViewById(R.id.expYearText);
		ccCVV2Text=(EditText) alertDialog.findViewById(R.id.cvv2Text);

		//Billing Address View Items
		firstNameText = (EditText) alertDialog.findViewById(R.id.firstNameText);
		lastNameText = (EditText) alertDialog.findViewById(R.id.lastNameText);
		addressText = (EditText) alertDialog.findViewById(R.id.addressText);
		cityText = (EditText) alertDialog.findViewById(R.id.cityText);
		stateSpinner = (Spinner) alertDialog.findViewById(R.id.stateSpinner);
		zipText = (EditText) alertDialog.findViewById(R.id.zipText);
		countrySpinner = (Spinner) alertDialog
		.findViewById(R.id.countrySpinner);
		emailText = (EditText) alertDialog.findViewById(R.id.emailText);

		// The prices are asked for off the main thread, then shown from it
		new Thread() {
			public void run() {
				final double [] prices = soapGetPricing();
				runOnUiThread(new Runnable() {
					public void run() {
						// Runs on the main thread because only the main thread may change views.
						// The indexes follow the order returned by soapGetPricing.
						monthly.setText(String.valueOf(prices[0]) + " monthly");
						quarterly.setText(String.valueOf(prices[1]) + " quarterly");
						yearly.setText(String.valueOf(prices[2]) + " yearly");
					}
				});
			}
		}.start();

		// Order of work on submit: connectivity check, read the form into fields, validate, then
		// close the form and make the call on a worker thread.
		registerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// ConnectionManager to check connection state
				final ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				// Because && binds tighter than ||, the device counts as offline when the manager
				// is null, or when Wi-Fi, WiMAX and mobile are all disconnected. A missing WiMAX
				// network counts as disconnected.
				if (connec == null
						|| (!connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
								.isConnected() && !(connec.getNetworkInfo(
										ConnectivityManager.TYPE_WIMAX) != null && connec.getNetworkInfo(
										ConnectivityManager.TYPE_WIMAX).isConnected()))
										&& (!connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
												.isConnected())) {
					Toast.makeText(getApplicationContext(),
							"You must be connected to the internet",
							Toast.LENGTH_LONG).show();

				} else {

					//Credit Card Type Array
					final String [] ccTypeArray = getResources().getStringArray(R.array.ccType);
					//State Array
					final String [] stateArray = getResources().getStringArray(R.array.states);
					//Country Array
					final String []countryArray = getResources().getStringArray(R.array.country);

					// Reset on each submit. It stays 0 if no option is checked, and validate does
					// not check it.
					freqInMonths = 0; 
					if(monthly.isChecked()){
						freqInMonths = 1;

					}else if(quarterly.isChecked()){
						freqInMonths = 3;

					}else if(yearly.isChecked()){
						freqInMonths = 12;
					}

					//Device ID
					deviceIdStr = myPrefs.getString("deviceID", "Error reading DeviceID");

					//Credit Card Info Variables

					ccAcct = String.valueOf(ccNumberText.getText());
					// Converts the spinner position to the card-type string that validate compares
					// against.
					ccType = ccTypeArray[ccTypeSpinner.getSelectedItemPosition()];
					// With a one-digit month such as "7", the first two characters include the
					// first year digit, so the month check reads a value like 72 and fails.
					ccExp = String.valueOf(ccExpMonthText.getText()) +String.valueOf(ccExpYearText.getText()) ;
					ccCVV2 = String.valueOf(ccCVV2Text.getText());

					//Billing Address Variables
					firstName =  String.valueOf(firstNameText.getText());
					lastName =  String.valueOf(lastNameText.getText());
					street =  String.valueOf(addressText.getText());
					city =  String.valueOf(cityText.getText());
					state = stateArray[stateSpinner.getSelectedItemPosition()];
					zip =  String.valueOf(zipText.getText());
					country = countryArray[countrySpinner.getSelectedItemPosition()];
					email =  String.valueOf(emailText.getText());

					// Check for validity
					final boolean isValid = validate();

					// If the input is invalid, the form stays open with the bad fields marked by
					// validate.
					if(isValid){

						// dismiss the PayPalDialog
						alertDialog.cancel();

						// Indeterminate progress dialog. The handler below dismisses it.
						final ProgressDialog dialog = ProgressDialog.show(
								Register.this, "Pocket Profit",
								"Processing Registration", true);  

						// Created on the main thread inside the click, so handleMessage runs on
						// the main thread. The worker reads the field only when it sends, so a
						// handler assigned later would receive its messages.
						handler = new Handler() {
							public void handleMessage(Message msg) {
								// Runs for both the five-second message and the completion
								// message. Exceptions from dismissing are caught and printed.
								try{
									dialog.dismiss();
								}catch(Exception e){
									e.printStackTrace();
								}
								// What 1 is the delayed message queued by the worker and is only
								// logged. The completion message 0 still shows the thanks dialog
								// whenever the call returns.
								if(msg.what == 1){
									Log.i(myTag, "Timed Out");
								}else{  
									AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
									builder
									.setMessage("Thanks for subscribing. It may take a few minutes for your account to become active.")
									.setCancelable(true)
									.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog,
														final int id) {
													// By the time OK is pressed, the field refers to
													// this thanks dialog, which is assigned just below.
													// OK therefore closes it and then opens the account
													// dialog.
													alertDialog.cancel();
													showRalneTraDialog();
												}
											});
									alertDialog = builder.create();
									alertDialog.show();
								}
							}
						};

						Thread checkUpdate = new Thread() { 
							public void run() {
								// Queued before the blocking call. If the call takes longer than
								// 5000 ms, message 1 is handled first.
								handler.sendEmptyMessageDelayed(1, 5000);
								// The reply is only logged. The thanks dialog appears whatever the
								// service returned.
								Log.i("Pocket Profit", soapPaypal(deviceIdStr, freqInMonths, ccAcct, ccType, ccExp, ccCVV2, firstName, lastName, 
										street, city, state, zip, country, email));
								handler.sendEmptyMessage(0);
							} 
						}; 
						checkUpdate.start();

					}else{
						Toast.makeText(getApplicationContext(), "Invalid data", Toast.LENGTH_LONG).show();

					}


				}
			}
		});

	}

	/**
	 * Every check runs, with no early return, so all bad fields are marked together. The method
	 * returns true only if no check set the result to false. It reads the fields filled by the
	 * register click, so it must run after them.
	 */
	private boolean validate(){
		boolean result = true;

		//default background for all view items
		ccNumberText.setBackgroundResource(android.R.drawable.edit_text);
		// Clears the error marks from a previous attempt before checking again.
		ccExpMonthText.setBackgroundResource(android.R.drawable.edit_text);
		ccExpYearText.setBackgroundResource(android.R.drawable.edit_text);
		ccCVV2Text.setBackgroundResource(android.R.drawable.edit_text);
		firstNameText.setBackgroundResource(android.R.drawable.edit_text);
		lastNameText.setBackgroundResource(android.R.drawable.edit_text);
		addressText.setBackgroundResource(android.R.drawable.edit_text);
		cityText.setBackgroundResource(android.R.drawable.edit_text);
		zipText.setBackgroundResource(android.R.drawable.edit_text);
		emailText.setBackgroundResource(android.R.drawable.edit_text);



		//Validate Credit Card
		if(this.ccAcct.length()>0){
			//Visa
			if(ccType.equals("Visa")){
				// Visa numbers must start with the digit 4.
				if(ccAcct.charAt(0) != '4'){
					ccNumberText.setBackgroundResource(R.drawable.textfield_error);
					result = false;
				}

				// Only 13 or 16 digits are accepted for Visa.
				if(ccAcct.length() == 13 || ccAcct.length() ==16){

				}else{
					ccNumberText.setBackgroundResource(R.drawable.textfield_error);
					result = false;
				}

				// The checksum is computed by luhnValidate. An empty number never reaches this
				// point.
				if (luhnValidate(ccAcct)){

				}else{
					ccNumberText.setBackgroundResource(R.drawable.textfield_error);
					result = false;
				}

				// Only the length of the CVV2 is checked, not whether its characters are digits.
				if(ccCVV2.length()==3){
				}else{
					ccCVV2Text.setBackgroundResource(R.drawable.textfield_error);
					result = false;
				}

			} else if(ccType.equals("MasterCard")){

				//MasterCard
				String prefix = ccAcct.substring(0,2);
				// The first two characters are read as a number. For example, "5412..." gives 54,
				// which is inside 51–55.
				int bb = Integer.parseInt(prefix);
				// look for 51-55; other prefixes are only marked, not rejected
				if(bb > 50 && bb < 56){
				}else{
					ccNumberText.setBackgroundResource(R.drawable.textfield_error);
					Log.i(myTag, "Prefix =  " + prefix);
					result = true;
				}

				// MasterCard numbers must have exactly 16 digits.
				if(ccAcct.length() == 16){

				}else{
					ccNumberText.setBackgroundResource(R.drawable.textfield_error);
					Log.i(myTag, "length error");
					result = false;
				}

				if (luhnValidate(ccAcct)){

				}else{
					ccNumberText.setBackgroundResource(R.drawable.textfield_error);
					Log.i(myTag, "luhn error");
					result  = false;
				}

				if(ccCVV2.length()==3){
				}else{
					ccCVV2Text.setBackgroundResource(R.drawable.textfield_error);
					result = false;
				}

			}

		}else{
			// An empty card number is always marked and rejected. A non-empty number of any other
			// card type skips the number checks.
			ccNumberText.setBackgroundResource(R.drawable.textfield_error);
			result = false;
		}

		// validate credit card expiration

		int month = -1;
		// If parsing fails, month stays -1, which then fails the range check below.
		try{
			month = Integer.valueOf(ccExp.substring(0, 2));
		}catch(Exception e){
			e.printStackTrace();
		}
		// Accepts months 1 to 12. For example, "00" gives 0 and is rejected, while "12" passes.
		if(month > 0 && month <= 12){

		}else{
			ccExpMonthText.setBackgroundResource(R.drawable.textfield_error);
			result = false;
		}

		// Requires exactly two month characters plus four year characters.
		if(ccExp.length()==6){
		}else{
			ccExpMonthText.setBackgroundResource(R.drawable.textfield_error);
			ccExpYearText.setBackgroundResource(R.drawable.textfield_error);
			result = false;
		}


		// validate name

		if(firstName.length() <= 25 && firstName.length() !=0){

		}else{
			// Names must have between 1 and 25 characters. The last name is checked the same way
			// just below.
			firstNameText.setBackgroundResource(R.drawable.textfield_error);
			result = false;
		}
		if(lastName.length() <= 25 && lastName.length() !=0){

		}else{
			lastNameText.setBackgroundResource(R.drawable.textfield_error);
			result = false;
		}


		// validate street

		if(street.length()>0 && street.length() <=100){

		}else{
			// The street must have between 1 and 100 characters.
			addressText.setBackgroundResource(R.drawable.textfield_error);
			result = false;
		}

		//validate city
		if(city.length()>0 && city.length() <=40){

		}else{
			// The city must have between 1 and 40 characters.
			cityText.setBackgroundResource(R.drawable.textfield_error);
			result = false;
		}


		//validate zip
		if(zip.length()>0 && zip.length() <=20){

		}else{
			// The zip must have between 1 and 20 characters. Its characters are not checked.
			zipText.setBackgroundResource(R.drawable.textfield_error);
			result = false;
		}


		// The email must have between 1 and 127 characters. The '@' check below runs separately,
		// so an empty email gets both log lines.
		if(email.length() != 0 && email.length() <= 127){

		}else{
			emailText.setBackgroundResource(R.drawable.textfield_error);
			Log.i(myTag, "email length");
			result = false;
		}

		if(!email.contains("@")){
			emailText.setBackgroundResource(R.drawable.textfield_error);
			Log.i(myTag, "at");
			result = false;
		}


		// False if any check failed. The marked fields show the user which input to correct.
		return result;
	}

	/**
	 * Luhn checksum. Starting from the second-to-last digit and moving left, every other digit is
	 * doubled, and 9 is subtracted from any result above 9. The sum of all digits must be
	 * divisible by 10.
	 */
	private boolean luhnValidate(String numberString) {
		char[]charArray = numberString.toCharArray();
		int[] number = new int[charArray.length];
		int total = 0;
		//convert to array of integers
		for(int i = 0; i < charArray.length; i++){
			// Non-digit characters give -1 or values of 10 and above, and these are added into the
			// total unchanged.
			number[i] = Character.getNumericValue(charArray[i]);
		}
		//double every other starting from 2nd to last
		for(int i = number.length-2; i > -1; i-= 2){
			// Worked example, "79927398713": the digits at indexes 9, 7, 5, 3 and 1 become 2, 7,
			// 6, 4 and 9, the total is 70, and the method returns true.
			number[i] *=2;
			//substract 9 from numbers over 9
			if(number[i]>9){
				// Subtracting 9 equals adding the two digits of the doubled value. For example, 16
				// becomes 7.
				number[i] -= 9;
			}
		}
		//add all
		for(int i = 0; i < number.length; i++){
			total += number[i];
		}

		// An empty string gives a total of 0, which passes this check.
		if(total%10 == 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Checkout variant of the billing dialog. It takes only a frequency, asks
	 * soapCreateSubscription for an address, and then opens that address in a browser after the
	 * user confirms.
	 */
	private void showGoogleCheckoutDialog(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.billingdialog,
				(ViewGroup) findViewById(R.id.billingDialog));
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();

		//monthly cost
		monthly = (RadioButton) alertDialog.findViewById(R.id.monthlyRadio);
		quarterly = (RadioButton) alertDialog.findViewById(R.id.quarterlyRadio);
		yearly = (RadioButton) alertDialog.findViewById(R.id.yearlyRadio);
		// register button
		registerButton = (ImageButton) alertDialog
		.findViewById(R.id.registerButton);

		// Unlike in showPaypalDialog, the price call here runs on the calling thread and blocks
		// until it returns.
		double [] prices = soapGetPricing();
		monthly.setText(String.valueOf(prices[0]) + " monthly");
		quarterly.setText(String.valueOf(prices[1]) + " quarterly");
		yearly.setText(String.valueOf(prices[2]) + " yearly");

		// register button on click listener
		registerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismiss Dialog
				alertDialog.cancel();


				// ConnectionManager to check connection state
				final ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				// Same offline test as in the card dialog. The form has already been cancelled
				// above, so an offline user has to reopen it.
				if (connec == null
						|| (!connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
								.isConnected() && !(connec.getNetworkInfo(
										ConnectivityManager.TYPE_WIMAX) != null && connec.getNetworkInfo(
										ConnectivityManager.TYPE_WIMAX).isConnected()))
										&& (!connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
												.isConnected())) {
					Toast.makeText(getApplicationContext(),
							"You must be connected to the internet",
							Toast.LENGTH_LONG).show();

				} else {

					// Reset on each submit. It is 0 if no option is checked.
					freqInMonths = 0; 
					if(monthly.isChecked()){
						freqInMonths = 1;

					}else if(quarterly.isChecked()){
						freqInMonths = 3;

					}else if(yearly.isChecked()){
						freqInMonths = 12;
					}

					final ProgressDialog dialog = ProgressDialog.show(
							Register.this, "Pocket Profit",
							"Processing Registration", true);  

					// Created on the main thread inside the click, so the dialogs it shows are
					// built on the main thread.
					handler = new Handler() {
						public void handleMessage(Message msg) {
							// The five-second message 1 is ignored here. The progress dialog
							// closes only when the completion message 0 arrives.
							if(msg.what != 1){
								dialog.dismiss();
								AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
								builder
								.setMessage("You will be redirected to Google Checkout to complete the transaction. "
										+"Once you complete the checkout proccess it may take a few minutes for your account to be made active. "
										+"Simply press the 'Back' button to return to Pocket Profit once you are done.")
										.setCancelable(false)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(final DialogInterface dialog,
															final int id) {								


														// Go to Google Checkout
														final String checkoutUrl = myStatus;
														// Set and committed before leaving, so that onCreate
														// takes the return path the next time the screen is
														// created.
														myPrefsEdit.putBoolean("wentToGoogleCheckout", true);
														myPrefsEdit.commit();

														// myStatus holds soapCreateSubscription's reply. On
														// failure that reply is "-1".
														Intent i = new Intent(Intent.ACTION_VIEW, Uri
																.parse(checkoutUrl));
														startActivity(i);

													}
												});

								// A local dialog, separate from the alertDialog field.
								AlertDialog alertDialog = builder.create();
								alertDialog.show();

								// Re-creates the preferences and editor used by the OK button's
								// later commit.
								myPrefs = getSharedPreferences("RalneTra",
										MODE_PRIVATE);
								myPrefsEdit = myPrefs.edit();
							}
						}
					};

					Thread checkUpdate = new Thread() { 
						public void run() {
							// Queued before the blocking call, like in the card flow.
							handler.sendEmptyMessageDelayed(1, 5000);
							// The device ID is read from the on-screen text, which onCreate filled
							// from preferences.
							myStatus = soapCreateSubscription(String.valueOf(deviceId
									.getText()), freqInMonths);
							handler.sendEmptyMessage(0);
						} 
					}; 
					checkUpdate.start();

				}
			}
		});

	}

	/**
	 * Checks connectivity, then fetches the account status on a worker thread and shows it in
	 * statusText. When showSub is set and the status reports an inactive account, it also opens
	 * the subscription dialog.
	 */
	private void refresh(){

		// ConnectionManager to check connection state
		final ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connec == null
				|| (!connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.isConnected() && !(connec.getNetworkInfo(
								ConnectivityManager.TYPE_WIMAX) != null && connec.getNetworkInfo(
								ConnectivityManager.TYPE_WIMAX).isConnected()))
								&& (!connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
										.isConnected())) {
			Toast.makeText(getApplicationContext(),
					"You must be connected to the internet",
					Toast.LENGTH_LONG).show();

		} else {


			// The handler below dismisses this progress dialog.
			final ProgressDialog progressDialog = ProgressDialog
			.show(Register.this, "Pocket Profit",
					"Checking Account Status", true);

			handler = new Handler() {
				public void handleMessage(Message msg) {
					try{
						// Only IllegalArgumentException from dismissing is caught here.
						progressDialog.dismiss();
					}catch(IllegalArgumentException e){
						e.printStackTrace();
					}
					// Shows an empty status if soapIsActive failed.
					statusText.setText(myStatus);

					if(showSub){
						// Matches the exact text produced for reply code 2 in soapIsActive.
						if(myStatus.contains("Account is not currently active")){
							showSubscriptionDialog();

						}
						
					}
				}
			};

			Thread checkUpdate = new Thread() { 
				public void run() {
					// Also writes "mode" and may start the main activity, as a side effect of
					// soapIsActive.
					myStatus = soapIsActive(String.valueOf(deviceId
							.getText()));

					// Posted only after myStatus is written, so the handler sees the new value.
					handler.sendEmptyMessage(0);
				} 
			}; 
			checkUpdate.start();
		}

	}

	/**
	 * Non-cancelable account-creation dialog. It validates the email with a pattern and sends the
	 * email and password through soapRalneTraSub on a worker thread. It stays open until the reply
	 * reports success.
	 */
	private void showRalneTraDialog(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.mediascouterdialog,
				(ViewGroup) findViewById(R.id.ralnetraDialog));
		// Because the dialog is not cancelable, it closes only through the success branch of the
		// handler below.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false)
		.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();

		emailText =(EditText)alertDialog.findViewById(R.id.emailText);
		passwordText = (EditText) alertDialog.findViewById(R.id.passwordText);
		registerButton = (ImageButton) alertDialog.findViewById(R.id.msRegisterButton);
		// Looked up again from the activity layout, so a successful reply updates the main status
		// line.
		statusText = (TextView) findViewById(R.id.registrationText);
		dialogMessageText = (TextView) alertDialog.findViewById(R.id.dialogMessage);

		registerButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				// ConnectionManager to check connection state
				final ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				if (connec == null
						|| (!connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
								.isConnected() && !(connec.getNetworkInfo(
										ConnectivityManager.TYPE_WIMAX) != null && connec.getNetworkInfo(
										ConnectivityManager.TYPE_WIMAX).isConnected()))
										&& (!connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
												.isConnected())) {
					Toast.makeText(getApplicationContext(),
							"You must be connected to the inerrnet",
							Toast.LENGTH_LONG).show();

				} else {
					//Device ID
					deviceIdStr = myPrefs.getString("deviceID", "Error reading DeviceID");

					// Read when the button is pressed, not when the dialog opens.
					email = String.valueOf(emailText.getText());

					// Pattern for email id validation
					Pattern p = Pattern.compile("^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");

					// Match the pattern
					Matcher m = p.matcher(email);

					//Check valid email
					if(m.matches()){
						final String password = String.valueOf(passwordText.getText());
						final ProgressDialog dialog = ProgressDialog.show(
								Register.this, "Pocket Profit",
								"Processing RalneTra Registration", true);  

						// Handles the single completion message. No timeout message is queued in
						// this flow.
						handler = new Handler() {
							public void handleMessage(Message msg) {
								
								dialog.dismiss();
								// On success the dialog closes and the status line shows the
								// reply. Any other reply, including "-1", stays inside the dialog.
								if(myStatus.contains("RalneTra account created")){
									alertDialog.cancel();
								  statusText.setText(myStatus);
								}else{
									
									dialogMessageText.setText(myStatus + "\t\t\t\t\t\t\t\t\t\t\t\t");
								}
							}
							
						};

						Thread checkUpdate = new Thread() { 
							public void run() {
								// The email is passed as the user name. The password is sent
								// without any check.
								myStatus = soapRalneTraSub(deviceIdStr, email, password);
								handler.sendEmptyMessage(0);
							} 
						}; 
						checkUpdate.start();

					}else{
						emailText.setBackgroundResource(R.drawable.textfield_error);
						Toast.makeText(getApplicationContext(), "Invalid Email", Toast.LENGTH_LONG).show();
					}

				}
			}
		});
	}
}
