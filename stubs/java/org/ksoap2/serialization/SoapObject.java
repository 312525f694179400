/*
 * Stand-in for the ksoap2 library, which no registry serves.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A SOAP element with named child values, in the order they were added. */
public class SoapObject {

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(name).append("{");
		for (int i = 0; i < names.size(); i++) {
			s.append(names.get(i)).append("=").append(values.get(i)).append("; ");
		}
		return s.append("}").toString();
	}
}
