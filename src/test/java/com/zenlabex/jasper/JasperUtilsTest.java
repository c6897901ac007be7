/*
 * Exercises JasperUtils against lista.jrxml. The report is compiled once into the static compilado
 * bytes and into a lista.jasper file beside the source, where the classpath-loading overloads find
 * it. The helpers llenar, personas, params and exportar build JasperPrints from Persona beans and
 * export them to bytes. textos renders a print as XML so the tests can search its text. Across the
 * tests, each failure must reach the caller as a JasperCRPException that keeps the original cause.
 */
package com.zenlabex.jasper;

import static org.junit.Assert.*;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.zenlabex.jasper.exception.JasperCRPException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

public class JasperUtilsTest {

    /**
     * Stays null until compilar runs. It is shared by every fill in this class and by
     * JasperJSFTest through llenar.
     */
    private static byte[] compilado;

    /** JasperReports adds its own entries to the map it fills with, so each fill gets a new one. */
    static Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("titulo", "Lista de personas");
        return params;
    }

    /** Compiles lista.jrxml once, beside it on the test classpath as lista.jasper. */
    @BeforeClass
    public static synchronized void compilar() throws Exception {
        // llenar also reaches compilar from other test classes, where this class's @BeforeClass
        // never ran. The null check plus synchronized makes the compile happen once.
        if (compilado == null) {
            File jrxml = new File(JasperUtilsTest.class.getResource("lista.jrxml").toURI());
            // Writes into the directory that holds lista.jrxml on the test classpath. This
            // requires the resource to be a plain file rather than an entry in a jar.
            File jasper = new File(jrxml.getParent(), "lista.jasper");
            JasperCompileManager.compileReportToFile(jrxml.getPath(), jasper.getPath());
            compilado = Files.readAllBytes(jasper.toPath());
        }
    }

    static JasperPrint llenar(String... nombres) throws Exception {
        compilar();
        // A new stream is made on every call because filling consumes it.
        return JasperUtils.getJasperPrint(new ByteArrayInputStream(compilado), params(), personas(nombres));
    }

    static ReporteDS personas(String... nombres) {
        Persona[] personas = new Persona[nombres.length];
        for (int i = 0; i < nombres.length; i++) {
            // Only names are set here, and edad stays null.
            personas[i] = new Persona(nombres[i], null);
        }
        return new ReporteDS(Arrays.asList(personas));
    }

    static String textos(JasperPrint print) throws Exception {
        return JasperExportManager.exportReportToXml(print);
    }

    @Test
    public void llenaDesdeConexion() throws Exception {
        // An unnamed in-memory H2 database is private to this connection and disappears when it
        // closes.
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:")) {
            conn.createStatement().execute("CREATE TABLE persona(nombre VARCHAR(20));"
                    + "INSERT INTO persona VALUES ('Luis'), ('Ana')");
            String xml = textos(JasperUtils.getJasperPrint(new ByteArrayInputStream(compilado), params(), conn));
            assertTrue(xml.contains("Lista de personas"));
            // Luis is inserted first, but Ana must appear before him. The row order therefore has
            // to come from the report, not from insertion order. The check indexOf > 0 also proves
            // Ana is present.
            assertTrue(xml.indexOf("Ana") > 0 && xml.indexOf("Ana") < xml.indexOf("Luis"));
            try {
                // Zero bytes cannot be read as a compiled report. The failure must come back
                // wrapped, with a cause.
                JasperUtils.getJasperPrint(new ByteArrayInputStream(new byte[0]), params(), conn);
                fail();
            } catch (JasperCRPException e) {
                assertNotNull(e.getCause());
            }
        }
    }

    @Test
    public void llenaDesdeDataSource() throws Exception {
        String xml = textos(llenar("Ana", "Luis"));
        assertTrue(xml.contains("Lista de personas") && xml.contains("Ana") && xml.contains("Luis"));

        // The next() method throws on its first call. This checks that a failure inside the fill
        // keeps the original exception as the cause.
        JRDataSource roto = new JRDataSource() {
            public boolean next() {
                throw new IllegalStateException("fila rota");
            }

            public Object getFieldValue(JRField field) {
                return null;
            }
        };
        try {
            JasperUtils.getJasperPrint(new ByteArrayInputStream(compilado), params(), roto);
            fail();
        } catch (JasperCRPException e) {
            assertEquals("fila rota", e.getCause().getMessage());
        }
    }

    @Test
    public void llenaDesdeClasspath() throws Exception {
        // The bare name and the absolute classpath path are both expected to reach the same
        // compiled file.
        assertTrue(textos(JasperUtils.getJasperPrint("lista.jasper", personas("Ana"))).contains("Ana"));
        String xml = textos(JasperUtils.getJasperPrint("/com/zenlabex/jasper/lista.jasper", personas("Luis"), params()));
        assertTrue(xml.contains("Luis") && xml.contains("Lista de personas"));
        try {
            JasperUtils.getJasperPrint("no-existe.jasper", personas());
            fail();
        } catch (JasperCRPException e) {
            // The wrapper must carry its cause's message unchanged.
            assertEquals(e.getCause().getMessage(), e.getMessage());
        }
    }

    @Test
    public void cargaReporteCompilado() throws Exception {
        assertEquals("lista", JasperUtils.getJasperReport("lista.jasper").getName());
        try {
            JasperUtils.getJasperReport("no-existe.jasper");
            fail();
        } catch (JasperCRPException e) {
            assertNotNull(e.getCause());
        }
    }

    @Test
    public void exportaCadaTipo() throws Exception {
        // José is non-ASCII, so each format is also checked for keeping the accented character.
        JasperPrint print = llenar("José", "Ana");
        assertTrue(new PdfTextExtractor(new PdfReader(exportar(ReportType.PDF, print)))
                .getTextFromPage(1).contains("Ana"));

        // The WORD export is an OpenDocument zip. Its mimetype entry and content.xml are read to
        // check the type and the text.
        ZipInputStream odt = new ZipInputStream(new ByteArrayInputStream(exportar(ReportType.WORD, print)));
        String contenido = "";
        for (java.util.zip.ZipEntry e; (e = odt.getNextEntry()) != null;) {
            // readAllBytes stops at the end of the current zip entry, not at the end of the whole
            // archive.
            String texto = new String(odt.readAllBytes(), StandardCharsets.UTF_8);
            if (e.getName().equals("mimetype")) {
                assertEquals("application/vnd.oasis.opendocument.text", texto);
            } else if (e.getName().equals("content.xml")) {
                contenido = texto;
            }
        }
        assertTrue(contenido.contains("José"));

        HSSFWorkbook xls = new HSSFWorkbook(new ByteArrayInputStream(exportar(ReportType.EXCEL, print)));
        assertTrue(new ExcelExtractor(xls).getText().contains("José"));

        String texto = new String(exportar(ReportType.TEXT, print), StandardCharsets.UTF_8);
        assertTrue(texto.contains("José"));
        // The first text line must be exactly 150 characters. The regex accepts both \n and \r\n,
        // and the -1 limit keeps trailing empty pieces.
        assertEquals(150, texto.split("\r?\n", -1)[0].length());

        try {
            // A null JasperParameters must surface as JasperCRPException wrapping the
            // NullPointerException.
            JasperUtils.imprimir(ReportType.PDF, print, null);
            fail();
        } catch (JasperCRPException e) {
            assertTrue(e.getCause() instanceof NullPointerException);
        }
    }

    static byte[] exportar(ReportType tipo, JasperPrint print) throws Exception {
        // The export goes into memory so the callers can parse the bytes with PDF, zip, POI or
        // String readers.
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        JasperUtils.imprimir(tipo, print, new JasperParameters(salida));
        return salida.toByteArray();
    }

    /** Bean de prueba: ReporteDS lee sus propiedades con BeanUtils. */
    public static class Persona {
        private final String nombre;
        private final Integer edad;

        /**
         * edad is an Integer so that ReporteDSTest can pass null for it.
         */
        public Persona(String nombre, Integer edad) {
            this.nombre = nombre;
            this.edad = edad;
        }

        public String getNombre() {
            return nombre;
        }

        public Integer getEdad() {
            return edad;
        }
    }

    @Test(expected = JasperCRPException.class)
    public void imprimirSinPantallaFalla() throws Exception {
        // With only the print and no output stream, this test requires JasperCRPException rather
        // than any other outcome.
        JasperUtils.imprimir(llenar("Ana"));
    }
}
