/*
 * Supplies the DELETE statement for one printer and binds the id of a PrinterConfig to its single
 * placeholder.
 */
package app.printdb;

import id.ralmelio.printservice.data.model.PrinterConfig;

import kotlin.jvm.internal.Intrinsics;

import app.adapter.EntityUpdateAdapter;
import app.database.Statement;

/**
 * Binds a printer's id for deleting its row from the printers table.
 */
public final class PrinterDeleteAdapter extends EntityUpdateAdapter {
   @Override
   public final void bind(Statement statement, Object entity) {
      // A non-PrinterConfig entity fails here with ClassCastException, before the null checks run.
      PrinterConfig _entity = (PrinterConfig) entity;
      Intrinsics.checkNotNullParameter(statement, "statement");
      Intrinsics.checkNotNullParameter(_entity, "entity");
      // The value comes first and the index second. Index 1 is the only placeholder in
      // createQuery.
      statement.bindText(_entity.getId(), 1);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM `printers` WHERE `id` = ?";
   }
}
