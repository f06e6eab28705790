/*
 * Loads the most recent print jobs, newest first, as a function applied to a database connection.
 * invoke binds the limit, looks up every column index by name, and then steps through all rows.
 * Each row is mapped into a PrintJob in the same way as the single-job query and appended to a
 * list. The list is returned in the row order of the query. The statement is closed in a finally
 * block on every path, and any throwable is passed on unchanged.
 */
package app.printdb;

import app.database.Connection;
import app.database.Statement;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import util.ThrowableMapper;
import id.ralmelio.printservice.data.model.PayloadKind;
import id.ralmelio.printservice.data.model.PrintJob;

import java.util.ArrayList;
import java.util.List;

/** Loads the newest print jobs, up to the given limit. */
public final class RecentPrintJobsQuery implements Function1 {
  /**
   * Bound into the LIMIT clause. 0 returns an empty list, and a negative value sets no upper bound
   * under SQLite's LIMIT rules.
   */
  public final int limit;

  public final PrintJobDao converters;

  public RecentPrintJobsQuery(int limit, PrintJobDao converters) {
    this.limit = limit;
    this.converters = converters;
  }

  @Override
  public Object invoke(Object SQLiteConnection) {
    try {
      
  // Rows are ordered by createdAt descending, so the newest job comes first. Jobs with equal
  // createdAt values come back in no defined order.
  String _sql = "SELECT * FROM print_jobs ORDER BY createdAt DESC LIMIT ?";
  final int limit = this.limit;
  final Connection _connection=(Connection)SQLiteConnection;
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        final Statement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          // bindLong takes the index first, then the value.
          _stmt.bindLong(_argIndex,limit);
          // Indices are resolved by column name once, before the loop, and reused for every row.
          final int due1 = ThrowableMapper.columnIndex(_stmt,"jobId");
          final int due2 = ThrowableMapper.columnIndex(_stmt,"printerId");
          final int due3 = ThrowableMapper.columnIndex(_stmt,"printerAlias");
          final int due4 = ThrowableMapper.columnIndex(_stmt,"printerName");
          final int due5 = ThrowableMapper.columnIndex(_stmt,"type");
          final int due6 = ThrowableMapper.columnIndex(_stmt,"source");
          final int due7 = ThrowableMapper.columnIndex(_stmt,"status");
          final int due8 = ThrowableMapper.columnIndex(_stmt,"copies");
          final int due9 = ThrowableMapper.columnIndex(_stmt,"createdAt");
          final int due10 = ThrowableMapper.columnIndex(_stmt,"startedAt");
          final int due11 = ThrowableMapper.columnIndex(_stmt,"completedAt");
          final int due12 = ThrowableMapper.columnIndex(_stmt,"retryCount");
          final int due13 = ThrowableMapper.columnIndex(_stmt,"maxRetries");
          final int due14 = ThrowableMapper.columnIndex(_stmt,"errorCode");
          final int due15 = ThrowableMapper.columnIndex(_stmt,"errorMessage");
          final int due16 = ThrowableMapper.columnIndex(_stmt,"payloadKind");
          final int due17 = ThrowableMapper.columnIndex(_stmt,"payload");
          final int due18 = ThrowableMapper.columnIndex(_stmt,"cut");
          final int due19 = ThrowableMapper.columnIndex(_stmt,"openDrawer");
          final int due20 = ThrowableMapper.columnIndex(_stmt,"feedMm");
          // The list starts empty, so a table with no jobs yields an empty list, never null.
          final List<PrintJob> _result = new ArrayList<PrintJob>();
          // Each step that returns true yields one row, which becomes one PrintJob appended in
          // query order.
          while (_stmt.step()) {
            final PrintJob _item;
            final String _tmpJobId;
            _tmpJobId = _stmt.getText(due1);
            final String _tmpPrinterId;
            _tmpPrinterId = _stmt.getText(due2);
            final String _tmpPrinterAlias;
            _tmpPrinterAlias = _stmt.getText(due3);
            final String _tmpPrinterName;
            _tmpPrinterName = _stmt.getText(due4);
            final String _tmpType;
            _tmpType = _stmt.getText(due5);
            final String _tmpSource;
            _tmpSource = _stmt.getText(due6);
            final id.ralmelio.printservice.data.model.JobStatus _tmpStatus;
            final String _tmp;
            _tmp = _stmt.getText(due7);
            // The stored status text is parsed back into a JobStatus.
            _tmpStatus = PrintJobDao.parseJobStatus(_tmp);
            final int _tmpCopies;
            // The cast to int wraps values outside int range; for example, 4294967297 becomes 1.
            _tmpCopies = (int) (_stmt.getLong(due8));
            final long _tmpCreatedAt;
            _tmpCreatedAt = _stmt.getLong(due9);
            final Long _tmpStartedAt;
            // isNull is checked first so that NULL timestamps and texts become null instead of
            // default values.
            if (_stmt.isNull(due10)) {
              _tmpStartedAt = null;
            } else {
              _tmpStartedAt = (_stmt.getLong(due10));
            }
            final Long _tmpCompletedAt;
            if (_stmt.isNull(due11)) {
              _tmpCompletedAt = null;
            } else {
              _tmpCompletedAt = (_stmt.getLong(due11));
            }
            final int _tmpRetryCount;
            _tmpRetryCount = (int) (_stmt.getLong(due12));
            final int _tmpMaxRetries;
            _tmpMaxRetries = (int) (_stmt.getLong(due13));
            final String _tmpErrorCode;
            if (_stmt.isNull(due14)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _stmt.getText(due14);
            }
            final String _tmpErrorMessage;
            if (_stmt.isNull(due15)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _stmt.getText(due15);
            }
            final PayloadKind _tmpPayloadKind;
            // A NULL payloadKind stays null; otherwise the stored name, such as "RAW", is parsed
            // back into the enum.
            if (_stmt.isNull(due16)) {
              _tmpPayloadKind = null;
            } else {
              final String _tmp_1;
              _tmp_1 = _stmt.getText(due16);
              _tmpPayloadKind = PrintJobDao.parsePayloadKind(_tmp_1);
            }
            final byte[] _tmpPayload;
            if (_stmt.isNull(due17)) {
              _tmpPayload = null;
            } else {
              _tmpPayload = _stmt.getBlob(due17);
            }
            final boolean _tmpCut;
            final int _tmp_2;
            // Any nonzero stored value gives true; only 0 gives false.
            _tmp_2 = (int) (_stmt.getLong(due18));
            _tmpCut = _tmp_2 != 0;
            final boolean _tmpOpenDrawer;
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(due19));
            _tmpOpenDrawer = _tmp_3 != 0;
            final float _tmpFeedMm;
            // The stored double is narrowed to float.
            _tmpFeedMm = (float) (_stmt.getDouble(due20));
            _item = new PrintJob(_tmpJobId,_tmpPrinterId,_tmpPrinterAlias,_tmpPrinterName,_tmpType,_tmpSource,_tmpStatus,_tmpCopies,_tmpCreatedAt,_tmpStartedAt,_tmpCompletedAt,_tmpRetryCount,_tmpMaxRetries,_tmpErrorCode,_tmpErrorMessage,_tmpPayloadKind,_tmpPayload,_tmpCut,_tmpOpenDrawer,_tmpFeedMm);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The statement is closed whether the loop finishes, returns or throws.
          _stmt.close();
        }
      
    } catch (Throwable throwable) {
      // The original throwable propagates; rethrowUnchecked never returns normally.
      throw rethrowUnchecked(throwable);
    }
  }

  /**
   * The erased cast to T lets a checked throwable leave a method that declares none. The
   * RuntimeException return value is never created.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws
      T {
    throw (T) throwable;
  }
}
