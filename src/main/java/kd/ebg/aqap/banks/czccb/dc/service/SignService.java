/*
 * Obtains a signature for an outgoing message by sending the message over a separate sign
 * connection and cutting the <sign> element out of the reply. TodayBalancePacker calls getSignData
 * with header plus body and appends the returned element, so signing must finish before that
 * message's length prefix is computed.
 */
package kd.ebg.aqap.banks.czccb.dc.service;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;

public class SignService {
    /**
     * Null data fails at once; any later failure is logged and rethrown as a service exception
     * carrying the original exception text.
     */
    public static String getSignData(String data, String encoding) throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(SignService.class);
        if (data == null) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("签名失败,签名响应内容为空", "SignService_0", "ebg-aqap-banks-czccb-dc", new Object[0]));
        }

        String signResponseData = "";

        try {
            // 用新的getInstanceAutoInit 来获得factory
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();

            // The header is set on the factory, not the connection, and before the connection is
            // created.
            factory.setHttpHeader("Content-Type", "INFOSEC_SIGN/1.0");
            IConnection connection = factory.createSignConnection();
            connection.openConnection();
            // Both streams are try-with-resources and close on exit. An exception thrown by an
            // inner catch is caught again by each enclosing catch, so it is logged and wrapped up
            // to three times.
            try(OutputStream outputStream = connection.getOutputStream()){
                IOUtils.sendFully(outputStream, data, encoding);
                try (InputStream in = connection.getInputStream()) {
                    String response = IOUtils.readFully(in);
                    // The slice runs from the start of <sign> to the end of </sign>; adding 7, the
                    // length of "</sign>", keeps the closing tag. If "<sign>" is absent, indexOf
                    // gives -1 and substring throws, which ends in the catch below.
                    signResponseData = response.substring(response.indexOf("<sign>"), response.indexOf("</sign>") + 7);
                    // Newlines are removed so the signature appended to the request is a single
                    // line.
                    signResponseData = signResponseData.replace("\n", "");
                    return signResponseData;
                } catch (Exception e) {
                    logger.error("签名异常：" + e);
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%s签名失败",
                            "SignService_2", "ebg-aqap-banks-czccb-dc", new Object[0]), e.toString()));
                }
            }catch (Exception e){
                logger.error("签名异常：" + e);
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%s签名失败",
                        "SignService_2", "ebg-aqap-banks-czccb-dc", new Object[0]), e.toString()));
            }
        } catch (Exception e) {
            logger.error("签名异常：" + e);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%s签名失败",
                    "SignService_2", "ebg-aqap-banks-czccb-dc", new Object[0]), e.toString()));
        }
    }
}
