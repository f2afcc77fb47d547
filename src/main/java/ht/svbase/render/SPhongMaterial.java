package ht.svbase.render;

/**
 * Phong材质（材质类别1）
 */
public class SPhongMaterial extends SMaterial {
}
