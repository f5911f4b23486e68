/*
 * Loads the Spring Camel context once for the whole class and keeps its producer and consumer
 * templates in static fields. Each test sends to an input queue and reads from the queue that
 * route writes to. Closing the context after all tests stops the routes and their connections.
 */
package com.fendania.msgprocessor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.camel.ConsumerTemplate;
import org.apache.camel.ProducerTemplate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Runs both routes of META-INF/spring/camel-context.xml against the running broker (./broker.sh start).
 */
public class RoutesTest {

	private static ClassPathXmlApplicationContext spring;
	private static ProducerTemplate producer;
	private static ConsumerTemplate consumer;

	@BeforeClass
	public static void start() {
		// Creating the context starts the routes, so they are already consuming before any test
		// sends.
		spring = new ClassPathXmlApplicationContext("META-INF/spring/camel-context.xml");
		producer = spring.getBean("template", ProducerTemplate.class);
		consumer = spring.getBean("consumerTemplate", ConsumerTemplate.class);
	}

	@AfterClass
	public static void stop() {
		spring.close();
	}

	@Test
	public void xml1MessageIsUpgraded() {
		producer.sendBody("jms:queue:XML1", "<PRODUCT_GROUP id=\"1\">\n<GROUP_TYPE_LEVEL>3</GROUP_TYPE_LEVEL>\n<GROUP_NAME>Fruit</GROUP_NAME>\n</PRODUCT_GROUP>\n");
		// Waits up to ten seconds for the upgraded message.
		String out = consumer.receiveBody("jms:queue:XML1.391", 10000, String.class);
		// Group level 3 must yield type GROUP with parent type MAJORGRP.
		assertTrue(out, out.contains("<GROUP_TYPE>GROUP</GROUP_TYPE>"));
		assertTrue(out, out.contains("<PARENT_GROUP_TYPE>MAJORGRP</PARENT_GROUP_TYPE>"));
	}

	@Test
	public void xml3MessageIsConvertedAndPassedOn() {
		producer.sendBody("jms:queue:XML3", "not xml");
		// Text that is not XML must produce no output, which is judged by three seconds with
		// nothing received.
		assertNull(consumer.receiveBody("jms:queue:XML3.out", 3000, String.class));
		producer.sendBody("jms:queue:XML3", "<root><item>1</item></root>");
		// Valid XML sent after that must come through with its children intact.
		String out = consumer.receiveBody("jms:queue:XML3.out", 10000, String.class);
		assertTrue(out, out.contains("<item>1</item>"));
	}
}
