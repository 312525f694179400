/*
 * Stand-in for the ksoap2 library, which no registry serves.
 */
package org.ksoap2;

import java.io.IOException;

/** A Fault element in the body of a SOAP answer. */
public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps only the fault string, as the message. ksoap2's SoapFault also has a code, an actor
	 * and a detail.
	 */
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
