/*
 * A checked exception that JasperUtils and JasperJSF throw for failures, keeping the original
 * exception as its cause.
 */
package com.zenlabex.jasper.exception;

public class JasperCRPException extends Exception{

    public JasperCRPException(Throwable cause) {
        super(cause);
    }

    public JasperCRPException(String message, Throwable cause) {
        super(message, cause);
    }

    public JasperCRPException(String message) {
        super(message);
    }

    public JasperCRPException() {
    }

}
