package norrolio.common;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import norrolio.common.logger.PersistentPrint;
import norrolio.common.logger.faults.LoggedExceptionHandler;
import norrolio.common.logger.faults.LoggedExceptionHandlerImpl;
import roboguice.util.Ln;

/**
 * Named in the roboguice_modules resource. Crashes go to LoggedExceptionHandlerImpl, and one
 * PersistentPrint is the Print of {@link Ln} and of the handler, so their messages are also stored
 * in the remote log.
 */
public class LoggerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(LoggedExceptionHandler.class).to(LoggedExceptionHandlerImpl.class);
        bind(Ln.Print.class).to(PersistentPrint.class).in(Singleton.class);
    }
}
