package app.billing;

/**
 * Implemented by the activity that hosts GroupsFragment; the fragment takes its host as one in
 * onAttach.
 */
public interface GroupsFragmentListener {
}
