/*
 * Builds the two parts of an outgoing frame. createHeadMessage joins a transaction code with four
 * login values taken from the current request context's bank parameters. getLength measures a
 * message in the bank's charset. The tests show that the 8-digit length prefix counts the bytes of
 * the header plus the body, so getLength must be given exactly the text that follows the prefix.
 */
package kd.ebg.aqap.banks.czccb.dc.service;

import java.io.UnsupportedEncodingException;

import kd.ebg.aqap.banks.czccb.dc.CzccbDcMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Frames a request: an 8-digit length, then the header transCode|customerId|user_id|certType|certNo#.
 */
public class Packer {
    /**
     * The four values are read from the request context, so this only works after that context has
     * been set up. For code CBE010101 and values A, B, C and D, the header is CBE010101|A|B|C|D#.
     */
    public static String createHeadMessage(String transCode) {
        return transCode
                + "|" + RequestContextUtils.getBankParameterValue(CzccbDcMetaDataImpl.customerId)
                + "|" + RequestContextUtils.getBankParameterValue(CzccbDcMetaDataImpl.user_id)
                + "|" + RequestContextUtils.getBankParameterValue(CzccbDcMetaDataImpl.certType)
                + "|" + RequestContextUtils.getBankParameterValue(CzccbDcMetaDataImpl.certNo)
                + "#";
    }

    /**
     * The byte length of the message in the bank's charset, zero-padded to 8 digits.
     */
    public static String getLength(String msg) throws EBServiceException {
        try {
            // The count is in bytes, not characters, so a name in a multibyte charset adds more
            // than one to the length per character. %08d turns a count of 123 into 00000123.
            return String.format("%08d", msg.getBytes(RequestContextUtils.getMetaData().getCharSet()).length);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
