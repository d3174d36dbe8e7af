/* Stand-in of the form platform (kd.bos): a logger. */
package kd.bos.logging;

public interface Log {
    void error(String message, Throwable throwable);
}
