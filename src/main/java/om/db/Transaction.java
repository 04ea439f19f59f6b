package om.db;

/**
 * Interface for obtaining a transaction handle from persistence manager implementations.
 */
public interface Transaction {

  /**
   * Signals the beginning of a transaction.
   */
  public void begin();

  /**
   * Commits the current transaction.
   */
  public void commit();

  /**
   * Declares the current transaction to be rollback-only.
   */
  public void setRollbackOnly();

  /**
   * Aborts the current transaction.
   */
  public void rollback();

  /**
   * Returns the number of seconds this transaction has been alive.
   */
  public long getSecondsLiving();

  /**
   * Returns the status of this transaction.
   */
  public int getStatus();

  /**
   * Sets the transaction timeout in seconds.
   */
  public void setTransactionTimeout(int seconds);
}
