package internal;

/**
 * A node of a coroutine's handler list.
 */
public class LinkedListNode {
}
