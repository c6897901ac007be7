/*
 * Fills compiled report templates and exports the result. Data comes from a JDBC connection or a
 * JRDataSource, and templates come from a caller's stream or a classpath resource. The usual order
 * is a getJasperPrint overload followed by one of the imprimir methods: the stream overload writes
 * PDF, ODT, XLS or text, and the single-argument overload sends the report to a printer. Each
 * catch block logs at SEVERE and rethrows the failure wrapped in JasperCRPException.
 */
package com.zenlabex.jasper;

import com.zenlabex.jasper.exception.JasperCRPException;

import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSizeName;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.oasis.JROdtExporter;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Clase para generar reportes iReport con Jasperreport
 *
 */
public class JasperUtils {

    /**
     * Método para generar el objeto de Jasperreport JasperPrint
     *
     * @param inputStream
     * @param params
     * @param conn
     * @return
     * @throws com.zenlabex.jasper.exception.JasperCRPException
     */
    public static JasperPrint getJasperPrint(InputStream inputStream, Map<String, String> params,
            Connection conn) throws JasperCRPException {
        // Only JRException is caught here. A runtime exception raised while filling passes through
        // unwrapped, whereas the data-source overload below catches every Exception.
        try {
            // The stream must hold a compiled report. This method does not close it, so the caller
            // keeps ownership of the stream.
            return JasperFillManager.fillReport(inputStream, params, conn);
        } catch (JRException ex) {
            Logger.getLogger(JasperUtils.class.getName()).log(Level.SEVERE, null, ex);
            throw new JasperCRPException(ex);
        }
    }

    /**
     * Método para generar el JasperPrint con un JRDataSource del cual se cargan
     * los datos
     *
     * @param inputStream
     * @param params
     * @param dataSource
     * @return
     * @throws com.zenlabex.jasper.exception.JasperCRPException
     */
    public static JasperPrint getJasperPrint(InputStream inputStream, Map<String, String> params,
            JRDataSource dataSource) throws JasperCRPException {
        try {
            // The data source is consumed while filling, so the same instance cannot be reused to
            // fill a second report.
            return JasperFillManager.fillReport(inputStream, params, dataSource);
        } catch (Exception ex) {
            Logger.getLogger(JasperUtils.class.getName()).log(Level.SEVERE, null, ex);
            throw new JasperCRPException(ex);
        }
    }

    /**
     * Se imprime el JasperPrint en los diferentes tipo de objeto de Jasperreport
     *
     * @param tipo
     * @param jasperPrint
     * @param jasperParameters
     * @throws com.zenlabex.jasper.exception.JasperCRPException
     */
    public static void imprimir(ReportType tipo, JasperPrint jasperPrint, JasperParameters jasperParameters) throws JasperCRPException {
        try {
            JRExporter exporter = null;
            // A null tipo makes this switch throw NullPointerException, which the catch below
            // wraps like any other failure. The WORD case is exported with the OpenDocument text
            // exporter.
            switch (tipo) {
                case PDF:
                    exporter = new JRPdfExporter();
                    break;
                case WORD:
                    exporter = new JROdtExporter();
                    break;
                case EXCEL:
                    exporter = new JRXlsExporter();
                    break;
                case TEXT:
                    exporter = new JRTextExporter();
                    // Text output is laid out on a fixed grid of 150 characters by 150 lines per
                    // page, encoded as UTF-8.
                    exporter.setParameter(JRTextExporterParameter.CHARACTER_ENCODING, "UTF-8");
                    exporter.setParameter(JRTextExporterParameter.PAGE_WIDTH, 150);
                    exporter.setParameter(JRTextExporterParameter.PAGE_HEIGHT, 150);
                    break;
                // This branch is reached only if ReportType gains a constant that has no case
                // above. Because it is thrown inside the try, it still reaches the caller as a
                // JasperCRPException.
                default:
                    throw new IllegalArgumentException("Valor a imprimir no válido: " + tipo + " los valores válidos son: PDF, WORD, EXCEL, y TEXT.");
            }
            // The exporter reads its output stream and report parameters when exportReport runs,
            // so apply must come first.
            apply(exporter, jasperParameters, jasperPrint);
            exporter.exportReport();
        } catch (Exception ex) {
            Logger.getLogger(JasperUtils.class.getName()).log(Level.SEVERE, null, ex);
            throw new JasperCRPException(ex);
        }

    }

    /**
     * Este metodo sirve para imprimir directamente por una impresora por medio
     * de un dialogo pidiendo parametros de impresion.
     *
     * @param jasperPrint
     * @throws com.zenlabex.jasper.exception.JasperCRPException
     */
    public static void imprimir(JasperPrint jasperPrint) throws JasperCRPException {
        try {
            // Prints through the Java print service instead of writing a file. No output stream is
            // set, and the print and page dialogs are where the user picks the printer and
            // settings.
            JRExporter exporter = new JRPrintServiceExporter();
            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            // The defaults are one copy on US Letter paper, and the dialogs below let the user
            // change both before printing.
            aset.add(new Copies(1));
            aset.add(MediaSizeName.NA_LETTER);
            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
            exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, Boolean.TRUE);
            exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.TRUE);
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
            exporter.exportReport();
        } catch (Exception ex) {
            Logger.getLogger(JasperUtils.class.getName()).log(Level.SEVERE, null, ex);
            throw new JasperCRPException(ex);
        }
    }

    /**
     * Loads a compiled report resource relative to this class's package (or from the classpath
     * root if the path starts with "/") and fills it with an empty parameter map.
     */
    public static JasperPrint getJasperPrint(String pathReporte, JRDataSource jrDataSource) throws JasperCRPException {
        try {
            // A missing resource yields a null stream. The null check in finally guards the close,
            // and any failure that loadObject raises on it is wrapped like the others.
            InputStream inputStream = JasperUtils.class.getResourceAsStream(pathReporte);
            try {
                Map<String, String> params = new HashMap<String, String>();
                // The cast assumes the resource serialises a JasperReport. Any other object causes
                // a ClassCastException, which is reported as a JasperCRPException.
                JasperReport jasperReport = (JasperReport) JRLoader.loadObject(inputStream);
                return JasperFillManager.fillReport(jasperReport, params, jrDataSource);
            } finally {
                // The inner finally releases the stream whether loading or filling succeeds or
                // fails. An IOException from close is also wrapped by the outer catch.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(JasperUtils.class.getName()).log(Level.SEVERE, null, ex);
            // Passing the cause's message makes getMessage return the original text rather than
            // the cause's toString form, which the single-argument constructor would produce.
            throw new JasperCRPException(ex.getMessage(), ex);
        }
    }

    /**
     * This works like the overload above, but the caller supplies the report parameters instead of
     * an empty map.
     */
    public static JasperPrint getJasperPrint(String pathReporte, JRDataSource jrDataSource, Map<String, String> params) throws JasperCRPException {
        try {
            InputStream inputStream = JasperUtils.class.getResourceAsStream(pathReporte);
            try {
                JasperReport jasperReport = (JasperReport) JRLoader.loadObject(inputStream);
                return JasperFillManager.fillReport(jasperReport, params, jrDataSource);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(JasperUtils.class.getName()).log(Level.SEVERE, null, ex);
            throw new JasperCRPException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the compiled report without filling it, for callers that fill it themselves.
     */
    public static JasperReport getJasperReport(String pathReporte) throws JasperCRPException {
        try {
            InputStream inputStream = JasperUtils.class.getResourceAsStream(pathReporte);
            try {
                return (JasperReport) JRLoader.loadObject(inputStream);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(JasperUtils.class.getName()).log(Level.SEVERE, null, ex);
            throw new JasperCRPException(ex);
        }

    }

    private static void apply(JRExporter exporter, JasperParameters jasperParameters,
            JasperPrint jasperPrint) {
        if (jasperParameters.getOutputStream() != null) {
            exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, jasperParameters.getOutputStream());
        }
        if (jasperPrint != null) {
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        }
    }
}
