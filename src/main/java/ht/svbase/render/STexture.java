package ht.svbase.render;

/**
 * 纹理，由ViewNatives.getOrCreateTextTure在本地创建后返回
 */
public class STexture {
}
