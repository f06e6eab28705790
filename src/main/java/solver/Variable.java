package solver;

/** One unknown of the linear system and how many rows use it. */
public final class Variable {
    public int id = -1;
    public int definitionId = -1;
    public int usageCount;
    public int type;
    public boolean isFinal;
    public float computedValue;

    public void addToRow(LinearConstraint row) {
        this.usageCount++;
    }

    public void removeFromRow(LinearConstraint row) {
        this.usageCount--;
    }

    @Override
    public String toString() {
        return "v" + this.id;
    }
}
