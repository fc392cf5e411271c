package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.tasks.ProgressTask;

import org.joda.time.LocalDate;

import java.io.File;

public final class ReportExporter
{
    private ReportExporter()
    {
    }

    private static final String tag = ReportExporter.class.getSimpleName();

    // Returned file may be null due to file system issue
    // Date parameters must be both null or both non-null
    public static File exportReport(ProgressTask progress, LocalDate startDate, LocalDate endDate, boolean external)
    {
        // A null progress task gives null without creating a file.
        File report = null;
        if (progress != null)
            report = CsvReportWriter.writeCsvReport(progress, startDate, endDate, external);
        return report;
    }

}
