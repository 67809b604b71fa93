/*
 * Stand-in for afinal's @ViewInject (net.tsz.afinal, not served by a registry): the view id of an
 * injected field and the names of the activity methods bound to it. FinalActivity reads it.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	/** name of a method (View) of the activity, called on a click */
	String click() default "";

	/** name of a method (AdapterView, View, int, long) of the activity, called on an item click */
	String itemClick() default "";
}
