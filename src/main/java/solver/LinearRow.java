/*
 * Holds the coefficients of one LinearConstraint and keeps each variable's row membership and
 * usage count in step with them. Entries sit in slots of three parallel arrays, chained by
 * nextIndices in ascending variable id from head. setVariable overwrites a coefficient, addToRow
 * accumulates into it, and removeVariable unlinks it. Freed slots are marked -1 for reuse, the
 * arrays double when no slot is free, and every lookup walks from head, so its cost grows with
 * position.
 */
package solver;

import cache.VariableCache;

import java.util.Arrays;

// Sparse coefficients of a row, kept as a sorted linked list inside parallel arrays.
public final class LinearRow {

    /**
     * Number of linked entries; every walk stops after this many steps.
     */
    public int size = 0;
    /**
     * Current length of the three arrays, doubled when an insert finds no free slot.
     */
    public int capacity = 8;

    /**
     * A slot whose id is -1 was freed by removeVariable and may be refilled.
     */
    public int[] variableIds = new int[capacity];
    public int[] nextIndices = new int[capacity];
    public float[] values = new float[capacity];

    /**
     * head is the first slot in id order and is -1 when the row is empty. tail is the slot after
     * which the next append goes, and once isFull is set it names a freed slot to reuse.
     */
    public int head = -1;
    public int tail = -1;
    /**
     * Set once appending reaches the array end; after that, inserts look for freed slots instead
     * of using tail + 1.
     */
    public boolean isFull = false;

    public final LinearConstraint system;
    public final VariableCache cache;

    public LinearRow(LinearConstraint system, VariableCache cache) {
        this.system = system;
        this.cache = cache;
    }

    public int getSize() { return size; }

    /**
     * Detaches every listed variable from the owning constraint, then resets the list indices and
     * the count.
     */
    public void clear() {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < size) {
            Variable variable = ((Variable[]) cache.variables)[variableIds[current]];
            if (variable != null) {
                variable.removeFromRow(system);
            }
            current = nextIndices[current];
            counter++;
        }
        head = -1;
        tail = -1;
        isFull = false;
        size = 0;
    }

    /**
     * Access by position walks index steps from head and returns null, or 0 in getValueAt, when
     * index is past the end.
     */
    public Variable getVariable(int index) {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < size) {
            if (counter == index) {
                return ((Variable[]) cache.variables)[variableIds[current]];
            }
            current = nextIndices[current];
            counter++;
        }
        return null;
    }

    public float getValueAt(int index) {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < size) {
            if (counter == index) {
                return values[current];
            }
            current = nextIndices[current];
            counter++;
        }
        return 0f;
    }

    /**
     * A zero value deletes the entry instead of storing it.
     */
    public void setVariable(Variable variable, float value) {
        if (value == 0f) {
            removeVariable(variable, true);
            return;
        }

        int current = head;
        // An empty row always starts its list in slot 0.
        if (current == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageCount++;
            variable.addToRow(system);
            size++;

            // Advance tail/isFull inline
            if (!isFull) {
                tail++;
                if (tail >= variableIds.length) {
                    isFull = true;
                    tail = variableIds.length - 1;
                }
            }
        } else {
            int counter = 0;
            int previous = -1;
            while (current != -1 && counter < size) {
                int id = variableIds[current];
                // An existing entry is overwritten in place, and size and the usage count stay the
                // same.
                if (id == variable.id) {
                    values[current] = value;
                    return;
                }
                // Because ids ascend along the list, previous ends at the last entry with a
                // smaller id, which is the new entry's predecessor; -1 means the new entry goes
                // first.
                if (id < variable.id) {
                    previous = current;
                }
                current = nextIndices[current];
                counter++;
            }
            // Picks a slot: normally the one after tail; when full, the tail slot if it is marked
            // -1; otherwise the first slot marked -1, provided size shows that one is free.
            int newTail = tail + 1;
            if (isFull) {
                newTail = tail;
                if (variableIds[tail] != -1) {
                    newTail = variableIds.length;
                }
            }
            if (newTail >= variableIds.length && size < variableIds.length) {
                for (int i = 0; i < variableIds.length; i++) {
                    if (variableIds[i] == -1) {
                        newTail = i;
                        break;
                    }
                }
            }

            // With no free slot the arrays double and the new entry takes the first new slot: with
            // 8 slots all in use it lands in slot 8 of 16, and tail becomes 8.
            if (newTail >= variableIds.length) {
                newTail = variableIds.length;

                capacity *= 2;
                isFull = false;
                tail = newTail - 1;
                values = Arrays.copyOf(values, capacity);
                variableIds = Arrays.copyOf(variableIds, capacity);
                nextIndices = Arrays.copyOf(nextIndices, capacity);
            }

            variableIds[newTail] = variable.id;
            values[newTail] = value;

            // Splices the new slot after previous, or in front of head when no smaller id exists,
            // so inserting id 3 among ids 2 and 5 links 2 -> 3 -> 5.
            if (previous != -1) {
                nextIndices[newTail] = nextIndices[previous];
                nextIndices[previous] = newTail;
            } else {
                nextIndices[newTail] = head;
                head = newTail;
            }
            // Each stored entry adds one usage and registers the variable with the owning
            // constraint, and removals undo both.
            variable.usageCount++;
            variable.addToRow(system);
            size++;

            // Advance tail/isFull inline
            if (!isFull) {
                tail++;
            }
            if (size >= variableIds.length) {
                isFull = true;
            }
            if (tail >= variableIds.length) {
                isFull = true;
                tail = variableIds.length - 1;
            }
        }
    }

    /**
     * Lists each entry in id order as " -> value : variable".
     */
    @Override
    public String toString() {
        String result = "";
        int current = head;
        int counter = 0;
        while (current != -1 && counter < size) {
            Variable variable = ((Variable[]) cache.variables)[variableIds[current]];
            result += " -> " + values[current] + " : " + variable;
            current = nextIndices[current];
            counter++;
        }
        return result;
    }

    /**
     * Works like setVariable but adds value to an existing coefficient. Magnitudes below 0.001 are
     * ignored, and a sum that falls below that size is snapped to zero and unlinked, so rounding
     * noise does not keep a term alive.
     */
    public void addToRow(Variable variable, float value, boolean isInsideSolver) {
        if (value > -0.001f && value < 0.001f) {
            return;
        }

        int current = head;
        if (current == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageCount++;
            variable.addToRow(system);
            size++;

            // Advance tail/isFull inline
            if (!isFull) {
                tail++;
                if (tail >= variableIds.length) {
                    isFull = true;
                    tail = variableIds.length - 1;
                }
            }
        } else {
            int counter = 0;
            int previous = -1;
            while (current != -1 && counter < size) {
                int id = variableIds[current];
                if (id == variable.id) {
                    values[current] += value;
                    float newValue = values[current];
                    // For example, 0.5 plus -0.4996 leaves 0.0004, which becomes 0 and removes the
                    // entry.
                    if (newValue > -0.001f && newValue < 0.001f) {
                        newValue = 0.0f;
                        values[current] = newValue;
                    }

                    if (newValue == 0f) {
                        if (current == head) {
                            head = nextIndices[current];
                        } else {
                            nextIndices[previous] = nextIndices[current];
                        }
                        // isInsideSolver decides whether the variable is also detached from the
                        // owning constraint; its usage count drops either way.
                        if (isInsideSolver) {
                            variable.removeFromRow(system);
                        }

                        // When the row is full, the unlinked slot becomes tail so that the next
                        // insert is directed there.
                        if (isFull) {
                            tail = current;
                        }
                        variable.usageCount--;
                        size--;

                    }

                    return;
                }
                if (id < variable.id) {
                    previous = current;
                }
                current = nextIndices[current];
                counter++;
            }

            int newTail = tail + 1;
            if (isFull) {
                newTail = tail;
                if (variableIds[tail] != -1) {
                    newTail = variableIds.length;
                }
            }
            if (newTail >= variableIds.length && size < variableIds.length) {
                for (int i = 0; i < variableIds.length; i++) {
                    if (variableIds[i] == -1) {
                        newTail = i;
                        break;
                    }
                }
            }

            if (newTail >= variableIds.length) {
                newTail = variableIds.length;

                capacity *= 2;
                isFull = false;
                tail = newTail - 1;

                values = Arrays.copyOf(values, capacity);
                variableIds = Arrays.copyOf(variableIds, capacity);
                nextIndices = Arrays.copyOf(nextIndices, capacity);
            }

            variableIds[newTail] = variable.id;
            values[newTail] = value;

            if (previous != -1) {
                nextIndices[newTail] = nextIndices[previous];
                nextIndices[previous] = newTail;
            } else {
                nextIndices[newTail] = head;
                head = newTail;
            }
            variable.usageCount++;
            variable.addToRow(system);
            size++;

            // Advance tail/isFull inline
            if (!isFull) {
                tail++;
            }
            if (tail >= variableIds.length) {
                isFull = true;
                tail = variableIds.length - 1;
            }
        }

    }


    /**
     * Searches by id, and a variable that is not present reads as coefficient 0.
     */
    public float getVariableValue(Variable v) {
        int current = head;
        int counter = 0;
        while (current != -1 && counter < size) {
            if (variableIds[current] == v.id) {
                return values[current];
            }
            current = nextIndices[current];
            counter++;
        }
        return 0f;
    }

    /**
     * Unlinks the variable and returns its coefficient, which is still readable because the value
     * stays in its slot; returns 0 when the variable is absent.
     */
    public float removeVariable(Variable variable, boolean isInsideSolver) {
        int current = head;
        if (current != -1) {
            int counter = 0;
            int previous = -1;
            while (current != -1 && counter < size) {

                int currentVar = variableIds[current];
                if (currentVar == variable.id) {
                    if (current == head) {
                        head = nextIndices[current];
                    } else {
                        nextIndices[previous] = nextIndices[current];
                    }
                    if (isInsideSolver) {
                        variable.removeFromRow(system);
                    }

                    variable.usageCount--;
                    size--;
                    // Marking the slot -1 lets later inserts find it and reuse it.
                    variableIds[current] = -1;
                    if (isFull) {
                        tail = current;
                    }
                    return values[current];
                }

                previous = current;
                current = nextIndices[current];
                counter++;
            }
        }
        return 0;
    }

}
