/*
 * Copies one file's bytes into another through NIO channels, closing both channels whether the
 * transfer succeeds or throws.
 */
package br.talnovik.vendas.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtil {

    private FileUtil() {}

    public static void copyFile(File source, File destiny) throws IOException {
        FileChannel src = new FileInputStream(source).getChannel();
        FileChannel dst = new FileOutputStream(destiny).getChannel();
        try {
            // Asks for the whole source size from offset 0; FileOutputStream has already emptied
            // any existing destiny file.
            src.transferTo(0, src.size(), dst);
        } finally {
            if (src != null) {
                src.close();
            }

            if (dst != null) {
                dst.close();
            }
        }
    }
}
