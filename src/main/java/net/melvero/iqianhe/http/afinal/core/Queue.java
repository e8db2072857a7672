package net.melvero.iqianhe.http.afinal.core;

import java.util.Collection;

/**
 * The interface for a <em>queue</em>. The queue is a structure for holding
 * members prior to processing. A queue supports the basic operations of offer,
 * poll, and peek. A queue however does not necessitate first-in-first-out
 * ordering.
 * <p>
 * 
 * @param <E> The objects stored in this queue.
 */
public interface Queue<E> extends Collection<E> {
	/**
	 * Adds the object to the {@code Queue}. If the add operation fails then an
	 * exception should be thrown. In particular it should not return {@code
	 * false}.
	 * <p>
	 * 
	 * @param object The object to {@code offer}.
	 * @return {@code true} if the {@code object} was added to this queue,
	 *         else {@code false}.
	 */
	@Override
	public boolean add(E object);

	/**
	 * Returns the first element in this queue.
	 * <p>
	 * 
	 * @return The head of this queue.
	 * @exception NoSuchElementException When this queue is empty.
	 */
	public E element();

	/**
	 * Adds the object to the {@code Queue}.
	 * <p>
	 * 
	 * @param object The object to {@code offer}.
	 * @return {@code true} if the {@code object} was added to this queue,
	 *         else {@code false}.
	 */
	public boolean offer(E object);

	/**
	 * Returns the first element in this queue, does not remove.
	 * <p>
	 * 
	 * @return The head of this queue.
	 */
	public E peek();

	/**
	 * Returns the first element in this queue, removes it.
	 * <p>
	 * 
	 * @return The head of this queue.
	 */
	public E poll();

	/**
	 * Returns the first element in this queue, must not be empty.
	 * <p>
	 * 
	 * @return The head of this queue.
	 */
	public E remove();
}
