package br.talnovik.vendas.library;

import java.io.InputStream;
import java.io.OutputStream;

public class Util {

    /**
     * Copies until end of stream in 1 KB chunks; neither stream is closed here. A read or write
     * error reaches the caller, which must not take a partial copy for a whole one.
     */
    public static void CopyStream(InputStream is, OutputStream os) {

        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (;;) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
