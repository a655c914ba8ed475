package norrolio.common.logger;

import java.io.File;

/**
 * Ships a log file to the server, blocking until it is done.
 */
public interface ISyncLogUploader {

    /**
     * @return true only when the server accepted the file
     */
    boolean upload(File data);
}
