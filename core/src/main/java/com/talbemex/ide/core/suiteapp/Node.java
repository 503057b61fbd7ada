/*
 * A generic tree node holding data, a parent link and a mutable list of children. The constructor
 * only stores the parent; it does not add this node to the parent's list, so callers must also
 * call addChildNode on the parent. getChildNodeList returns the live list.
 */
package com.talbemex.ide.core.suiteapp;

import java.util.ArrayList;
import java.util.List;

public class Node<T> {

    private Node<T> parentNode;
    private List<Node<T>> childNodeList;
    private T data;

    public Node(Node<T> parentNode,T data){
        this.childNodeList = new ArrayList<Node<T>>();
        this.parentNode = parentNode;
        this.data = data;
    }

    public void addChildNode(Node<T> childNode){
        childNodeList.add(childNode);
    }

    /**
     * Returns the first direct child whose data equals the argument, or null. Child data must be
     * non-null, since equals is called on it.
     */
    public Node<T> getChildNode(T data){
        for(Node<T> childNode: childNodeList){
            if(childNode.data.equals(data)){
                return childNode;
            }
        }
        return null;
    }

    public Node<T> getParentNode() {
        return parentNode;
    }

    public List<Node<T>> getChildNodeList() {
        return childNodeList;
    }

    public T getData() {
        return data;
    }

}
