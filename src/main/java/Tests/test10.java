/*
 * Declares an empty public class with no fields or methods.
 */
package Tests;

public class test10 {
}
