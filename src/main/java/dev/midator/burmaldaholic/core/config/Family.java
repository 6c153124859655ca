package dev.midator.burmaldaholic.core.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a config map as a family of entries of one kind, keyed by id. An {@code open} family also
 * takes entries its defaults do not have: the file may add and remove entries.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Family {
    boolean open();
}
