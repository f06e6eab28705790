package cache;

/** The solver's variables, indexed by id. */
public final class VariableCache {
    public Object variables = new solver.Variable[32];
}
