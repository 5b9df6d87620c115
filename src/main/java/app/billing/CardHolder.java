package app.billing;

/**
 * Implemented by the activity that hosts DashboardFragment; the fragment takes its host as one in
 * onAttach.
 */
public interface CardHolder {
}
