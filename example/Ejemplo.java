/*
 * Reads a report type, an output path and any number of names from the command line, turning each
 * name into a Persona row. It compiles example/ejemplo.jrxml into memory and fills it with those
 * rows and a "titulo" parameter. It then exports the result through JasperUtils into the output
 * file and prints a confirmation.
 */
import com.zenlabex.jasper.JasperParameters;
import com.zenlabex.jasper.JasperUtils;
import com.zenlabex.jasper.ReportType;
import com.zenlabex.jasper.ReporteDS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.util.JRProperties;

/**
 * Ejemplo: llena example/ejemplo.jrxml con los nombres dados y lo escribe en el tipo y archivo dados.
 * Uso, desde la raíz del proyecto: java -cp ... example/Ejemplo.java PDF|WORD|EXCEL|TEXT salida nombre...
 */
public class Ejemplo {

    /** Bean de una fila del reporte. */
    public static class Persona {
        private final String nombre;

        public Persona(String nombre) {
            this.nombre = nombre;
        }

        /**
         * ReporteDSTest shows ReporteDS resolving a field named nombre through a getter like this
         * one.
         */
        public String getNombre() {
            return nombre;
        }
    }

    public static void main(String[] args) throws Exception {
        // valueOf needs the exact constant name, such as PDF. Any other text throws
        // IllegalArgumentException before any work is done.
        ReportType tipo = ReportType.valueOf(args[0]);
        List<Persona> personas = new ArrayList<Persona>();
        // subList skips the type and the path. With exactly two arguments no rows are filled, and
        // with fewer than two subList throws.
        for (String nombre : Arrays.asList(args).subList(2, args.length)) {
            personas.add(new Persona(nombre));
        }

        // JasperReports 4.0.2's default compiler cannot read Java 17's classes; the JDK's javac can.
        JRProperties.setProperty(JRProperties.COMPILER_CLASS, "net.sf.jasperreports.engine.design.JRJdk13Compiler");
        // The compiled report stays in memory and is read back as a byte stream for the fill
        // below.
        ByteArrayOutputStream reporte = new ByteArrayOutputStream();
        JasperCompileManager.compileReportToStream(new FileInputStream("example/ejemplo.jrxml"), reporte);

        Map<String, String> params = new HashMap<String, String>();
        params.put("titulo", "Personas");
        JasperPrint jasperPrint = JasperUtils.getJasperPrint(
                new ByteArrayInputStream(reporte.toByteArray()), params, new ReporteDS(personas));

        // The try-with-resources block closes the output file even when the export throws.
        try (OutputStream salida = new FileOutputStream(args[1])) {
            JasperUtils.imprimir(tipo, jasperPrint, new JasperParameters(salida));
        }
        System.out.println(tipo.getLabel() + " escrito en " + args[1]);
    }
}
