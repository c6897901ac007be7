/*
 * Carries the OutputStream that JasperUtils.imprimir exports into. The caller opens and closes it,
 * as Ejemplo does.
 */
package com.zenlabex.jasper;

import java.io.OutputStream;

/**
 * Parámetros de salida para exportar un reporte: el stream donde se escribe.
 */
public class JasperParameters {

    private final OutputStream outputStream;

    public JasperParameters(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
