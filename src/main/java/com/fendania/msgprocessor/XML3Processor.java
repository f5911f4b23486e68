/*
 * Registers an XML3TypeConverter for String to Root conversion in the exchange's Camel context,
 * then converts the inbound body to Root through the context's type converter and again through
 * the message itself.
 */
package com.fendania.msgprocessor;

import com.fendania.converter.XML3TypeConverter;
import com.pcmsgroup.xml.xml3.Root;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.spi.TypeConverterRegistry;

public class XML3Processor implements Processor{

	public void process(Exchange exchange) throws Exception {
		System.out.println("------------------XML3 process ----------------" + exchange.getIn().getBody());
		
		CamelContext context = exchange.getContext();
        TypeConverterRegistry registry = context.getTypeConverterRegistry();
        // Registration repeats for every exchange processed.
        registry.addTypeConverter(Root.class, String.class, new XML3TypeConverter());
        Root rootElement = context.getTypeConverter().convertTo(Root.class, exchange.getIn().getBody());
        Root root = exchange.getIn().getBody(Root.class);
        
	}

}
