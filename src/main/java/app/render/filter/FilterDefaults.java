/*
 * Declares an empty public class that holds no fields or methods.
 */
package app.render.filter;

public class FilterDefaults {
}
