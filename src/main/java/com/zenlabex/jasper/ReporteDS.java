/*
 * Adapts a list of beans to JRDataSource. The report engine calls next to move a cursor through
 * the list, then getFieldValue to read the named bean property of the current element as a string
 * through BeanUtils.
 */
package com.zenlabex.jasper;

import org.apache.commons.beanutils.BeanUtils;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class ReporteDS implements JRDataSource {


    private List data;

    /**
     * The cursor starts before the first element, so the first call to next moves it to index 0.
     */
    private int index = -1;

    public ReporteDS (List list) {
        this.data = list;
    }

    public boolean next() throws JRException {
        // A null list behaves as a report with no rows.
        if (data != null) {
            index++;
            return (index < data.size());
        }

        return false;
    }

    public Object getFieldValue(JRField field) throws JRException {
        Object bean=data.get(index);

        try {
            String ret= BeanUtils.getProperty(bean,field.getName());
            // Null properties and any lookup failure both become an empty string, so a misspelt
            // field name prints blank instead of stopping the fill.
            return (ret!=null?ret: "");
        } catch (Exception e) {
            return ("");
        }
    }

    protected boolean hasCurrent () {
        return index < data.size();
    }

    protected Object getCurrentObject () {
        if (index < data.size())
            return data.get(index);
        return null;
    }
}
