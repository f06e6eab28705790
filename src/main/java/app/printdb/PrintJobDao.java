/*
 * The constructor creates both write adapters with 0 and a reference back to this DAO. The static
 * converters pair each constant with its exact upper-case name and reject any other text with
 * IllegalArgumentException.
 */
package app.printdb;

import id.ralmelio.printservice.data.model.JobStatus;
import id.ralmelio.printservice.data.model.PayloadKind;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import tracking.BaseDatabase;

/**
 * Holds the print job insert and upsert adapters and converts JobStatus and
 * PayloadKind to and from the strings stored for them.
 */
public final class PrintJobDao {
   public final BaseDatabase database;
   public final PrintEntityInsertAdapter insertAdapter;
   public final PrintEntityUpdateAdapter upsertAdapter;

   public PrintJobDao(BaseDatabase database) {
      this.database = database;
      this.insertAdapter = new PrintEntityInsertAdapter(0, this);
      this.upsertAdapter = new PrintEntityUpdateAdapter(0, this);
   }

   /**
    * Matching is exact and case-sensitive, so "queued" is rejected. A null value makes the string
    * switch throw NullPointerException.
    */
   public static JobStatus parseJobStatus(String _value) {
      switch (_value) {
         case "QUEUED":
            return JobStatus.QUEUED;
         case "PRINTING":
            return JobStatus.PRINTING;
         case "SUCCESS":
            return JobStatus.SUCCESS;
         case "FAILED":
            return JobStatus.FAILED;
         default:
            throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
   }

   public static final String jobStatusToString(PrintJobDao owner, JobStatus _value) {
      // Dereferences owner, so a null owner fails with NullPointerException before the status is
      // read. Nothing else uses owner.
      owner.getClass();
      // A null status throws NullPointerException here. The default branch is reached only by a
      // JobStatus constant that is not listed.
      switch (_value) {
         case QUEUED:
            return "QUEUED";
         case PRINTING:
            return "PRINTING";
         case SUCCESS:
            return "SUCCESS";
         case FAILED:
            return "FAILED";
         default:
            throw new NoWhenBranchMatchedException();
      }
   }

   public static PayloadKind parsePayloadKind(String _value) {
      // areEqual accepts null, so a null value matches neither name and ends in
      // IllegalArgumentException rather than NullPointerException.
      if (Intrinsics.areEqual(_value, "FORMATTED")) {
         return PayloadKind.FORMATTED;
      } else if (Intrinsics.areEqual(_value, "RAW")) {
         return PayloadKind.RAW;
      } else {
         throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
   }
}
