// A small working replacement of xUtils 2's HttpException (not served by any registry).
package com.lidroid.xutils.exception;

import java.io.IOException;

public class HttpException extends IOException {
    /**
     * xUtils 2's HttpException also carries the status code through getExceptionCode; here only
     * the message holds it.
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
