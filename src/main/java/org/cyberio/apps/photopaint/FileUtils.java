/*
 * Copies a file byte for byte. When the target path already exists, it picks a free sibling name
 * by appending _1, _2 and so on before the extension. getBaseName and getExtension split a name at
 * its last dot.
 */
package org.cyberio.apps.photopaint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    public static String copyFile(String sourcePath, String copiedPath) {
        try {
            File file = new File(copiedPath);
            // For an existing photo.jpg the candidates are photo_1.jpg, photo_2.jpg and so on,
            // until one does not exist.
            if (file.exists()) {
                String filename = getBaseName(file.getName());
                String ext = getExtension(file.getName());

                int i = 1;
                String filepathname = file.getParentFile().getAbsolutePath() + "/" + filename + "_" + i + "."+ext;

                while(new File(filepathname).exists()) {
                    filepathname = file.getParentFile().getAbsolutePath() + "/" + filename + "_" + i + "."+ext;
                    i++;
                }
                copiedPath = filepathname;
            }

            FileInputStream inStream = new FileInputStream(sourcePath);
            try {
                FileOutputStream out = new FileOutputStream(copiedPath);
                try {
                    int byteread;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at end of stream, which ends the loop.
                    while ( (byteread = inStream.read(buffer)) > 0) {
                        out.write(buffer, 0, byteread);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                inStream.close();
            }
        } catch (Exception e) {
            return null;
        }

        return copiedPath;
    }

    public static String getExtension(String filepath) {
        int separatorIndex = filepath.lastIndexOf('.');
        // With no dot, lastIndexOf gives -1 and the whole name is returned.
        return filepath.substring(separatorIndex + 1, filepath.length());
    }

    public static String getBaseName(String filepath) {
        return filepath.substring(0, filepath.lastIndexOf('.'));
    }
}
