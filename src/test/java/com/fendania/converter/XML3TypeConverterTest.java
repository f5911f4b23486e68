/*
 * Checks that XML3 text turns into a Root and back in two ways. One goes through the converter
 * registry of a fresh DefaultCamelContext. The other calls XML3TypeConverter directly, where
 * mandatory conversion succeeds on valid XML and plain conversion gives null for text that is not
 * XML.
 */
package com.fendania.converter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pcmsgroup.xml.xml3.Root;

import org.apache.camel.TypeConverter;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.Test;

public class XML3TypeConverterTest {

	/**
	 * The accented character checks that non-ASCII text survives the round trip unchanged.
	 */
	private static final String XML3 = "<root><item id=\"1\">caf\u00e9</item><item id=\"2\"/></root>";

	@Test
	public void camelConvertsStringToRootAndBack() {
		TypeConverter converter = new DefaultCamelContext().getTypeConverter();
		Root root = converter.convertTo(Root.class, XML3);
		String xml = converter.convertTo(String.class, root);
		// Only the children are compared, so a declaration or other markup around them does not
		// affect the result.
		assertTrue(xml, xml.contains("<item id=\"1\">caf\u00e9</item><item id=\"2\"/>"));
	}

	@Test
	public void instanceConvertsXmlAndGivesNullForOtherText() throws Exception {
		XML3TypeConverter converter = new XML3TypeConverter();
		assertNotNull(converter.mandatoryConvertTo(Root.class, XML3));
		assertNull(converter.convertTo(Root.class, "not xml"));
	}
}
