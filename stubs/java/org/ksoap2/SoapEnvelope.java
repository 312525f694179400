/*
 * Stand-in for the ksoap2 library, which no registry serves: the members that RalneTra calls,
 * doing real SOAP 1.1 (see AndroidHttpTransport and SoapSerializationEnvelope).
 */
package org.ksoap2;

/** A SOAP envelope: the object sent in its body and the object received in the answer's body. */
public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	/**
	 * The version is ignored, unlike ksoap2, which picks its namespaces by it.
	 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
