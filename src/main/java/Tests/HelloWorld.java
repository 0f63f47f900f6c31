/*
 * Main spins forever in an empty loop, so the process runs until stopped externally.
 */
package Tests;

public class HelloWorld {

    protected int maxX;

    private void replaceMaxX(int newX){

    }

    @SuppressWarnings("InfiniteLoopStatement")
    public static void main(String[] args) {
        int i = 0;
        while (true){

        }

    }
}
