/*
 * Checks that ReporteDS walks a bean list one row per next() and returns every property as a
 * String. An Integer 30 becomes "30", while a null value and a property the bean lacks both become
 * "". A null list acts as empty.
 */
package com.zenlabex.jasper;

import static org.junit.Assert.*;

import com.zenlabex.jasper.JasperUtilsTest.Persona;

import java.util.Arrays;

import net.sf.jasperreports.engine.design.JRDesignField;

import org.junit.Test;

public class ReporteDSTest {

    /**
     * Only the name is set, since getFieldValue here looks properties up by field name.
     */
    private static JRDesignField campo(String nombre) {
        JRDesignField field = new JRDesignField();
        field.setName(nombre);
        return field;
    }

    @Test
    public void leePropiedadesComoTexto() throws Exception {
        ReporteDS ds = new ReporteDS(Arrays.asList(new Persona("Ana", 30), new Persona(null, null)));
        assertTrue(ds.next());
        assertEquals("Ana", ds.getFieldValue(campo("nombre")));
        assertEquals("30", ds.getFieldValue(campo("edad")));
        assertEquals("", ds.getFieldValue(campo("apellido")));
        assertTrue(ds.next());
        assertEquals("", ds.getFieldValue(campo("nombre")));
        assertFalse(ds.next());
        // A null list must make the first next() return false instead of throwing.
        assertFalse(new ReporteDS(null).next());
    }
}
