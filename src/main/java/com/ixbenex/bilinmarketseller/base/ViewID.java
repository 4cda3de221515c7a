/*
 * Marks a field with the layout view id that the base classes' initViews assigns by reflection at
 * runtime.
 */
package com.ixbenex.bilinmarketseller.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)  
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewID {
	int id();
}
