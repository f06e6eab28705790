/*
 * The constructor builds the three adapters once and passes 1 and this DAO to the insert and
 * update adapter classes that PrintJobDao also uses. The converters pair each ConnectionType with
 * its exact upper-case name, which is the text the printer queries read back.
 */
package app.printdb;

import id.ralmelio.printservice.data.model.ConnectionType;

import kotlin.NoWhenBranchMatchedException;

import tracking.BaseDatabase;

/**
 * Holds the printer insert, delete and upsert adapters and converts ConnectionType
 * to and from the string stored for it.
 */
public final class PrinterDao {
   public final BaseDatabase database;
   public final PrintEntityInsertAdapter insertAdapter;
   public final PrinterDeleteAdapter deleteAdapter;
   public final PrintEntityUpdateAdapter upsertAdapter;

   public PrinterDao(BaseDatabase database) {
      this.database = database;
      this.insertAdapter = new PrintEntityInsertAdapter(1, this);
      this.deleteAdapter = new PrinterDeleteAdapter();
      this.upsertAdapter = new PrintEntityUpdateAdapter(1, this);
   }

   public static ConnectionType parseConnectionType(String _converterValue) {
      // Switches on the string's hash code and then confirms with equals, so another string with a
      // colliding hash falls through to the exception. A null value throws NullPointerException on
      // this call.
      switch (_converterValue.hashCode()) {
         case 82881:
            if (_converterValue.equals("TCP")) {
               return ConnectionType.TCP;
            }
            break;
         case 84324:
            if (_converterValue.equals("USB")) {
               return ConnectionType.USB;
            }
            break;
         case 460509838:
            if (_converterValue.equals("BLUETOOTH")) {
               return ConnectionType.BLUETOOTH;
            }
      }

      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _converterValue);
   }

   public static final String connectionTypeToString(PrinterDao owner, ConnectionType _value) {
      // Only forces a null check on owner.
      owner.getClass();
      // This is the inverse of parseConnectionType: each text returned here is accepted by that
      // method.
      switch (_value) {
         case TCP:
            return "TCP";
         case BLUETOOTH:
            return "BLUETOOTH";
         case USB:
            return "USB";
         default:
            throw new NoWhenBranchMatchedException();
      }
   }
}
