/*
 * Reads every printer row on a given connection into an ArrayList of PrinterConfig, in ascending
 * sortOrder with createdAt breaking ties. invoke prepares the statement, resolves the 22 column
 * indexes by name, then steps until no row remains, building one PrinterConfig per row. The
 * connection type text of each row is converted through PrinterDao.parseConnectionType. The mode
 * only chooses between two identical branches. The statement is closed in every outcome, and any
 * throwable leaves invoke unwrapped through rethrow.
 */
package app.printdb;

import id.ralmelio.printservice.data.model.ConnectionType;
import id.ralmelio.printservice.data.model.PrinterConfig;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.database.Connection;
import app.database.Statement;
import util.ThrowableMapper;

/**
 * Reads all printers, ordered by sortOrder and then createdAt. Both modes run the same query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ListPrintersTransaction implements Function1 {
    // Used only to convert each row's stored connection-type text to ConnectionType.
    public final PrinterDao dao;
    // Picks a branch, but 0 and every other value run the same SQL and mapping, so the returned
    // list does not depend on it.
    public final int mode;

    // Only stores the DAO and mode. Nothing is read until invoke receives a connection.
    public ListPrintersTransaction(final PrinterDao dao, final int mode) {
        this.mode = mode;
        this.dao = dao;
    }

    // The cast to Connection happens before the try, so an argument of the wrong type escapes as
    // ClassCastException directly.
    @Override
    public Object invoke(Object arg) {
        var _connection = (Connection) arg;
        try {
            switch (mode) {
                // Mode 0 branch. Its body matches the default branch line for line.
                case 0:
                    // A null connection throws here, inside the try, so the exception leaves
                    // through rethrow.
                    Intrinsics.checkNotNullParameter(_connection, "_connection");
                    // Rows with equal sortOrder come back oldest createdAt first. When both values
                    // are equal, the SQL does not fix the order.
                    final String _sql_1 = "SELECT * FROM printers ORDER BY sortOrder ASC, createdAt ASC";
                    // If prepare fails, there is no statement yet, and the finally below is not
                    // entered.
                    final Statement _stmt_1 = _connection.prepare(_sql_1);
                    try {
                        // Indexes are resolved once per query, not once per row, and reused at
                        // every step.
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
                        // An empty printers table leaves this list empty; invoke never returns
                        // null.
                        final ArrayList _result_1 = new ArrayList();
                        // Each step moves to the next row and returns false after the last one.
                        // With three rows, the body runs three times.
                        while (_stmt_1.step()) {
                            final PrinterConfig _item_1;
                            final String _tmpId_1 = _stmt_1.getText(_columnIndexOfId_1);
                            final String _tmpAlias_1 = _stmt_1.getText(_columnIndexOfAlias_1);
                            final String _tmpName_1 = _stmt_1.getText(_columnIndexOfName_1);
                            // The stored connection type is read as text and converted on the next
                            // line.
                            final String _tmpConnectionType_1 = _stmt_1.getText(_columnIndexOfConnectionType_1);
                            // One unrecognised connection-type text in any row throws, and the
                            // whole list is discarded, not just that row.
                            final ConnectionType _tmpConnectionType_2 = this.dao.parseConnectionType(_tmpConnectionType_1);
                            final String _tmpIpAddress_1;
                            // Only the IP, Bluetooth and USB columns are checked for NULL. The
                            // other columns are read directly.
                            if (_stmt_1.isNull(_columnIndexOfIpAddress_1)) {
                                _tmpIpAddress_1 = null;
                            } else {
                                _tmpIpAddress_1 = _stmt_1.getText(_columnIndexOfIpAddress_1);
                            }
                            // port is narrowed from long to int, which keeps the low 32 bits; for
                            // example, 9100 stays 9100.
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
                            // encoding is read with no NULL check, like the id, alias and name
                            // columns.
                            final String _tmpEncoding_1 = _stmt_1.getText(_columnIndexOfEncoding_1);
                            // autoCut, openCashDrawer and enabled become true for any non-zero
                            // stored value and false only for 0.
                            final boolean _tmpAutoCut_1 = (int) _stmt_1.getLong(_columnIndexOfAutoCut_1) != 0;
                            final boolean _tmpOpenCashDrawer_1 = (int) _stmt_1.getLong(_columnIndexOfOpenCashDrawer_1) != 0;
                            final int _tmpCopies_1 = (int) _stmt_1.getLong(_columnIndexOfCopies_1);
                            final int _tmpConnectionTimeoutMs_1 = (int) _stmt_1.getLong(_columnIndexOfConnectionTimeoutMs_1);
                            final boolean _tmpEnabled_1 = (int) _stmt_1.getLong(_columnIndexOfEnabled_1) != 0;
                            final int _tmpSortOrder_1 = (int) _stmt_1.getLong(_columnIndexOfSortOrder_1);
                            // Timestamps stay long. createdAt is also the second sort key of the
                            // query.
                            final long _tmpCreatedAt_1 = _stmt_1.getLong(_columnIndexOfCreatedAt_1);
                            final long _tmpUpdatedAt_1 = _stmt_1.getLong(_columnIndexOfUpdatedAt_1);
                            // The argument order must match the PrinterConfig constructor. A new
                            // column needs an index lookup, a read and a position here, in both
                            // branches and in FindPrinterTransaction.
                            _item_1 = new PrinterConfig(_tmpId_1, _tmpAlias_1, _tmpName_1, _tmpConnectionType_2, _tmpIpAddress_1, _tmpPort_1, _tmpBluetoothAddress_1, _tmpBluetoothName_1,
                                _tmpUsbIdentifier_1, _tmpUsbDeviceName_1, _tmpPaperWidthMm_1, _tmpDpi_1, _tmpCharsPerLine_1, _tmpEncoding_1, _tmpAutoCut_1, _tmpOpenCashDrawer_1, _tmpCopies_1,
                                _tmpConnectionTimeoutMs_1, _tmpEnabled_1, _tmpSortOrder_1, _tmpCreatedAt_1, _tmpUpdatedAt_1);
                            // Rows are appended in the order the query returns them, so the list
                            // keeps the sortOrder, createdAt ordering.
                            _result_1.add(_item_1);
                        }
                        // Returned inside the try, so the finally block closes the statement
                        // before the list reaches the caller.
                        return _result_1;
                    } finally {
                        // Runs after a full read, an empty result or any failure that follows
                        // prepare.
                        _stmt_1.close();
                    }
                // Reached for any mode other than 0. The body repeats the branch above, so edits
                // must be made in both.
                default:
                    Intrinsics.checkNotNullParameter(_connection, "_connection");
                    // Identical SQL to the mode 0 branch.
                    final String _sql = "SELECT * FROM printers ORDER BY sortOrder ASC, createdAt ASC";
                    final Statement _stmt = _connection.prepare(_sql);
                    try {
                        // Resolved by name as above, which keeps the reads independent of the
                        // table's column order.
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
                        // Starts empty and is returned as it is when the query yields no rows.
                        final ArrayList _result = new ArrayList();
                        // The loop ends when step reports that no further row exists.
                        while (_stmt.step()) {
                            final PrinterConfig _item;
                            final String _tmpId = _stmt.getText(_columnIndexOfId);
                            final String _tmpAlias = _stmt.getText(_columnIndexOfAlias);
                            final String _tmpName = _stmt.getText(_columnIndexOfName);
                            final String _tmpConnectionType = _stmt.getText(_columnIndexOfConnectionType);
                            // A row whose connection type is not TCP, USB or BLUETOOTH aborts the
                            // whole read with IllegalArgumentException.
                            final ConnectionType _tmpConnectionType_1 = this.dao.parseConnectionType(_tmpConnectionType);
                            final String _tmpIpAddress;
                            // SQL NULL in this column is kept as Java null.
                            if (_stmt.isNull(_columnIndexOfIpAddress)) {
                                _tmpIpAddress = null;
                            } else {
                                _tmpIpAddress = _stmt.getText(_columnIndexOfIpAddress);
                            }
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
                            final boolean _tmpAutoCut = (int) _stmt.getLong(_columnIndexOfAutoCut) != 0;
                            final boolean _tmpOpenCashDrawer = (int) _stmt.getLong(_columnIndexOfOpenCashDrawer) != 0;
                            final int _tmpCopies = (int) _stmt.getLong(_columnIndexOfCopies);
                            final int _tmpConnectionTimeoutMs = (int) _stmt.getLong(_columnIndexOfConnectionTimeoutMs);
                            // The stored 1 or 0 written by SetPrinterEnabledTransaction reads back
                            // as true or false here.
                            final boolean _tmpEnabled = (int) _stmt.getLong(_columnIndexOfEnabled) != 0;
                            final int _tmpSortOrder = (int) _stmt.getLong(_columnIndexOfSortOrder);
                            final long _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
                            final long _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
                            // Same argument order as in the mode 0 branch.
                            _item = new PrinterConfig(_tmpId, _tmpAlias, _tmpName, _tmpConnectionType_1, _tmpIpAddress, _tmpPort, _tmpBluetoothAddress, _tmpBluetoothName, _tmpUsbIdentifier,
                                _tmpUsbDeviceName, _tmpPaperWidthMm, _tmpDpi, _tmpCharsPerLine, _tmpEncoding, _tmpAutoCut, _tmpOpenCashDrawer, _tmpCopies, _tmpConnectionTimeoutMs, _tmpEnabled,
                                _tmpSortOrder, _tmpCreatedAt, _tmpUpdatedAt);
                            _result.add(_item);
                        }
                        // Returned from inside the try, so the statement is closed first.
                        return _result;
                    } finally {
                        // Closes the statement in every outcome once prepare has succeeded.
                        _stmt.close();
                    }
            }
        } catch (Throwable e) {
            // The original throwable, checked or not, reaches the caller without being wrapped.
            throw rethrow(e);
        }
    }

    // T is inferred as RuntimeException where this is called, so checked exceptions pass through
    // invoke without a throws clause. The return type exists only so callers can write throw
    // rethrow(e).
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
