/*
 * Minimal contract for scene objects: an integer id and a name.
 */
package ht.svbase.model;

/**
 * 场景对象接口，提供ID和名称
 */
public interface SObject {

	int getID();

	String getName();
}
