package com.fendania.msgprocessor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

public class XML1Processor implements Processor{

	/* (non-Javadoc)
	 * @see org.apache.camel.Processor#process(org.apache.camel.Exchange)
	 */
	public void process(Exchange exchange) throws Exception {
		System.out.println("------------------XML1 process ----------------" + exchange.getIn().getBody());
		Message msg = exchange.getIn();
		
		// The body must already be a String.
		String xml1 = (String)msg.getBody();
		// Read the XML1 message body line by line
        @SuppressWarnings("resource")
		BufferedReader reader = new BufferedReader(new StringReader(xml1));
        // Upgraded output goes to an in-memory writer; the result body is the returned string
        @SuppressWarnings("resource")
		BufferedWriter writer = new BufferedWriter(new StringWriter());
        // The returned text becomes the body. Whatever goes to the StringWriter is never read.
        String xml391 = new XMLUpgrade().processFile(reader, writer);
        System.out.println(xml391);
        msg.setBody(xml391);
	}

}
