/*
 * Reads print_jobs rows through a prepared statement on the passed connection and maps each row
 * into a PrintJob, returning an ArrayList. The kind fixed at construction picks one of two SQL
 * queries. Both branches resolve column positions by name, step through every row, turn NULL
 * columns into null and integer flags into booleans, and close the statement in a finally block.
 * Status and payload kind text go through static parsers on PrintJobDao. The object is used as a
 * one-argument function whose argument must be a Connection.
 */
package app.printdb;

import id.ralmelio.printservice.data.model.JobStatus;
import id.ralmelio.printservice.data.model.PayloadKind;
import id.ralmelio.printservice.data.model.PrintJob;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import util.ThrowableMapper;
import app.database.Connection;
import app.database.Statement;

public final class PrintJobQuery implements Function1 {

    public final int kind;

    public final PrintJobDao dao;

    public PrintJobQuery(int kind, PrintJobDao printJobDao) {
        this.kind = kind;
        this.dao = printJobDao;
    }

    // Kind 0 loads the queued and printing jobs, any other kind the most recent jobs.
    @Override
    public final Object invoke(Object obj) {
        // Each call prepares a fresh statement on the connection it is given, so one instance can
        // be invoked again later on another connection.
        switch (this.kind) {
            case 0:
                {
                    // The argument is cast without a check, so passing anything other than a
                    // Connection throws ClassCastException.
                    Connection connection = (Connection) obj;
                    // The status literals must equal the exact text stored in the status column
                    // for those states, and ascending createdAt puts the oldest active job first.
                    Statement statement = connection.prepare("SELECT * FROM print_jobs WHERE status IN ('QUEUED','PRINTING') ORDER BY createdAt ASC");
                    ArrayList list;
                    try {
                        // Column positions are resolved by name once, before any row is read, so
                        // the loop reads by index and the mapping does not depend on the column
                        // order of SELECT *.
                        int jobIdColumn = ThrowableMapper.columnIndex(statement, "jobId");
                        int printerIdColumn = ThrowableMapper.columnIndex(statement, "printerId");
                        int printerAliasColumn = ThrowableMapper.columnIndex(statement, "printerAlias");
                        int printerNameColumn = ThrowableMapper.columnIndex(statement, "printerName");
                        int typeColumn = ThrowableMapper.columnIndex(statement, "type");
                        int sourceColumn = ThrowableMapper.columnIndex(statement, "source");
                        int statusColumn = ThrowableMapper.columnIndex(statement, "status");
                        int copiesColumn = ThrowableMapper.columnIndex(statement, "copies");
                        int createdAtColumn = ThrowableMapper.columnIndex(statement, "createdAt");
                        int startedAtColumn = ThrowableMapper.columnIndex(statement, "startedAt");
                        int completedAtColumn = ThrowableMapper.columnIndex(statement, "completedAt");
                        int retryCountColumn = ThrowableMapper.columnIndex(statement, "retryCount");
                        int maxRetriesColumn = ThrowableMapper.columnIndex(statement, "maxRetries");
                        int errorCodeColumn = ThrowableMapper.columnIndex(statement, "errorCode");
                        int errorMessageColumn = ThrowableMapper.columnIndex(statement, "errorMessage");
                        int payloadKindColumn = ThrowableMapper.columnIndex(statement, "payloadKind");
                        int payloadColumn = ThrowableMapper.columnIndex(statement, "payload");
                        int cutColumn = ThrowableMapper.columnIndex(statement, "cut");
                        int openDrawerColumn = ThrowableMapper.columnIndex(statement, "openDrawer");
                        int feedMmColumn = ThrowableMapper.columnIndex(statement, "feedMm");
                        // The list is created inside the try, so if a column lookup throws, no
                        // list is built and the finally block still closes the statement before
                        // the exception leaves.
                        list = new ArrayList<>();
                        // Each true step exposes one row; with no matching rows the loop never
                        // runs and an empty list is returned.
                        while (statement.step()) {
                            String jobId = statement.getText(jobIdColumn);
                            String printerId = statement.getText(printerIdColumn);
                            String printerAlias = statement.getText(printerAliasColumn);
                            String printerName = statement.getText(printerNameColumn);
                            String type = statement.getText(typeColumn);
                            String source = statement.getText(sourceColumn);
                            String statusText = statement.getText(statusColumn);
                            JobStatus status = PrintJobDao.parseJobStatus(statusText);
                            // INTEGER values are read as long and narrowed with a cast, so a
                            // stored value above Integer.MAX_VALUE wraps, for example 2147483648
                            // becomes -2147483648.
                            int copies = (int) statement.getLong(copiesColumn);
                            long createdAt = statement.getLong(createdAtColumn);
                            // Stays null unless the payload column holds a non-NULL blob.
                            byte[] payload = null;
                            // Nullable columns are tested with isNull first, so a NULL startedAt
                            // or completedAt yields null rather than a zero timestamp.
                            Long startedAt = statement.isNull(startedAtColumn) ? null : Long.valueOf(statement.getLong(startedAtColumn));
                            Long completedAt = statement.isNull(completedAtColumn) ? null : Long.valueOf(statement.getLong(completedAtColumn));
                            int retryCount = (int) statement.getLong(retryCountColumn);
                            int maxRetries = (int) statement.getLong(maxRetriesColumn);
                            String errorCode = statement.isNull(errorCodeColumn) ? null : statement.getText(errorCodeColumn);
                            String errorMessage = statement.isNull(errorMessageColumn) ? null : statement.getText(errorMessageColumn);
                            // The parser is only called for non-NULL text, so a missing payload
                            // kind becomes null without reaching parsePayloadKind.
                            PayloadKind payloadKind = statement.isNull(payloadKindColumn) ? null : PrintJobDao.parsePayloadKind(statement.getText(payloadKindColumn));
                            if (!statement.isNull(payloadColumn)) {
                                payload = statement.getBlob(payloadColumn);
                            }
                            // Integer flags become true for any nonzero value, so a stored 0 gives
                            // false and 1 gives true.
                            boolean cut = (int) statement.getLong(cutColumn) != 0;
                            boolean openDrawer = (int) statement.getLong(openDrawerColumn) != 0;
                            // The REAL column is read as a double and narrowed to float before
                            // being passed on.
                            float feedMm = (float) statement.getDouble(feedMmColumn);
                            // Arguments are positional, so their order must follow the PrintJob
                            // constructor; adding a column means editing both branches the same
                            // way.
                            list.add(new PrintJob(jobId, printerId, printerAlias, printerName, type, source, status, copies, createdAt, startedAt, completedAt, retryCount, maxRetries, errorCode, errorMessage, payloadKind, payload, cut, openDrawer, feedMm));
                        }
                    } finally {
                        // Runs on success and on any exception, so the statement is released
                        // before the list is returned or the error propagates.
                        statement.close();
                    }
                    return list;
                }
            default:
                {
                    Connection connection = (Connection) obj;
                    // Newest jobs come first, and the row count is capped by the LIMIT parameter
                    // bound below.
                    Statement statement = connection.prepare("SELECT * FROM print_jobs ORDER BY createdAt DESC LIMIT ?");
                    ArrayList list;
                    try {
                        // Parameter indices start at 1 and the value must be bound before
                        // stepping; with 1500 stored jobs, the cap of 1000 returns only the newest
                        // 1000.
                        statement.bindLong(1, 1000);
                        int jobIdColumn = ThrowableMapper.columnIndex(statement, "jobId");
                        int printerIdColumn = ThrowableMapper.columnIndex(statement, "printerId");
                        int printerAliasColumn = ThrowableMapper.columnIndex(statement, "printerAlias");
                        int printerNameColumn = ThrowableMapper.columnIndex(statement, "printerName");
                        int typeColumn = ThrowableMapper.columnIndex(statement, "type");
                        int sourceColumn = ThrowableMapper.columnIndex(statement, "source");
                        int statusColumn = ThrowableMapper.columnIndex(statement, "status");
                        int copiesColumn = ThrowableMapper.columnIndex(statement, "copies");
                        int createdAtColumn = ThrowableMapper.columnIndex(statement, "createdAt");
                        int startedAtColumn = ThrowableMapper.columnIndex(statement, "startedAt");
                        int completedAtColumn = ThrowableMapper.columnIndex(statement, "completedAt");
                        int retryCountColumn = ThrowableMapper.columnIndex(statement, "retryCount");
                        int maxRetriesColumn = ThrowableMapper.columnIndex(statement, "maxRetries");
                        int errorCodeColumn = ThrowableMapper.columnIndex(statement, "errorCode");
                        int errorMessageColumn = ThrowableMapper.columnIndex(statement, "errorMessage");
                        int payloadKindColumn = ThrowableMapper.columnIndex(statement, "payloadKind");
                        int payloadColumn = ThrowableMapper.columnIndex(statement, "payload");
                        int cutColumn = ThrowableMapper.columnIndex(statement, "cut");
                        int openDrawerColumn = ThrowableMapper.columnIndex(statement, "openDrawer");
                        int feedMmColumn = ThrowableMapper.columnIndex(statement, "feedMm");
                        list = new ArrayList<>();
                        // The row mapping mirrors the active-job branch exactly; only the SQL and
                        // the bound limit differ.
                        while (statement.step()) {
                            String jobId = statement.getText(jobIdColumn);
                            String printerId = statement.getText(printerIdColumn);
                            String printerAlias = statement.getText(printerAliasColumn);
                            String printerName = statement.getText(printerNameColumn);
                            String type = statement.getText(typeColumn);
                            String source = statement.getText(sourceColumn);
                            String statusText = statement.getText(statusColumn);
                            JobStatus status = PrintJobDao.parseJobStatus(statusText);
                            int copies = (int) statement.getLong(copiesColumn);
                            long createdAt = statement.getLong(createdAtColumn);
                            byte[] payload = null;
                            Long startedAt = statement.isNull(startedAtColumn) ? null : Long.valueOf(statement.getLong(startedAtColumn));
                            Long completedAt = statement.isNull(completedAtColumn) ? null : Long.valueOf(statement.getLong(completedAtColumn));
                            int retryCount = (int) statement.getLong(retryCountColumn);
                            int maxRetries = (int) statement.getLong(maxRetriesColumn);
                            String errorCode = statement.isNull(errorCodeColumn) ? null : statement.getText(errorCodeColumn);
                            String errorMessage = statement.isNull(errorMessageColumn) ? null : statement.getText(errorMessageColumn);
                            PayloadKind payloadKind = statement.isNull(payloadKindColumn) ? null : PrintJobDao.parsePayloadKind(statement.getText(payloadKindColumn));
                            if (!statement.isNull(payloadColumn)) {
                                payload = statement.getBlob(payloadColumn);
                            }
                            boolean cut = (int) statement.getLong(cutColumn) != 0;
                            boolean openDrawer = (int) statement.getLong(openDrawerColumn) != 0;
                            float feedMm = (float) statement.getDouble(feedMmColumn);
                            list.add(new PrintJob(jobId, printerId, printerAlias, printerName, type, source, status, copies, createdAt, startedAt, completedAt, retryCount, maxRetries, errorCode, errorMessage, payloadKind, payload, cut, openDrawer, feedMm));
                        }
                    } finally {
                        statement.close();
                    }
                    return list;
                }
        }
    }
}
