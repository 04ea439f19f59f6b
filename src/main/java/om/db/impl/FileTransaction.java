/*
 * Adapts a PMFileBase store to the Transaction interface by mapping begin, commit and rollback
 * onto generateBackup, flushFile and rollBack, and throwing Failure whenever the store returns
 * false. The status constants name transaction states, but getStatus returns STATUS_UNKNOWN and
 * setRollbackOnly does nothing. The start time is captured at construction and feeds the age and
 * timeout computations.
 */
package om.db.impl;

import basics.unexpected.Failure;

import om.db.PMFileBase;
import om.db.Transaction;

public class FileTransaction implements Transaction {
  public static final int STATUS_ACTIVE = 0;
  public static final int STATUS_COMMITTED = 3;
  public static final int STATUS_COMMITTING = 8;
  public static final int STATUS_MARKED_ROLLBACK = 1;
  public static final int STATUS_NO_TRANSACTION = 6;
  public static final int STATUS_PREPARED = 2;
  public static final int STATUS_PREPARING = 7;
  public static final int STATUS_ROLLEDBACK = 4;
  public static final int STATUS_ROLLING_BACK = 9;
  public static final int STATUS_UNKNOWN = 5;

  private long startTime = 0;
  /**
   * -1 means no timeout has been set; only setTransactionTimeout assigns it.
   */
  private long timeoutTime = -1;

  private PMFileBase pmFile = null;

  public FileTransaction(PMFileBase pmFile) {
    this.pmFile = pmFile;
    startTime = System.currentTimeMillis();
  }

  @Override public void begin() {
    if (!pmFile.generateBackup()) {
      throw new Failure("Transaction begin failed.");
    }
  }

  @Override public void commit() {
    if (!pmFile.flushFile()) {
      throw new Failure("Transaction commit failed.");
    }
  }

  @Override public void rollback() {
    if (!pmFile.rollBack()) {
      throw new Failure("Rollback failed.");
    }
  }

  @Override public void setRollbackOnly() {
  }

  public long getSecondsLiving() {
    // Integer division truncates, so 2999 ms of life gives 2 seconds.
    return (System.currentTimeMillis() - startTime) / 1000;
  }

  @Override public int getStatus() {
    return STATUS_UNKNOWN;
  }

  @Override public void setTransactionTimeout(final int seconds) {
    // The deadline is an absolute millisecond time counted from construction, not from this call:
    // with seconds = 30 it becomes startTime + 30000.
    timeoutTime = startTime + (seconds * 1000);
  }
}
