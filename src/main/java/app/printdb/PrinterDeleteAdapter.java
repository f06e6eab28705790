package app.printdb;

import id.ralmelio.printservice.data.model.PrinterConfig;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a printer's id for deleting its row from the printers table.
 */
public final class PrinterDeleteAdapter extends Z.g_2 {
   @Override
   public final void d(t0.c_2 statement, Object entity) {
      PrinterConfig _entity = (PrinterConfig) entity;
      Intrinsics.checkNotNullParameter(statement, "statement");
      Intrinsics.checkNotNullParameter(_entity, "entity");
      statement.w(_entity.getId(), 1);
   }

   @Override
   public final String m() {
      return "DELETE FROM `printers` WHERE `id` = ?";
   }
}
