/*
 * Main busy-waits in an empty loop and never returns or exits.
 */
package Tests;

public class test8 {

    @SuppressWarnings("InfiniteLoopStatement")
    public static void main(String[] args){
        while (true){
        }
    }
}
