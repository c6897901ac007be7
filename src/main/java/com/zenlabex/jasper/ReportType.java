/*
 * Lists the export formats that JasperUtils.imprimir accepts. Each one pairs a display label with
 * the MIME type and file extension that JasperJSF writes into the download headers and file name.
 */
package com.zenlabex.jasper;

/**
 *
 * Tipos de reportes generados
 *
 */
public enum ReportType {

    PDF("PDF", "application/pdf", "pdf"), EXCEL("Ms Excel", "application/octet-stream", "xls"),
    WORD("Word", "application/msword", "doc"), TEXT("TEXT", "text/plain", "txt");

    private final String label;
    private final String contentType;
    private final String extension;

    private ReportType(String label, String contentType, String extension) {
        this.label = label;
        this.contentType = contentType;
        this.extension = extension;
    }

    public String getLabel() {
        return label;
    }

    public String getContentType() {
        return contentType;
    }

    public String getExtension() {
        return extension;
    }
}
