/*
 * JAXB binds the top-level element named root to this class, which it both reads from and writes
 * back to text.
 */
package com.pcmsgroup.xml.xml3;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.w3c.dom.Element;

/**
 * The root element of an XML3 document, holding its child elements as they are given.
 */
@XmlRootElement
public class Root {

	/**
	 * Any child element without a mapping is kept here as a DOM Element, so no schema for the
	 * children is needed.
	 */
	@XmlAnyElement
	private List<Element> elements = new ArrayList<Element>();
}
