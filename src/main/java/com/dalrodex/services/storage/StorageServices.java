/*
 * Contract for keyed byte storage, reading a file's bytes, and opening a writable downloadable
 * file; getProperty, removeProperty and propertyExists declare no checked exceptions.
 */
package com.dalrodex.services.storage;

import java.io.IOException;
import java.io.OutputStream;

public interface StorageServices {
    void setProperty(final String key, final byte[] buffer) throws IOException;
    byte[] getProperty(String key);
    void removeProperty(String key);
    boolean propertyExists(String key);
    byte[] readFileBytes(String dataFile) throws IOException;
    OutputStream openDownlodableFile(String filename) throws IOException;
}
