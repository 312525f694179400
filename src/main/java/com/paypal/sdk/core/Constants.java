package com.paypal.sdk.core;

public class Constants {
	
	/***
	 * Set defaults for the PayPal core SDK and platform API libraries.
	 */
	// The SDK version
	public static final String API_SOURCE = "PAYPAL_JAVA_SDK_63";
		
	// Default API version
	public static final String DEFAULT_API_VERSION = "63.0";
	
	// Maximum number of retries attempted
	public static final int MAXIMUM_RETRIES = 0;
	
	// Delay between retries
	public static final int DELAY_TIME = 2000;

	// Connection timeout
	public static final int TIMEOUT = 360000;

	// Whether to trust all certificates
	public static final boolean TRUST_ALL = false;

	// Endpoints XML file
	public static final String NVP_ENDPOINTS = "wsdl/paypal-endpoints-nvp.xml";
	
}
