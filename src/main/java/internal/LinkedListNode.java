package internal;

/**
 * A node of a doubly linked ring; a node on its own links to itself.
 */
public class LinkedListNode {

    LinkedListNode next = this;

    LinkedListNode prev = this;
}
