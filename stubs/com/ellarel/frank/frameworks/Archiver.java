/*
 * Stand-in for the maker's framework library, which can't be had here: writes a summary and the
 * files that the options choose into a zip.
 */
package com.ellarel.frank.frameworks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Archives a summary file. */
public class Archiver {
  /**
   * Writes the archive, replacing any file at archivePath. Entries are named by their path
   * relative to the summary's folder. If a listed file can't be read, no archive is left.
   */
  public Archiver(Path summaryPath, ArchiveOptions options, Path archivePath) {
    Path summary = summaryPath.toAbsolutePath().normalize();
    Set<Path> files = new LinkedHashSet<>();
    try {
      collect(summary, options, files);
      try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archivePath))) {
        for (Path file : files) {
          zip.putNextEntry(new ZipEntry(summary.getParent().relativize(file).toString()));
          Files.copy(file, zip);
          zip.closeEntry();
        }
      }
    } catch (IOException | RuntimeException e) {
      try {
        Files.deleteIfExists(archivePath);
      } catch (IOException ignored) {
        // the file stays where it could not be deleted
      }
    }
  }

  private static void collect(Path summaryPath, ArchiveOptions options, Set<Path> files)
      throws IOException {
    Summary summary = Summary.read(summaryPath);
    Path folder = summaryPath.getParent();
    files.add(summaryPath);
    add(files, folder, options.reportInclusion == ArchiveOptions.ReportInclusion.ALL, summary.reports);
    add(files, folder, options.includeLogs, summary.logs);
    add(files, folder, options.includeInputs, summary.inputs);
    add(files, folder, options.includeOutputs, summary.outputs);
    if (options.getChildOptions() != null) {
      for (String child : summary.summaries) {
        collect(folder.resolve(child).normalize(), options.getChildOptions(), files);
      }
    }
  }

  private static void add(Set<Path> files, Path folder, boolean wanted, List<String> names) {
    if (wanted) {
      for (String name : names) {
        files.add(folder.resolve(name).normalize());
      }
    }
  }
}
