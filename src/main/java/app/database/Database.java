/*
 * Reports whether it is open and opens a Connection for a path.
 */
package app.database;

public interface Database {
    boolean isOpen();

    Connection openConnection(String path);
}
