package sqlite;

/** Session actions a statement of kind 2 runs; PreparedStatementAdapter.step dispatches on the ordinal. */
public enum DatabaseAction {
    END_TRANSACTION,
    DISCARD_CACHE,
    INTERRUPT,
    CHECKPOINT,
    BEGIN_TRANSACTION
}
