/*
 * Builds a Sun messaging JMS connection factory and copies every configuration entry onto it as a
 * string property.
 */
package com.fendania.msgprocessor;

import java.util.Properties;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

public class ImqConnectionFactoryInitialiser {

	private Properties configuration;

	public void setConfiguration(Properties configuration) {
		this.configuration = configuration;
	}

	public ConnectionFactory createConnectionFactory() {

		com.sun.messaging.ConnectionFactory cf = new com.sun.messaging.ConnectionFactory();
		try {
			// setConfiguration must run first; a non-String key or value fails its cast, and a
			// rejected property becomes a RuntimeException.
			for (Object key : configuration.keySet()) {
				cf.setProperty((String) key,
						(String) configuration.get(key));
			}
			return cf;
		} catch (JMSException e) {
			throw new RuntimeException("Error configuring ConnectionFactory",
					e);
		}
	}
}
