// Stand-in for the host platform: the host's round trip to the bank for the registered services.
package kd.ebg.egf.common.framework.bank.api;

import java.io.IOException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

public abstract class AbstractBankService implements IBankService {
    /** Sends a packed request over the bank connection and reads the reply to end of stream. */
    protected String sendAndRecv(String request) {
        String charset = RequestContextUtils.getMetaData().getCharSet();
        try (IConnection connection = ConnectionFactory.getInstanceAutoInit().createConnection()) {
            connection.openConnection();
            IOUtils.sendFully(connection.getOutputStream(), request, charset);
            return IOUtils.readFully(connection.getInputStream(), charset);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("与银行通讯失败：%s",
                    "AbstractBankService_0", "ebg-egf-common", new Object[0]), e), e);
        }
    }
}
