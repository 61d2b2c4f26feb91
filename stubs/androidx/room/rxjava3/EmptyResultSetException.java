// Stand-in for androidx.room.rxjava3.EmptyResultSetException (Room's RxJava 3 artifact
// room-rxjava3, not served by Maven Central): thrown by Room's generated code when a query that
// returns a Single finds no row.
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
