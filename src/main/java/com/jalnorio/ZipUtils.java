/*
 * Compresses and inflates byte arrays in memory with zlib Deflater and Inflater, percent-encodes
 * strings with Android's Uri.encode, and deletes files or whole directory trees. Checked
 * exceptions are thrown unchecked through rethrow, so none of these methods declares them.
 */
package com.jalnorio;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZipUtils {
  public static byte[] compress(byte[] data) {
    Deflater deflater = new Deflater();
    deflater.setInput(data);
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
    deflater.finish();
    byte[] buffer = new byte[1024];
    // Output comes in 1024-byte chunks until finish() has flushed everything; the stream starts at
    // the input's length and grows as needed.
    while (!deflater.finished()) {
      int count = deflater.deflate(buffer);
      outputStream.write(buffer, 0, count);
    }
    deflater.end();
    try {
      outputStream.close();
    } catch (IOException e) {
      throw rethrow(e);
    }
    return outputStream.toByteArray();
  }

  public static byte[] decompress(byte[] data) {
    Inflater inflater = new Inflater();
    inflater.setInput(data);
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
    byte[] buffer = new byte[1024];
    while (!inflater.finished()) {
      int count = 0;
      try {
        count = inflater.inflate(buffer);
      } catch (DataFormatException e) {
        inflater.end();
        throw rethrow(e);
      }
      // Zero bytes out while input is exhausted means the data was truncated, and without this
      // check the loop would spin forever; a stream that needs a preset dictionary fails the same
      // way.
      if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
        inflater.end();
        throw rethrow(new DataFormatException("Incomplete compressed data"));
      }
      outputStream.write(buffer, 0, count);
    }
    inflater.end();
    try {
      outputStream.close();
    } catch (IOException e) {
      throw rethrow(e);
    }
    return outputStream.toByteArray();
  }

  public static String encodeUrlSafe(String str) {
    // Characters in the second argument stay unescaped, so "a b/c?" becomes "a%20b/c?"; encodeUri
    // would also escape the slash and question mark.
    return Uri.encode(str, ";,/?:@&=+$#");
  }

  public static String encodeUri(String str) {
    return Uri.encode(str);
  }

  public static void deletePath(String path) {
    deleteTree(path, true);
  }

  /**
   * Children go first because File.delete does not remove a non-empty directory; with includeSelf
   * false the directory is emptied but kept, and delete results are discarded.
   */
  public static void deleteTree(String path, boolean includeSelf) {
    File file = new File(path);
    if (file.isDirectory()) {
      File[] childFiles = file.listFiles();
      if (childFiles != null) {
        for (File childFile : childFiles) {
          deletePath(childFile.getPath());
        }
      }
    }
    if (includeSelf) {
      file.delete();
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is erased, so the original Throwable is thrown unchanged; the return type only lets
    // callers write throw rethrow(e).
    throw (T) thrown;
  }
}
