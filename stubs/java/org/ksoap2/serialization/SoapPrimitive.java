/*
 * Stand-in for the ksoap2 library, which no registry serves.
 */
package org.ksoap2.serialization;

/** An element of a SOAP answer that holds only text. */
public class SoapPrimitive {

	private final String value;

	/**
	 * Holds only the text. ksoap2's SoapPrimitive also has a namespace and a name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
