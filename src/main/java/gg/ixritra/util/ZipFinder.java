/*
 * File visitor that writes every visited file into the shared ZipOutputStream as its own entry,
 * copying the bytes in 1 KB chunks.
 */
package gg.ixritra.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ZipFinder extends SimpleFileVisitor<Path> {
  private static final Logger LOGGER = LogManager.getLogger();
  private final ZipOutputStream zos;

  public ZipFinder(ZipOutputStream zos) {
    this.zos = zos;
  }

  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
    LOGGER.debug("Adding file to zip: {}", file);

    int length;
    byte[] buf = new byte[1024];

    // The entry name is the path as the walk produced it, so it is relative or absolute depending
    // on the path the walk started from.
    ZipEntry ze = new ZipEntry(file.toString());

    try {
      // A read or write failure is logged and the walk continues, which can leave a partial entry.
      try(FileInputStream fis = new FileInputStream(file.toFile())) {
        zos.putNextEntry(ze);

        // read returns -1 at end of file, which ends the loop.
        while ((length = fis.read(buf)) > 0) {
          zos.write(buf, 0, length);
        }
      } catch (IOException ex) {
        LOGGER.catching(ex);
      }
    } finally {
      // closeEntry runs in finally so the entry is closed even after a copy failure, before the
      // next file's putNextEntry.
      try {
        zos.closeEntry();
      } catch (IOException ex) {
        LOGGER.catching(ex);
      }
    }

    return FileVisitResult.CONTINUE;
  }
}
