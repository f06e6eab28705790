/*
 * One solver row, read as basicVariable = constantTerm + sum of coefficient times variable, with
 * the coefficients held in a LinearRow. Builder methods fill the row for bound and slack
 * constraints. pivot makes a chosen variable the basic one by solving the row for it. mergeRow and
 * removeVariableFromRow substitute another row's definition or a final variable's value, and a row
 * left without terms is marked solved and raises the solver's hasEmptyRow flag.
 */
package solver;

import cache.VariableCache;

import java.util.ArrayList;

public class LinearConstraint {

    public Variable basicVariable = null;
    public final LinearRow row;
    public float constantTerm = 0f;
    public final ArrayList pendingVariables = new ArrayList<>();
    public boolean solved = false;

    public LinearConstraint(VariableCache cache) {
        row = new LinearRow(this, cache);
    }

    /**
     * Calls newSlackVariable twice with the same counter, entering the first result with
     * coefficient +1 and the second with -1.
     */
    public final void addNullVariable(ConstraintSolver solver, int slackCounter) {
        Variable slack = solver.newSlackVariable(slackCounter);
        row.setVariable(slack, 1);
        slack = solver.newSlackVariable(slackCounter);
        row.setVariable(slack, -1);
    }

    /**
     * Builds -a + b + variable with constantTerm equal to |value|; a negative value flips every
     * sign so the constant stays positive, so value -5 gives constantTerm 5 and a - b - variable.
     * A zero value leaves constantTerm unchanged.
     */
    public final void createRowLowerBound(Variable a, Variable b, Variable variable, int value) {
        boolean inverse = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                inverse = true;
            }
            constantTerm = value;
        }
        if (!inverse) {
            row.setVariable(a, -1);
            row.setVariable(b, 1);
            row.setVariable(variable, 1);
        } else {
            row.setVariable(a, 1);
            row.setVariable(b, -1);
            row.setVariable(variable, -1);
        }
    }

    /**
     * Same as createRowLowerBound except that variable takes the opposite sign: -1 normally and +1
     * when value is negative.
     */
    public final void createRowUpperBound(Variable a, Variable b, Variable variable, int value) {
        boolean inverse = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                inverse = true;
            }
            constantTerm = value;
        }
        if (!inverse) {
            row.setVariable(a, -1);
            row.setVariable(b, 1);
            row.setVariable(variable, -1);
        } else {
            row.setVariable(a, 1);
            row.setVariable(b, -1);
            row.setVariable(variable, 1);
        }
    }

    public Variable pickPivot(boolean[] avoid) {
        return getPivotCandidate(avoid, null);
    }

    public boolean isEmpty() {
        return basicVariable == null && constantTerm == 0 && row.getSize() == 0;
    }

    /**
     * Only negative coefficients qualify, on variables of type 3 or 4 that are not flagged in
     * avoid (indexed by id) and are not excluded. The most negative wins, so -2 beats -0.5; null
     * means nothing qualifies.
     */
    public final Variable getPivotCandidate(boolean[] avoid, Variable excluded) {
        int size = row.getSize();
        float valueShift = 0f;
        Variable candidate = null;

        for (int i = 0; i < size; i++) {
            float value = row.getValueAt(i);
            if (!(value < 0)) {
                continue;
            }
            Variable var = row.getVariable(i);
            if ((avoid == null || !avoid[var.id])
                    && var != excluded
                    && (var.type == 3 || var.type == 4)) {
                if (value < valueShift) {
                    valueShift = value;
                    candidate = var;
                }
            }
        }
        return candidate;
    }

    /**
     * Solves the row for v: the old basic variable re-enters with coefficient -1, v is removed,
     * and the constant and every coefficient are divided by minus v's coefficient. For example, x
     * = 4 + 2y - z pivoted on y gives c = -2 and y = -2 + 0.5x + 0.5z.
     */
    public final void pivot(Variable v) {
        if (basicVariable != null) {
            row.setVariable(basicVariable, -1f);
            basicVariable.definitionId = -1;
            basicVariable = null;
        }
        float c = row.removeVariable(v, true) * -1;
        basicVariable = v;
        // A divisor of 1 would change nothing, so the scaling pass is skipped.
        if (c == 1f) {
            return;
        }
        constantTerm /= c;
        int current = row.head;
        int counter = 0;
        while (current != -1 && counter < row.size) {
            float value = row.values[current];
            row.values[current] = value / c;
            current = row.nextIndices[current];
            counter++;
        }
    }

    public final void removeVariableFromRow(ConstraintSolver solver, Variable var, boolean removeFromSolver) {
        if (var == null) {
            return;
        }
        // Only final variables are folded in: the computed value times the coefficient moves into
        // the constant, and other variables stay in place.
        if (var.isFinal) {
            float value = row.getVariableValue(var);
            constantTerm += (var.computedValue * value);
            row.removeVariable(var, removeFromSolver);
            if (removeFromSolver) {
                var.removeFromRow(this);
            }
            if (row.getSize() == 0) {
                solved = true;
                solver.hasEmptyRow = true;
            }
        }
    }

    /**
     * Replaces row's basic variable here with its definition: this x = 1 + 3y and row y = 2 + z
     * give amount 3 and x = 7 + 3z. Terms that cancel below 0.001 drop out inside addToRow.
     */
    public void mergeRow(ConstraintSolver solver, LinearConstraint row, boolean removeFromSolver) {
        LinearRow rowRow = this.row;

        float amount = rowRow.getVariableValue(row.basicVariable);
        rowRow.removeVariable(row.basicVariable, removeFromSolver);
        LinearRow variableRow = row.row;
        int size = variableRow.getSize();
        for (int i = 0; i < size; i++) {
            Variable var = variableRow.getVariable(i);
            float value = variableRow.getVariableValue(var) * amount;
            rowRow.addToRow(var, value, removeFromSolver);
        }
        constantTerm += (row.constantTerm * amount);
        if (removeFromSolver) {
            row.basicVariable.removeFromRow(this);
        }
        // An empty row counts as solved only while it still has a basic variable.
        if (basicVariable != null && rowRow.getSize() == 0) {
            solved = true;
            solver.hasEmptyRow = true;
        }
    }

    @Override
    public String toString() {
        // Produces text such as "x = 2.0 - y + 0.5 z": a leading negative term is written "- y",
        // and a row with neither constant nor terms ends in 0.0.
        String result = (basicVariable == null) ? "0" : ("" + basicVariable);
        result += " = ";
        boolean addedVariable = false;
        if (constantTerm != 0) {
            result += constantTerm;
            addedVariable = true;
        }
        int size = row.getSize();
        for (int i = 0; i < size; i++) {
            Variable variable = row.getVariable(i);
            if (variable == null) {
                continue;
            }
            float amount = row.getValueAt(i);
            if (amount == 0f) {
                continue;
            }
            String name = variable.toString();
            if (!addedVariable) {
                addedVariable = true;
                if (amount < 0) {
                    result += "- ";
                    amount *= -1;
                }
            } else if (amount > 0) {
                result += " + ";
            } else {
                result += " - ";
                amount *= -1;
            }
            if (amount == 1) {
                result += name;
            } else {
                result += "" + (amount) + " " + name;
            }
        }
        if (!addedVariable) {
            return result + "0.0";
        }
        return result;
    }
}
