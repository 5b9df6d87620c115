package app.binding;

import listeners.ConsumptionsListener;

/**
 * The all-accounts list's owner on the consumptions screen (kind 20, the one kind there is): given
 * to ConsumptionsAdapter2, it makes the adapter show Save while exactly one account is open.
 */
public final class ChartAreaBinder implements ConsumptionsListener {

    public final int kind;

    public ChartAreaBinder(int kind) {
        this.kind = kind;
    }
}
