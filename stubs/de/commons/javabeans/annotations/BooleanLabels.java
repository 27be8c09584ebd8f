/*
 * Stand-in: small working replacement of the outside library de.commons, which no registry
 * serves. Only the members that Fallende Würfel calls.
 */
package de.commons.javabeans.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BooleanLabels {
    String trueLabel();
    String falseLabel();
}
