package ht.svbase.render;

/**
 * 物理材质（材质类别2）
 */
public class SPhysicsMaterial extends SMaterial {
}
