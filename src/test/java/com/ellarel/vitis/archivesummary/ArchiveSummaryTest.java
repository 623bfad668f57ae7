/*
 * Tests the ArchiveSummary command through picocli on a fresh copy of stubs/example in a temporary
 * folder. Each test runs the command with flags and a summary path, then checks the exit code, the
 * printed INFO or ERROR lines and the entry names of the written zip. The path, run and entries
 * helpers all resolve against the same folder, so an archive written by one run can be read back
 * or refused by a later one.
 */
package com.ellarel.vitis.archivesummary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import picocli.CommandLine;

/** Runs the command as main joins it, on copies of stubs/example. */
class ArchiveSummaryTest {
  /**
   * Matched as substrings of everything printed, since the command may print other INFO lines
   * around them.
   */
  private static final String IGNORING_X =
      "INFO: Ignoring -x,--include-xclbin, as it is not applicable to this summary type.";
  private static final String IGNORING_S =
      "INFO: Ignoring -s,--include-source, as it is not applicable to this summary type.";

  /**
   * JUnit makes a new empty folder for each test, and copyExample fills it, so archives written by
   * one test never reach another.
   */
  @TempDir Path dir;
  /**
   * Neither writer is cleared between runs, so output from every run in a test accumulates, and
   * checks use contains or endsWith.
   */
  private final StringWriter out = new StringWriter();
  private final StringWriter err = new StringWriter();

  @BeforeEach
  void copyExample() throws IOException {
    FileUtils.copyDirectory(new File("stubs/example"), dir.toFile());
  }

  /**
   * A new CommandLine and ArchiveSummary per call keep option values from carrying over between
   * runs.
   */
  private int run(String... args) {
    CommandLine commandLine = new CommandLine(new ArchiveSummary());
    commandLine.setOut(new PrintWriter(out, true));
    commandLine.setErr(new PrintWriter(err, true));
    return commandLine.execute(args);
  }

  private String path(String name) {
    return dir.resolve(name).toString();
  }

  /**
   * A TreeSet ignores entry order, and Set equality compares contents only, so the result can be
   * compared with Set.of.
   */
  private Set<String> entries(String archive) throws IOException {
    try (ZipFile zip = new ZipFile(path(archive))) {
      return zip.stream().map(entry -> entry.getName()).collect(Collectors.toCollection(TreeSet::new));
    }
  }

  /**
   * Copies names, so the shared plain set stays unchanged for later checks.
   */
  private static Set<String> with(Set<String> names, String... more) {
    Set<String> all = new TreeSet<>(names);
    all.addAll(Set.of(more));
    return all;
  }

  @Test
  void compileSummaryMapsKernelAndSourceFlags() throws IOException {
    Set<String> plain = Set.of("vadd.compile_summary", "vadd.compile.rpt", "vadd.compile.log");
    assertEquals(0, run("-x", path("vadd.compile_summary"), path("plain.zip")));
    assertTrue(out.toString().contains(IGNORING_X));
    assertEquals(plain, entries("plain.zip"));
    assertEquals(0, run("-k", path("vadd.compile_summary"), path("kernel.zip")));
    assertEquals(with(plain, "vadd.xo"), entries("kernel.zip"));
    assertEquals(0, run("-s", path("vadd.compile_summary"), path("source.zip")));
    assertEquals(with(plain, "vadd.cpp"), entries("source.zip"));
  }

  @Test
  void linkSummaryTakesChildSummaries() throws IOException {
    Set<String> plain = Set.of("vadd.link_summary", "vadd.link.rpt", "vadd.link.log",
        "vadd.compile_summary", "vadd.compile.rpt", "vadd.compile.log");
    assertEquals(0, run(path("vadd.link_summary"), path("plain.zip")));
    assertEquals(plain, entries("plain.zip"));
    // A link summary brings in its child compile summary with its report and log even without
    // flags; -x and -s add the xclbin and source.
    assertEquals(0, run("-x", "-s", path("vadd.link_summary"), path("xclbin.zip")));
    assertEquals(with(plain, "vadd.xclbin", "vadd.cpp"), entries("xclbin.zip"));
    assertEquals(0, run("-k", path("vadd.link_summary"), path("kernel.zip")));
    assertEquals(with(plain, "vadd.xo"), entries("kernel.zip"));
  }

  @Test
  void runSummaryIgnoresSourceAndXclbinAndNamesArchiveAfterSummary() throws IOException {
    // With no archive path, the archive is named after the summary plus ".archive" in the same
    // folder.
    assertEquals(0, run("-s", "-x", path("vadd.run_summary")));
    assertTrue(out.toString().contains(IGNORING_S + System.lineSeparator() + IGNORING_X));
    assertTrue(out.toString().contains("INFO: Created archive " + path("vadd.run_summary.archive")));
    assertEquals(Set.of("vadd.run_summary", "vadd.run.rpt", "vadd.run.log"), entries("vadd.run_summary.archive"));
  }

  @Test
  void refusesWhatIsNoSummaryOrCannotBeArchived() throws IOException {
    Files.writeString(dir.resolve("notes.txt"), "not a summary");
    // The listed log does not exist, so the summary is accepted but archiving fails.
    Files.writeString(dir.resolve("broken.run_summary"), "{\"types\": [\"XRT\"], \"logs\": [\"gone.log\"]}");
    // Sits at the default archive path; the failed run must leave no file there.
    Files.writeString(dir.resolve("broken.run_summary.archive"), "an older archive");
    // Writes a real zip so the vadd.archive case checks that an archive is refused as a summary.
    run(path("vadd.run_summary"), path("vadd.archive"));
    String[][] cases = {
      {"missing.run_summary", "Summary file " + path("missing.run_summary") + " does not exist."},
      {"", "Summary file " + path("") + " is not a file."},
      {"notes.txt", path("notes.txt") + " is not a valid summary file."},
      {"vadd.archive", path("vadd.archive") + " is not a valid summary file."},
      {"broken.run_summary", "Failed to archive summary file."},
    };
    for (String[] refused : cases) {
      assertEquals(1, run(path(refused[0])), refused[0]);
      // Only the end of err belongs to this run; the whole text is shown if the check fails.
      assertTrue(err.toString().endsWith("ERROR: " + refused[1] + System.lineSeparator()), err.toString());
    }
    assertFalse(Files.exists(dir.resolve("broken.run_summary.archive")));
  }
}
