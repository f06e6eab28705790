/*
 * Builds the SQL text and binds one entity's fields for updating either a print job or a printer
 * configuration. kind 0 means print_jobs and every other value means printers. The layout matches
 * the insert adapter, with one extra parameter at the end for the WHERE clause. That parameter is
 * bound from the same entity's key, so the row is found by the key it already carries. The key
 * column also appears in SET and receives the same value, so no update made through this adapter
 * changes a row's key. Both tables use UPDATE OR ABORT, so a constraint conflict fails the
 * statement instead of replacing rows.
 */
package app.printdb;

import app.adapter.EntityUpdateAdapter;
import app.database.Statement;
import kotlin.jvm.internal.Intrinsics;

import id.ralmelio.printservice.data.model.JobStatus;
import id.ralmelio.printservice.data.model.PayloadKind;
import id.ralmelio.printservice.data.model.PrintJob;
import id.ralmelio.printservice.data.model.PrinterConfig;

import kotlin.NoWhenBranchMatchedException;

/** Update adapter for print_jobs rows (kind 0) and printers rows (any other kind). */
public final class PrintEntityUpdateAdapter extends EntityUpdateAdapter {
  /**
   * Selects the query text and the binding layout for both methods; 0 picks print_jobs and any
   * other value picks printers.
   */
  public final int kind;

  // PrintJobDao for kind 0, ConnectionTypeConverter otherwise.
  public final Object converter;

  /**
   * No check is made on kind or converter here; a converter of the wrong type only fails when bind
   * casts it.
   */
  public PrintEntityUpdateAdapter(int kind , Object converter) {
    this.kind=kind;
    this.converter = converter;
  }

  @Override
  public String createQuery() {
        // There are 20 SET placeholders and one WHERE placeholder, 21 in all. jobId is set to the
        // same value it is matched on, so a job whose jobId is not in the table updates no row and
        // raises no error.
        switch (kind){case 0:return "UPDATE OR ABORT `print_jobs` SET `jobId` = ?,`printerId` = ?,`printerAlias` = ?,`printerName` = ?,`type` = ?,`source` = ?,`status` = ?,`copies` = ?,`createdAt` = ?,`startedAt` = ?,`completedAt` = ?,`retryCount` = ?,`maxRetries` = ?,`errorCode` = ?,`errorMessage` = ?,`payloadKind` = ?,`payload` = ?,`cut` = ?,`openDrawer` = ?,`feedMm` = ? WHERE `jobId` = ?";
            // There are 22 SET placeholders plus the WHERE id placeholder at position 23.
            default:return "UPDATE OR ABORT `printers` SET `id` = ?,`alias` = ?,`name` = ?,`connectionType` = ?,`ipAddress` = ?,`port` = ?,`bluetoothAddress` = ?,`bluetoothName` = ?,`usbIdentifier` = ?,`usbDeviceName` = ?,`paperWidthMm` = ?,`dpi` = ?,`charsPerLine` = ?,`encoding` = ?,`autoCut` = ?,`openCashDrawer` = ?,`copies` = ?,`connectionTimeoutMs` = ?,`enabled` = ?,`sortOrder` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";}
  }

  @Override
  public void bind(Statement statement, Object value) {
        // The cast runs before the null checks, so a wrong type throws ClassCastException, while
        // null fails checkNotNullParameter.
        switch (kind){case 0:PrintJob entity = (PrintJob)value;
          Intrinsics.checkNotNullParameter(statement,"statement");
          Intrinsics.checkNotNullParameter(entity,"entity");
          int _argIndex = 1;
          // Positions 1 to 20 follow the SET column order; jobId is 1 and feedMm is 20.
          statement.bindText(entity.getJobId(),_argIndex);
          statement.bindText(entity.getPrinterId(),2);
          statement.bindText(entity.getPrinterAlias(),3);
          statement.bindText(entity.getPrinterName(),4);
          statement.bindText(entity.getType(),5);
          statement.bindText(entity.getSource(),6);
          final JobStatus _tmp = entity.getStatus();
          // For kind 0, converter must be a PrintJobDao or this cast throws
          // ClassCastException.
          final String _tmp_1 = PrintJobDao.jobStatusToString((PrintJobDao)this.converter,_tmp);
          statement.bindText(_tmp_1,7);
          statement.bindLong(8,entity.getCopies());
          statement.bindLong(9,entity.getCreatedAt());
          final Long _tmpStartedAt = entity.getStartedAt();
          // A null timestamp is written as SQL NULL, which clears the stored value instead of
          // leaving it unchanged.
          if (_tmpStartedAt == null) {
            statement.bindNull(10);
          } else {
            statement.bindLong(10,_tmpStartedAt);
          }
          final Long _tmpCompletedAt = entity.getCompletedAt();
          if (_tmpCompletedAt == null) {
            statement.bindNull(11);
          } else {
            statement.bindLong(11,_tmpCompletedAt);
          }
          // Counters are bound as longs, with the index first.
          statement.bindLong(12,entity.getRetryCount());
          statement.bindLong(13,entity.getMaxRetries());
          final String _tmpErrorCode = entity.getErrorCode();
          if (_tmpErrorCode == null) {
            statement.bindNull(14);
          } else {
            statement.bindText(_tmpErrorCode,14);
          }
          final String _tmpErrorMessage = entity.getErrorMessage();
          if (_tmpErrorMessage == null) {
            statement.bindNull(15);
          } else {
            statement.bindText(_tmpErrorMessage,15);
          }
          final PayloadKind _tmpPayloadKind = entity.getPayloadKind();
          // A null payloadKind clears the column. A non-null value is stored by its constant name,
          // for example RAW as "RAW".
          if (_tmpPayloadKind == null) {
            statement.bindNull(16);
          } else {
            final String _tmp_2;
            switch (_tmpPayloadKind) {
              case FORMATTED: 
              _tmp_2 = "FORMATTED";
              break;
              case RAW: 
              _tmp_2 = "RAW";
              break;
              default: 
              // Any PayloadKind constant other than FORMATTED or RAW ends the update with
              // NoWhenBranchMatchedException before the statement runs.
              throw new NoWhenBranchMatchedException();
            }
            statement.bindText(_tmp_2,16);
          }
          final byte[] _tmpPayload = entity.getPayload();
          // A null payload clears column 17 to NULL.
          if (_tmpPayload == null) {
            statement.bindNull(17);
          } else {
            statement.bindBlob(_tmpPayload);
          }
          // true is stored as 1 and false as 0, as in the insert adapter.
          final int _tmp_3 = entity.getCut() ? 1 : 0;
          statement.bindLong(18,_tmp_3);
          final int _tmp_4 = entity.getOpenDrawer() ? 1 : 0;
          statement.bindLong(19,_tmp_4);
          final float _tmp_5 = entity.getFeedMm();
          statement.bindDouble(_tmp_5);
          // The WHERE parameter is bound last, at position 21, from the same jobId used in SET, so
          // the row matched is the one that already has this jobId.
          int _argIndex_0 = 21;
          statement.bindText(entity.getJobId(),_argIndex_0);
          break;
          // Handles every nonzero kind, so value must be a PrinterConfig.
          default:PrinterConfig entity_0 = (PrinterConfig)value;
          Intrinsics.checkNotNullParameter(statement,"statement");
          Intrinsics.checkNotNullParameter(entity_0,"entity");
          int _argIndex_1 = 1;
          statement.bindText(entity_0.getId(),_argIndex_1);
          statement.bindText(entity_0.getAlias(),2);
          statement.bindText(entity_0.getName(),3);
          // The converter is cast to PrinterDao here, so for nonzero kinds it must be a
          // PrinterDao.
          final String _tmp_6 = PrinterDao.connectionTypeToString((PrinterDao)this.converter,entity_0.getConnectionType());
          statement.bindText(_tmp_6,4);
          // Each optional connection field (IP, Bluetooth, USB) is bound as NULL when absent. An
          // update therefore erases values the entity no longer holds.
          final String _tmpIpAddress = entity_0.getIpAddress();
          if (_tmpIpAddress == null) {
            statement.bindNull(5);
          } else {
            statement.bindText(_tmpIpAddress,5);
          }
          statement.bindLong(6,entity_0.getPort());
          final String _tmpBluetoothAddress = entity_0.getBluetoothAddress();
          if (_tmpBluetoothAddress == null) {
            statement.bindNull(7);
          } else {
            statement.bindText(_tmpBluetoothAddress,7);
          }
          final String _tmpBluetoothName = entity_0.getBluetoothName();
          if (_tmpBluetoothName == null) {
            statement.bindNull(8);
          } else {
            statement.bindText(_tmpBluetoothName,8);
          }
          final String _tmpUsbIdentifier = entity_0.getUsbIdentifier();
          if (_tmpUsbIdentifier == null) {
            statement.bindNull(9);
          } else {
            statement.bindText(_tmpUsbIdentifier,9);
          }
          final String _tmpUsbDeviceName = entity_0.getUsbDeviceName();
          if (_tmpUsbDeviceName == null) {
            statement.bindNull(10);
          } else {
            statement.bindText(_tmpUsbDeviceName,10);
          }
          // Layout numbers and the encoding text fill positions 11 to 14; encoding is bound
          // without a null check.
          statement.bindLong(11,entity_0.getPaperWidthMm());
          statement.bindLong(12,entity_0.getDpi());
          statement.bindLong(13,entity_0.getCharsPerLine());
          statement.bindText(entity_0.getEncoding(),14);
          final int _tmp_7 = entity_0.getAutoCut() ? 1 : 0;
          statement.bindLong(15,_tmp_7);
          final int _tmp_8 = entity_0.getOpenCashDrawer() ? 1 : 0;
          statement.bindLong(16,_tmp_8);
          statement.bindLong(17,entity_0.getCopies());
          statement.bindLong(18,entity_0.getConnectionTimeoutMs());
          // enabled is stored as 1 or 0.
          final int _tmp_9 = entity_0.getEnabled() ? 1 : 0;
          statement.bindLong(19,_tmp_9);
          statement.bindLong(20,entity_0.getSortOrder());
          statement.bindLong(21,entity_0.getCreatedAt());
          statement.bindLong(22,entity_0.getUpdatedAt());
          // The WHERE id parameter sits at position 23, after all 22 SET values, and reuses the
          // entity's id, so the printer's id is not changed by this update.
          int _argIndex_2 = 23;
          statement.bindText(entity_0.getId(),_argIndex_2);
          break;}
  }
}
