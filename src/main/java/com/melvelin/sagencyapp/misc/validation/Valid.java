/*
 * Runtime field annotation that Validator reads by reflection to pick each view's checks and error
 * text.
 */
package com.melvelin.sagencyapp.misc.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Valid {
    // -666 and 666 mean no bound; Validator skips the range check while both keep these values.
    int min() default -666;
    int max() default 666;
    int message() default -1;
    Patterns pattern() default Patterns.NOT_EMPTY;
    boolean ticked() default false;
    boolean realTimeMonitoring() default false;
}
