package norrolio.common.logger.faults;

/**
 * The process's uncaught-exception handler, which writes the crash into the remote log.
 */
public interface LoggedExceptionHandler extends Thread.UncaughtExceptionHandler {
}
