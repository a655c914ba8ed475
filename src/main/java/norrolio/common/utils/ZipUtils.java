/*
 * Packs one file into a new zip archive under a chosen entry name, copying it in 8 KB chunks.
 */
package norrolio.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Writes zip, replacing it, as a zip archive holding one entry named entryName with the bytes
     * of source.
     */
    public static void CreateZip(File source, File zip, String entryName) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The nested try blocks close the source before the archive, and close the archive even
        // when reading or writing throws.
        try {
            out.putNextEntry(new ZipEntry(entryName));
            InputStream in = new FileInputStream(source);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                in.close();
            }
            // The entry is closed before the archive so its data is complete when close writes the
            // archive's end.
            out.closeEntry();
        } finally {
            out.close();
        }
    }
}
