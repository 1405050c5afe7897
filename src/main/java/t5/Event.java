/*
 * Wraps a value so that the first getContentIfNotHandled call takes it and every later call gets
 * null.
 */
package t5;

/**
 * A value that LiveData delivers once: an observer takes it with getContentIfNotHandled, so a
 * configuration change does not replay a navigation or a message.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * The content the first time, null after.
     */
    public T getContentIfNotHandled() {
        // A null content reads as null both times, so it cannot be told from an already handled
        // event.
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
