/*
 * Checked throwable carrying nothing beyond what Throwable itself provides.
 */
package com.torvenix.core.exception;

public class OfflineException extends Throwable {

    private static final long serialVersionUID = 1L;

}
