package listeners;

/**
 * Marks the owner of an all-accounts consumption list. ConsumptionsAdapter2 updates the save menu
 * only while it has one.
 */
public interface ConsumptionsListener {
}
