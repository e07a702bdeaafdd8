// Stand-in for the host platform: makes the service exceptions bank code throws.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    public static EBServiceException serviceException(Throwable cause) {
        return new EBServiceException(String.valueOf(cause), cause);
    }
}
