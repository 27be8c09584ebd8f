/*
 * Stand-in: small working replacement of the outside library de.commons, which no registry
 * serves. Only the members that Fallende Würfel calls.
 */
package de.commons.javabeans;

import de.commons.javabeans.annotations.BooleanLabels;
import de.commons.javabeans.annotations.MinimumMaximumValue;
import de.commons.javabeans.annotations.NullValue;
import de.commons.javabeans.annotations.Property;
import de.commons.javabeans.annotations.StepSize;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Shows one row (label and editor) for each property of a bean whose setter carries @Property.
 * Every edit calls the setter on the bean.
 */
public class BeanCustomizer extends JPanel {

    private Object object;

    public BeanCustomizer() {
        super(new GridBagLayout());
    }

    public void setObject(Object object) {
        this.object = object;
        removeAll();
        try {
            int row = 0;
            for (PropertyDescriptor pd : Introspector.getBeanInfo(object.getClass()).getPropertyDescriptors()) {
                Method setter = pd.getWriteMethod();
                Property property = setter == null ? null : setter.getAnnotation(Property.class);
                if (property == null) {
                    continue;
                }
                JLabel label = new JLabel(property.label());
                label.setToolTipText(property.description());
                GridBagConstraints c = new GridBagConstraints();
                c.gridy = row++;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(1, 2, 1, 2);
                add(label, c);
                c.fill = GridBagConstraints.HORIZONTAL;
                c.weightx = 1.0;
                add(createEditor(pd), c);
            }
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e);
        }
        revalidate();
        repaint();
    }

    private JComponent createEditor(PropertyDescriptor pd) {
        Method setter = pd.getWriteMethod();
        Class<?> type = pd.getPropertyType();
        Object value = read(pd);
        if (type == boolean.class) {
            BooleanLabels labels = setter.getAnnotation(BooleanLabels.class);
            JComboBox<String> box = new JComboBox<>(new String[] { labels.trueLabel(), labels.falseLabel() });
            box.setSelectedIndex(Boolean.TRUE.equals(value) ? 0 : 1);
            box.addActionListener(e -> write(pd, box.getSelectedIndex() == 0));
            return box;
        }
        if (type == float.class) {
            MinimumMaximumValue range = setter.getAnnotation(MinimumMaximumValue.class);
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(((Number) value).doubleValue(),
                    range.minimumValue(), range.maximumValue(), setter.getAnnotation(StepSize.class).value()));
            spinner.addChangeListener(e -> write(pd, ((Number) spinner.getValue()).floatValue()));
            return spinner;
        }
        PropertyEditor editor = PropertyEditorManager.findEditor(type);
        editor.setValue(value);
        JTextField field = new JTextField(editor.getAsText());
        NullValue nullValue = setter.getAnnotation(NullValue.class);
        Runnable apply = () -> {
            try {
                editor.setAsText(field.getText().trim());
                if (editor.getValue() != null || nullValue == null || nullValue.value()) {
                    write(pd, editor.getValue());
                }
            } catch (IllegalArgumentException e) {
                // Text that does not parse leaves the property as it was.
            }
            editor.setValue(read(pd));
            field.setText(editor.getAsText());
        };
        field.addActionListener(e -> apply.run());
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                apply.run();
            }
        });
        return field;
    }

    private Object read(PropertyDescriptor pd) {
        try {
            return pd.getReadMethod().invoke(object);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(PropertyDescriptor pd, Object value) {
        try {
            pd.getWriteMethod().invoke(object, value);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
