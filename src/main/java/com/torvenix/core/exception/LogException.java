/*
 * A checked throwable that extends Throwable directly rather than Exception, so a catch (Exception
 * e) block does not catch it; each constructor passes its arguments straight to Throwable.
 */
package com.torvenix.core.exception;

public class LogException extends Throwable {

    private static final long serialVersionUID = 1L;

    public LogException() {
        super();
    }

    public LogException(String detailMessage, Throwable throwable, boolean enableSuppression,
            boolean writableStackTrace) {
        super(detailMessage, throwable, enableSuppression, writableStackTrace);
    }

    public LogException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LogException(String detailMessage) {
        super(detailMessage);
    }

    public LogException(Throwable throwable) {
        super(throwable);
    }

}
