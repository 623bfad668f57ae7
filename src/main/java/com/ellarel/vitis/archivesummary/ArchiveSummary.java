/*
 * Command-line tool that checks a summary file, builds archive options for its type, and hands the
 * path, options and output path to Archiver. picocli fills the two positional paths and three
 * include flags, then runs call(), whose return value becomes the exit code through main.
 * Validation must come first because initializeArchiveOptions reads the SummaryFile it creates,
 * and the default output path must be set before archiving. Messages go to the picocli command's
 * out and err writers with INFO or ERROR prefixes.
 */
package com.ellarel.vitis.archivesummary;

import com.ellarel.frank.frameworks.ArchiveOptions;
import com.ellarel.frank.frameworks.ArchiveOptions.ReportInclusion;
import com.ellarel.frank.frameworks.Archiver;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import picocli.CommandLine;
import picocli.CommandLine.Command;
import picocli.CommandLine.Model;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;
import picocli.CommandLine.Spec;

@Command(
    name = "archive_summary",
    description = "Create a summary file archive that contains report, log, binary container, kernel, and source files.",
    mixinStandardHelpOptions = true,
    version = "2021.1.0")
public class ArchiveSummary implements Callable<Integer> {

  /**
   * Required first positional argument, so picocli rejects the command line before call() runs if
   * it is missing.
   */
  @Parameters(
      paramLabel = "SUMMARY_FILE",
      index = "0",
      arity = "1",
      description = "Summary file to archive.")
  private Path summaryPath;

  /**
   * Optional second positional argument, left null when omitted so that initializeArchiveOutput
   * can derive it from the summary path.
   */
  @Parameters(
      paramLabel = "ARCHIVE_FILE",
      index = "1",
      arity = "0..1",
      description = "Archive file output.")
  private Path archivePath;

  @Option(
      names = {"-x", "--include-xclbin"},
      description = "Include .xclbin files in archived summary.")
  private boolean includeXclbin;

  @Option(
      names = {"-k", "--include-kernel"},
      description = "Include .xo files in archived summary.")
  private boolean includeKernel;

  @Option(
      names = {"-s", "--include-source"},
      description = "Include .c, .cpp, and .cl files in archived summary.")
  private boolean includeSource;

  /**
   * Injected by picocli, giving the printing helpers this command's configured output and error
   * writers.
   */
  @Spec Model.CommandSpec spec;

  /**
   * Null until initializeSummaryFile gets past the existence and regular-file checks.
   */
  private SummaryFile summaryFile;

  @Override
  public Integer call() throws Exception {
    // A nonzero code means a check failed and its error is already printed, so nothing is
    // archived.
    int exitCode = initializeSummaryFile();
    if (exitCode != 0) {
      return exitCode;
    }
    initializeArchiveOutput();
    return archive();
  }

  /**
   * The flags map differently per type: for a link summary -x selects outputs, -k inputs and -s
   * the child summaries' inputs, while for a compile summary -k selects outputs and -s inputs.
   * Types matching no branch keep only reports and logs.
   */
  private ArchiveOptions initializeArchiveOptions() {
    boolean isLinkSummary = summaryFile.isLink();
    ArchiveOptions archiveOptions = new ArchiveOptions(isLinkSummary);
    // report and log files are always included
    archiveOptions.setReportInclusion(ReportInclusion.ALL);
    archiveOptions.setIncludeLogs(true);
    // select further files based on the command options
    if (isLinkSummary) {
      // report and logs from child summary files should always be included
      archiveOptions.getChildOptions().setReportInclusion(ReportInclusion.ALL);
      archiveOptions.getChildOptions().setIncludeLogs(true);
      archiveOptions.setIncludeOutputs(includeXclbin);
      archiveOptions.setIncludeInputs(includeKernel);
      archiveOptions.getChildOptions().setIncludeInputs(includeSource);
    } else if (summaryFile.isCompile()) {
      archiveOptions.setIncludeOutputs(includeKernel);
      archiveOptions.setIncludeInputs(includeSource);
      // -x has no mapping for compile summaries, so it is reported and dropped rather than failing
      // the command.
      if (includeXclbin) {
        printInfoMessage("Ignoring -x,--include-xclbin, as it is not applicable to this summary type.");
      }
    } else if (summaryFile.isRun()
        || summaryFile.isAieCompile()
        || summaryFile.isAieRun()
        || summaryFile.isPackage()) {
      // source and xclbin options do not apply to these summary types
      if (includeSource) {
        printInfoMessage("Ignoring -s,--include-source, as it is not applicable to this summary type.");
      }
      if (includeXclbin) {
        printInfoMessage("Ignoring -x,--include-xclbin, as it is not applicable to this summary type.");
      }
    }
    return archiveOptions;
  }

  private int initializeSummaryFile() {
    // Both path checks return 1 before SummaryFile is built, so a missing path or a directory
    // never reaches type detection.
    if (!summaryPath.toFile().exists()) {
      printErrorMessage(String.format("Summary file %s does not exist.", summaryPath.toString()));
      return 1;
    }
    if (!summaryPath.toFile().isFile()) {
      printErrorMessage(String.format("Summary file %s is not a file.", summaryPath.toString()));
      return 1;
    }
    summaryFile = new SummaryFile(summaryPath);
    if (!summaryFile.isValid()) {
      printErrorMessage(String.format("%s is not a valid summary file.", summaryFile.getPath().toString()));
      return 1;
    }
    return 0;
  }

  private void initializeArchiveOutput() {
    // The default appends .archive to the whole path, e.g. build/a.link_summary becomes
    // build/a.link_summary.archive.
    if (archivePath == null) {
      // extend summary path with .archive extension
      archivePath = Paths.get(String.format("%s.%s", summaryPath.toString(), "archive"));
    }
  }

  private int archive() {
    ArchiveOptions archiveOptions = initializeArchiveOptions();
    // The instance is not kept; success is judged only by whether the output path exists after the
    // constructor returns.
    new Archiver(summaryFile.getPath(), archiveOptions, archivePath);
    if (archivePath.toFile().exists()) {
      printInfoMessage(String.format("Created archive %s", archivePath));
      return 0;
    } else {
      printErrorMessage("Failed to archive summary file.");
      return 1;
    }
  }

  private void printErrorMessage(String message) {
    spec.commandLine().getErr().println(String.format("ERROR: %s", message));
  }

  private void printInfoMessage(String message) {
    spec.commandLine().getOut().println(String.format("INFO: %s", message));
  }

  public static void main(String[] args) {
    // execute returns call()'s value, or picocli's own code for help and usage errors, as the exit
    // status.
    System.exit(new CommandLine(new ArchiveSummary()).execute(args));
  }
}
