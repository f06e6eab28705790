/*
 * Keeps slack variables in the cache's array, giving each its position as id.
 */
package solver;

import cache.VariableCache;

import java.util.Arrays;

/** Hands out slack variables and notes when a row became empty. */
public final class ConstraintSolver {
    public final VariableCache cache = new VariableCache();
    public boolean hasEmptyRow;
    private int count;

    public Variable newSlackVariable(int slackCounter) {
        Variable[] variables = (Variable[]) this.cache.variables;
        // A full array doubles in size, e.g. 32 slots grow to 64, before the new variable is
        // stored at index count.
        if (this.count == variables.length) {
            this.cache.variables = variables = Arrays.copyOf(variables, variables.length * 2);
        }
        Variable slack = new Variable();
        slack.id = this.count;
        slack.type = 3;
        variables[this.count++] = slack;
        return slack;
    }
}
