/*
 * Builds the SQL text and binds one entity's fields for inserting either a print job or a printer
 * configuration, with the choice made by the kind given at construction. createQuery and bind
 * switch on the same kind, so the placeholders and the bindings always refer to the same table:
 * kind 0 means print_jobs and every other value means printers. bind receives the entity as Object
 * and casts it, so the caller must pass a PrintJob for kind 0 and a PrinterConfig otherwise, and
 * the converter must be the DAO type cast for that branch. Enum fields become text, booleans
 * become 0 or 1, and nullable fields are bound as SQL NULL so every placeholder gets a value.
 */
package app.printdb;

import app.database.Statement;
import app.adapter.EntityInsertAdapter;
import kotlin.jvm.internal.Intrinsics;
import id.ralmelio.printservice.data.model.JobStatus;
import id.ralmelio.printservice.data.model.PayloadKind;
import id.ralmelio.printservice.data.model.PrintJob;
import id.ralmelio.printservice.data.model.PrinterConfig;

import kotlin.NoWhenBranchMatchedException;

/** Insert adapter for print_jobs rows (kind 0) and printers rows (any other kind). */
public final class PrintEntityInsertAdapter extends EntityInsertAdapter {
  /**
   * Selects both the query text and the binding layout; 0 picks print_jobs and any other value
   * picks printers, so kinds 1 and 7 behave the same.
   */
  public final int kind;

  // PrintJobDao for kind 0, ConnectionTypeConverter otherwise.
  public final Object converter;

  /**
   * No check is made on kind or converter here; a mismatched pair only fails later, when bind
   * casts the converter.
   */
  public PrintEntityInsertAdapter(int kind , Object converter) {
    this.kind=kind;
    this.converter = converter;
  }

  @Override
  public String createQuery() {
        // INSERT OR REPLACE means a job that conflicts with an existing row on a uniqueness
        // constraint replaces that row instead of failing. The 20 placeholders are filled by bind
        // in exactly this column order.
        switch (kind){case 0:return "INSERT OR REPLACE INTO `print_jobs` (`jobId`,`printerId`,`printerAlias`,`printerName`,`type`,`source`,`status`,`copies`,`createdAt`,`startedAt`,`completedAt`,`retryCount`,`maxRetries`,`errorCode`,`errorMessage`,`payloadKind`,`payload`,`cut`,`openDrawer`,`feedMm`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // INSERT OR ABORT means a conflicting printer row makes the statement fail and keeps
            // the existing row. bind must fill all 22 placeholders in this column order.
            default:return "INSERT OR ABORT INTO `printers` (`id`,`alias`,`name`,`connectionType`,`ipAddress`,`port`,`bluetoothAddress`,`bluetoothName`,`usbIdentifier`,`usbDeviceName`,`paperWidthMm`,`dpi`,`charsPerLine`,`encoding`,`autoCut`,`openCashDrawer`,`copies`,`connectionTimeoutMs`,`enabled`,`sortOrder`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";}
  }

  @Override
  public void bind(Statement statement, Object value) {
        // The cast runs before the null checks. A wrong entity type throws ClassCastException,
        // while null passes the cast and is then rejected by checkNotNullParameter.
        switch (kind){case 0:PrintJob entity = (PrintJob)value;
          Intrinsics.checkNotNullParameter(statement,"statement");
          Intrinsics.checkNotNullParameter(entity,"entity");
          // Placeholder indices are 1-based and follow the column list of the query: jobId is 1
          // and feedMm is 20. bindText takes the value first, while bindLong and bindNull take the
          // index first.
          int _argIndex = 1;
          statement.bindText(entity.getJobId(),_argIndex);
          statement.bindText(entity.getPrinterId(),2);
          statement.bindText(entity.getPrinterAlias(),3);
          statement.bindText(entity.getPrinterName(),4);
          statement.bindText(entity.getType(),5);
          statement.bindText(entity.getSource(),6);
          // For kind 0, converter must be a PrintJobDao or this cast throws
          // ClassCastException.
          final JobStatus _tmp = entity.getStatus();
          // The status enum is turned into text by a static helper on PrintJobDao that receives
          // the converter instance.
          final String _tmp_1 = PrintJobDao.jobStatusToString((PrintJobDao)this.converter,_tmp);
          statement.bindText(_tmp_1,7);
          statement.bindLong(8,entity.getCopies());
          statement.bindLong(9,entity.getCreatedAt());
          final Long _tmpStartedAt = entity.getStartedAt();
          // Nullable timestamps are bound as SQL NULL instead of being skipped, so placeholders 10
          // and 11 are never left unbound. The reading queries map NULL back to null.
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
          // payloadKind is stored as the enum constant's name, so FORMATTED is written as
          // "FORMATTED". Any constant other than the two handled here throws
          // NoWhenBranchMatchedException, so a new PayloadKind constant needs a new case here.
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
              throw new NoWhenBranchMatchedException();
            }
            statement.bindText(_tmp_2,16);
          }
          final byte[] _tmpPayload = entity.getPayload();
          // A missing payload is stored as NULL in placeholder 17.
          if (_tmpPayload == null) {
            statement.bindNull(17);
          } else {
            statement.bindBlob(_tmpPayload);
          }
          // Booleans are stored as integers, with true written as 1 and false as 0. The reading
          // queries treat any nonzero value as true.
          final int _tmp_3 = entity.getCut() ? 1 : 0;
          statement.bindLong(18,_tmp_3);
          final int _tmp_4 = entity.getOpenDrawer() ? 1 : 0;
          statement.bindLong(19,_tmp_4);
          // The float feed length is widened to double for binding.
          final float _tmp_5 = entity.getFeedMm();
          statement.bindDouble(_tmp_5);
          break;
          // Handles every nonzero kind, so value must be a PrinterConfig.
          default:PrinterConfig entity_0 = (PrinterConfig)value;
          Intrinsics.checkNotNullParameter(statement,"statement");
          Intrinsics.checkNotNullParameter(entity_0,"entity");
          int _argIndex_0 = 1;
          statement.bindText(entity_0.getId(),_argIndex_0);
          statement.bindText(entity_0.getAlias(),2);
          statement.bindText(entity_0.getName(),3);
          // The converter is cast to PrinterDao here, so for any nonzero kind it must be a
          // PrinterDao or a ClassCastException is thrown.
          final String _tmp_6 = PrinterDao.connectionTypeToString((PrinterDao)this.converter,entity_0.getConnectionType());
          statement.bindText(_tmp_6,4);
          final String _tmpIpAddress = entity_0.getIpAddress();
          if (_tmpIpAddress == null) {
            statement.bindNull(5);
          } else {
            statement.bindText(_tmpIpAddress,5);
          }
          // port is always bound, even when ipAddress is null, because the column takes a plain
          // number.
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
          // The paper width, dpi and chars-per-line values are bound as plain integers. encoding
          // is not null-checked and is bound directly as text.
          statement.bindLong(11,entity_0.getPaperWidthMm());
          statement.bindLong(12,entity_0.getDpi());
          statement.bindLong(13,entity_0.getCharsPerLine());
          statement.bindText(entity_0.getEncoding(),14);
          // Same boolean encoding as the job flags: autoCut true becomes 1.
          final int _tmp_7 = entity_0.getAutoCut() ? 1 : 0;
          statement.bindLong(15,_tmp_7);
          final int _tmp_8 = entity_0.getOpenCashDrawer() ? 1 : 0;
          statement.bindLong(16,_tmp_8);
          statement.bindLong(17,entity_0.getCopies());
          statement.bindLong(18,entity_0.getConnectionTimeoutMs());
          final int _tmp_9 = entity_0.getEnabled() ? 1 : 0;
          statement.bindLong(19,_tmp_9);
          statement.bindLong(20,entity_0.getSortOrder());
          // The two timestamps fill placeholders 21 and 22, which completes the 22 columns of the
          // query.
          statement.bindLong(21,entity_0.getCreatedAt());
          statement.bindLong(22,entity_0.getUpdatedAt());
          break;}
  }
}
