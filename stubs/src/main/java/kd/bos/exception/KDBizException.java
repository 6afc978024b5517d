// Stand-in for the platform: a business exception with a message.
package kd.bos.exception;

public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(new ErrorCode("bos.bizerror", message));
    }
}
