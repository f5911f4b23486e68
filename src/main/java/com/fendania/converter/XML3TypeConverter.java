package com.fendania.converter;

import com.pcmsgroup.xml.xml3.Root;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.camel.Converter;
import org.apache.camel.Exchange;
import org.apache.camel.NoTypeConversionAvailableException;
import org.apache.camel.TypeConverter;
import org.apache.camel.converter.jaxb.JaxbDataFormat;
import org.apache.camel.spi.DataFormat;
import org.apache.log4j.Logger;

/**
 * Exposes the annotated String/Root converters to Camel and also serves as a TypeConverter
 * instance for String-to-Root conversion.
 */
@Converter
public class XML3TypeConverter implements TypeConverter{
	
	/**
	 * Shared by every conversion; built on first use by getContext().
	 */
	private static JAXBContext context;
	
	/**
     * An instance of the logger for writing debug messages
     */
    public static final transient Logger log = Logger.getLogger(XML3TypeConverter.class);

    /**
     * Converts from a String to a transaction (unmarshalling).
     *
     * @param xml A String containing XML to convert to a transaction object
     * @return xml as a transaction
     */
	@Converter
    public Root toTransaction(String xml) throws Exception {

        long start = System.currentTimeMillis();
        long end = 0;

        Root transaction = new Root();
        

        DataFormat dataFormat = new JaxbDataFormat(getContext());
        // The XML is encoded as UTF-8, the encoding that an XML text without a declaration has.
        InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        try {
            // Unmarshal runs without an exchange. The stream is closed whether or not this throws,
            // and any exception propagates to the caller.
            transaction = (Root) dataFormat.unmarshal(null, stream);
        } finally {
            stream.close();
        }

        end = System.currentTimeMillis();
        if (log.isInfoEnabled()) {
            log.info("Stopwatch: string unmarshalled in " + (end - start) + " milliseconds");
        }

        return transaction;
    }


    /**
     * Converts to a String from a transaction (marshalling).
     *
     * @param txn A transaction object to convert to a string
     * @return The transaction represented as a String
     */
    @Converter
    public static String fromTransaction(Root txn)
            throws Exception {

        long start = System.currentTimeMillis();
        long end = 0;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        getContext().createMarshaller().marshal(txn, buffer);

        end = System.currentTimeMillis();
        if (log.isInfoEnabled()) {
            log.info("Stopwatch: object marshalled in " + (end - start) + " milliseconds");
        }

        // The marshaller writes UTF-8.
        return buffer.toString("UTF-8");
    }

    /**
     * Uses the same JAXBContext for this converter for all conversions,
     * creating it on first use.
     *
     * @return the JAXBContext for this converter to use
     * @throws javax.xml.bind.JAXBException Generic JAXB exception
     */
    protected static JAXBContext getContext()
            throws JAXBException {
        if (context == null) {
            // Built for Root only. Later calls reuse this instance.
            context = JAXBContext.newInstance(
                    Root.class);
        }
        return context;
    }

	@Override
	public <T> T convertTo(Class<T> type, Object value) {
		try {
			// The requested type is not checked, and value must be an XML String. A cast or
			// conversion failure is printed and null is returned.
			return (T)toTransaction((String)value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public <T> T convertTo(Class<T> type, Exchange exchange, Object value) {
		// The exchange is not used.
		return convertTo(type, value);
	}


	@Override
	public <T> T mandatoryConvertTo(Class<T> type, Object value)
			throws NoTypeConversionAvailableException {
		return convertTo(type, value);
	}


	@Override
	public <T> T mandatoryConvertTo(Class<T> type, Exchange exchange,
			Object value) throws NoTypeConversionAvailableException {
		return mandatoryConvertTo(type, value);
	}
}
