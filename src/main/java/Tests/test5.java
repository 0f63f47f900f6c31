/*
 * Prints one greeting line to standard output, then the program ends.
 */
package Tests;

public class test5 {
    public static void main(String[] args){
        System.out.println("Hello World!");
    }
}
