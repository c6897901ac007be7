/*
 * Tests JasperJSF.imprimirEnResponseJSF against a mocked FacesContext whose ExternalContext hands
 * out a mocked HttpServletResponse. The response's output stream copies every byte into cuerpo, so
 * each test can inspect the body that was sent. The constructor installs the mock as the current
 * FacesContext, and limpiar clears it after each test so no context leaks into other test classes.
 * The tests check the PDF headers and body, and check that responseComplete is called even when
 * the export fails.
 */
package com.zenlabex.jasper;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.zenlabex.jasper.exception.JasperCRPException;

import java.io.ByteArrayOutputStream;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class JasperJSFTest {

    /** What the JSF implementation does in a web application: makes the request's context current. */
    abstract static class ContextoActual extends FacesContext {
        /**
         * setCurrentInstance is protected in FacesContext, so the call only compiles from a
         * subclass. The class is never instantiated.
         */
        static void fijar(FacesContext context) {
            setCurrentInstance(context);
        }
    }

    private final ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
    private final HttpServletResponse response = mock(HttpServletResponse.class);
    private final FacesContext facesContext = mock(FacesContext.class);

    public JasperJSFTest() throws Exception {
        ExternalContext externalContext = mock(ExternalContext.class);
        when(facesContext.getExternalContext()).thenReturn(externalContext);
        when(externalContext.getResponse()).thenReturn(response);
        // Only write(int) is overridden because OutputStream's array writes fall back to it byte
        // by byte. isReady and setWriteListener exist only to satisfy the abstract Servlet API.
        when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
            public void write(int b) {
                cuerpo.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        });
        // JUnit builds a new instance per test method, so each test gets fresh mocks, a fresh
        // cuerpo and a freshly set context.
        ContextoActual.fijar(facesContext);
    }

    @After
    public void limpiar() {
        ContextoActual.fijar(null);
    }

    @Test
    public void enviaDescarga() throws Exception {
        JasperJSF.imprimirEnResponseJSF(ReportType.PDF, JasperUtilsTest.llenar("Ana"));
        verify(response).setContentType("application/pdf");
        ArgumentCaptor<String> valor = ArgumentCaptor.forClass(String.class);
        verify(response).setHeader(eq("Content-Disposition"), valor.capture());
        // The filename must be digits followed by .pdf, for example attachment;
        // filename="12345.pdf".
        assertTrue(valor.getValue(), valor.getValue().matches("attachment; filename=\"\\d+\\.pdf\""));
        // ISO-8859-1 maps each byte to one char, so the binary body decodes without replacement
        // and the %PDF signature can be checked.
        assertTrue(cuerpo.toString("ISO-8859-1").startsWith("%PDF"));
        verify(facesContext).responseComplete();
    }

    @Test
    public void completaRespuestaAunqueFalle() throws Exception {
        try {
            // A null print must raise JasperCRPException, and responseComplete must still be
            // called. fail() throws AssertionError, which this catch does not swallow.
            JasperJSF.imprimirEnResponseJSF(ReportType.TEXT, null);
            fail();
        } catch (JasperCRPException e) {
            verify(facesContext).responseComplete();
        }
    }
}
