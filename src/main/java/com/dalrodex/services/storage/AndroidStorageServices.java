/*
 * Stores byte arrays as files in the app's private files directory, with each key used as the file
 * name, and opens output streams in a per-package folder under the public Downloads directory.
 * Every method except readFileBytes uses the context captured at construction, which comes from
 * AppContextHolder, so setContext must run before this class is built.
 */
package com.dalrodex.services.storage;

import android.content.Context;
import android.os.Environment;

import com.dalrodex.utils.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidStorageServices implements StorageServices {
    private Context mContext;

    /**
     * If AppContextHolder has not been set yet, mContext stays null and every later call that uses
     * it throws NullPointerException.
     */
    public AndroidStorageServices() {
        mContext = AppContextHolder.getApplicationContext();
    }

    @Override
    public void setProperty(final String key, final byte[] buffer) throws IOException {
        // MODE_PRIVATE replaces any existing file for this key rather than appending to it.
        FileOutputStream fos = mContext.openFileOutput(key, Context.MODE_PRIVATE);
        try {
            fos.write(buffer);
        } finally {
            fos.close();
        }
    }

    @Override
    public byte[] getProperty(String key) {
        byte[] bs = null;
        try {
            FileInputStream fis = mContext.openFileInput(key);
            try {
                // The buffer is sized by available() and filled by one read; a missing file or any
                // IOException returns null instead of throwing.
                final int size = fis.available();
                bs = new byte[size];
                fis.read(bs);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            bs = null;
        }

        return bs;
    }

    @Override
    public void removeProperty(String key) {
        // Deleting a key that has no file does nothing.
        mContext.deleteFile(key);
    }

    @Override
    public boolean propertyExists(String key) {
        boolean exists = false;

        try {
            FileInputStream fis = mContext.openFileInput(key);
            exists = true;
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
        catch (FileNotFoundException e) {
            // No such key... do nothing
        }

        return exists;
    }

    @Override
	public byte[] readFileBytes(String dataFile) throws IOException {
	    InputStream dataInputStream = AppContextHolder.getApplicationContext().openFileInput(dataFile);
	    try {
	    	byte[] arrayData = new byte[dataInputStream.available()];
	    	int read;
	    	int offset = 0;
	    	do {
	    		// Reads until the buffer sized by available() is full or the stream reports end;
	    		// the context here comes from AppContextHolder, not mContext.
	    		read = dataInputStream.read(arrayData, offset, arrayData.length - offset);
	    		offset += read;
	    	} while (read != -1 && offset < arrayData.length);
	    	return arrayData;
	    } finally {
	    	dataInputStream.close();
	    }
	}

    @Override
	public OutputStream openDownlodableFile(String filename) throws IOException {
		File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File appDownloadsDir = new File(downloadsDir, mContext.getPackageName());
		File file = new File(appDownloadsDir, filename);
		
        // Creates the Downloads/<package name> folder if needed; the stream overwrites any
        // same-named file, and the caller must close it.
        appDownloadsDir.mkdirs();
		return new FileOutputStream(file);
	}
	
}
