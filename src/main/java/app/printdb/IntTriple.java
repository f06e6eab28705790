/*
 * Holds three int values in public final fields set once by the constructor.
 */
package app.printdb;

public final class IntTriple {

    public final int third;

    public final int first;

    public final int second;

    public IntTriple(int first, int second, int third) {
        this.third = third;
        this.first = first;
        this.second = second;
    }
}
