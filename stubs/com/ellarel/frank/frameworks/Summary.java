/*
 * Stand-in for the maker's framework library, which can't be had here. A summary file is a JSON
 * document naming its types and the files it lists, read with Gson.
 */
package com.ellarel.frank.frameworks;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipFile;

/** A summary file: its types, and the files it lists by paths relative to its folder. */
public class Summary {
  /** The kinds of summary; ARCHIVE is a zip written by Archiver. */
  public enum Type {
    VPP_COMPILE, VPP_LINK, VPP_PACKAGE, XRT, AIE_COMPILE, AIE_SIM, AIE_EMU, AIE_BOARD, ARCHIVE
  }

  List<Type> types = List.of();
  List<String> reports = List.of();
  List<String> logs = List.of();
  List<String> inputs = List.of();
  List<String> outputs = List.of();
  List<String> summaries = List.of();

  /**
   * Returns the types of the file, ARCHIVE for a zip when detectArchive is set, or an empty set
   * for a file that is no summary.
   */
  public static EnumSet<Type> getFileType(Path path, boolean detectArchive) {
    if (detectArchive) {
      try (ZipFile zip = new ZipFile(path.toFile())) {
        return EnumSet.of(Type.ARCHIVE);
      } catch (IOException notZip) {
        // not an archive: read it as a summary
      }
    }
    try {
      EnumSet<Type> fileType = EnumSet.noneOf(Type.class);
      // unknown type names are read as null
      read(path).types.stream().filter(Objects::nonNull).forEach(fileType::add);
      return fileType;
    } catch (IOException | RuntimeException notSummary) {
      return EnumSet.noneOf(Type.class);
    }
  }

  static Summary read(Path path) throws IOException {
    try (Reader reader = Files.newBufferedReader(path)) {
      Summary summary = new Gson().fromJson(reader, Summary.class);
      if (summary == null) {
        throw new IOException(String.format("%s is empty.", path));
      }
      return summary;
    }
  }
}
