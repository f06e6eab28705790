/*
 * Looks up at most one printer row on a given database connection and turns it into a
 * PrinterConfig, or returns null when no row matches. The constructor fixes the search value and
 * the mode. invoke then chooses the id query for mode 0 and the alias query for any other mode,
 * binds the value, resolves each of the 22 column indexes by name, steps once and passes the
 * values to the PrinterConfig constructor. The connection type text goes through
 * PrinterDao.parseConnectionType. The statement is closed in every outcome, and failures leave
 * invoke unwrapped through rethrow.
 */
package app.printdb;

import id.ralmelio.printservice.data.model.ConnectionType;
import id.ralmelio.printservice.data.model.PrinterConfig;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.database.Connection;
import app.database.Statement;
import util.ThrowableMapper;

/**
 * Looks up a single printer by id (mode 0) or by alias (any other mode). Returns null if not found.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FindPrinterTransaction implements Function1 {
    // This is the only query parameter. It is compared with the id column in mode 0 and with the
    // alias column otherwise, using exact SQL equality.
    public final String lookupValue;
    // Used only for its connection-type text conversion.
    public final PrinterDao dao;
    // 0 selects the lookup by id. Every other value, for example 1 or -1, selects the lookup by
    // alias.
    public final int mode;

    // Only stores the three values. No query runs until invoke is called with a connection.
    public FindPrinterTransaction(final String lookupValue, final PrinterDao dao, final int mode) {
        this.mode = mode;
        this.lookupValue = lookupValue;
        this.dao = dao;
    }

    // The argument is untyped to fit Function1. The cast below sits outside the try, so a
    // non-Connection argument fails with ClassCastException directly and does not pass through
    // rethrow.
    @Override
    public Object invoke(Object arg) {
        var _connection = (Connection) arg;
        try {
            // The two branches differ only in the WHERE column. The row mapping is identical, so a
            // schema change must be made in both branches.
            switch (mode) {
                case 0:
                    // Throws if the connection is null. Because the check runs inside the try,
                    // that exception also leaves through rethrow.
                    Intrinsics.checkNotNullParameter(_connection, "_connection");
                    // LIMIT 1 stops after one row even if several rows share the id. With no ORDER
                    // BY, the query does not fix which of them is returned.
                    final String _sql_1 = "SELECT * FROM printers WHERE id = ? LIMIT 1";
                    // prepare runs before the inner try, so if it fails there is no statement to
                    // close and the error goes straight to the outer catch.
                    final Statement _stmt_1 = _connection.prepare(_sql_1);
                    try {
                        // bindText takes the value first and the 1-based parameter index second.
                        // Index 1 is the single placeholder in the query.
                        _stmt_1.bindText(lookupValue, 1);
                        // Column positions are looked up by name once, before stepping. The reads
                        // below therefore do not depend on the column order that SELECT * returns.
                        final int _columnIndexOfId_1 = ThrowableMapper.columnIndex(_stmt_1, "id");
                        final int _columnIndexOfAlias_1 = ThrowableMapper.columnIndex(_stmt_1, "alias");
                        final int _columnIndexOfName_1 = ThrowableMapper.columnIndex(_stmt_1, "name");
                        final int _columnIndexOfConnectionType_1 = ThrowableMapper.columnIndex(_stmt_1, "connectionType");
                        final int _columnIndexOfIpAddress_1 = ThrowableMapper.columnIndex(_stmt_1, "ipAddress");
                        final int _columnIndexOfPort_1 = ThrowableMapper.columnIndex(_stmt_1, "port");
                        final int _columnIndexOfBluetoothAddress_1 = ThrowableMapper.columnIndex(_stmt_1, "bluetoothAddress");
                        final int _columnIndexOfBluetoothName_1 = ThrowableMapper.columnIndex(_stmt_1, "bluetoothName");
                        final int _columnIndexOfUsbIdentifier_1 = ThrowableMapper.columnIndex(_stmt_1, "usbIdentifier");
                        final int _columnIndexOfUsbDeviceName_1 = ThrowableMapper.columnIndex(_stmt_1, "usbDeviceName");
                        final int _columnIndexOfPaperWidthMm_1 = ThrowableMapper.columnIndex(_stmt_1, "paperWidthMm");
                        final int _columnIndexOfDpi_1 = ThrowableMapper.columnIndex(_stmt_1, "dpi");
                        final int _columnIndexOfCharsPerLine_1 = ThrowableMapper.columnIndex(_stmt_1, "charsPerLine");
                        final int _columnIndexOfEncoding_1 = ThrowableMapper.columnIndex(_stmt_1, "encoding");
                        final int _columnIndexOfAutoCut_1 = ThrowableMapper.columnIndex(_stmt_1, "autoCut");
                        final int _columnIndexOfOpenCashDrawer_1 = ThrowableMapper.columnIndex(_stmt_1, "openCashDrawer");
                        final int _columnIndexOfCopies_1 = ThrowableMapper.columnIndex(_stmt_1, "copies");
                        final int _columnIndexOfConnectionTimeoutMs_1 = ThrowableMapper.columnIndex(_stmt_1, "connectionTimeoutMs");
                        final int _columnIndexOfEnabled_1 = ThrowableMapper.columnIndex(_stmt_1, "enabled");
                        final int _columnIndexOfSortOrder_1 = ThrowableMapper.columnIndex(_stmt_1, "sortOrder");
                        final int _columnIndexOfCreatedAt_1 = ThrowableMapper.columnIndex(_stmt_1, "createdAt");
                        final int _columnIndexOfUpdatedAt_1 = ThrowableMapper.columnIndex(_stmt_1, "updatedAt");
                        final PrinterConfig _result_1;
                        // step moves to the first result row and returns false when nothing
                        // matched, which makes the result null.
                        if (_stmt_1.step()) {
                            final String _tmpId_1 = _stmt_1.getText(_columnIndexOfId_1);
                            final String _tmpAlias_1 = _stmt_1.getText(_columnIndexOfAlias_1);
                            final String _tmpName_1 = _stmt_1.getText(_columnIndexOfName_1);
                            final String _tmpConnectionType_1 = _stmt_1.getText(_columnIndexOfConnectionType_1);
                            // Stored text such as "TCP" becomes ConnectionType.TCP. Any text other
                            // than TCP, USB or BLUETOOTH makes the converter throw
                            // IllegalArgumentException, which escapes invoke instead of producing
                            // null.
                            final ConnectionType _tmpConnectionType_2 = this.dao.parseConnectionType(_tmpConnectionType_1);
                            final String _tmpIpAddress_1;
                            // The address and device columns are tested with isNull first, so a
                            // SQL NULL is kept as a Java null.
                            if (_stmt_1.isNull(_columnIndexOfIpAddress_1)) {
                                _tmpIpAddress_1 = null;
                            } else {
                                _tmpIpAddress_1 = _stmt_1.getText(_columnIndexOfIpAddress_1);
                            }
                            // Integer columns are read as long and narrowed with an int cast that
                            // keeps only the low 32 bits. Stored values are expected to fit in
                            // int; for example, port 9100 stays 9100.
                            final int _tmpPort_1 = (int) _stmt_1.getLong(_columnIndexOfPort_1);
                            final String _tmpBluetoothAddress_1;
                            if (_stmt_1.isNull(_columnIndexOfBluetoothAddress_1)) {
                                _tmpBluetoothAddress_1 = null;
                            } else {
                                _tmpBluetoothAddress_1 = _stmt_1.getText(_columnIndexOfBluetoothAddress_1);
                            }
                            final String _tmpBluetoothName_1;
                            if (_stmt_1.isNull(_columnIndexOfBluetoothName_1)) {
                                _tmpBluetoothName_1 = null;
                            } else {
                                _tmpBluetoothName_1 = _stmt_1.getText(_columnIndexOfBluetoothName_1);
                            }
                            final String _tmpUsbIdentifier_1;
                            if (_stmt_1.isNull(_columnIndexOfUsbIdentifier_1)) {
                                _tmpUsbIdentifier_1 = null;
                            } else {
                                _tmpUsbIdentifier_1 = _stmt_1.getText(_columnIndexOfUsbIdentifier_1);
                            }
                            final String _tmpUsbDeviceName_1;
                            if (_stmt_1.isNull(_columnIndexOfUsbDeviceName_1)) {
                                _tmpUsbDeviceName_1 = null;
                            } else {
                                _tmpUsbDeviceName_1 = _stmt_1.getText(_columnIndexOfUsbDeviceName_1);
                            }
                            final int _tmpPaperWidthMm_1 = (int) _stmt_1.getLong(_columnIndexOfPaperWidthMm_1);
                            final int _tmpDpi_1 = (int) _stmt_1.getLong(_columnIndexOfDpi_1);
                            final int _tmpCharsPerLine_1 = (int) _stmt_1.getLong(_columnIndexOfCharsPerLine_1);
                            // encoding, like id, alias and name, is read without an isNull check,
                            // so the mapping treats these columns as always present.
                            final String _tmpEncoding_1 = _stmt_1.getText(_columnIndexOfEncoding_1);
                            // Flags are stored as integers. Any non-zero value reads as true (1 or
                            // 2 give true, 0 gives false), and the narrowing to int happens before
                            // the zero test.
                            final boolean _tmpAutoCut_1 = (int) _stmt_1.getLong(_columnIndexOfAutoCut_1) != 0;
                            final boolean _tmpOpenCashDrawer_1 = (int) _stmt_1.getLong(_columnIndexOfOpenCashDrawer_1) != 0;
                            final int _tmpCopies_1 = (int) _stmt_1.getLong(_columnIndexOfCopies_1);
                            final int _tmpConnectionTimeoutMs_1 = (int) _stmt_1.getLong(_columnIndexOfConnectionTimeoutMs_1);
                            final boolean _tmpEnabled_1 = (int) _stmt_1.getLong(_columnIndexOfEnabled_1) != 0;
                            final int _tmpSortOrder_1 = (int) _stmt_1.getLong(_columnIndexOfSortOrder_1);
                            // The two timestamps are kept as long with no narrowing.
                            final long _tmpCreatedAt_1 = _stmt_1.getLong(_columnIndexOfCreatedAt_1);
                            final long _tmpUpdatedAt_1 = _stmt_1.getLong(_columnIndexOfUpdatedAt_1);
                            // The arguments follow the PrinterConfig constructor's parameter
                            // order. Adding or moving a column means changing this call, the alias
                            // branch and ListPrintersTransaction together.
                            _result_1 = new PrinterConfig(_tmpId_1, _tmpAlias_1, _tmpName_1, _tmpConnectionType_2, _tmpIpAddress_1, _tmpPort_1, _tmpBluetoothAddress_1, _tmpBluetoothName_1,
                                _tmpUsbIdentifier_1, _tmpUsbDeviceName_1, _tmpPaperWidthMm_1, _tmpDpi_1, _tmpCharsPerLine_1, _tmpEncoding_1, _tmpAutoCut_1, _tmpOpenCashDrawer_1, _tmpCopies_1,
                                _tmpConnectionTimeoutMs_1, _tmpEnabled_1, _tmpSortOrder_1, _tmpCreatedAt_1, _tmpUpdatedAt_1);
                        } else {
                            _result_1 = null;
                        }
                        // The return happens inside the try, so the finally block still closes the
                        // statement before the caller receives the PrinterConfig or null.
                        return _result_1;
                    } finally {
                        // Runs on a found row, on the null result and on any exception thrown
                        // after prepare succeeded.
                        _stmt_1.close();
                    }
                // Alias lookup, reached for every mode except 0.
                default:
                    Intrinsics.checkNotNullParameter(_connection, "_connection");
                    // Same query shape as the id branch but filtered on alias. If several printers
                    // share an alias, LIMIT 1 returns one of them with no defined order.
                    final String _sql = "SELECT * FROM printers WHERE alias = ? LIMIT 1";
                    final Statement _stmt = _connection.prepare(_sql);
                    try {
                        // The same value is bound here, now compared against alias.
                        _stmt.bindText(lookupValue, 1);
                        // Resolved by name exactly as in the id branch, so both branches read the
                        // same 22 columns.
                        final int _columnIndexOfId = ThrowableMapper.columnIndex(_stmt, "id");
                        final int _columnIndexOfAlias = ThrowableMapper.columnIndex(_stmt, "alias");
                        final int _columnIndexOfName = ThrowableMapper.columnIndex(_stmt, "name");
                        final int _columnIndexOfConnectionType = ThrowableMapper.columnIndex(_stmt, "connectionType");
                        final int _columnIndexOfIpAddress = ThrowableMapper.columnIndex(_stmt, "ipAddress");
                        final int _columnIndexOfPort = ThrowableMapper.columnIndex(_stmt, "port");
                        final int _columnIndexOfBluetoothAddress = ThrowableMapper.columnIndex(_stmt, "bluetoothAddress");
                        final int _columnIndexOfBluetoothName = ThrowableMapper.columnIndex(_stmt, "bluetoothName");
                        final int _columnIndexOfUsbIdentifier = ThrowableMapper.columnIndex(_stmt, "usbIdentifier");
                        final int _columnIndexOfUsbDeviceName = ThrowableMapper.columnIndex(_stmt, "usbDeviceName");
                        final int _columnIndexOfPaperWidthMm = ThrowableMapper.columnIndex(_stmt, "paperWidthMm");
                        final int _columnIndexOfDpi = ThrowableMapper.columnIndex(_stmt, "dpi");
                        final int _columnIndexOfCharsPerLine = ThrowableMapper.columnIndex(_stmt, "charsPerLine");
                        final int _columnIndexOfEncoding = ThrowableMapper.columnIndex(_stmt, "encoding");
                        final int _columnIndexOfAutoCut = ThrowableMapper.columnIndex(_stmt, "autoCut");
                        final int _columnIndexOfOpenCashDrawer = ThrowableMapper.columnIndex(_stmt, "openCashDrawer");
                        final int _columnIndexOfCopies = ThrowableMapper.columnIndex(_stmt, "copies");
                        final int _columnIndexOfConnectionTimeoutMs = ThrowableMapper.columnIndex(_stmt, "connectionTimeoutMs");
                        final int _columnIndexOfEnabled = ThrowableMapper.columnIndex(_stmt, "enabled");
                        final int _columnIndexOfSortOrder = ThrowableMapper.columnIndex(_stmt, "sortOrder");
                        final int _columnIndexOfCreatedAt = ThrowableMapper.columnIndex(_stmt, "createdAt");
                        final int _columnIndexOfUpdatedAt = ThrowableMapper.columnIndex(_stmt, "updatedAt");
                        final PrinterConfig _result;
                        // false means no printer has this alias, and invoke then returns null.
                        if (_stmt.step()) {
                            final String _tmpId = _stmt.getText(_columnIndexOfId);
                            final String _tmpAlias = _stmt.getText(_columnIndexOfAlias);
                            final String _tmpName = _stmt.getText(_columnIndexOfName);
                            final String _tmpConnectionType = _stmt.getText(_columnIndexOfConnectionType);
                            // An unknown connection type throws here as well, so a malformed row
                            // is never returned as a partial result.
                            final ConnectionType _tmpConnectionType_1 = this.dao.parseConnectionType(_tmpConnectionType);
                            final String _tmpIpAddress;
                            // Only the IP, Bluetooth and USB columns are allowed to be NULL in
                            // this mapping.
                            if (_stmt.isNull(_columnIndexOfIpAddress)) {
                                _tmpIpAddress = null;
                            } else {
                                _tmpIpAddress = _stmt.getText(_columnIndexOfIpAddress);
                            }
                            // The port, paper width, dpi, chars per line, copies, timeout and sort
                            // order are all narrowed from long to int.
                            final int _tmpPort = (int) _stmt.getLong(_columnIndexOfPort);
                            final String _tmpBluetoothAddress;
                            if (_stmt.isNull(_columnIndexOfBluetoothAddress)) {
                                _tmpBluetoothAddress = null;
                            } else {
                                _tmpBluetoothAddress = _stmt.getText(_columnIndexOfBluetoothAddress);
                            }
                            final String _tmpBluetoothName;
                            if (_stmt.isNull(_columnIndexOfBluetoothName)) {
                                _tmpBluetoothName = null;
                            } else {
                                _tmpBluetoothName = _stmt.getText(_columnIndexOfBluetoothName);
                            }
                            final String _tmpUsbIdentifier;
                            if (_stmt.isNull(_columnIndexOfUsbIdentifier)) {
                                _tmpUsbIdentifier = null;
                            } else {
                                _tmpUsbIdentifier = _stmt.getText(_columnIndexOfUsbIdentifier);
                            }
                            final String _tmpUsbDeviceName;
                            if (_stmt.isNull(_columnIndexOfUsbDeviceName)) {
                                _tmpUsbDeviceName = null;
                            } else {
                                _tmpUsbDeviceName = _stmt.getText(_columnIndexOfUsbDeviceName);
                            }
                            final int _tmpPaperWidthMm = (int) _stmt.getLong(_columnIndexOfPaperWidthMm);
                            final int _tmpDpi = (int) _stmt.getLong(_columnIndexOfDpi);
                            final int _tmpCharsPerLine = (int) _stmt.getLong(_columnIndexOfCharsPerLine);
                            final String _tmpEncoding = _stmt.getText(_columnIndexOfEncoding);
                            // Zero gives false and any other value gives true, matching the 1 or 0
                            // that SetPrinterEnabledTransaction stores for enabled.
                            final boolean _tmpAutoCut = (int) _stmt.getLong(_columnIndexOfAutoCut) != 0;
                            final boolean _tmpOpenCashDrawer = (int) _stmt.getLong(_columnIndexOfOpenCashDrawer) != 0;
                            final int _tmpCopies = (int) _stmt.getLong(_columnIndexOfCopies);
                            final int _tmpConnectionTimeoutMs = (int) _stmt.getLong(_columnIndexOfConnectionTimeoutMs);
                            final boolean _tmpEnabled = (int) _stmt.getLong(_columnIndexOfEnabled) != 0;
                            final int _tmpSortOrder = (int) _stmt.getLong(_columnIndexOfSortOrder);
                            final long _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
                            final long _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
                            // Same argument order as in the id branch. The two constructor calls
                            // must be kept in step.
                            _result = new PrinterConfig(_tmpId, _tmpAlias, _tmpName, _tmpConnectionType_1, _tmpIpAddress, _tmpPort, _tmpBluetoothAddress, _tmpBluetoothName, _tmpUsbIdentifier,
                                _tmpUsbDeviceName, _tmpPaperWidthMm, _tmpDpi, _tmpCharsPerLine, _tmpEncoding, _tmpAutoCut, _tmpOpenCashDrawer, _tmpCopies, _tmpConnectionTimeoutMs, _tmpEnabled,
                                _tmpSortOrder, _tmpCreatedAt, _tmpUpdatedAt);
                        } else {
                            _result = null;
                        }
                        // Returned from inside the try, so the finally block closes the statement
                        // first.
                        return _result;
                    } finally {
                        // Closes the alias statement in every outcome that follows a successful
                        // prepare.
                        _stmt.close();
                    }
            }
        } catch (Throwable e) {
            // Passes the original throwable on unchanged, so callers see the same exception type
            // the database layer or converter raised.
            throw rethrow(e);
        }
    }

    // T is inferred as RuntimeException at the call site, which lets a checked Throwable leave
    // invoke without a throws clause. The RuntimeException return type only allows callers to
    // write throw rethrow(e); the method never returns normally.
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
