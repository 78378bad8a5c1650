package holders;

/**
 * A lock object for the holder it belongs to, tagged with an id.
 */
public final class Slot {
    public final int id;

    public Slot(int id) {
        this.id = id;
    }
}
