/*
 * Last-in-first-out stack on a LinkedList: push and pop both work at the tail, and pop returns
 * null when empty.
 */
package com.quadalio.chessroad.util;

import java.util.LinkedList;

/**
 * 栈
 */
public class Stack<T> {
	
	private LinkedList<T> stack = new LinkedList<T>();
	
	public void push(T item) {
		stack.add(item);
	}
	
	/**
	 * 弹出，空的时候返回null
	 */
	public T pop() {
		return stack.isEmpty() ? null : stack.removeLast();
	}
	
}
