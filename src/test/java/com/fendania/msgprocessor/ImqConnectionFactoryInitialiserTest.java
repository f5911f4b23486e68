/*
 * Checks that ImqConnectionFactoryInitialiser rejects a configuration key it does not recognise.
 * createConnectionFactory must throw a RuntimeException rather than skip the key.
 */
package com.fendania.msgprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

public class ImqConnectionFactoryInitialiserTest {

	@Test
	public void unknownPropertyFailsConfiguration() {
		Properties configuration = new Properties();
		configuration.setProperty("imqNoSuchProperty", "1");
		ImqConnectionFactoryInitialiser initialiser = new ImqConnectionFactoryInitialiser();
		initialiser.setConfiguration(configuration);
		try {
			initialiser.createConnectionFactory();
			fail("an unknown property was accepted");
		} catch (RuntimeException e) {
			// The whole message is matched, so any change to its wording breaks this test.
			assertEquals("Error configuring ConnectionFactory", e.getMessage());
		}
	}
}
