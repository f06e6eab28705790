package validation

/** Whether a schema check passed, and what differs when it did not. */
data class CheckResult(val message: String?, val isValid: Boolean)
