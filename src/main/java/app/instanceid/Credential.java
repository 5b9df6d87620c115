package app.instanceid;

/**
 * One queued entry of a CredentialStore: its two parts joined by "!".
 */
public final class Credential {
    public final String serialized;

    public Credential(String operation, String topic) {
        this.serialized = operation + "!" + topic;
    }
}
