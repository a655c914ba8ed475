/*
 * Resolves an app file either under the app's directory on external storage or, as a fallback, in
 * the internal files area. Write, read, size and delete operations are built on that lookup. A
 * write replaces the file by copying a stream in 32 KB chunks and tries to delete the partial file
 * on failure. A read returns an open stream. Lookup and write failures are logged and reported as
 * null or false.
 */
package norrolio.common.utils;

import android.content.Context;
import android.os.Environment;

import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static File getFile(Context context, String fileName, boolean explicitInternal) {
		return getFile(context, "", fileName, explicitInternal);
	}

    public static File getFile(Context context, String path, String fileName, boolean explicitInternal) {
        File file = null;

        // External storage is tried only when internal storage was not requested and the medium is
        // mounted.
        if (!explicitInternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Try to get the file from SDCARD.
            try {

                // First we check for write permission.
                boolean permission = AndroidUtils.hasPermission(context, context.getPackageName(),
                        "android.permission.WRITE_EXTERNAL_STORAGE");

                // This exception is caught below, so a missing permission only logs and falls
                // through to internal storage.
                if (permission == false)
                    throw new SecurityException("You must have android.permission.WRITE_EXTERNAL_STORAGE to use getFile()"
                            + " with external storage!");

                File sdDir = Environment.getExternalStorageDirectory();
                // path is joined into the format pattern, so it must not contain format
                // specifiers. For package com.example.app and path logs/, the result is
                // Android/data/com.example.app/files/logs/.
                File filesDir = new File(sdDir, AndroidUtils.usFormat("Android/data/%s/files/" + path, context.getPackageName()));
                filesDir.mkdirs();

                file = new File(filesDir, fileName);

            } catch (Throwable e) {
                if (L.isEnabled()) {
                    L.e(e, "getFile() failed for external memory for file: %s", fileName);
                }
            }
        }

        // If we could not get the file from SDCARD,
        // try to get the file from internal memory.
        if (file == null) {
            try {
                // The internal fallback uses only fileName, so path has no effect here.
                file = context.getFileStreamPath(fileName);

            } catch (Throwable e) {
                if (L.isEnabled()) {
                    L.e(e, "getFile() failed for internal memory for file: %s", fileName);
                }
            }
        }

        return file;
    }

	public static boolean writeFile(Context context, String fileName, InputStream inputStream, boolean explicitInternal) {
		File outFile = null;
		BufferedOutputStream out = null;
		boolean success = true;

		try {
			outFile = getFile(context, fileName, explicitInternal);

			if (outFile == null) {
                if (L.isEnabled()) {
                    L.e("Cannot get access to file %s", fileName);
                }

				return false;
			}

			// if the file exists, delete it
			if (outFile.exists()) {
				outFile.delete();
			}

			// if the file does not exist, create it
			if (!outFile.exists() && !outFile.createNewFile()) {
                if (L.isEnabled()) {
                    L.es("The file '%s' cannot be created.", fileName);
                }

				return false;
			}

			try {
				out = new BufferedOutputStream(new FileOutputStream(outFile));

			} catch (IOException e) {
                if (L.isEnabled()) {
                    L.e(e, "The file '%s' cannot be created.", fileName);
                }

				return false;
			}

			byte[] buffer = new byte[32768];
			int length = 0;

			// read blocks until data or end of stream, so with this non-empty buffer the loop ends
			// when read returns -1.
			while ((length = inputStream.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}

			out.flush();

            if (L.isEnabled()) {
                L.d("The file '%s' has been succesfully written to: %s ", fileName, outFile.getAbsolutePath());
            }

		} catch (Exception e) {
			// Any exception during creation or copying marks failure and tries to remove the
			// partial file. The log says whether that delete worked.
			success = false;

			if (outFile != null) {
				boolean deleted = outFile.delete();
                if (L.isEnabled()) {
                    L.e(e, "File '%s' write failed, file " + (deleted ? "was deleted." : "was not deleted."), fileName);
                }
			} else {
                if (L.isEnabled()) {
                    L.e(e, "File '%s' write failed, outFile is null!", fileName);
                }
			}

		} finally {
			try {
				// out stays null on the early returns, so only a stream that was opened is closed.
				if (out != null) {
					out.close();
				}

			} catch (IOException e) {
                if (L.isEnabled()) {
                    L.e("Could not close output stream when attempted to write file '%s'", fileName);
                }
			}
		}

		return success;
	}

	public static InputStream readFile(Context context, String fileName, boolean explicitInternal) {
		File file = getFile(context, fileName, explicitInternal);
		// A null result means the file is missing or could not be opened. The caller must close a
		// returned stream.
		InputStream in = null;

		if (file != null && file.exists()) {
			try {
				in = new FileInputStream(file);

			} catch (FileNotFoundException e) {
                if (L.isEnabled()) {
                    L.e(e, "Cannot create FileInputStream for file '%s'.", fileName);
                }
			}

		} else {
            if (L.isEnabled()) {
                L.e("The file '%s' does not exist or cannot be opened.", fileName);
            }
		}

		return in;
	}

	public static long getFileSize(Context context, String fileName) {
		File file = getFile(context, fileName, false);
		// -1 means no File could be resolved; File.length gives 0 for a file that does not exist.
		return (file == null ? -1 : file.length());
	}

	public static boolean deleteFile(Context context, String fileName) {
		// The lookup passes explicitInternal as false, so external storage is preferred when it is
		// available.
		File file = getFile(context, fileName, false);
		return (file == null ? false : file.delete());
	}
}
