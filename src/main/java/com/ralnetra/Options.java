/*
 * Provides the settings screen and its stored values. onCreate binds the checkboxes and text
 * fields, can block the screen behind a password prompt, and fills the controls from the
 * "RalneTra" SharedPreferences through refreshScreen. save copies the controls back under the same
 * keys and commits through the one shared editor; the save button and the back key both call it,
 * while cancel leaves without writing. Language and country each open a dialog whose radio group
 * is held in the shared rg field and stored on Enter. A device-change dialog sends the typed
 * credentials and this device's ID to a SOAP service on a worker thread, then reports the result
 * on the UI thread.
 */
package com.ralnetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("deprecation")
public class Options extends Activity
{
	/**
	 * Integers stored under "language"; showLanguageDialog maps them to radio button ids and back,
	 * so a stored value outside 0 to 3 selects no known button.
	 */
	private static final int ENGLISH_ID = 0;
	private static final int SPANISH_ID = 1;
	private static final int FRENCH_ID = 2;
	private static final int GERMAN_ID = 3;
	ImageButton defaultButton;
	ImageButton saveButton;
	ImageButton cancelButton;
	
	CheckBox priceProfitCheck;
	CheckBox passwordCheck;
	/**
	 * Looked up when Enter is pressed in the password prompt rather than in onCreate, because the
	 * field belongs to the dialog's layout and not the activity's.
	 */
	EditText passwordTextDialog;
	EditText passwordText;
	CheckBox titleInfoCheck;
	CheckBox logScannedCheck;
	CheckBox logNotFoundCheck;
	CheckBox warnIfScannedCheck;
	CheckBox displayConditionsCheck;
	CheckBox displayInfoCheck;
	CheckBox autoAddCheck;
	CheckBox displayKeypadCheck;
	CheckBox displayTitleSearchCheck;
	CheckBox displayWatchCheck;
	CheckBox displaySummaryCheck;	
	CheckBox watchlistCheck;
	CheckBox livePriceCheck;
	CheckBox collectablePriceCheck;
	CheckBox smallMainCheck;
	CheckBox helpScreensCheck;
	Button languageButton;
	Button countryButton;
	EditText conditionsText;
	EditText BASINFilepathText;
	EditText taggedFilepathText;
	EditText productsFilepathText;
	EditText scannedFilepathText;
	EditText listingFilepathText;
	EditText notFoundFilepathText;
	EditText watchFilepathText;
	EditText errorSoundText;
	EditText notFoundSoundText;
	EditText newSoundText;
	EditText usedSoundText;
	EditText rejectSoundText;
	EditText invalidSoundText;
	EditText watchSoundText;
	/**
	 * Bound by devIDChange to the fields of the device-change dialog each time it opens; the
	 * submit handler reads them when pressed.
	 */
	EditText userName;
	EditText password;
	EditText idPreview;
	/**
	 * Starts as the activity's button that opens the device-change dialog; devIDChange later
	 * reassigns it to the dialog's submit button.
	 */
	Button changeButton;
	CheckBox speakCheck;
	SharedPreferences myPrefs;
	/**
	 * One editor is reused by every handler, so puts collect until the next commit, and any commit
	 * (save, Defaults or a dialog's Enter) writes all of them together.
	 */
	SharedPreferences.Editor myPrefsEdit;
	/**
	 * Holds the password prompt; onCreate replaces the plain Dialog first assigned with the one
	 * the builder creates, and the Enter handler reads that object when clicked.
	 */
	Dialog myDialog;

	/**
	 * Shared by the language and country dialogs; each dialog points it at its own group after
	 * show, and the Enter handler reads whatever it holds at click time.
	 */
	RadioGroup rg;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		// Keeps the soft keyboard closed when the settings first appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		defaultButton = (ImageButton) findViewById(R.id.defaultButton);
		// The layout's okButton serves as the save button.
		saveButton = (ImageButton) findViewById(R.id.okButton);
		cancelButton = (ImageButton) findViewById(R.id.cancelButton);
		priceProfitCheck = (CheckBox) findViewById(R.id.pricingProfitCheck);
		passwordCheck = (CheckBox) findViewById(R.id.passwordCheck);
		passwordText = (EditText) findViewById(R.id.passwordText);
		titleInfoCheck = (CheckBox) findViewById(R.id.titleInfoCheck);
		logScannedCheck = (CheckBox) findViewById(R.id.logScannedCodesCheck);
		logNotFoundCheck = (CheckBox) findViewById(R.id.logNotFoundCheck);
		warnIfScannedCheck = (CheckBox) findViewById(R.id.warnAlreadyScanned);
		conditionsText = (EditText) findViewById(R.id.conditionsText);
		displayWatchCheck = (CheckBox) findViewById(R.id.watchTabCheck);
		displaySummaryCheck = (CheckBox) findViewById(R.id.summTabCheck);
		displayTitleSearchCheck = (CheckBox) findViewById(R.id.searchTabCheck);
		displayConditionsCheck = (CheckBox) findViewById(R.id.getConditionData);
		displayInfoCheck = (CheckBox) findViewById(R.id.infoTabCheck);
		autoAddCheck = (CheckBox) findViewById(R.id.autoAddCheck);
		displayKeypadCheck = (CheckBox) findViewById(R.id.keypadCheck);
		watchlistCheck = (CheckBox) findViewById(R.id.watchListCheck);
		smallMainCheck = (CheckBox) findViewById(R.id.smallMainCheck);
		livePriceCheck = (CheckBox) findViewById(R.id.livePriceCheck);
		collectablePriceCheck = (CheckBox) findViewById(R.id.collectablePriceCheck);
		helpScreensCheck = (CheckBox) findViewById(R.id.helpDialogsCheck);
		speakCheck = (CheckBox) findViewById(R.id.speakCheck);
		notFoundSoundText = (EditText) findViewById(R.id.notFoundSoundText);
		newSoundText = (EditText) findViewById(R.id.newText);
		usedSoundText = (EditText) findViewById(R.id.usedText);
		rejectSoundText = (EditText) findViewById(R.id.rejectText);
		invalidSoundText = (EditText) findViewById(R.id.invalidText);
		watchSoundText = (EditText) findViewById(R.id.watchSoundText);
		languageButton = (Button) findViewById(R.id.setLanguageButton);
		countryButton = (Button) findViewById(R.id.setCountryButton);
		changeButton = (Button) findViewById(R.id.openDevChangeID);
		myPrefs = getSharedPreferences("RalneTra", MODE_PRIVATE);
		myPrefsEdit = myPrefs.edit();

		// The prompt appears only after a save has stored usePassword as true; the controls below
		// are still filled and wired, behind the modal dialog.
		if(myPrefs.getBoolean("usePassword", false))
		{
			// Inflate dialog here
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.passworddialog, (ViewGroup) findViewById(R.id.passwordDialog));
			AlertDialog.Builder builder = new Builder(this);
			myDialog = new Dialog(this);
			builder.setView(layout);
			// Not cancelable, so back or a tap outside cannot dismiss it; Enter is the only way
			// out.
			builder.setTitle("Password").setCancelable(false).setPositiveButton("Enter", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					passwordTextDialog = (EditText) myDialog.findViewById(R.id.passwordTextDialog);
					String pw = passwordTextDialog.getText().toString();
					// Compares with the stored "password", which save writes only while the
					// password box is checked; with nothing stored, the empty default means empty
					// input passes.
					if (pw.equals(myPrefs.getString("password", "")))
					{
						myDialog.cancel();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Incorrect Password" , Toast.LENGTH_SHORT).show();
						// A wrong password closes the whole settings screen, not just the prompt.
						finish();
					}
				}
			});
			myDialog = builder.create();
			myDialog.show();
		}
		// Runs after the prompt is shown, so the controls are filled behind it.
		refreshScreen();
		languageButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				showLanguageDialog();
			}
		});
		countryButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				showCountryDialog();
			}
		});
		changeButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				devIDChange();
			}
		});
		// Defaults cover the checkboxes, sounds and password listed here; language, country,
		// usePassword and the help flags keep whatever is stored.
		defaultButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				myPrefsEdit.putBoolean("priceProfit", true);
				myPrefsEdit.putBoolean("passwordCheck", false);
				myPrefsEdit.putBoolean("displayTitle", true);
				myPrefsEdit.putBoolean("getConditions",true);
				myPrefsEdit.putBoolean("autoAdd",false);
				myPrefsEdit.putBoolean("logScanned", false);
				myPrefsEdit.putBoolean("logNotFound", false);
				myPrefsEdit.putBoolean("warnIfScanned", false);
				myPrefsEdit.putBoolean("displayWatch", true);
				myPrefsEdit.putBoolean("displaySummary", true);
				myPrefsEdit.putBoolean("displayTitleSearch", true);
				myPrefsEdit.putBoolean("displayInfo", true);
				myPrefsEdit.putBoolean("displayKeypad", true);
				myPrefsEdit.putBoolean("checkWatchList", true);
				myPrefsEdit.putBoolean("checkLive", true);
				myPrefsEdit.putBoolean("checkCollectable", false);
				myPrefsEdit.putBoolean("speak", true);
				myPrefsEdit.putString("notFoundSound", "default");
				myPrefsEdit.putString("newSound","default");
				myPrefsEdit.putString("usedSound", "default");
				myPrefsEdit.putString("rejectSound", "default");
				myPrefsEdit.putString("invalidSound", "default");
				myPrefsEdit.putString("watchSound", "default");
				myPrefsEdit.putString("password", "");
				// refreshScreen reads the stored values, so the defaults are stored first
				myPrefsEdit.commit();
				refreshScreen();
			}
		});
		// Saving does not close the screen; only back and cancel leave it.
		saveButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				save();
			}
		});
		// Leaves without saving, so changes made on screen since the last save are dropped.
		cancelButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Copies stored values into the controls; the second argument of each get is what shows when
	 * the key was never written, so on a fresh install logScanned shows checked. helpScreensCheck
	 * is not set here and keeps its layout state.
	 */
	public void refreshScreen()
	{
		priceProfitCheck.setChecked(myPrefs.getBoolean("priceProfit", true));
		passwordCheck.setChecked(myPrefs.getBoolean("passwordCheck", false));
		titleInfoCheck.setChecked(myPrefs.getBoolean("displayTitle", true));
		displayConditionsCheck.setChecked(myPrefs.getBoolean("getConditions",true));
		autoAddCheck.setChecked(myPrefs.getBoolean("autoAdd", false));
		logScannedCheck.setChecked(myPrefs.getBoolean("logScanned", true));
		logNotFoundCheck.setChecked(myPrefs.getBoolean("logNotFound", false));
		warnIfScannedCheck.setChecked(myPrefs.getBoolean("warnIfScanned", false));
		displayWatchCheck.setChecked(myPrefs.getBoolean("displayWatch", true));
		displaySummaryCheck.setChecked(myPrefs.getBoolean("displaySummary", true));
		displayTitleSearchCheck.setChecked(myPrefs.getBoolean("displayTitleSearch", true));
		displayInfoCheck.setChecked(myPrefs.getBoolean("displayInfo", true));
		displayKeypadCheck.setChecked(myPrefs.getBoolean("displayKeypad", true));
		watchlistCheck.setChecked(myPrefs.getBoolean("checkWatchList", true));
		livePriceCheck.setChecked(myPrefs.getBoolean("checkLive", true));
		collectablePriceCheck.setChecked(myPrefs.getBoolean("checkCollectable", false));
		speakCheck.setChecked(myPrefs.getBoolean("speak", true));
		notFoundSoundText.setText(myPrefs.getString("notFoundSound", "default"));
		newSoundText.setText(myPrefs.getString("newSound","default"));
		usedSoundText.setText(myPrefs.getString("usedSound", "default"));
		rejectSoundText.setText(myPrefs.getString("rejectSound", "default"));
		invalidSoundText.setText(myPrefs.getString("invalidSound", "default"));
		watchSoundText.setText(myPrefs.getString("watchSound", "default"));
		// Shows the "password" key, the same one the prompt in onCreate checks against.
		passwordText.setText(myPrefs.getString("password",""));
	}

	/**
	 * Back saves first, then the superclass handles the key, which for back finishes the activity;
	 * other keys pass straight through.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			save();
		}
		return super.onKeyDown(keyCode,event);
	}

	/**
	 * Writes each control under the key refreshScreen reads it from, then commits once.
	 */
	private void save()
	{
		myPrefsEdit.putBoolean("priceProfit", priceProfitCheck.isChecked());
		myPrefsEdit.putBoolean("passwordCheck", passwordCheck.isChecked());
		// Stored under "passwordText"; the prompt and refreshScreen read "password", which is
		// written further down only when protection is on.
		myPrefsEdit.putString("passwordText", String.valueOf(passwordText.getText()));
		myPrefsEdit.putBoolean("displayTitle", titleInfoCheck.isChecked());
		myPrefsEdit.putBoolean("getConditions",displayConditionsCheck.isChecked());
		myPrefsEdit.putBoolean("autoAdd",autoAddCheck.isChecked());
		myPrefsEdit.putBoolean("logScanned", logScannedCheck.isChecked());
		myPrefsEdit.putBoolean("logNotFound", logNotFoundCheck.isChecked());
		myPrefsEdit.putBoolean("warnIfScanned", warnIfScannedCheck.isChecked());
		myPrefsEdit.putBoolean("displayWatch", displayWatchCheck.isChecked());
		myPrefsEdit.putBoolean("displaySummary", displaySummaryCheck.isChecked());
		myPrefsEdit.putBoolean("displayTitleSearch", displayTitleSearchCheck.isChecked());
		myPrefsEdit.putBoolean("displayInfo", displayInfoCheck.isChecked());
		myPrefsEdit.putBoolean("displayKeypad", displayKeypadCheck.isChecked());
		myPrefsEdit.putBoolean("checkWatchList", watchlistCheck.isChecked());
		myPrefsEdit.putBoolean("checkLive", livePriceCheck.isChecked());
		myPrefsEdit.putBoolean("checkCollectable", collectablePriceCheck.isChecked());
		// A checked box sets all six help flags true so each help dialog shows again; an unchecked
		// box leaves them as they are.
		if(helpScreensCheck.isChecked())
		{
			myPrefsEdit.putBoolean("detailHelp", true);
			myPrefsEdit.putBoolean("summaryHelp", true);
			myPrefsEdit.putBoolean("watchHelp", true);
			myPrefsEdit.putBoolean("searchHelp", true);
			myPrefsEdit.putBoolean("infoHelp", true);
			myPrefsEdit.putBoolean("criteriaHelp", true);
		}
		myPrefsEdit.putBoolean("speak", speakCheck.isChecked());
		myPrefsEdit.putString("notFoundSound", String.valueOf(notFoundSoundText.getText()));
		myPrefsEdit.putString("newSound", String.valueOf(newSoundText.getText()));
		myPrefsEdit.putString("usedSound", String.valueOf(usedSoundText.getText()));
		myPrefsEdit.putString("rejectSound", String.valueOf(rejectSoundText.getText()));
		myPrefsEdit.putString("invalidSound", String.valueOf(invalidSoundText.getText()));
		myPrefsEdit.putString("watchSound", String.valueOf(watchSoundText.getText()));
		// usePassword is the flag onCreate tests; it mirrors the same checkbox that is stored as
		// passwordCheck.
		myPrefsEdit.putBoolean("usePassword", passwordCheck.isChecked());
		// With protection off the stored password stays unchanged; turning protection on and
		// saving replaces it with the field's text.
		if(passwordCheck.isChecked())
		{
			myPrefsEdit.putString("password", String.valueOf(passwordText.getText()));
		}
		// A single commit writes every pending edit at once.
		myPrefsEdit.commit();
	}

	/**
	 * Opens a language picker preset to the stored choice; Enter stores the checked button's index
	 * under "language" and commits.
	 */
	private void showLanguageDialog()
	{
		// This lookup searches the activity's layout; it is replaced below by the group inside the
		// shown dialog, which is the one Enter reads.
		rg = (RadioGroup)findViewById(R.id.languageGroup);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.languagedialog, (ViewGroup) findViewById(R.id.languageLayout));
		AlertDialog.Builder builder = new Builder(this).setView(layout).setPositiveButton("Enter", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// With no button checked no branch matches and nothing new is put, but the commit
				// still runs and writes any other pending edits.
				if(rg!=null)
				{
					if(rg.getCheckedRadioButtonId() == R.id.englishRadio)
					{
						myPrefsEdit.putInt("language", ENGLISH_ID);
					}
					else if(rg.getCheckedRadioButtonId() == R.id.spanishRadio)
					{
						myPrefsEdit.putInt("language", SPANISH_ID);
					}
					else if(rg.getCheckedRadioButtonId() == R.id.frenchRadio)
					{
						myPrefsEdit.putInt("language", FRENCH_ID);
					}		
					else if(rg.getCheckedRadioButtonId() == R.id.germanRadio)
					{
						myPrefsEdit.putInt("language", GERMAN_ID);
					}	
				}
				else
				{
					Log.i("RalneTra", "Radio Gorup is NULL");
				}
				myPrefsEdit.commit();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The dialog's views are found only after show has built its content, so this lookup
		// follows show.
		rg = (RadioGroup)alertDialog.findViewById(R.id.languageGroup);
		// -1 when no language was saved; it matches no branch, so id stays 0 and is passed to
		// check as is.
		int selected = myPrefs.getInt("language", -1);
		int id = 0;
		if(selected == ENGLISH_ID)
		{
			id = R.id.englishRadio;
		}
		else if (selected == SPANISH_ID)
		{
			id = R.id.spanishRadio;
		}
		else if(selected == FRENCH_ID)
		{
			id = R.id.frenchRadio;
		}
		else if (selected == GERMAN_ID)
		{
			id = R.id.germanRadio;
		}
		rg.check(id);
	}
	/**
	 * Works like showLanguageDialog, but the choice is a string under "awscountry": the UK button
	 * stores "co.uk", and reopening with "co.uk" stored checks the UK button again.
	 */
	private void showCountryDialog()
	{
		rg = (RadioGroup)findViewById(R.id.countryGroup);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.awscountrylayout, (ViewGroup) findViewById(R.id.countryLayout));
		AlertDialog.Builder builder = new Builder(this).setView(layout).setPositiveButton("Enter", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if(rg!=null)
				{
					int checked = rg.getCheckedRadioButtonId();
					if(checked == R.id.USRadio)
					{
						myPrefsEdit.putString("awscountry", "com");
					}
					else if(checked == R.id.UKRadio)
					{
						myPrefsEdit.putString("awscountry", "co.uk");
					}
					else if(checked == R.id.CNRadio)
					{
						myPrefsEdit.putString("awscountry", "ca");
					}
					else if(checked == R.id.FRRadio)
					{
						myPrefsEdit.putString("awscountry", "fr");
					}		
					else if(checked == R.id.GERadio)
					{
						myPrefsEdit.putString("awscountry", "de");
					}	
					// Logs the raw checked id, which is -1 when nothing is selected.
					Log.i("RalneTra", "Checked = "+checked);
				}
				else
				{
					Log.i("RalneTra", "Radio Gorup is NULL");
				}
				myPrefsEdit.commit();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		rg = (RadioGroup)alertDialog.findViewById(R.id.countryGroup);
		// Empty when unset; it equals none of the five strings, so id stays 0.
		String selected = myPrefs.getString("awscountry", "");
		int id = 0;
		if(selected.equals("com"))
		{
			id = R.id.USRadio;
		}
		else if (selected.equals("co.uk"))
		{
			id = R.id.UKRadio;
		}
		else if(selected.equals("ca"))
		{
			id = R.id.CNRadio;
		}
		else if (selected.equals("fr"))
		{
			id = R.id.FRRadio;
		}
		else if (selected.equals("de"))
		{
			id = R.id.GERadio;
		}
		rg.check(id);
	}
	
	/**
	 * Shows a dialog with user name and password fields and a submit button; Back only dismisses
	 * it.
	 */
	public void devIDChange()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.devicechange, (ViewGroup) findViewById(R.id.devIDchange));
		AlertDialog.Builder builder = new Builder(this).setView(layout).setNeutralButton("Back", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		userName = (EditText) alertDialog.findViewById(R.id.usrName);
		password = (EditText) alertDialog.findViewById(R.id.passwrd);
		// Overwrites the field that held the activity's own button; the listener set in onCreate
		// stays on that button, so it still opens this dialog.
		changeButton = (Button) alertDialog.findViewById(R.id.devSub);

		changeButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The credentials are read when the button is pressed, not when the dialog opens,
				// so edits made in the dialog are sent. The service is asked off the main thread.
				final String pass = String.valueOf(password.getText());
				final String name = String.valueOf(userName.getText());
				// A new thread starts on each press, so repeated taps send repeated requests.
				new Thread()
				{
					public void run()
					{
						soapChangeDevice(name,pass);
					}
				}.start();
			}
		});
		alertDialog.show();
	}

	/**
	 * Runs on the worker thread started in devIDChange: sends this device's ID with the
	 * credentials as a SOAP 1.1 request, turns the numeric reply into a message and posts it to
	 * the UI thread.
	 */
	private void soapChangeDevice(String username, String password)
	{
		String devID = RalneTra.getDeviceId(getApplicationContext());
		// If any of the caught exceptions occurs, the result dialog shows the failure.
		String resultStatus = "";
		String namespace = "http://localhost:49338/Authenticate.asmx";
		String methodName = "ChangeDevice";
		// The SOAP action is the namespace and method name joined by a slash.
		String soapAction = namespace+"/"+methodName;
		SoapObject request = new SoapObject(namespace, methodName);
		request.addProperty("newDeviceID", devID);
		request.addProperty("username", username);
		request.addProperty("password", password);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Switches ksoap2 to the encoding style that .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		Log.i("RalneTra", request.getName());
		// The request is sent to this endpoint; namespace only names the XML namespace and builds
		// the SOAP action.
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport("https://auth.service.example/authenticate.asmx");
		try
		{
			// Blocks until the reply arrives, which is why this method runs off the main thread.
			androidHttpTransport.call(soapAction, envelope);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// The reply is expected to be a single primitive whose text is a status number.
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

			int resultID = Integer.valueOf(result.toString());
			// Maps the status code to a message: a reply of "2" gives the change-limit text, and
			// anything other than 1 to 4 gives the unknown-error text.
			switch(resultID)
			{
			case 1:
				resultStatus = "Success: Device ID successfully updated";
				break;
			case 2:
				resultStatus = "Failure: Device ID change limit exceeded. \n\n Please contact support@helpdesk.example";
				break;
			case 3:
				resultStatus = "DeviceID format error: New Device ID cannot be resolved. \n\n Please contact support@helpdesk.example";
				break;
			case 4:
				resultStatus = "Failure: E Mail and/or Password is incorrect.";
				break;
			default:
				resultStatus = "Failure: Unknown Error \n\n Please contact support@helpdesk.example";
				break;
			}
		}
		catch (SoapFault e){e.printStackTrace(); resultStatus = "Failure: " + e.getMessage();}
		catch (IOException e){e.printStackTrace(); resultStatus = "Failure: " + e.getMessage();}
		catch (XmlPullParserException e){e.printStackTrace(); resultStatus = "Failure: " + e.getMessage();}
		// Shown from the main thread
		final String status = resultStatus;
		// Dialogs must be created on the main thread; the final copy of the message lets the
		// runnable capture it.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Options.this is needed because inside the Runnable, this refers to the Runnable.
				new AlertDialog.Builder(Options.this).setTitle("Change Device ID Results:").setMessage(status).setNeutralButton("Okay", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.cancel();
					}
				}).show();
			}
		});
	}
}
