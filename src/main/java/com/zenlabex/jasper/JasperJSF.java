/*
 * Sends a filled report to the browser as a file download from inside a JSF request. It sets the
 * HTTP headers from the ReportType, then hands the response stream to JasperUtils.imprimir for the
 * format-specific export.
 */
package com.zenlabex.jasper;

import com.zenlabex.jasper.exception.JasperCRPException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

public class JasperJSF {
     public static void imprimirEnResponseJSF(ReportType tipo, JasperPrint jasperPrint) throws JasperCRPException {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {
            HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();
            response.setContentType(tipo.getContentType());
            // The file name is the current time in milliseconds plus the type's extension, for
            // example "12345.pdf".
            response.setHeader("Content-Disposition", "attachment; filename=\""
                    + System.currentTimeMillis() + "." + tipo.getExtension() + "\"");

            JasperUtils.imprimir(tipo, jasperPrint, new JasperParameters(response.getOutputStream()));
        } catch (Exception ex) {
            Logger.getLogger(JasperUtils.class.getName()).log(Level.SEVERE, null, ex);
            throw new JasperCRPException(ex);
        } finally {
            // This runs in finally, so JSF skips rendering its own view even when the export
            // fails. Otherwise page markup would be written after, or instead of, the report
            // bytes.
            facesContext.responseComplete();
        }
    }
}
